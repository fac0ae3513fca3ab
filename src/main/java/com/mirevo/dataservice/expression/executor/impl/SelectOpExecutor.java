/*
 * Filters a relation by a select condition. The constructor prepares a RelationConditionTool from
 * the select expression and the environment's attribute container, compiled formulas and special
 * fields. execute runs that tool on the input relation kept from construction. cancel passes the
 * event to that same tool.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.expression.relational.op.ISelect;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

/**
 * Keeps the rows of the relation that meet the select's condition.
 */
public class SelectOpExecutor implements IRelationOperatorExecutor
{
	private final IRelationData data;
	private final RelationConditionTool tool;

	public SelectOpExecutor(ISelect op, String name, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		this.data = data;
		ISelectInformation info = (ISelectInformation) op.getOperatorInformation();
		// The environment must already hold its container, formulas and special fields here,
		// because they are read once at construction.
		this.tool = RelationConditionTool.getInstance(info.getSelectExpression(), env.getContainer(),
				env.getJavaFormulaTranscript(), env.getSpecialFields());
	}

	public IRelationData execute() throws DSException
	{
		// Each call runs the tool over the input again and returns whatever doAction gives back.
		return tool.doAction(data);
	}

	public void cancel(CancelEvent evt) throws DSException
	{
		tool.cancel(evt);
	}
}
