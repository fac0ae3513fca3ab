/*
 * AND operator on the multi logic base that also implements IBinaryLogicOperator directly; its
 * fixed operatorType makes every AndImpl equal under ATupleOperator.equals.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

public final class AndImpl extends AMultiLogicOperator implements IAnd, IBinaryLogicOperator
{

    public AndImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return -2125463550;
	}

}
