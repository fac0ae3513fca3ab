/*
 * Evaluates an operand NOT BETWEEN a lower and an upper bound. The constructor checks the three
 * parts in turn, accepting a part only when its filter type is a reference expression or equals
 * the code 4194704, and raises errors 5845, 5846 and 5847 for the operand, lower bound and upper
 * bound respectively. interpret then handles nulls, picks the comparison by the operand's SQL type
 * and returns true when the operand lies above the upper bound or below the lower bound; a null
 * lower bound leaves only the upper check. toExpString renders operand NOT BETWEEN (lower, upper).
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

public final class NotBetweenImpl extends ATernaryConditionExpression {

    public NotBetweenImpl(IRef operand, IVar lowerBound,IVar upperBound) throws FilterException{
        super(operand, lowerBound,upperBound);
        
        // each part must be a reference or a constant
        int type = operand.FilterType();
        // The checks run in order, so when several parts are invalid only the first rejected one
        // is reported.
        if (ExpTypes.isReferenceEXP(type) || type == 4194704)
            this.operand = operand;
        else
            throw new FilterException(5845, new String[]{" Misinput filter expression! "});
        
        type = lowerBound.FilterType();
        if (ExpTypes.isReferenceEXP(type) || type == 4194704)
            this.lowerBound = lowerBound;
        else
            throw new FilterException(5846, new String[]{" Misinput filter expression! "});
        
        type = upperBound.FilterType();
        if (ExpTypes.isReferenceEXP(type) || type == 4194704)
            this.upperBound = upperBound;
        else
            throw new FilterException(5847, new String[]{" Misinput filter expression! "});
    }

    public boolean interpret() throws FilterException{
    	// Nulls are handled before any typed read: a null operand gives false when the lower bound
    	// is also null and true otherwise, and with a non-null operand a null upper bound gives
    	// true without any comparison.
    	if(((IVarNode)operand).isNull() && ((IVarNode)lowerBound).isNull())
    		return false;
    	else if(((IVarNode)operand).isNull() && !((IVarNode)lowerBound).isNull())
    		return true;
    	else if(((IVarNode)upperBound).isNull())
    		return true;
    	// Unlike the binary comparisons, the branch is picked by the operand's own type read
    	// through IRef, and both bounds are read with the same getter.
    	switch(((IRef)operand).getDataType()){
    		case Types.BIGINT:
    			// Example: operand 15 with bounds 10 and 20 gives false because it is inside,
    			// operand 25 gives true because 20 < 25, and operand 20 gives false because the
    			// bounds are inclusive.
    			if(((IVarNode)lowerBound).isNull())
    				return ((IVarNode)upperBound).getLong() < ((IVarNode)operand).getLong();
    			else
    				return (((IVarNode)upperBound).getLong() < ((IVarNode)operand).getLong() || ((IVarNode)operand).getLong() < ((IVarNode)lowerBound).getLong());
    		case Types.DECIMAL:
    			BigDecimal left = ((IVarNode)operand).getBigDecimal();
    			BigDecimal lower = ((IVarNode)lowerBound).getBigDecimal();
    			BigDecimal upper = ((IVarNode)upperBound).getBigDecimal();
    			// The decimal check negates an inclusive between test whose edges allow 4e-16 of
    			// slack: an operand exceeding the upper bound by only 1e-19 gives upper minus
    			// operand of about -1e-19, above -4e-16, so it counts as inside and the result is
    			// false.
    			if(((IVarNode)lowerBound).isNull())
    				return !(upper.subtract(left).doubleValue() > -4e-16 );
    			else
    				return !(upper.subtract(left).doubleValue() > -4e-16 && left.subtract(lower).doubleValue() > -4e-16);
    		// The double branch compares directly with no tolerance, so an operand exceeding the
    		// upper bound by any positive amount is outside and yields true.
    		case Types.DOUBLE:
    			if(((IVarNode)lowerBound).isNull())
    				return !(((IVarNode)upperBound).getDouble() >= ((IVarNode)operand).getDouble());
    			else
    				return !(((IVarNode)upperBound).getDouble() >= ((IVarNode)operand).getDouble() && 
    					   ((IVarNode)operand).getDouble() >= ((IVarNode)lowerBound).getDouble());
    		// Strings use case-sensitive compareTo, so the range follows char order rather than
    		// alphabetical order ignoring case.
    		case Types.VARCHAR:
    			if(((IVarNode)lowerBound).isNull())
    				return ((IVarNode)upperBound).getString().compareTo(((IVarNode)operand).getString()) < 0;
    			else
    				return (((IVarNode)upperBound).getString().compareTo(((IVarNode)operand).getString()) < 0 || ((IVarNode)operand).getString().compareTo(((IVarNode)lowerBound).getString()) < 0);
    	    case Types.DATE:
    	    	if(((IVarNode)lowerBound).isNull())
    				return (((IVarNode)upperBound).getDate().compareTo(((IVarNode)operand).getDate())) < 0;
    			else
    				return (((IVarNode)upperBound).getDate().compareTo(((IVarNode)operand).getDate())) < 0 || ((IVarNode)operand).getDate().compareTo(((IVarNode)lowerBound).getDate()) < 0;       
    		case Types.TIME:
    			if(((IVarNode)lowerBound).isNull())
    				return (((IVarNode)upperBound).getTime().compareTo(((IVarNode)operand).getTime())) < 0;
    			else
    				return (((IVarNode)upperBound).getTime().compareTo(((IVarNode)operand).getTime())) < 0 || ((IVarNode)operand).getTime().compareTo(((IVarNode)lowerBound).getTime()) < 0;    
    		case Types.TIMESTAMP:
    			if(((IVarNode)lowerBound).isNull())
    				return (((IVarNode)upperBound).getTimestamp().compareTo(((IVarNode)operand).getTimestamp())) < 0;
    			else
    				return (((IVarNode)upperBound).getTimestamp().compareTo(((IVarNode)operand).getTimestamp())) < 0 || ((IVarNode)operand).getTimestamp().compareTo(((IVarNode)lowerBound).getTimestamp()) < 0;
    		default:
                // Types without a branch, such as BIT, raise error 5858.
                throw new FilterException(5858,new String[]{"Unsupport data type in filter expression!"});
        }
    }

    public int FilterType(){
        return 331798;
    }

    public String toExpString() throws ConditionException{
        return new StringBuffer().append(operand.toExpString()).append(" NOT BETWEEN (").append(lowerBound.toExpString()).append(", ").append(upperBound.toExpString()).append(")").toString();
    }

}
