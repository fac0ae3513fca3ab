/*
 * Binary condition operator identified by a constant operatorType code, which ATupleOperator uses
 * alone for both equality and hashing.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IMoreThan;

public final class MoreThanImpl extends ABinaryConditionOperator implements
        IMoreThan
{

    public MoreThanImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793920;
	}

}
