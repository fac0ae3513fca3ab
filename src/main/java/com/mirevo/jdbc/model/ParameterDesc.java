/*
 * Describes a parameter by name, SQL type code and default value; equals and toString use only the
 * name, so two descriptions sharing a name match in Vector lookups.
 */
package com.mirevo.jdbc.model;

public class ParameterDesc{
 	public ParameterDesc(String name, int sqlType, Object defaultValue)
	{
		this.name = name;this.sqlType= sqlType;this.defaultValue = defaultValue;
 	}

 	public boolean equals(Object obj)
	{
 		return obj instanceof ParameterDesc ? name.equals( ((ParameterDesc)obj).name) : false;
	}

	public String toString()
	{
		return name;
	}

	public String name;
	public int sqlType;
	public Object defaultValue;
}
