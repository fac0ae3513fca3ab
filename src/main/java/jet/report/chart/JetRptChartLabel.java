package jet.report.chart;

/**
 * A part of a chart (ChartLabel) whose properties the chart definition keeps.
 */
public class JetRptChartLabel extends JetRptChartComponent {
	public String getInstancePrefix() {
		return "ChartLabel";
	}
}
