/*
 * Single logic operator that overrides the inherited operatorType of 0 with its own constant,
 * giving it a distinct identity.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.INot;

public final class NotImpl extends ASingleLogicOperator implements INot
{ 

    public NotImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 290455553;
	}

    
}
