/*
 * Holds one nullable String as an expression variable. getValue and stringValue both return the
 * stored reference, which is null until setValue runs or after setNull.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

public class VString extends AVariable implements IVariable
{
	private String value = null;
	
	VString(final String name) throws DSException
	{
		super(name, 12);
	}
	
	VString(final String name, final String value) throws DSException
	{
		super(name, 12);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}

	public String getValue()
	{
		return value;
	}

	public String stringValue()
	{
		return value;
	}

	public void setValue(String string)
	{
		value = string;
	}
}
