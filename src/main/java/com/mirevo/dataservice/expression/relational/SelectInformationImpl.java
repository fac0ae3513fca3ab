/*
 * Operator information for a selection that wraps one tuple condition; equality, hashing and
 * toString are all delegated to that condition.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public final class SelectInformationImpl extends AOperatorInformation implements ISelectInformation {

	private final ITupleExpression selectExpression;

	public SelectInformationImpl(ITupleExpression exp) throws ConditionException {
		// A null condition is accepted here, but equals then returns false for every argument, and
		// hashCode and toString throw NullPointerException.
		this.selectExpression = exp;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.ISelectInformation#getSelectExpression()
	 */
	public ITupleExpression getSelectExpression() {
		return this.selectExpression;
	}

	/*
	 * (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.ISelectInformation#informationType()
	 */
	public int informationType() {
		return 1212416;
	}

	public boolean equals(Object e) {
		// Accepts any ISelectInformation implementation, not only this class.
		if(e instanceof ISelectInformation && this.selectExpression!= null && ((ISelectInformation)e).getSelectExpression() != null) {
			return this.selectExpression.equals(((ISelectInformation)e).getSelectExpression());
		} else {
			return false;
		}
	}

	public int hashCode(){
		if (hashCode == 0) {
			// Combines type code and condition, e.g. (629 + informationType()) * 37 + the
			// condition's hash; the value is cached unless it comes out 0.
			hashCode = (17 * 37 + informationType()) * 37 + this.selectExpression.hashCode();
		}
		return hashCode;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return this.selectExpression.toString();
	}	
}
