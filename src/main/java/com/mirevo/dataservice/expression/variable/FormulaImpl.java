/*
 * Represents a formula variable in an expression tree, identified only by its inherited name.
 * Equality and hashing ignore letter case, so "Sales" and "SALES" count as the same formula. Both
 * printed forms put "@" before the name.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IFormula;

public final class FormulaImpl extends AVariableExpression implements IFormula {

	public FormulaImpl(String formula) throws ConditionException {
		super(formula);
	}

	public int expressionType() {
		return 32772;
	}

	public void check() throws ConditionException {
	}

	public String toExpString() throws ConditionException {
		return("formula (FORMULA) - @" + name);
	}

	public String toString() {
		return("F@" + name);
	}

	public boolean equals(Object o) {
		// Any IFormula implementation can match, not just this class. If its name cannot be read,
		// an assertion fails; with assertions off, the method falls through to false.
		if(o instanceof IFormula) {
			try {
				return(name.equalsIgnoreCase(((IFormula)o).getName()));
			}
			catch(ConditionException e) {
				assert false : "can't get formula name";
			}
		}
		return(false);
	}

	public int hashCode() {
		// The hash is cached in the inherited field once it is nonzero. Uppercasing the name keeps
		// the hash in line with the case-insensitive equals.
		if(hashCode == 0) hashCode = name.toUpperCase().hashCode();
		return(hashCode);
	}

	public String getStringValue(boolean defineMode) {
		return("@" + name);
	}

	public void setName(String aName) {
		name = aName;
	}

}
