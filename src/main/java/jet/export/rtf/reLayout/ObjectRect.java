/*
 * Mutable geometry and metadata for one laid-out table cell or cell child, shared by the layout
 * classes in this package. The layout sets the package-private fields directly, and public getters
 * expose the result to the writers. mergeRow and firstMergeRow are set by the column merge pass.
 */
package jet.export.rtf.reLayout;

import java.awt.Color;

import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class ObjectRect {

    int x, y, w, h;
    JRVisiableResult object;
    TableCellInfo cellInfo;
    TableRowInfo rowInfo;
    boolean mergeRow;
    boolean firstMergeRow;
    boolean dep = false;

    /**
     * The copy is shallow: object, cellInfo and rowInfo are shared with the original.
     */
    ObjectRect copy() {
        ObjectRect instance = new ObjectRect();
        instance.x = x;
        instance.y = y;
        instance.w = w;
        instance.h = h;
        instance.object = object;
        instance.cellInfo = cellInfo;
        instance.rowInfo = rowInfo;
        instance.mergeRow = mergeRow;
        instance.firstMergeRow = firstMergeRow;
        instance.dep = dep;
        return instance;
    }

    public boolean isMergeRow() {
        return mergeRow;
    }

    public boolean isFirstMergeRow() {
        return firstMergeRow;
    }

    public int getHeight() {
        return h;
    }

    public int getX() {
        return x;
    }

    public int getWidth() {
        return w;
    }

    public boolean isDep() {
        return dep;
    }

    /**
     * The cell background wins over the row background, and both info objects must be set.
     */
    public Color getCellColor() {
        if (cellInfo.background != null) return cellInfo.background;
        return rowInfo.background;
    }

    public JRObjectResult getTableCell() {
        return cellInfo.cell;
    }

    public JRVisiableResult getObject() {
        return object;
    }

}
