/*
 * Sort operator built from either one sort information or a collector of them; both constructors
 * hand the argument to ASetOperator, and operatorType returns the fixed code that ASetOperator
 * uses in equals and hashCode.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

public final class SortOperatorImpl extends ASetOperator
		implements
			ISortOperator
{

	/**
	 * @param operatorInfo
	 * @throws ConditionException
	 */
	public SortOperatorImpl( ISortInformation operatorInfo )
			throws ConditionException
	{
		super( operatorInfo );
	}

	/**
	 * @param operatorInfo
	 * @throws ConditionException
	 */
	public SortOperatorImpl( ISortInformationCollector operatorInfo )
			throws ConditionException
	{
		super( operatorInfo );
	}

	public int operatorType( )
	{
		return 301989889;
	}
}
