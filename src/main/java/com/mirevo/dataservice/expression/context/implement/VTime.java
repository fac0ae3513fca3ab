/*
 * Holds one nullable Time as an expression variable. The setter stores the given reference, and
 * getValue and timeValue both return it, or null before it is set or after setNull.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Time;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VTime extends AVariable implements IVariable
{
	private Time value = null;
	
	VTime(final String name) throws DSException
	{
		super(name, 92);
	}
	
	VTime(final String name, final Time value) throws DSException
	{
		super(name, 92);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}

	public Time getValue()
	{
		return value;
	}

	public Time timeValue()
	{
		return value;
	}

	public void setValue(Time time)
	{
		value = time;
	}
}
