/*
 * Two-operand operator implementing IMod; any IOperator that reports the same fixed operatorType
 * code compares equal to it.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IMod;

public final class ModImpl extends ABinaryCalculateOperator implements IMod {
    public ModImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 603979808;
    }
}
