/*
 * Contract for an executor that yields relation data through execute and also extends
 * JCancelListener.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;

public interface IRelationOperatorExecutor extends JCancelListener
{
	public IRelationData execute() throws DSException;
}
