package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;

import jet.dataengine.api.expression.IExpression;

/**
 * The Interface IExpressionExecutor:
 * Expression Executor provide execution method.
 */
public interface IExpressionExecutor
{	
	/**
	 * Gets the instruction set.
	 *
	 * @return the instruction set
	 */
	public InstructionSet getInstructionSet();
	
	/**
	 * Can resolve expression.
	 *
	 * @param context the contextable, provide data for expression
	 * @param expression the expression to be executed
	 * @return true if the expression can be resolved
	 */
	public boolean canResolveExpression(final IContextable context, final IExpression expression);
}
