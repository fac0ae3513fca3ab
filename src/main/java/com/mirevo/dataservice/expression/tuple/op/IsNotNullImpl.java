/*
 * Single condition operator whose constant operatorType is its whole identity, so equals treats
 * every IsNotNullImpl instance as one operator.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IIsNotNull;

public final class IsNotNullImpl extends ASingleConditionOperator implements
        IIsNotNull
{

    public IsNotNullImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 288358402;
	}

}
