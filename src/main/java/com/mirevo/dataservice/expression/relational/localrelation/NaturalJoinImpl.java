/*
 * Join operator declared as INaturalJoin; it fixes only its operator type code and inherits
 * everything else from the join base.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.INaturalJoin;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class NaturalJoinImpl extends AJoinOperator implements
		INaturalJoin
{
	public NaturalJoinImpl(IOperatorInformation operatorInfor)
			throws ConditionException
	{
		super(operatorInfor);
	}

	public int operatorType()
	{
		return 1745354882;
	}
}
