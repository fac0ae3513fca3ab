/*
 * Marks a one-operand node that evaluates as a boolean condition.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface ISingleConditionExpression extends ISingleExpression, IConditionExpression {
}
