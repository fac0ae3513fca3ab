package jet.report.chart;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;


public class JetRptChartPlatform extends JetRptDataContainer implements JetContainable {
}
