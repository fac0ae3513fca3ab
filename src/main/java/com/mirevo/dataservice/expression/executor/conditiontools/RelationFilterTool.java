/*
 * Applies a tuple condition by wrapping the input relation in a FilterRelationData that carries
 * the checked tuple expression, the formula extender and the attribute container. One constructor
 * validates the raw expression through the base class, and the other accepts an already checked
 * expression along with its formula extender.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

final class RelationFilterTool extends RelationConditionTool {

    RelationFilterTool(ITupleExpression checkedExp, AttributeContainer attCon,
            JavaFormula jFormula, SpecialFields specialFields)
            throws DSException {
        super( checkedExp, attCon, jFormula, specialFields );
    }

    /**
     * Uses an already checked expression and skips all validation of it.
     */
    RelationFilterTool(ITupleExpression checkedExp, AttributeContainer attCon,
            IFormulaExecutor formulaExecutor) throws DSException {
        super( checkedExp, attCon, formulaExecutor );
    }

    public IRelationData doAction(IRelationData inputData) throws DSException {
        assert ( inputData != null ) : "input relation data was null";

        // On the validating path the extender is taken from the checker on the first call and then
        // kept in the field for later calls.
        if (forExecutor == null)
            // check is formula extender was set
            forExecutor = checker.getFormulaExt();

        if (!ExpressionToolKit.isTupleExp( checkedExp.expressionType() )) {
            throw new DSException( 5101,
                    new Object[] { ("expression type error : " + ExpressionTypes
                            .getExpressionName( checkedExp.expressionType() )) } );
        }

        FilterRelationData retData = new FilterRelationData( inputData
                .getName(), inputData, (ITupleExpression) checkedExp,
                forExecutor, attCon, logger, false );

        // Remembers the latest returned data so that cancel on this tool is forwarded to it.
        cancelTarget = retData;

        return retData;
    }
}
