/*
 * Three-operand operator implementing ISubString; its hash, 629 + 1140852736 = 1140853365, still
 * fits in an int.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISubString;

public final class SubStringImpl extends ASubString implements ISubString {
    public SubStringImpl() throws ConditionException {
        super();
    }

    public int operatorType() {
        return 1140852736;
    }
}
