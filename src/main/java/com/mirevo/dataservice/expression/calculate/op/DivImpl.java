/*
 * Two-operand operator implementing IDiv; its code differs from DivisionImpl's, so the two never
 * compare equal.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IDiv;

public final class DivImpl extends ABinaryCalculateOperator implements IDiv {
    public DivImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 603979792;
    }
}
