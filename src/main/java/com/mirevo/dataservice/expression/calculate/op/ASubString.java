/*
 * Base for three-operand operators, marked as ITripleCalculateOperator. Subclasses supply
 * operatorType, and equality comes from ACalculateOperator.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.ITripleCalculateOperator;

public abstract class ASubString extends ACalculateOperator implements ITripleCalculateOperator {
    public ASubString() throws ConditionException {
        super();
    }
}
