/*
 * Builds a local join from a join operator. The constructor first maps the operator type to a
 * LocalRelationManager join mode, then gives each untyped column reference in the join condition
 * the type of the matching column of the left or right input. Only then does it hand the inputs,
 * mode, condition and output metadata to a JoinManager. execute and cancel both go to that
 * manager, so the join itself runs when execute is called.
 */
package com.mirevo.dataservice.expression.executor.impl;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.IRelationOperatorExecutor;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.localrelation.JoinManager;
import com.mirevo.dataservice.relational.localrelation.LocalRelationManager;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IReference;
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
		// Runs before the JoinManager is made, so the references in the condition it receives
		// already carry their column types.
		setColumnTypes(info.getJoinConditionExpression(), lel.getMetaData(), rel.getMetaData());
		manager = new JoinManager(name, lel, rel, mode, info.getJoinConditionExpression(), metaData, mode);
	}

	/**
	 * Each column of the condition takes the type of the column of that alias name in the
	 * relation that has it, as the join indexes its columns by type.
	 */
	private static void setColumnTypes(IExpression exp, JRelationMetaData m1, JRelationMetaData m2) throws DSException
	{
		// Binary expressions are walked down both sides, so a reference at any depth of nested
		// binary expressions is reached; references inside other kinds of expression are left as
		// they are.
		if (exp instanceof IBinary) {
			setColumnTypes(((IBinary) exp).getExpression1(), m1, m2);
			setColumnTypes(((IBinary) exp).getExpression2(), m1, m2);
		}
		else if (exp instanceof IReference && ((IReference) exp).getDataType() == 0) {
			// The left relation is searched first, so when both inputs have a column with that
			// alias name, the left column's type is the one set.
			for (int k = 0; k < 2; k++) {
				JRelationMetaData m = k == 0 ? m1 : m2;
				for (int i = 1; i <= m.getColumnCount(); i++) {
					if (m.getAttribute(i).getAliasName().equals(((IReference) exp).getAttributeName())) {
						try {
							((IReference) exp).setDataType(m.getColumnType(i));
						}
						catch (ConditionException e) {
							throw new DSException(8501, e);
						}
						// Stops at the first match; a reference that matches no column in either
						// relation keeps data type 0.
						return;
					}
				}
			}
		}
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
				// Any other operator type fails with error 8501 before any types are set or any
				// manager is built.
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
