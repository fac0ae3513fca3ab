/*
 * Sets up a local join of two relation data inputs. The constructor splits the boolean expression
 * into one join condition and a list of extra filter expressions. It then creates the join engine,
 * registers it for cancel events and hands it the filter list. execute later checks that the
 * remaining condition is a binary condition, then runs the engine with it and the stored
 * expression type. The join itself is computed only when execute is called.
 */
package com.mirevo.dataservice.relational.localrelation;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.join.JoinEngine;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public class JoinManager extends LocalRelationManager {

    private ITupleExpression condition;
    private JoinEngine joinEngine;
    /**
     * Filled by unwrapCondition during construction, before the list is handed to the engine;
     * order follows the unwrapping, e.g. (c1 and c2) and c3 gives [c3, c2].
     */
    private List filters = new ArrayList();
    private int expressionType = -1;


    public JoinManager(String id,
                       IRelationData data1,
                       IRelationData data2,
                       int joinType,
                       ITupleExpression booleanExp,
                       JRelationMetaData metaData,
                       int expType) throws DSException {
        // Stored as is and passed to runEngine; the -1 initial value is always overwritten here.
        expressionType = expType;
        //处理多个expression组合在一起的情况
        this.condition = (ITupleExpression) unwrapCondition(booleanExp);

        joinEngine = new JoinEngine(id,
                                    data1,
                                    data2,
                                    metaData,
                                    joinType);
        /**增加取消事件监听*/
        registerCancelListener(joinEngine);
        /**给joinengine传入过滤表达式*/
        joinEngine.setFilterExp(this.filters);
    }

    /**
     * For a binary logic node, the right operand becomes a filter and the left branch is walked
     * on, so the leftmost condition is the join predicate. For a multi logic node the operands
     * after the first become filters and the first operand is walked on. Any other
     * non-condition type raises error 12009.
     */
    private IExpression unwrapCondition(IExpression exp) throws
            DSException {
        // Recursion ends at the first node whose type is a condition; that node is returned
        // unchanged as the join predicate.
        if (!ExpressionToolKit.isConditionExp(exp.expressionType())) {
            if (ExpressionToolKit.isBinaryLogicExp(exp.expressionType())) {
                addFilter(((IBinaryLogicExpression) exp).getExpression2());
                return unwrapCondition( ( (IBinaryLogicExpression) exp).
                                       getExpression1());
            }
            else if (ExpressionToolKit.isMultiLogicExp(exp.expressionType())) {
                IMulti multi = (IMulti) exp;
                // For operands [c1, c2, c3], c2 and c3 become filters and c1 is unwrapped further.
                for (int i = 1; i < multi.getExpressions().length; i++) {
                    addFilter(multi.getExpressions()[i]);
                }
                return unwrapCondition(multi.getExpressions()[0]);
            }
            else {
                String msg = "unsupport expression or expression type.";
                throw new DSException(12009, new String[] {msg});
            }
        }
        return exp;
    }

    private void addFilter(IExpression exp) {
        this.filters.add(exp);
    }

    public IRelationData execute() throws DSException {
        // unwrapCondition accepts any condition type, so a condition that is not binary is only
        // rejected here, at execute time, with error 12000.
        if ( ! (ExpressionToolKit.isConditionExp(condition.expressionType())
                && ExpressionToolKit.isBinaryConditionExp(
                        condition.expressionType()))) {
            String msg = "join boolean expression type error : " +
                         condition.toString();
            throw new DSException(12000, new Object[] {msg});
        }
        // The check above makes this cast valid.
        return joinEngine.runEngine( (IBinaryConditionExpression) condition, expressionType);
    }

}
