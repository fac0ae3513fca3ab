/*
 * One-operand operator implementing INegative; its hash is 37 * 17 plus its code, computed once
 * and then cached.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.INegative;

public final class NegativeImpl extends ASingleCalculateOperator implements INegative {
    public NegativeImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 335544832;
    }
}
