/*
 * Immutable description of a database field as formulas see it: a name, an int type code, and a
 * currency flag that the two-argument constructor sets to false.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class FormulaDBField
{
	private String name = null;
	private int type;
	private boolean currency = false;

	public FormulaDBField(String name, int type, boolean currency)
	{
		this.name = name;
		this.type = type;
		this.currency = currency;
	}

	public FormulaDBField(String name, int type)
	{
		this(name, type, false);
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public boolean isCurrency()
	{
		return currency;
	}
}
