/*
 * Contract common to expressions, adding to LocalCalculate checking, an int type code, a name, an
 * expression string, a parenthesized flag and two string renderings, one of which takes business
 * logic. Because equals and hashCode are part of the contract, implementations must keep them
 * consistent.
 */
package jet.dataengine.api.expression;

import jet.dataengine.api.expression.inner.LocalCalculate;
import jet.universe.businesslogic.JBusinessLogic;

public abstract interface IExpression extends LocalCalculate {
	public abstract void check() throws ConditionException;

	public abstract int expressionType();

	public abstract String getName() throws ConditionException;

	public abstract String toExpString() throws ConditionException;

	public abstract boolean equals(Object obj);

	public abstract int hashCode();

	public abstract boolean isParenthesized();

	/**
	 * Sets the flag that isParenthesized reports.
	 */
	public abstract void parenthesize(boolean parenthesized);

	public abstract String getStringValue(boolean flag) throws ConditionException;

	public abstract String getStringValue(JBusinessLogic businessLogic, boolean flag)
			throws ConditionException;
}
