package jet.report.chart;

/**
 * The paper of a chart: the area its graphs are drawn on, with its background.
 */
public class JetRptChartPaper extends JetRptChartComponent {
	public JetChartBackground background;

	public JetRptChartPaper() {
		setObjectType(72);
		background = new JetChartBackground(this, "Paper");
	}

	public String getInstancePrefix() {
		return "ChartPaper";
	}
}
