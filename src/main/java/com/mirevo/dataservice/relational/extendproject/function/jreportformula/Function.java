/*
 * Holds a formula's name and expression, both fixed at construction. The remaining accessors keep
 * no state: each setter discards its argument, and each getter returns 0 (or null for
 * getExpressionName) whatever was set before. A Function therefore cannot be changed after it is
 * built.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

public class Function
{
	private String name = null;
	private String expression = null;

	public Function(String formulaName, String expression)
	{
		name = formulaName;
		this.expression = expression;
	}

	public String getName()
	{
		return name;
	}

	public String getExpression()
	{
		return expression;
	}

	public void setFunctionSyntax(int syntax)
	{
	}

	public int getFunctionSyntax()
	{
		return 0;
	}

	public void setExpressionName(String name)
	{
	}

	public String getExpressionName()
	{
		return null;
	}

	public void setExpression(String newExpression)
	{
	}

	public int getFieldMappingType()
	{
		return 0;
	}

	public int getDataType()
	{
		return 0;
	}

	public int getPrecision()
	{
		return 0;
	}

	public int getScale()
	{
		return 0;
	}

	public int getLength()
	{
		return 0;
	}

	public void setDataType(int dataType)
	{
	}

	public void setPrecision(int precision)
	{
	}

	public void setScale(int scale)
	{
	}

	public void setLength(int length)
	{
	}
}
