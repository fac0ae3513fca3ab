package com.mirevo.dataservice.expression.executor.impl;

import jet.connect.DbValue;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * What the relation operator executors need from the query that runs them: its attributes,
 * formulas, constant formula values, special fields and options.
 */
public class IExpressionExecutorEnv
{
	/**
	 * Each field stays null until its setter is called, and the getters then return null.
	 */
	private DbValue[] constantFormulaValues;
	private AttributeContainer container;
	private JavaFormula javaFormula;
	private QueryOption options;
	private SpecialFields specialFields;

	/**
	 * The array is handed back as it was set, not copied.
	 */
	public DbValue[] getConstantFormulaValues()
	{
		return constantFormulaValues;
	}

	public void setConstantFormulaValues(DbValue[] constantFormulaValues)
	{
		this.constantFormulaValues = constantFormulaValues;
	}

	public AttributeContainer getContainer()
	{
		return container;
	}

	public void setContainer(AttributeContainer container)
	{
		this.container = container;
	}

	/**
	 * The formulas of the query, as compiled for the engine.
	 */
	public JavaFormula getJavaFormulaTranscript()
	{
		return javaFormula;
	}

	public void setJavaFormula(JavaFormula javaFormula)
	{
		this.javaFormula = javaFormula;
	}

	public QueryOption getOptions()
	{
		return options;
	}

	public void setOptions(QueryOption options)
	{
		this.options = options;
	}

	public SpecialFields getSpecialFields()
	{
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields)
	{
		this.specialFields = specialFields;
	}
}
