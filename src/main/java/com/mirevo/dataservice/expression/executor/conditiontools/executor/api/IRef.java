/*
 * Extends IVar so that a node also carries a reference name.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

/**
 * @Help 在Expression中存在两种节点，一种是可以直接使用的节点，称之为变量（VAR），一种是需要进行预算操作的节点，称之为Ref
 */
public interface IRef extends IVar{

	public String getReferenceName();
	
	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is IFilterExpression.
	 */
	public boolean equals(IFilterExpression refExp);
}
