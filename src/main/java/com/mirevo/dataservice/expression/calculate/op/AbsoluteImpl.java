package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IAbsolute;

public final class AbsoluteImpl extends ASingleCalculateOperator implements IAbsolute {
    public AbsoluteImpl() throws ConditionException {
        super();
    }

    /**
     * Returns 0, so this operator equals any other operator whose type is 0.
     */
    public int operatorType() {
        return 0;
    }
}
