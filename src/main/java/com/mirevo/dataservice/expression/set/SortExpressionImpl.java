/*
 * Sort set expression over a tuple or set sub-expression, with a fixed expression type. It only
 * renders itself as text: one form uses the registered operator name and one uses a fixed label.
 * Both forms print the sub-expression when present, then the operator information.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public final class SortExpressionImpl extends ASetExpression implements ISortExpression{

    public SortExpressionImpl(ISortOperator operator, ITupleExpression subExpression) throws ConditionException {
        super(operator, subExpression );
    }

    public SortExpressionImpl(ISortOperator operator, ISetExpression subExpression) throws ConditionException {
        super(operator, subExpression );
    }

    public SortExpressionImpl(ISortOperator operator) throws ConditionException {
        super(operator);
    }

    public int expressionType() {
        return 139265;
    }

    /**
     * No validation is done here; callers get no error from this step.
     */
    public void check() throws ConditionException {
    }


    public String toExpString() throws ConditionException {
        StringBuffer exp = new StringBuffer();
        exp.append( OperatorTypes.getOpTypeName( 301989889 )+" (" );
        if( getExpression() != null )
            exp.append( " subExp <"+getExpression().toExpString()+"> " );
        exp.append( ((ISetOperator)getOperator()).getOperatorInformation().toString() );
        return exp.toString().trim() + ")" ;
    }

    /**
     * Same layout as toExpString but with the label "sorter" and the sub-expression's toString.
     */
    public String toString(){
        StringBuffer exp = new StringBuffer();
        exp.append( "sorter (" );
        if( getExpression() != null )
            exp.append( " subExp <" + getExpression().toString()+"> " );
        exp.append( ((ISetOperator)getOperator()).getOperatorInformation().toString() );
        return exp.toString().trim() + ")" ;
    }
}
