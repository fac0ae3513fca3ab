/*
 * A named reference that inherits VarNodeImpl's value storage. It compares by type code and
 * reference name, and prints its name instead of a value once values is null.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public class RefImpl extends VarNodeImpl implements IRef {
	protected String ref = null;

	public RefImpl(String ref) {
		this.ref = ref;
	}

	public String getReferenceName() {
		return this.ref;
	}

	/**
	 * This overloads rather than overrides Object.equals, so collections and hashing do not use
	 * it; non-reference expressions are rejected before the cast to IRef.
	 */
	public boolean equals(IFilterExpression exp) {
		if (!ExpTypes.isReferenceEXP(exp.FilterType())) {
			return false;
		} else {
			IRef tempExp = (IRef) exp;
			if ((this.FilterType() == tempExp.FilterType()) && this.ref.equals(tempExp.getReferenceName())) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public int FilterType() {
		return 6291756;
	}

	// without a value the reference name is printed
	@Override
	public String toExpString() throws ConditionException {
		// values starts as a non-null placeholder, so a fresh reference takes the superclass path
		// and prints [nullValue]; the name appears after clear() sets values to null.
		if (null == this.values) {
			return this.ref;
		} else {
			return super.toExpString();
		}
	}

}
