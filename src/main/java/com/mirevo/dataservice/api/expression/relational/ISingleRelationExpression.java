/*
 * A relation expression with one operand, returned by getExpression.
 */
package com.mirevo.dataservice.api.expression.relational;

public interface ISingleRelationExpression extends IRelationExpression{
	IRelationExpression getExpression();
}
