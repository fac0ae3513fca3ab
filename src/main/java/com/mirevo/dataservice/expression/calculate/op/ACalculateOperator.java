/*
 * Gives calculate operators equality and hashing based only on the operatorType code that each
 * subclass returns.
 */
package com.mirevo.dataservice.expression.calculate.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.calculate.op.ICalculateOperator;

public abstract class ACalculateOperator extends AOperator implements ICalculateOperator {

    public ACalculateOperator() throws ConditionException {
        super();
    }

    public boolean equals(Object obj) {
        // Any IOperator with the same operatorType code counts as equal, including an instance of
        // a different class.
        if (obj instanceof IOperator)
            return this.operatorType() == ((IOperator) obj).operatorType();
        else
            return false;
    }


    public int hashCode() {
        // The hash is computed once and cached in the inherited field; for example, code 603979777
        // gives 37 * 17 + 603979777 = 603980406.
        if (hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + operatorType();
        }
        return hashCode;
    }
}
