/*
 * Lays out a table's rows, cells and cell contents as ObjectRects through BaseLayout. Rows are
 * sorted by position along the table's flow direction, and each cell and each exported child of a
 * cell is added as a rect in absolute coordinates. Children that nearly fill their cell snap to
 * the cell's bounds. Children in the last row or column are clipped to the table's far edge. After
 * all rects are added, BaseLayout.layout() builds the grid, and its rows go into the returned
 * TableInfo.
 */
package jet.export.rtf.reLayout;

import guitools.toolkit.Offset;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSParagraph;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class OldTableLayout extends BaseLayout {

    public TableInfo getTableInfo(DSTableObject table, Offset offset) {
        // init() must run before any rect is added.
        init();

        int startYPos = table.getStartYPos();
        boolean flag = table.isHorizontal();
        List list = table.getChildren();
        TableInfo tbInfo = buildTable(sortedRows(list, startYPos,
                flag), offset, startYPos, flag);
        return tbInfo;
    }

    private TableInfo buildTable(List rows, Offset offset, int startYPos, boolean horizontal) {
        DSTableRow tr;
        Offset col_offset;
        TableInfo out = new TableInfo();
        boolean flag = false;
        int temp = 0;
        int len = rows.size() - 1;
        for (int i = 0; i <= len; i++) {
            tr = (DSTableRow) rows.get(i);
            int toY = getY(tr, startYPos);
            col_offset = new Offset(offset, tr.getX(), toY);
            // Only the last row gets a real far-edge value; every other row passes 0. The third
            // argument to layoutRow is this last-row flag and the fourth is the table orientation,
            // which map onto that method's parameters in that order.
            if (len == i) {
                flag = true;
                // far edge of the last row: X+Width or Y+Height
                temp = (horizontal) ? tr.getX() + tr.getWidth() : tr.getY() + tr.getHeight();
            }
            layoutRow(tr, col_offset, tr.getStartYPos(), flag, horizontal, temp);
        }

        layout();
        out.setRows(getRows(), hasBlankRow());
        return out;
    }

    /**
     * Here horizontal is the last-row flag and vertical is the table's orientation. For a
     * non-horizontal table, lastRow holds only in the last row and lastCol only for each row's
     * last cell. For a horizontal table the two roles swap.
     */
    private void layoutRow(DSTableRow row, Offset offset, int startYPos,
            boolean horizontal, boolean vertical, int rowSpan) {

        TableRowInfo tr = getRowInfo(row);

        List cells = row.getChildren();
        boolean lastRow = horizontal;
        boolean lastCol = false;

        if (vertical) {
            lastCol = horizontal;
        }

        int csx, csy;
        int len = cells.size() - 1;
        DSTableCell cell;
        for (int i = 0; i <= len; i++) {

            if ((len == i)) {
                if (vertical) {
                    lastRow = true;
                } else {
                    lastCol = true;
                }
            }

            cell = (DSTableCell) cells.get(i);
            // The cell's own rect is added even when it is not exported, and only its children are
            // then skipped.
            boolean flag = isExport(cell);

            csx = cell.getX();
            csy = getY(cell, startYPos);

            // The child offset is built from the cell-relative position before csx and csy are
            // made absolute.
            Offset co_offset = new Offset(offset, csx, csy);
            csx += offset.dx;
            csy += offset.dy;

            TableCellInfo ci = getCellInfo(cell);

            ObjectRect rect = new ObjectRect();
            rect.x = csx;
            rect.y = csy;
            rect.w = cell.getWidth();
            rect.h = cell.getHeight();
            rect.cellInfo = ci;
            rect.rowInfo = tr;
            add(rect);

            if(flag)
            	addObjectRects(rect, cell, co_offset, cell.getStartYPos(), vertical ? rect.y + rect.h : rowSpan, vertical ? rowSpan : rect.x + rect.w,
                    lastRow, lastCol);
        }
    }

    private void addObjectRects(ObjectRect rect, DSTableCell cell, Offset offset,
            int startYPos, int nh, int nw, boolean lastRow, boolean lastCol) {

        JRObjectResult result;
        JRVisiableResult result2;
        ObjectRect rect2;
        boolean flag = false;

        List list = cell.getChildren();
        for (int i = 0; i < list.size(); i++) {
            result = (JRObjectResult) list.get(i);

            if (!isExport(result)) continue;
            // A paragraph with no children is skipped and gets no rect.
            if (result.getObjectType() == 262178 && ((DSParagraph) result).getChildren().size() == 0) continue;

            result2 = (JRVisiableResult) result;
            rect2 = new ObjectRect();
            int w = result2.getWidth();
            int h = result2.getHeight();
            int sx = result2.getX() + offset.dx;
            int sy = getY(result2, startYPos) + offset.dy;
            // All three of width, height and x must be within 80. For example, a 1950-wide child
            // in a 2000-wide cell at the same x and height takes the cell's exact bounds, and no
            // clipping is applied.
            if (nearlyEqual(w, rect.w) && nearlyEqual(h, rect.h) && nearlyEqual(sx, rect.x)) {
                flag = true; //nearly the cell's bounds => align x,y,w,h to the cell
            }
            if (flag) {
                rect2.x = rect.x;
                rect2.y = rect.y;
                rect2.w = rect.w;
                rect2.h = rect.h;
            } else {
                rect2.x = sx;
                rect2.y = sy;
                if (lastCol) {
                    // sx=900, w=300 and nw=1000 clip w to 100. A non-positive result skips
                    // only this child; the remaining children of this cell are still laid out.
                    if (sx + w > nw) {
                        w = nw - sx;
                        if (w <= 0) continue;
                        rect2.w = w;
                    } else {
                        rect2.w = w;
                    }
                } else {
                    rect2.w = w;
                }

                if (lastRow) {
                    // For example, sy=500, h=400 and nh=800 clip h to 300, while a non-positive
                    // result skips only this child.
                    if (sy + h > nh) {
                        h = nh - sy;
                        if (h <= 0) continue;
                        rect2.h = h;
                    } else {
                        rect2.h = h;
                    }
                } else {
                    rect2.h = h;
                }
            }
            // Cleared on every added child, so snapping is decided per child.
            flag = false;

            rect2.cellInfo = rect.cellInfo;
            rect2.rowInfo = rect.rowInfo;
            rect2.object = (JRVisiableResult) result;
            add(rect2);
        }
    }

    private boolean nearlyEqual(int x, int y) {
        // The tolerance is inclusive: a difference of exactly 80 still counts as nearly equal.
        return Math.abs(x - y) <= 80;
    }

    private List sortedRows(List list, int startYPos, boolean horizontal) {
        // A null or empty list is returned unchanged. Otherwise a new list holds only the exported
        // rows.
        if ((list == null) || (list.size() == 0)) return list;
        ArrayList array = new ArrayList(list.size());
        ArrayList iArray = new ArrayList(list.size());

        JRObjectResult result;
        DSTableRow row;
        int y, idx;
        for (int i = 0; i < list.size(); i++) {
            result = getRealObject((JRObjectResult) list.get(i));
            if (!isExport(result)) continue;

            row = (DSTableRow) result;
            if (horizontal) {
                y = row.getX();
            } else {
                y = getY(row, startYPos);
            }

            // Insertion sort on the key (x for horizontal tables, relative y otherwise). Ties go
            // after earlier rows, so the keys 300, 100, 300 give the order 100, then the first
            // 300, then the second 300.
            for (idx = 0; idx < iArray.size(); idx++) {
                if (y >= ((Integer) iArray.get(idx)).intValue()) continue;
                break;
            }

            array.add(idx, row);
            iArray.add(idx, new Integer(y));
        }

        iArray.clear();
        iArray = null;

        return array;
    }

    protected int getY(JRVisiableResult object, int startYPos) {
        // Only objects whose own start Y position is 0 get a y measured from startYPos; for
        // example, y=1500 with startYPos 1000 gives 500. Any other object gets 0.
        if (object.getStartYPos() == 0) {
            return object.getY() - startYPos;
        } else {
            return 0;
        }
    }

}
