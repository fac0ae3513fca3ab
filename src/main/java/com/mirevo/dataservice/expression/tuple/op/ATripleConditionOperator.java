/*
 * Abstract base of BetweenImpl and NotBetweenImpl that joins the triple tuple operator chain to
 * ITripleConditionOperator without extra behaviour.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;

public abstract class ATripleConditionOperator extends ATripleTupleOperator
        implements ITripleConditionOperator
{

    public ATripleConditionOperator() throws ConditionException {
        super();
    }

}
