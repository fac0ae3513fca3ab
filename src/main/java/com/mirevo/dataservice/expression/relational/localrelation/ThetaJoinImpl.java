/*
 * Join operator declared as IThetaJoin; it fixes only its operator type code and inherits
 * everything else from the join base.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IThetaJoin;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class ThetaJoinImpl extends AJoinOperator implements
		IThetaJoin
{
	public ThetaJoinImpl(IOperatorInformation operatorInfor)
			throws ConditionException
	{
		super(operatorInfor);
	}

	public int operatorType()
	{
		return 671090689;
	}
}
