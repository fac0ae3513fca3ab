package jet.report.chart;

/**
 * A part of a chart (ChartLegend) whose properties the chart definition keeps.
 */
public class JetRptChartLegend extends JetRptChartComponent {
	public String getInstancePrefix() {
		return "ChartLegend";
	}
}
