/*
 * Holds what a chart is built from: the chart definition, the report dataset, two hashtables of
 * titles and other values, and an expression. It only stores and returns references, and never
 * copies or checks them.
 */
package jet.report.chart;

import chart.ChartDefinition;

import java.util.Hashtable;

import jet.dataengine.api.expression.IExpression;
import jet.reportset.JetRptDataSet;

public class JetChartCreateInfos
{
	private ChartDefinition chartDefinition;

	private JetRptDataSet dataset;

	private Hashtable titles;

	private Hashtable others;
	
	private IExpression expression;

	/**
	 * Every field stays null until a setter assigns it.
	 */
	public JetChartCreateInfos()
	{
	}
	
	/**
	 * The expression is not a parameter, so it stays null until setExpression is called.
	 */
	public JetChartCreateInfos(ChartDefinition _chartDefinition, JetRptDataSet _dataset, Hashtable _titles, Hashtable _others)
	{
		dataset = _dataset;
		chartDefinition = _chartDefinition;
		titles = _titles;
		others = _others;
	}
	
	public JetRptDataSet getDataset()
	{
		return dataset;
	}

	public void setDataset(JetRptDataSet dataset)
	{
		this.dataset = dataset;
	}

	public ChartDefinition getChartDefinition()
	{
		return chartDefinition;
	}

	public void setChartDefinition(ChartDefinition chartDefinition)
	{
		this.chartDefinition = chartDefinition;
	}

	public Hashtable getOthers()
	{
		return others;
	}

	public void setOthers(Hashtable others)
	{
		this.others = others;
	}

	public Hashtable getTitles()
	{
		return titles;
	}

	public void setTitles(Hashtable titles)
	{
		this.titles = titles;
	}

	public IExpression getExpression()
	{
		return expression;
	}

	public void setExpression(IExpression expression)
	{
		this.expression = expression;
	}
}
