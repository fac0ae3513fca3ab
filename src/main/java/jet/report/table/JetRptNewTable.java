package jet.report.table;

import jet.controls.JetContainable;
import jet.report.JetRptDataContainer;


public class JetRptNewTable extends JetRptDataContainer implements JetContainable {
}
