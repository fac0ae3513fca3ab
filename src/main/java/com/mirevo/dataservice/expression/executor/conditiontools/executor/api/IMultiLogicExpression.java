/*
 * Marks a node with many operands that evaluates as a boolean logic operation.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

public interface IMultiLogicExpression extends ILogicExpression, IMultiExpression {
   
}
