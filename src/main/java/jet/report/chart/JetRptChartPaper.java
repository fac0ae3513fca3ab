package jet.report.chart;

/**
 * A part of a chart (ChartPaper) whose properties the chart definition keeps.
 */
public class JetRptChartPaper extends JetRptChartComponent {
	public String getInstancePrefix() {
		return "ChartPaper";
	}
}
