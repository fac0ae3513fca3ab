/*
 * Top-N set operator that passes any operator information to ASetOperator; its fixed operatorType
 * code keeps it unequal to the sort operator in equality and hashing.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.set.op.ITopNOperator;

public final class TopNOperatorImpl extends ASetOperator
		implements
			ITopNOperator
{

	/**
	 * @param operatorInfo
	 * @throws ConditionException
	 */
	public TopNOperatorImpl( IOperatorInformation operatorInfo )
			throws ConditionException
	{
		super( operatorInfo );
	}

	public int operatorType( )
	{
		return 301989890;
	}
}
