package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISubString;

public final class SubStringImpl extends ASubString implements ISubString {
    public SubStringImpl() throws ConditionException {
        super();
    }

    /**
     * Returns 0, so it compares equal to AbsoluteImpl, NegativeImpl and SqrtImpl.
     */
    public int operatorType() {
        return 0;
    }
}
