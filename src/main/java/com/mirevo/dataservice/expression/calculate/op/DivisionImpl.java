/*
 * Two-operand operator implementing IDivision, told apart from IDiv and the other operators only
 * by its fixed operatorType code.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IDivision;

public final class DivisionImpl extends ABinaryCalculateOperator implements IDivision {
    public DivisionImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 603979784;
    }
}
