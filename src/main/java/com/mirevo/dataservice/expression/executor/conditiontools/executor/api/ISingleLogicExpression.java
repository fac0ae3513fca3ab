/*
 * Combines the logic and one-operand contracts; getValue and setValue restate ISingleExpression's
 * with identical signatures.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ISingleLogicExpression extends ILogicExpression, ISingleExpression {
   public IFilterExpression getValue();

   public void setValue(IFilterExpression exp);
}
