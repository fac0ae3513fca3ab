/*
 * Represents a named parameter in one of two forms: a reference parameter written with a ":"
 * prefix, or an ordinary one written with "@". The flag is fixed at construction. Equality and
 * hashing use it together with the name, ignoring case, so ":Year" and "@Year" are different
 * parameters while "@year" and "@YEAR" are the same.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IParameter;

public final class ParameterImpl extends AVariableExpression implements IParameter {

	private boolean refParameter;

	public ParameterImpl(String name, boolean isRefParameter) throws ConditionException {
		super(name);
		refParameter = isRefParameter;
	}

	public int expressionType() {
		return 32776;
	}

	public void check() throws ConditionException {
	}

	public String toExpString() throws ConditionException {
		return(refParameter ? (":parameter - " + name) : ("@parameter - " + name));
	}

	public boolean isRefParameter() {
		return(refParameter);
	}

	public String toString() {
		return(refParameter ? ("P:" + name) : ("P@" + name));
	}

	public boolean equals(Object o) {
		if(o instanceof IParameter) {
			try {
				// Both the name, ignoring case, and the reference flag must match. A name that
				// cannot be read trips the assertion below and otherwise yields false.
				if(name.equalsIgnoreCase(((IParameter)o).getName()) && refParameter == ((IParameter)o).isRefParameter()) return(true);
			}
			catch(ConditionException e) {
				assert false : "can't get parameter name";
			}
		}
		return(false);
	}

	public int hashCode() {
		if(hashCode == 0) {
			int result = 17;
			result = (result * 37) + name.toUpperCase().hashCode();
			// The flag adds 0 for a reference parameter and 1 otherwise. The name is uppercased so
			// that hashes agree with the case-insensitive equals.
			result = (result * 37) + (refParameter ? 0 : 1);
			hashCode = result;
		}
		return(hashCode);
	}

	public String getStringValue(boolean defineMode) {
		String realName = null;
		// names containing spaces are quoted
		if(name.indexOf(' ') != -1) realName = "\"" + name + "\"";
		else
			realName = name;

		// For example, a reference parameter named Start Date renders as :"Start Date", while an
		// ordinary one named Region renders as @Region.
		return(refParameter ? (":" + realName) : ("@" + realName));
	}

	public void setName(String aName) {
		name = aName;
	}

}
