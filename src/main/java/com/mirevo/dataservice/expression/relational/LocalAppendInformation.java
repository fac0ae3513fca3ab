/*
 * Append operator information that adds nothing to the null strategy kept by its base.
 * informationType returns 0, equals returns false for every argument including the object itself,
 * and hashCode always returns 0.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IAppendInformation;

import jet.dataengine.api.expression.ConditionException;

/**
 * 
 * append implement IOperatorInformation, the append data to right, higher body.
 */
public final class LocalAppendInformation extends LocalRelationInformation implements IAppendInformation {

	public LocalAppendInformation(int nullStrategy) throws ConditionException {
		super(nullStrategy);
	}

	public int informationType() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		return false;
	}

	@Override
	public int hashCode() {
		return 0;
	}
}
