/*
 * Binary relational operator declared as IIntersection; it fixes its operator type code and
 * derives its result columns from the left input alone.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.IIntersection;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;
import com.mirevo.dataservice.relational.RelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public final class IntersectionImpl extends ABinaryRelationOperator
		implements IIntersection
{

	public IntersectionImpl(IOperatorInformation operatorInfor)
			throws ConditionException
	{
		super(operatorInfor);
	}

	public int operatorType()
	{
		return 671613059;
	}

	/**
	 * Copies the left metadata into a new RelationMetaData; the right metadata is not read, and a
	 * DSException while copying becomes an unchecked RuntimeException.
	 */
	public JRelationMetaData getResultMetaData(JRelationMetaData leftMetaData,
			JRelationMetaData rightMetaData)
	{
		try
		{
			return new RelationMetaData(leftMetaData);
		}
		catch (DSException e)
		{
			throw new RuntimeException();
		}
	}
}
