/*
 * Abstract layer between ATupleOperator and the binary condition and logic bases, adding
 * IBinaryTupleOperator with no state of its own.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryTupleOperator;

public abstract class ABinaryTupleOperator extends ATupleOperator
        implements IBinaryTupleOperator
{

    public ABinaryTupleOperator() throws ConditionException {
        super();
    }

}
