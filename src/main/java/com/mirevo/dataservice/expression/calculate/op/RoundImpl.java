/*
 * Operator implementing IRound, built on the one-operand base; its fixed code alone decides
 * whether it equals another operator.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IRound;

public final class RoundImpl extends ASingleCalculateOperator implements IRound {
    public RoundImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 603979904;
    }
}
