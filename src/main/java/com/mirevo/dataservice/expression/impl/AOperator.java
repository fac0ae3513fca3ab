/*
 * Base for operators that hold an optional operator information object. When one is given, the
 * constructor calls its check() at once, so invalid information fails construction; a null one is
 * stored without any check.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AOperator implements IOperator {

	protected int hashCode = 0;
	
	protected IOperatorInformation opInfo;

	public AOperator() throws ConditionException {
		
	}
	
	public AOperator(IOperatorInformation opInfo) throws ConditionException {
		this.opInfo = opInfo;
		if(this.opInfo != null) {
			opInfo.check();
		}
	}
	
}
