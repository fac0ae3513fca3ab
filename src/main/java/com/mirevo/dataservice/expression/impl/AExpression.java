/*
 * Base for named expressions. The constructor rejects a null name through checkName before storing
 * it. The class also carries a local flag and a parenthesized flag, which callers set and read
 * back unchanged. Subclasses fill the volatile hashCode field lazily as a cache, with 0 meaning
 * not yet computed. The two-argument getStringValue ignores its business logic argument and
 * delegates to the one-argument form that each subclass supplies.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.JBusinessLogic;

public abstract class AExpression implements IExpression {
	
	protected String name;
	
	protected boolean localFlag;
	
	protected volatile int hashCode = 0;
	
	public AExpression(String name) throws ConditionException{
		checkName(name);
		this.name = name;
	}
	
	private void checkName(String name) throws ConditionException {
		if(name == null) {
			throw new ConditionException(8230, new Object[]{"expression name string is null, please check"});
		}
	}
	
	/**
	 * return string default "".
	 */
	public String getName() throws ConditionException {
		return name == null ? "" : name;
	}
	
	public boolean isLocal() {
		return localFlag;
	}
	
	public void setIsLocal(boolean luStopTimerLocalFlag) {
		localFlag = luStopTimerLocalFlag;

	}
	protected boolean isParenthesized = false;
	public boolean isParenthesized(){
		return isParenthesized;
	}
	public void parenthesize(boolean value){
		isParenthesized = value;
	}
	

	public String getStringValue(JBusinessLogic businessLogic, boolean isExpression) throws ConditionException {
		return getStringValue(isExpression);
	}
}
