/*
 * Base for operators that take two operands. It adds the IBinaryCalculateOperator marker and
 * leaves operatorType to each subclass.
 */
package com.mirevo.dataservice.expression.calculate.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.op.IBinaryCalculateOperator;

public abstract class ABinaryCalculateOperator extends ACalculateOperator implements IBinaryCalculateOperator {
    public ABinaryCalculateOperator() throws ConditionException {
        super();
    }
}
