/*
 * Base for operators that take one operand. It adds the ISingleCalculateOperator marker and leaves
 * operatorType to each subclass.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ISingleCalculateOperator;

public abstract class ASingleCalculateOperator extends ACalculateOperator implements ISingleCalculateOperator {
    public ASingleCalculateOperator() throws ConditionException {
        super();
    }
}
