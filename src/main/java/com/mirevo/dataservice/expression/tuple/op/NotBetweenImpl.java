/*
 * Triple condition operator whose operatorType differs from BetweenImpl's, so the two stay unequal
 * although they share one base class.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.INotBetween;

public final class NotBetweenImpl extends ATripleConditionOperator implements
        INotBetween
{

    public NotBetweenImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 1093664770;
	}

}
