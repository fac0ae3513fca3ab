/*
 * Runs a cartesian product by handing the relations, name, metadata and environment to a
 * CartesianManager, which does the work.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.CartesianManager;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

/**
 * Pairs every row of the left relation with every row of the right.
 */
public class CartesianOpExecutor implements IRelationOperatorExecutor
{
	private final CartesianManager manager;

	public CartesianOpExecutor(ICartesian op, String name, IRelationData lel, IRelationData rel, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		// The ICartesian argument is not kept; everything execute needs goes into the manager.
		manager = new CartesianManager(name, lel, rel, metaData, env);
	}

	public IRelationData execute() throws DSException
	{
		return manager.execute();
	}

	public void cancel(CancelEvent evt) throws DSException
	{
		// Forwarded to the same manager that execute runs on.
		manager.cancel(evt);
	}
}
