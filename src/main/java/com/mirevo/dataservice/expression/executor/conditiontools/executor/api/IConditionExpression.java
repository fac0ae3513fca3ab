/*
 * Redeclares interpret with the identical signature, so one implementing method satisfies both
 * this interface and IBooleanExpression.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

/**
 * @Help 代表现了boolean 类型的表达式的现，
 * 这样表达式可以是套
 * 当前表达响应一个链关系表达式，一般多使用AND/OR
 * 
 */
public interface IConditionExpression extends IBooleanExpression {
   public boolean interpret() throws FilterException;   
}
