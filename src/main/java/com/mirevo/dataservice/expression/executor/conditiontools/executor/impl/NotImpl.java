/*
 * Negates one wrapped expression. interpret inverts the result of a nested boolean condition, or
 * the value of a variable whose SQL type is BIT; any other operand raises an unchecked
 * UnsupportedOperationException rather than a FilterException. toExpString renders the node as
 * NOT(...) with a space on each side.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class NotImpl extends ASingleLogicExpression {

    public NotImpl(IFilterExpression value) throws FilterException{
    	super(value);
    }

    public int FilterType(){
        return 28672;
    }

    public String toExpString() throws ConditionException{
        return new StringBuffer().append(" NOT(").append(value.toExpString()).append(") ").toString();
    }

    public boolean interpret() throws FilterException{
        int type = this.value.FilterType();
        // A nested condition is checked first and evaluated recursively through its own interpret;
        // only otherwise is the operand read as a stored BIT value.
        if (ExpTypes.isBooleanEXP(type))
            return !((IBooleanExpression) this.value).interpret();
        else if (ExpTypes.isVariable(type) && ((IVarNode)this.value).getDataType() == Types.BIT)
            return !((IVarNode) this.value).getBoolean();
        else
            throw new UnsupportedOperationException("5850 UnSupport data type");
    }
}
