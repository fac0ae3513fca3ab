/*
 * Binary condition operator with its own constant operatorType; equals compares only that code, so
 * all MoreThanEqualsImpl instances are equal to each other.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;

public final class MoreThanEqualsImpl extends ABinaryConditionOperator
        implements IMoreThanEquals
{

    public MoreThanEqualsImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793984;
	}

}
