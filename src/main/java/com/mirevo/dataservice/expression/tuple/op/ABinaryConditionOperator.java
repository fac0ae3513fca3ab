/*
 * Abstract base joining the binary tuple operator chain to IBinaryConditionOperator; its empty
 * constructor only declares ConditionException for subclasses.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;

public abstract class ABinaryConditionOperator extends ABinaryTupleOperator
        implements IBinaryConditionOperator
{
    public ABinaryConditionOperator() throws ConditionException {
	}
}
