/*
 * Single condition operator identified by a constant operatorType that differs from
 * IsNotNullImpl's, keeping the two operators unequal under equals.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IIsNull;

public final class IsNullImpl extends ASingleConditionOperator implements
        IIsNull
{

    
    public IsNullImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 288358401;
	}

}
