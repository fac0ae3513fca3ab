/*
 * Base for every calculate expression: it passes a fixed label to AExpression, requires a non-null
 * operator, and exposes that operator to subclasses through a protected final field.
 */
package com.mirevo.dataservice.expression.calculate;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public abstract class ACalculateExpression extends AExpression implements ICalculateExpression {

    protected final ICalculateOperator operator;

    public ACalculateExpression(ICalculateOperator operator) throws ConditionException {
        super("CALCULATE EXP");
        // A null operator is rejected here with code 8226, before any subclass can check its
        // operands.
        if (operator == null) {
            throw new ConditionException(8226,
                    new Object[]{"operator is null"});
        }
        this.operator = operator;
    }


    public ICalculateOperator getOperator() {
        return this.operator;
    }

    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Calculate expressions have no string form, so any call throws UnsupportedOperationException.
     */
    public String getStringValue(boolean formatted) {
        throw new UnsupportedOperationException();
    }
}
