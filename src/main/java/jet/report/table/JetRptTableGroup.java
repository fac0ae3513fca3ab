/*
 * Represents a group inside a report table and reads its structure by scanning its direct children
 * by type. Header and footer rows are collected into fresh vectors. Detail rows are gathered
 * recursively through nested break containers. Group-name system fields are found by walking the
 * header and footer rows down to their cells. A static table of property categories is handed out
 * only while the object is editable.
 */
package jet.report.table;

import java.util.Vector;

import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.util.HashVector;

/**
 * <p>Description: the table group class </p>
 */

public class JetRptTableGroup extends JetRptGroupPanel {

    /**
     * Returns null instead of throwing for an index outside 0 to getChildNum()-1, so both -1 and 3
     * give null on a group with 3 children.
     */
    public JetRptObject getChild( int index ) {
        int num = getChildNum();
        if ( index >= 0 && index < num ) {
            return ( JetRptObject ) getChildren( ).elementAt( index );
        }
        return null;
    }

    public int getChildNum() {
        return getChildren( ).size( );
    }

    public String getInstancePrefix() {
        return "TableGroup";
    }

    /**
     * Appends to the caller's vector in child order. Detail rows are added directly, while break
     * containers add their own details, so details nested below a break still reach the flat
     * result. Other children are ignored.
     */
    public void getDetails( Vector details ) {
        Vector children = getChildren( );
        Object obj;
        for ( int i = 0, size = children.size( ); i < size; i++ ) {
            obj = children.elementAt( i );
            if ( obj instanceof JetRptTableDetail ) {
                details.addElement( obj );
            }
            else if ( obj instanceof JetRptBreakContainer ) {
                ( (JetRptBreakContainer) obj).getDetails( details );
            }
        }
    }

    /**
     * Only direct children are checked, and each call builds a new vector; getHeaders works the
     * same way for header rows.
     */
    public Vector getFooters() {
        Vector footers = new Vector( );
        Vector children = getChildren( );
        Object obj;
        for ( int i = 0, size = children.size( ); i < size; i++ ) {
            obj = children.elementAt( i );
            if ( obj instanceof JetRptTableGroupFooter )
                footers.addElement( obj );
        }
        return footers;
    }

    public Vector getHeaders() {
        Vector headers = new Vector( );
        Vector children = getChildren( );
        Object obj;
        for ( int i = 0, size = children.size( ); i < size; i++ ) {
            obj = children.elementAt( i );
            if ( obj instanceof JetRptTableGroupHeader )
                headers.addElement( obj );
        }
        return headers;
    }

    /**
     * The cast holds because getHeaders collects only group headers; an empty vector comes back
     * when no header is inline.
     */
    public Vector getInLineHeaders() {
    	Vector inLineHeaders = new Vector();
    	Vector groupHeaders = getHeaders();
    	for (int i = 0; groupHeaders != null && i < groupHeaders.size(); i++){
    		JetRptTableGroupHeader groupHeader =  (JetRptTableGroupHeader)groupHeaders.elementAt(i);
    		if (groupHeader.isInline())
    			inLineHeaders.add(groupHeader);
    	}
return inLineHeaders;
    }

    /**
     * Returns null when the group has no header or footer rows, but an empty vector when such rows
     * exist and hold no matching field, so callers must handle both.
     */
    public Vector getGroupNames() {
        Vector names = new Vector();
        Vector headers = getHeaders( );
        // Extending in place is harmless because getHeaders built a fresh vector; headers are
        // scanned before footers.
        headers.addAll( getFooters( ) );
        if ( headers.size( ) == 0 )
            return null;
        for ( int i = 0; i < headers.size( ); i++ ) {
            Vector cells = ( ( JetRptTableRowObject ) headers.elementAt( i ) ).getTableCells( );
            for ( int j = 0; j < cells.size( ); j++ ) {
                Vector children = ( ( JetRptTableCell ) cells.elementAt( j ) ).getChildren( );
                for ( int k = 0; k < children.size( ); k++ ) {
                    Object temp = children.elementAt( k );
                    if ( temp instanceof JetRptSystemField ) {
                        // field type 9: group name system field
                        if ( ( ( JetRptSystemField ) temp ).getFieldType( ) == 9 ) {
                            names.add( temp );
                        }
                    }
                }
            }
        }
        return names;
    }

    /**
     * Shared by every instance and filled once by the static block below.
     */
    private final static HashVector propGrpsDesc;

    static {
        propGrpsDesc = new HashVector( 4 );
        String category = null;
        Vector ph = null;
        category = "Others";
        ph = new Vector( 2 );
        ph.add( "currentBlockIndex" );
        ph.add( "itemsPerBlock" );
        propGrpsDesc.put( category, ph );
        category = "GroupLayout";
        ph = new Vector( 1 );
        ph.add( "KeepGroupTogether" );
        propGrpsDesc.put( category, ph );
        category = "TOC";
        ph = new Vector( 2 );
        ph.add( "TOCAnchor" );
        ph.add( "AnchorDispValue" );
        propGrpsDesc.put( category, ph );
        // Security properties
        category = "Security";
        ph = new Vector( 2 );
        ph.add( "Grant" );
        ph.add( "Cascade" );
        ph.add("Groups");
        ph.add("Roles");

        propGrpsDesc.put( category, ph );
    }

    /**
     * Returns the shared static table itself while bEditable is set and null otherwise, so callers
     * must check for null and not modify it.
     */
    public HashVector getPropGrpsDesc() {
        if ( bEditable ) {
            return propGrpsDesc;
        }
        return null; //this object is used for runtime only
    }
}
