/*
 * Applies a set condition. The checked set expression may hold an inner set or tuple expression,
 * which is handed to a child tool first; the set operator's information then drives a
 * SetExpRelationData built over the input, or over the child's output if there is one. Nesting is
 * resolved recursively with one child tool per level, and each child is created anew on every
 * doAction call.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

final class RelationSetTool extends RelationConditionTool {

    RelationSetTool(IExpression checkedExp, AttributeContainer attCon,
            JavaFormula javaFormulaExecutor, SpecialFields specialFields)
            throws DSException {
        super( checkedExp, attCon, javaFormulaExecutor, specialFields );
        // keepExpression returns its argument unchanged, so the field keeps the checker's output.
        this.checkedExp = keepExpression( this.checkedExp );
    }

    /**
     * Uses an already checked expression and skips all validation of it.
     */
    RelationSetTool(IExpression checkedExp, AttributeContainer attCon,
            IFormulaExecutor formulaExecutor) throws DSException {
        super( checkedExp, attCon, formulaExecutor );
    }

    public IRelationData doAction(IRelationData inputData) throws DSException {
        assert ( inputData != null ) : "input relation data was null";

        boolean usedChildTool = false;

        if (!ExpressionToolKit.isSetExp( checkedExp.expressionType() )) {
            throw new DSException( 5102,
                    new Object[] { "set expression optimize error" } );
        }// end of if

        // A null inner expression skips the child step, so the operator is applied directly to the
        // caller's data and usedChildTool stays false.
        IExpression singleExp = ((ISetExpression) checkedExp).getExpression();

        // calculate singleData for operator
        if (singleExp != null) {

            RelationConditionTool childTool;
            if (ExpressionToolKit
                    .isSetExp( singleExp.expressionType() )) {
                // Nested set tools reuse this tool's checked expression parts and formula
                // extender (the checker's, or the one a nested tool was given), so they skip
                // validation.
                childTool = new RelationSetTool( singleExp, attCon, checker != null ? checker
                        .getFormulaExt() : forExecutor );
            } else if (ExpressionToolKit.isTupleExp( singleExp
                    .expressionType() )) {
                // The filter child receives this tool's extender, fetched from the checker once
                // and then cached in the field.
                if (forExecutor == null)
                    // check is formula extender was set
                    forExecutor = checker.getFormulaExt();

                childTool = new RelationFilterTool( (ITupleExpression) singleExp,
                        attCon, forExecutor );
            } else {
                throw new DSException( 5103,
                        new Object[] { ("set exp type error : " + ExpressionTypes
                                .getExpressionName( singleExp.expressionType() )) } );
            }

            // The child's output replaces the input, so the operator below runs on the already
            // processed data, and the flag passed below records that a child tool was used.
            inputData = childTool.doAction( inputData );
            usedChildTool = true;
        }

        ISetOperator setOperator = (ISetOperator) ((ISetExpression) checkedExp)
                .getOperator();
        IOperatorInformation info = setOperator.getOperatorInformation();
        SetExpRelationData retData = new SetExpRelationData( inputData
                .getName(), inputData, info, logger, usedChildTool );

        // As in the filter tool, cancel is forwarded to the data returned most recently by this
        // tool, not to the data of the child tool.
        cancelTarget = retData;

        return retData;
    }

    private IExpression keepExpression(IExpression checkedExp) {
        return checkedExp;
    }
}
