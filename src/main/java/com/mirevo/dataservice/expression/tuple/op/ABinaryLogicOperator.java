/*
 * Abstract base that joins the binary tuple operator chain to IBinaryLogicOperator; its
 * constructor just forwards construction up the chain.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;

public abstract class ABinaryLogicOperator extends ABinaryTupleOperator
        implements IBinaryLogicOperator
{
    public ABinaryLogicOperator() throws ConditionException {
        super();
    }
}
