/*
 * Describes a node with a left and a right operand, each itself an IFilterExpression, read and
 * replaced through paired getters and setters.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IBinaryExpression extends IFilterExpression {
   public IFilterExpression getLeftValue();

   public void setLeftValue(IFilterExpression exp);

   public IFilterExpression getRightValue();

   public void setRightValue(IFilterExpression exp);
}
