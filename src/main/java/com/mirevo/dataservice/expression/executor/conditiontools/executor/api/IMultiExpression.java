/*
 * Describes a node that holds an array of operands, read and replaced whole through getValues and
 * setValues.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IMultiExpression extends IFilterExpression {
   public IFilterExpression[] getValues();

   public void setValues(IFilterExpression[] exp);
}
