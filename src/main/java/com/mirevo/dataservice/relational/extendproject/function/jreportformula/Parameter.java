/*
 * Holds a named, typed formula parameter whose DbValue can be replaced after construction; the
 * two-argument constructor leaves the value null.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbValue;

public class Parameter 
{
	/**
	 * Every constructor overwrites these defaults.
	 */
	private int type = -1;
	private String name = null;
	private	DbValue value = null;
	
	public Parameter(String name, int type, DbValue value)
	{
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public Parameter(String name, int type)
	{
		this(name, type, null);
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public void setValue(DbValue value)
	{
		this.value = value;
	}

	public DbValue getValue()
	{
		return value;
	}

}
