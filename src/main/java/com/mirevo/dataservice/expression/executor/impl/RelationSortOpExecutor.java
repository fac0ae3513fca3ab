/*
 * Sorts a relation lazily. The constructor only keeps the operator, the name and the input
 * relation. Each call to execute builds a new SetExpRelationData over the input, using the
 * operator's information and this class's log. cancel reaches only the result of the latest
 * execute and does nothing before the first one.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;

/**
 * Orders the rows of the relation, or keeps its top or bottom N, as the sort's information says.
 */
public class RelationSortOpExecutor implements IRelationOperatorExecutor
{
	private static final DSLog log = DSLog.getDSLog(RelationSortOpExecutor.class.getName());

	private final IRelationSort op;
	private final String name;
	private final IRelationData data;
	/**
	 * Stays null until execute runs; each further execute replaces it, so an earlier result no
	 * longer receives cancel events.
	 */
	private SetExpRelationData result = null;

	public RelationSortOpExecutor(IRelationSort op, String name, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env)
	{
		this.op = op;
		this.name = name;
		this.data = data;
	}

	public IRelationData execute() throws DSException
	{
		result = new SetExpRelationData(name, data, op.getOperatorInformation(), log, false);
		return result;
	}

	public void cancel(CancelEvent evt) throws DSException
	{
		if (result != null)
			result.cancel(evt);
	}
}
