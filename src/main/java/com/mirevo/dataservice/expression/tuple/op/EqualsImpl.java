/*
 * Binary condition operator whose fixed operatorType, distinct from every other code here, is all
 * that equals and hashCode compare.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IEquals;

public final class EqualsImpl extends ABinaryConditionOperator implements
        IEquals
{

    public EqualsImpl() throws ConditionException {
        super();
    }

	public int operatorType() {
		return 556793872;
	}

}
