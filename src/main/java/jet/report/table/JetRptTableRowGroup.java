/*
 * Holds table rows as container children; its add, insert, remove and count calls forward to the
 * container.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * <p>Description: the table row group </p>
 */

public class JetRptTableRowGroup extends JetRptContainer {

    public void addTableRow( JetRptTableRow row ) {
        add( row );
    }

    /**
     * Inserts at an existing row's position; if row isn't a child, -1 goes to add unchanged.
     */
    public void insertTableRow( JetRptTableRow newRow, JetRptTableRow row ) {
        add( newRow, getRowIndex( row ) );
    }

    public void insertTableRow( JetRptTableRow newRow, int index ) {
        add( newRow, index );
    }

    /**
     * Returns -1 for an absent row or a null child list.
     */
    protected int getRowIndex( JetRptTableRow row ) {
        Vector v = getChildren( );
        if ( v != null )
            return v.indexOf( row );
        else
            return -1;
    }

    public JetRptTableRow removeTableRow( JetRptTableRow row ) {
        return ( JetRptTableRow ) remove( row );
    }

    public JetRptTableRow getTableRow( String id ) {
        return null;
    }

    public int getRowNum() {
        return getChildren( ).size( );
    }

    public String getInstancePrefix() {
        return "TableRowGroup";
    }

}
