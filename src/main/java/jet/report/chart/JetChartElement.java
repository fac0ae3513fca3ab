/*
 * Abstract base for chart elements; its addToGroup does nothing, so subclasses register their own
 * properties.
 */
package jet.report.chart;

import jet.controls.JetObject;

public abstract class JetChartElement extends JetChartGroupedProperties
{
	protected JetChartElement(JetObject object, String prompt)
	{
		super(object, prompt);
	}
	
	public void addToGroup(String _groupPrefix)
	{
	}
}
