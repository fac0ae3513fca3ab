/*
 * Join operator information holding a null strategy and a tuple condition. The constructor stores
 * the strategy through the base class and accepts the condition only when its top-level operator
 * is a comparison or an And. Equality, hashing and toString all go through the condition alone.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IEquals;
import jet.dataengine.api.expression.tuple.op.ILessThan;
import jet.dataengine.api.expression.tuple.op.ILessThanEquals;
import jet.dataengine.api.expression.tuple.op.IMoreThan;
import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;
import jet.dataengine.api.expression.tuple.op.INotEquals;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public final class LocalJoinInformation extends LocalRelationInformation implements IJoinInformation {

	private ITupleExpression joinConditionExpression;
	
	/**
	 * @param joinConditionExp
	 * @param nullStrategy
	 * @throws ConditionException
	 */
	public LocalJoinInformation(ITupleExpression joinConditionExp, int nullStrategy) throws ConditionException {
		super( nullStrategy);
		checkOperator(joinConditionExp);
		this.joinConditionExpression = joinConditionExp;
	}
	
	// only comparison and AND operators are accepted as join conditions
	private void checkOperator(ITupleExpression joinConditionExp) throws ConditionException {
		// Only the top operator is inspected, so an And is accepted whatever its operands are; a
		// null condition fails here with NullPointerException.
		ITupleOperator operator = joinConditionExp.getOperator();
		if(operator instanceof IEquals
				|| operator instanceof INotEquals
				|| operator instanceof ILessThan
				|| operator instanceof ILessThanEquals
				|| operator instanceof IMoreThan
				|| operator instanceof IMoreThanEquals
				|| operator instanceof IAnd){
			return;
		} else {
			throw new ConditionException(5200, new Object[]{"condition operator type error"});
		}
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.IJoinInformation#getJoinConditionExpression()
	 */
	public ITupleExpression getJoinConditionExpression() {
		return this.joinConditionExpression;
	}

	public void setJoinConditionExpression(ITupleExpression conditionExp) throws ConditionException{
		// Sets the condition without checkOperator, so any operator, or null, is accepted through
		// this path.
		this.joinConditionExpression = conditionExp;
	}
	
	public int informationType() {
		return 5316608;
	}

	public boolean equals(Object o) {
		if(o instanceof IJoinInformation) {
			// The null strategy takes no part, so two joins with the same condition and different
			// strategies are equal.
			return joinConditionExpression.equals(((IJoinInformation)o).getJoinConditionExpression());
		} else {

			return false;
		}
	}

	public int hashCode() {
		if (hashCode == 0) {
			hashCode = 17;
			// Matches equals by hashing only the condition: 17 * 37 = 629 plus the condition's
			// hash.
			hashCode = hashCode * 37 + getJoinConditionExpression().hashCode();
		}
		return hashCode;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return joinConditionExpression.toString();
	}
	
}
