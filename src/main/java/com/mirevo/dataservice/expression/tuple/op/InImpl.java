/*
 * Binary condition operator identified solely by its operatorType constant; any two InImpl
 * instances compare equal to each other.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IIn;

public final class InImpl extends ABinaryConditionOperator implements IIn
{

    public InImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793857;
	}

}
