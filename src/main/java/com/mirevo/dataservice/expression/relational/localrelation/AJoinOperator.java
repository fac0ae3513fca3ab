/*
 * Abstract base shared by the join operators; it adds no behaviour of its own and passes the
 * operator information straight to the binary relational operator base.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AJoinOperator extends ABinaryRelationOperator
		implements IJoinOperator
{
	public AJoinOperator(IOperatorInformation operatorInfor)
			throws ConditionException
	{
		super(operatorInfor);
	}
}
