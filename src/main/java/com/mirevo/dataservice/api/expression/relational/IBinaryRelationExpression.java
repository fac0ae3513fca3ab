/*
 * A relation expression with two operands, read through getExpression1 and getExpression2.
 */
package com.mirevo.dataservice.api.expression.relational;

public interface IBinaryRelationExpression extends IRelationExpression {
	IRelationExpression getExpression1();
	IRelationExpression getExpression2();
}
