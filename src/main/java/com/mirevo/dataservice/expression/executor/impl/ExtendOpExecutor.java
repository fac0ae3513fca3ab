/*
 * Wraps an extend operator as a relation executor. The constructor builds the ExtendRelatioinData
 * from the operator's extend information, the input relation, the output metadata and the
 * environment, so that object exists before execute runs. execute hands back that same object on
 * every call, and cancel passes the cancel event on to it.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.op.IExtend;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendRelatioinData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

/**
 * Adds the computed columns of the extend to each row of the relation.
 */
public class ExtendOpExecutor implements IRelationOperatorExecutor
{
	private final ExtendRelatioinData result;

	public ExtendOpExecutor(IExtend op, String name, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		// The cast holds only when the operator's information is an IExtendInformation; otherwise
		// construction ends in a ClassCastException.
		result = new ExtendRelatioinData(name, (IExtendInformation) op.getOperatorInformation(),
				data, metaData, env);
	}

	public IRelationData execute() throws DSException
	{
		return result;
	}

	public void cancel(CancelEvent evt) throws DSException
	{
		result.cancel(evt);
	}
}
