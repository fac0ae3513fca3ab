package jet.report.chart;

import jet.report.JetRptDataContainer;

/**
 * Common type for chart components, letting ToolForXML treat each one the same way.
 */
public class JetRptChartComponent extends JetRptDataContainer {

}
