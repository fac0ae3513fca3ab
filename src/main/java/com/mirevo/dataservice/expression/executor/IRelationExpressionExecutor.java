package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * An executor whose result is a relation variable, not a scalar, built from data the context
 * provides.
 */
public interface IRelationExpressionExecutor extends IExpressionExecutor
{
	/**
	 * Execute.
	 *
	 * @param contextable which provide data for IRelationExpression
	 * @param expression the expression be executed
	 * @return the relation variable
	 * @throws DSException 
	 */
	public VRelation execute(IContextable contextable, IExpression expression) throws DSException;
}
