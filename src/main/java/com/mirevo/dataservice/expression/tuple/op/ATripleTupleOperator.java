/*
 * Abstract layer adding ITripleTupleOperator to ATupleOperator, extended by
 * ATripleConditionOperator; its constructor only forwards to the superclass.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ITripleTupleOperator;

public abstract class ATripleTupleOperator extends ATupleOperator
        implements ITripleTupleOperator
{

    public ATripleTupleOperator() throws ConditionException {
        super();
    }

}
