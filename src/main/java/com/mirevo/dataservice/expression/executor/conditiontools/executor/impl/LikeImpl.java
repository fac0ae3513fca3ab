/*
 * Matches a string operand against a SQL LIKE pattern held by the right operand. interpret returns
 * false when either side is null, requires both nodes to be VARCHAR, and then converts the pattern
 * in two steps before calling String.matches on the left value. Any other type combination raises
 * error 5842. toExpString renders the pair in parentheses with LIKE between them.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.util.StringTools;
import jet.util.StringToolKit;

public final class LikeImpl extends ABinaryConditionExpression {

    public LikeImpl(IVar leftValue,IVar rightValue)throws FilterException{
        super(leftValue, rightValue);
    }

    public int FilterType(){
        return 299021;
    }

    public java.lang.String toExpString() throws ConditionException{
        return new StringBuffer().append("(").append(leftValue.toExpString()).append(" LIKE ").append(rightValue.toExpString()).append(")").toString();
    }

    public boolean interpret() throws FilterException{
    	if(((IVarNode)leftValue).isNull() || ((IVarNode)rightValue).isNull())
    		return false;
        // Both operand types are checked here, whereas the ordering operators look at only one
        // side's type.
        if (((IVarNode)leftValue).getDataType() == Types.VARCHAR && ((IVarNode)rightValue).getDataType() == Types.VARCHAR) {
            if (((IVarNode)leftValue).isNull())
                if (((IVarNode)rightValue).isNull())
                    return true;
                else
                    return false;
            else if (((IVarNode)leftValue).isNull())
                return false;
            else{
            	// turn the SQL LIKE pattern into a Java regex
            	String matchJava = StringToolKit.replacePatternChar(((IVarNode)rightValue).getString());
            	// String.matches anchors the converted regex at both ends, so the pattern must
            	// describe the entire left value rather than just a substring of it.
            	return ((IVarNode)leftValue).getString().matches(
                        StringTools.convertSQLPattern2JavaPattern(matchJava));
            }
        } else
            throw new FilterException(5842,new String[]{"Unsupport data type in filter expression!"});
    }
}
