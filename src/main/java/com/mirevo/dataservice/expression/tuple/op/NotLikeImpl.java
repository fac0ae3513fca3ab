/*
 * Binary condition operator with a fixed operatorType distinct from LikeImpl's; that code alone
 * drives its equality and hash code.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.INotLike;

public final class NotLikeImpl extends ABinaryConditionOperator implements
        INotLike
{

    public NotLikeImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793864;
	}

}
