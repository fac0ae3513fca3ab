/*
 * Binary relational operator declared as ICartesian; it takes no operator information, so the base
 * receives null, and only its type code is defined here.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;

public final class CartesianImpl extends ABinaryRelationOperator
		implements ICartesian
{
	public CartesianImpl() throws ConditionException
	{
		super(null);
	}

	public int operatorType()
	{
		return 671089664;
	}
}
