package jet.report.table;


public class JetRptTableFooter extends JetRptTableRowObject {
}
