package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * 通用的逻辑操作表达式
 *  
 */
public interface ILogicExpression extends IBooleanExpression {
}
