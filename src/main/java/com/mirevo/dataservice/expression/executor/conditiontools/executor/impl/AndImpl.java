/*
 * Logical AND over any number of operands, built on the array that AMultiLogicExpression
 * validates. interpret walks the operands in order and stops at the first that is false.
 * toExpString renders the operands in a prefix, comma-separated form.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IFilterExpression;

public final class AndImpl extends AMultiLogicExpression
{

    public AndImpl(IFilterExpression[] args) throws DSException
    {
        super(args);
    }

    public int FilterType()
    {
        return -2147471359;
    }

    /**
     * Reads exps[0] before the loop, so it needs at least one operand. With operands a and b the
     * result is " ( and , ( a ), ( b ) )".
     */
    public String toExpString() throws ConditionException
    {
        StringBuffer buffer = new StringBuffer(200);
        buffer.append(" ( and");
        buffer.append(" , ( " + exps[0].toExpString());
        for (int i = 1; i < exps.length; i++)
        {
            buffer.append(" ), ( " + exps[i].toExpString());
        }
        buffer.append(" ) )");
        return buffer.toString();
    }

    public boolean interpret() throws FilterException
    {
        for (int i = 0; i < exps.length; i++)
        {
            int type = exps[i].FilterType();

            // A variable counts only if its data type is Types.BIT, and a null BIT variable is
            // treated as false. A variable of another type falls to the next test and throws below
            // unless ExpTypes also classes it as a boolean expression.
            if (ExpTypes.isVariable(type) && ((IVar)exps[i]).getDataType() == Types.BIT) {
                if (((IVarNode)exps[i]).isNull() || false == ((IVarNode)exps[i]).getBoolean())
                    return false;
            }
            else if (ExpTypes.isBooleanEXP (type))
            {
                if (((IBooleanExpression) exps[i]).interpret() == false)
                    return false;
            }
            else
            {
                throw new UnsupportedOperationException("5828 UnSupport data type");
            }
        }
        // Reached only when no operand was false, which includes an empty exps.
        return true;
    }

}
