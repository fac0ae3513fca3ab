package jet.export.rtf.reLayout;

import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * Lays out a table in its own coordinates: each exported cell of each exported row is a rect,
 * and handleCell adds the objects of the cell over it; the table is then cut into rows and
 * columns at every edge (BaseLayout).
 */
public class TableLayout extends BaseLayout {

    public TableInfo getTableInfo(DSTableObject table) {
        init();
        TableInfo out = new TableInfo();
        List rows = table.getChildren();
        // rowIndex counts only exported rows; colIndex counts every cell of the row, exported or
        // not.
        int rowIndex = 0;
        for (int i = 0; i < rows.size(); i++) {
            JRObjectResult result = getRealObject((JRObjectResult) rows.get(i));
            if (!(result instanceof DSTableRow) || !isExport(result)) continue;
            DSTableRow row = (DSTableRow) result;
            TableRowInfo tr = getRowInfo(row);
            List cells = row.getChildren();
            int colIndex = 0;
            for (int j = 0; j < cells.size(); j++) {
                JRObjectResult c = getRealObject((JRObjectResult) cells.get(j));
                if (!(c instanceof DSTableCell)) continue;
                DSTableCell cell = (DSTableCell) c;
                ObjectRect rect = new ObjectRect();
                // Cell coordinates are relative to the row; adding the row's x and y puts the rect
                // in table coordinates.
                rect.x = row.getX() + cell.getX();
                rect.y = row.getY() + cell.getY();
                rect.w = cell.getWidth();
                rect.h = cell.getHeight();
                rect.cellInfo = getCellInfo(cell);
                rect.rowInfo = tr;
                // The cell's rect is added even when the cell is not exported, so its edges still
                // divide the table; only its objects are left out.
                add(rect);
                if (isExport(cell)) {
                    handleCell(rect, cell, rowIndex, colIndex);
                }
                colIndex++;
            }
            rowIndex++;
        }
        // Cuts the table at every edge of every rect added; the rows are read after this.
        layout();
        out.setRows(getRows(), hasBlankRow());
        return out;
    }

    /**
     * Adds the exported objects of the cell over its rect, in the cell's coordinates moved to the
     * table's, cut to the cell. rows and cls are the indexes of the cell's row and column.
     */
    protected void handleCell(ObjectRect rect, DSTableCell cell, int rows, int cls) {
        List list = cell.getChildren();
        for (int i = 0; i < list.size(); i++) {
            JRObjectResult result = (JRObjectResult) list.get(i);
            if (!isExport(result) || !(result instanceof JRVisiableResult)) continue;
            // An object of this type is cast to DSParagraph; one with no children takes no rect.
            if (result.getObjectType() == 262178 && ((DSParagraph) result).getChildren().size() == 0) continue;
            JRVisiableResult object = (JRVisiableResult) result;
            ObjectRect rect2 = new ObjectRect();
            rect2.x = rect.x + object.getX();
            rect2.y = rect.y + object.getY();
            // Cut to the cell's right and bottom edges: an object at x 80, 50 wide, in a cell from
            // 0 to 100 gets w 20.
            rect2.w = Math.min(object.getWidth(), rect.x + rect.w - rect2.x);
            rect2.h = Math.min(object.getHeight(), rect.y + rect.h - rect2.y);
            // Objects starting at or past the cell's right or bottom edge are dropped.
            if (rect2.w <= 0 || rect2.h <= 0) continue;
            // Each object's rect carries the look of its cell and row.
            rect2.cellInfo = rect.cellInfo;
            rect2.rowInfo = rect.rowInfo;
            rect2.object = object;
            add(rect2);
        }
    }

}
