package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.INegative;

public final class NegativeImpl extends ASingleCalculateOperator implements INegative {
    public NegativeImpl() throws ConditionException {
        super();
    }

    /**
     * Returns 0 like AbsoluteImpl, so the two operators compare equal.
     */
    public int operatorType() {
        return 0;
    }
}
