/*
 * Binary condition operator with a fixed operatorType code; changing that code changes which
 * operators equals and hashCode treat as the same.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ILessThanEquals;

public final class LessThanEqualsImpl extends ABinaryConditionOperator implements ILessThanEquals
{

    public LessThanEqualsImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556794368;
	}

}
