/*
 * String property that is transient and cannot be changed by others, created with a null value,
 * holding a reference to a chart element.
 */
package jet.report.chart;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetChartElementIndicator extends JetString
{
	JetChartElement element;

	public JetChartElementIndicator(JetObject _owner, String _prompt, JetChartElement _element)
	{
		super(_owner, _prompt, null);
		
		element = _element;
		setTransient(true);
		setCanChangeByOthers(false);
	}
}
