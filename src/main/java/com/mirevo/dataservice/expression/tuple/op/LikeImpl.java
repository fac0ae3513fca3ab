/*
 * Binary condition operator whose fixed operatorType alone decides equality and hash code, making
 * all LikeImpl instances interchangeable.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ILike;

public final class LikeImpl extends ABinaryConditionOperator implements ILike
{

    public LikeImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793860;
	}

}
