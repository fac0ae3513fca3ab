/*
 * Describes a node with exactly one operand, read through getValue and replaced through setValue.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ISingleExpression extends IFilterExpression {
   public IFilterExpression getValue();

   public void setValue(IFilterExpression exp);
}
