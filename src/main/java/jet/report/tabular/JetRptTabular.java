package jet.report.tabular;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;


public class JetRptTabular extends JetRptDataContainer implements JetContainable {
}
