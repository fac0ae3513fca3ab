/*
 * Base for operator information objects. Here check() does nothing; it is the hook AOperator calls
 * on construction. Subclasses must supply equals and hashCode, and they use the hashCode field as
 * a lazy cache where 0 means unset.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AOperatorInformation implements IOperatorInformation {

	protected int hashCode = 0;
	
	public AOperatorInformation() throws ConditionException {
		
	}
	
	public void check() throws ConditionException{
		
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public abstract boolean equals(Object o) ;

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public abstract int hashCode() ;

}
