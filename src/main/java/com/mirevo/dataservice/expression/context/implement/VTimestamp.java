/*
 * Holds one nullable Timestamp as an expression variable. setValue keeps the given reference
 * without checking it, and getValue and timestampValue return that same reference, which is null
 * until set or after setNull.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VTimestamp extends AVariable implements IVariable
{
	private Timestamp value = null;
	
	VTimestamp(final String name) throws DSException
	{
		super(name, 93);
	}
	
	VTimestamp(final String name, final Timestamp value) throws DSException
	{
		super(name, 93);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}
	
	public Timestamp getValue()
	{
		return value;
	}

	public Timestamp timestampValue()
	{
		return value;
	}
	
	public void setValue(Timestamp timestamp)
	{
		value = timestamp;
	}
}
