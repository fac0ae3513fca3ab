/*
 * Binary condition operator identified by its fixed operatorType; equals and hashCode look at
 * nothing else on the instance.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.INotEquals;

public final class NotEqualsImpl extends ABinaryConditionOperator implements
        INotEquals
{

    public NotEqualsImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793888;
	}

}
