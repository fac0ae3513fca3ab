package jet.report.chart;

import jet.controls.JetString;

/**
 * A label of a chart: its text, drawn in its text style on its background.
 */
public class JetRptChartLabel extends JetRptChartComponent {
	public JetString text;
	public JetChartTextStyle textStyle;
	public JetChartBackground background;

	public JetRptChartLabel() {
		setObjectType(69);
		text = new JetString(this, "Text", "");
		textStyle = new JetChartTextStyle(this, "");
		background = new JetChartBackground(this, "");
	}

	public String getInstancePrefix() {
		return "ChartLabel";
	}
}
