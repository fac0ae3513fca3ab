package jet.thinviewer;

/**
 * View of a chart of a report page: the chart's box and the views of the parts its result holds.
 */
public class JReportChartPlatform extends JReportNewContainer {
}
