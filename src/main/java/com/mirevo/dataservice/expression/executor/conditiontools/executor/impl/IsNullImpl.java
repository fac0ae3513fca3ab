/*
 * Tests whether a single wrapped operand holds no value: interpret accepts the operand only when
 * its filter type counts as a variable and then returns that variable's own null flag, while
 * toExpString renders the node as IsNull(...) for display.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import jet.dataengine.api.expression.ConditionException;

public final class IsNullImpl extends ASingleConditionExpression {

    public IsNullImpl(IVar val){
        super(val);
    }

    public int FilterType(){
        return 282640;
    }

    public java.lang.String toExpString() throws ConditionException{
        return new StringBuffer().append("IsNull(").append(value.toExpString()).append(")").toString();
    }

    /**
     * A non-variable operand, such as a nested condition, is never evaluated here and is rejected
     * with error 5839 instead.
     */
    public boolean interpret() throws FilterException{
        int type = this.value.FilterType();
        if (ExpTypes.isVariable(type))
            return ((IVar) this.value).isNull();
        throw new FilterException(5839, new String[]{" Misinput filter expression! "});
    }
}
