/*
 * Top-N set expression over a tuple or set sub-expression, with a fixed expression type. It only
 * renders itself as text: one form uses the registered operator name and one uses a fixed label.
 * Both forms print the sub-expression when present, then the operator information.
 */
package com.mirevo.dataservice.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ITopNExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public final class TopNExpressionImpl extends ASetExpression implements ITopNExpression{

    public TopNExpressionImpl(ISetOperator operator) throws ConditionException {
        super(operator);
    }

    public TopNExpressionImpl(ISetOperator operator,
            ITupleExpression subExpression) throws ConditionException {
        super(operator, subExpression);
    }

    public TopNExpressionImpl(ISetOperator operator, ISetExpression subExpression) throws ConditionException {
        super(operator, subExpression);
    }

    public int expressionType() {
        return 139266;
    }

    /**
     * No validation is done here; callers get no error from this step.
     */
    public void check() throws ConditionException {
    }


    /**
     * Built like the sort expression's form: the operator name, " (", the optional " subExp <...>
     * " part and the operator information, trimmed and closed with ")". It throws if the operator
     * has no information.
     */
    public String toExpString() throws ConditionException {
        StringBuffer exp = new StringBuffer();
        exp.append( OperatorTypes.getOpTypeName( 301989890 )+" (" );
        if( getExpression() != null )
            exp.append( " subExp <"+getExpression().toExpString()+"> " );
        exp.append( ((ISetOperator)getOperator()).getOperatorInformation().toString() );
		return exp.toString().trim() + ")" ;
    }

	/**
	 * Same layout with the label "topN" and the sub-expression's toString.
	 */
	public String toString(){
		StringBuffer exp = new StringBuffer();
		exp.append( "topN (" );
		if( getExpression() != null )
			exp.append( " subExp <" + getExpression().toString()+"> " );
		exp.append( ((ISetOperator)getOperator()).getOperatorInformation().toString() );
		return exp.toString().trim() + ")" ;
	}
}
