package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.JoinManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.listener.CancelEvent;

/**
 * Joins two relations on the join's condition: theta, left, right or full outer as the
 * operator is.
 */
public class JoinOpExecutor implements IRelationOperatorExecutor
{
	private final JoinManager manager;

	public JoinOpExecutor(IJoinOperator op, String name, IRelationData lel, IRelationData rel, JRelationMetaData metaData, IExpressionExecutorEnv env) throws DSException
	{
		int mode = joinMode(op.operatorType());
		IJoinInformation info = (IJoinInformation) op.getOperatorInformation();
		manager = new JoinManager(name, lel, rel, mode, info.getJoinConditionExpression(), metaData, mode);
	}

	private static int joinMode(int operatorType) throws DSException
	{
		switch (operatorType) {
			case OperatorTypes.THETA_JOIN:
				return LocalRelationManager.THETAJOIN;
			case OperatorTypes.LEFT_OUTJOIN:
				return LocalRelationManager.LEFTOUTJOIN;
			case OperatorTypes.RIGHT_OUTJOIN:
				return LocalRelationManager.RIGHTOUTJOIN;
			case OperatorTypes.FULL_OUTJOIN:
				return LocalRelationManager.FULLOUTERJOIN;
			default:
				throw new DSException(8501, new Object[]{"not support join, type error: " + operatorType});
		}
	}

	public IRelationData execute() throws DSException
	{
		return manager.execute();
	}

	public void cancel(CancelEvent evt) throws DSException
	{
		manager.cancel(evt);
	}
}
