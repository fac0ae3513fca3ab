package html;

import guitools.toolkit.IntStack;

import java.awt.Point;

/**
 * Layout information of a table.
 */
public class TableInfo extends BlockInfo {
    /**
     * The table being laid out.
     */
    HTMLTable table;
    /**
     * Column widths of the table; the top holds the table width.
     */
    IntStack columnWidths;
    public TableInfo() {}
    public TableInfo(String alignment,HTMLNode p,HTMLTable table) {
        super(alignment,p);
        this.table=table;
    }
    /**
     * Computes the column widths for the given width; a "width" attribute
     * that is not a percentage replaces it.
     */
    public void setTableWidth(int screenWidth) {
        String value=node.getProperty("width");
        int tableWidth=screenWidth;
        if (value!=null && value.length()>0) {
            // An empty "width" value is ignored; a percentage keeps
            // the given width.
            char endChar=value.charAt(value.length()-1);
            if (endChar!='%') {
                try {
                    tableWidth=Integer.parseInt(value);
                }
                catch (Exception ex) {
                }
            }
        }
        columnWidths=table.width(tableWidth);
        // The table's width is the value on top of the stack of column widths.
        width=columnWidths.peek();
        Point location=panel.getLocation();
        int x;
        if (align!=null && !align.isAlign(-65535)) {
            if (align.isAlign(-65536))
                x=location.x;
            else
                x=location.x+screenWidth-width;
        }
        else x=location.x+(screenWidth-width)/2;
        if (x<location.x) x=location.x;
        panel.setLocation(x,location.y);
    }
    /**
     * @return the width of the table.
     */
    public int getTableWidth() {
        return(columnWidths.peek());
    }
}
