/*
 * Wraps a project operator as a relation executor. The constructor builds the ProjectRelationData
 * from the operator's project information, the input, the output metadata and the environment.
 * execute returns that same object on every call, and cancel passes the event on to it.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IProject;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.project.ProjectRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;

/**
 * Keeps the columns of the relation that the project names.
 */
public class ProjectOpExecutor implements IRelationOperatorExecutor
{
	private final ProjectRelationData result;

	public ProjectOpExecutor(IProject op, String name, IRelationData data, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		// The cast holds only when the operator's information is an IProjectInformation; otherwise
		// construction ends in a ClassCastException.
		result = new ProjectRelationData(name, (IProjectInformation) op.getOperatorInformation(),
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
