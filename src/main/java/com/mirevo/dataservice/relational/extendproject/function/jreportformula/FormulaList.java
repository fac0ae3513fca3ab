/*
 * An ArrayList of Function objects; addFormula either appends a given Function or builds one from
 * a name and an expression.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.util.ArrayList;

public class FormulaList extends ArrayList
{

	public FormulaList()
	{
	}

	public void addFormula(Function function)
	{
		add(function);
	}

	public void addFormula(String name, String expression)
	{
		add(new Function(name, expression));
	}
}
