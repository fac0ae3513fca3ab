/*
 * Binary condition operator whose constant operatorType differs from InImpl's, so equals keeps the
 * two operators apart.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.INotIn;

public final class NotInImpl extends ABinaryConditionOperator implements
        INotIn
{

    public NotInImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793858;
	}

}
