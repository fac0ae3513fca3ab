/*
 * One-operand operator implementing ISqrt; it holds no state, and its equality with other
 * operators rests on its fixed code.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISqrt;

public final class SqrtImpl extends ASingleCalculateOperator implements ISqrt {
    public SqrtImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 335545344;
    }
}
