/*
 * Describes a three-operand node whose operands are read by position through getOption0 to
 * getOption2, with no setters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ITernaryExpression extends IFilterExpression {
   public IFilterExpression getOption0();

   public IFilterExpression getOption1();

   public IFilterExpression getOption2();
}
