/*
 * Base for set expressions that pair one set operator with an optional sub-expression. The
 * operator is required at construction and never changes afterwards. The sub-expression can come
 * through a constructor or later through setExpression, and must be a tuple or set expression.
 * Equality and hashing combine both parts, and subclasses supply the type, the checks and the
 * string forms.
 */
package com.mirevo.dataservice.expression.set;

import com.mirevo.dataservice.expression.impl.AExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISetOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public abstract class ASetExpression extends AExpression implements ISetExpression{

    private IExpression subExpression;
    private ISetOperator operator;
    
    /**
     * An empty string goes to the base expression, and a null operator is rejected here, so every
     * other method can call operator without a null check.
     */
    public ASetExpression(ISetOperator operator) throws ConditionException {
        super("");
        if( operator == null )
            throw new ConditionException(8231,
                				new Object[]{ "operator is null" } );
        this.operator = operator;
    }

    /**
     * The two sub-expression constructors differ only in the accepted type and the error code
     * reported when the sub-expression is null.
     */
    public ASetExpression(ISetOperator operator, ISetExpression subExpression) throws ConditionException {
        this( operator );
        if( subExpression == null )
            throw new ConditionException( 8232,
                							new Object[]{ "sub expression is null" } );        
        this.subExpression = subExpression;
    }

    public ASetExpression(ISetOperator operator, ITupleExpression subExpression) throws ConditionException {
        this( operator );
        if( subExpression == null )
            throw new ConditionException( 8233,
                							new Object[]{ "sub expression is null" } );        
        this.subExpression = subExpression;
    }

    public IExpression getExpression() {
        return subExpression;
    }

    public IOperator getOperator() {
        return operator;
    }

    /**
     * Null clears the sub-expression. Anything that is neither a tuple nor a set expression fails
     * with an IllegalArgumentException naming its type, and the old sub-expression stays in place.
     */
    public void setExpression(IExpression childExpression) throws ConditionException {
        if( childExpression == null )
            subExpression = null;
        else if( ExpressionToolKit.isTupleExp( childExpression.expressionType() )
                 || ExpressionToolKit.isSetExp( childExpression.expressionType() ) )
                 		subExpression = childExpression;
        else
            throw new IllegalArgumentException( "sub expression type error : "+ExpressionTypes.getExpressionName( childExpression.expressionType() ) );
    }
    
    public abstract String toString();

	/**
	 * When exactly one side lacks a sub-expression the result is false; when both lack one, only
	 * the operators are compared.
	 */
	public boolean equals(Object obj) {
		if( obj instanceof ISetExpression ){
			ISetExpression e = (ISetExpression)obj;
			if( e.getExpression() == null || subExpression == null ){
				return e.getExpression() == null && subExpression == null && operator.equals( e.getOperator() );				
			}
			else
				return subExpression.equals( e.getExpression() ) && operator.equals( e.getOperator() );
		}
		return false;
	}

	/**
	 * Unlike ARelationOperator, the hash is recomputed on every call and written into the
	 * inherited field: 17, then the sub-expression hash if present, then the operator hash, each
	 * step times 37.
	 */
	public int hashCode() {
			hashCode = 17;
			if( subExpression != null )
				hashCode = hashCode * 37 + subExpression.hashCode();
			hashCode = hashCode * 37 + operator.hashCode();
		return hashCode;
	}

	/**
	 * Set expressions have no string value, so this always throws.
	 */
	public String getStringValue( boolean translateDataType ) {
		throw new UnsupportedOperationException();
	}

}
