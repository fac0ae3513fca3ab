/*
 * Describes an expression node that interpret evaluates to a Java boolean, which may fail with
 * FilterException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;

import jet.dataengine.api.expression.IFilterExpression;

public interface IBooleanExpression extends IFilterExpression {
   public boolean interpret() throws FilterException;
}
