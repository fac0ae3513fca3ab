/*
 * Join operator declared as IRightOuterJoin; it fixes only its operator type code and inherits
 * everything else from the shared join base.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IRightOuterJoin;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class RightOuterJoinImpl extends AJoinOperator
		implements IRightOuterJoin
{

	public RightOuterJoinImpl(IOperatorInformation operatorInfor)
			throws ConditionException
	{
		super(operatorInfor);
	}

	public int operatorType()
	{
		return 671090692;
	}
}
