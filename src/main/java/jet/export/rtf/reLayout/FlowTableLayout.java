/*
 * Table layout variant whose rows carry only a background color and whose cell hook does nothing.
 */
package jet.export.rtf.reLayout;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;

public class FlowTableLayout extends TableLayout {

    public TableInfo getTableInfo(DSTableObject table) {
        return super.getTableInfo(table);
    }

    /**
     * Border settings are not read for these rows, only the background.
     */
    protected TableRowInfo getRowInfo(DSTableRow row) {
        TableRowInfo tr = new TableRowInfo();
        tr.background = getColorProperty(row, "Background");
        return tr;
    }

    protected void handleCell(ObjectRect rect, DSTableCell cell, int rows, int cls) {}

}
