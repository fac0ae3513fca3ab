/*
 * Wraps one IRelationData reference as an expression variable. The setter stores the reference as
 * given, and getValue and relationValue both return that same reference, which is null until it is
 * set or after setNull.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;

public class VRelation extends AVariable implements IVariable
{
	private IRelationData value = null;
	
	VRelation(final String name) throws DSException
	{
		super(name, Integer.MAX_VALUE);
	}
	
	VRelation(final String name, final IRelationData value) throws DSException
	{
		super(name, Integer.MAX_VALUE);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}

	public IRelationData getValue()
	{	
		return value;
	}

	public IRelationData relationValue()
	{
		return value;
	}

	public void setValue(IRelationData relationData)
	{
		value = relationData;
	}
}
