/*
 * Represents the footer row of a table group; getTableGroup casts the parent, so it throws
 * ClassCastException under any other parent.
 */
package jet.report.table;

/**
 * <p>Description: the table group Footer class </p>
 */

public class JetRptTableGroupFooter extends JetRptTableRowObject {

    public JetRptTableGroupFooter() {
        setObjectType( 16777219 );
        super.initRowObject( );
    }

    public String getInstancePrefix() {
        return "TableGroupFooter";
    }

    public JetRptTableGroup getTableGroup() {
        return ( JetRptTableGroup ) getParent( );
    }
}
