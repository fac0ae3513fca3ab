/*
 * Marks a two-operand node that also evaluates as a boolean condition.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IBinaryConditionExpression extends IBinaryExpression, IConditionExpression {
}
