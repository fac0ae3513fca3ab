/*
 * Marks a two-operand node that evaluates as a boolean logic operation.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IBinaryLogicExpression extends ILogicExpression, IBinaryExpression {

}
