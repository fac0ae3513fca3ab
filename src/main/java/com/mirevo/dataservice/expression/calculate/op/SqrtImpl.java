package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISqrt;

public final class SqrtImpl extends ASingleCalculateOperator implements ISqrt {
    public SqrtImpl() throws ConditionException {
        super();
    }

    /**
     * Returns 0, so this operator equals every other operator whose type is 0.
     */
    public int operatorType() {
        return 0;
    }
}
