package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * Root of the tuple operators; identity is decided by the operator type code alone.
 */
public abstract class ATupleOperator extends AOperator implements
        ITupleOperator
{

    public ATupleOperator() throws ConditionException {
    }

    public boolean equals( Object other )
    {
        // Any operator with the same type code is equal, even across classes, and null is never
        // equal.
        if ( other instanceof IOperator )
            return this.operatorType( ) == ( (IOperator) other ).operatorType( );
        return false;
    }

    /**
     * Operators are equal when their operator types are the same,
     * so the hash code is derived from the operator type only.
     */
    public int hashCode( )
    {
        // The cached value of 0 means not yet computed, so the operator type must not change after
        // first use.
        if ( hashCode == 0 )
        {
            hashCode = 17;
            // For example, a type code of 5 gives 17 * 37 + 5 = 634.
            hashCode = hashCode * 37 + this.operatorType( );
        }
        return hashCode;
    }

}
