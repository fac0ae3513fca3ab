/*
 * Shared base for the local append, join and union information classes. It stores the null
 * strategy integer passed to its constructor without validating it and returns it unchanged from
 * getNullStrategy. Whether the strategy takes part in equality is left to subclasses.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ILocalRelationInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

/**
 * use for join engine in expression to support.
 */
public abstract class LocalRelationInformation extends AOperatorInformation implements ILocalRelationInformation {

	protected int nullStrategy;
	
	/**
	 * 
	 * @param nullStrategy
	 * @throws ConditionException
	 */
	protected LocalRelationInformation(int nullStrategy) throws ConditionException {
		super();
		this.nullStrategy = nullStrategy;
	}
	
	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.expression.relational.op.ILocalRelationInformaion#getNullStrategy()
	 */
	public int getNullStrategy() {
		return this.nullStrategy;
	}

}
