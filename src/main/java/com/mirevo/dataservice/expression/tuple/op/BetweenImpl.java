/*
 * Triple condition operator identified only by its fixed operatorType code, so all instances are
 * equal and share one hash code.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBetween;

public final class BetweenImpl extends ATripleConditionOperator implements
        IBetween
{

    public BetweenImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 1093664769;
	}

}
