package jet.report.table;

import jet.report.JetRptObject;


public class JetRptTableCell extends JetRptObject {
}
