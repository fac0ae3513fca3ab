package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;

/**
 * The legend of a chart: the labels of its series (or categories) in its text style, on its
 * background, spaced by the label spacing; the outer group (the series) may be left out.
 */
public class JetRptChartLegend extends JetRptChartComponent {
	public JetChartTextStyle textStyle;
	public JetChartBackground background;
	public JetBoolean hideSeries;
	public JetUnitNumber labelVSpacing;

	public JetRptChartLegend() {
		setObjectType(70);
		textStyle = new JetChartTextStyle(this, "");
		background = new JetChartBackground(this, "");
		hideSeries = new JetBoolean(this, "HideSeries", false);
		labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", 0);
	}

	public String getInstancePrefix() {
		return "ChartLegend";
	}
}
