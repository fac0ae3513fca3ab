/*
 * Turns a set of positioned rectangles into a grid of rows and columns. add() records every
 * rectangle and feeds its left/right edges into xDivs and its top/bottom edges into yDivs.
 * layout() then places each rectangle in every horizontal band it spans, lets each RowLayout
 * settle its row, and regroups the surviving rows' cells by index into ColLayouts. Those mark runs
 * of vertically merged cells. init() must come before add(), and layout() can run only once,
 * because it drops the rectangle list, both division sets and the column table.
 */
package jet.export.rtf.reLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.export.rtf.BaseTool;

class BaseLayout extends BaseTool {

    /**
     * Filled by add() and released by layout(), so add() fails once layout() has run.
     */
    private ArrayList rects = new ArrayList();
    private PointDiv xDivs, yDivs;
    //Integer ==>> RowLayout
    private Hashtable rows = new Hashtable();
    //Integer ==>> ColLayout
    private Hashtable cols = new Hashtable();
    /**
     * Set when some band index below the row count has no row, or when a RowLayout reports its row
     * as removable.
     */
    private boolean blankRow = false;

    protected void init() {
        xDivs = new PointDiv();
        yDivs = new PointDiv();
    }

    /**
     * Each rect contributes four edges, for example x=100 and w=50 add 100 and 150 to xDivs.
     */
    protected void add(ObjectRect rect) {
        xDivs.add(rect.x);
        xDivs.add(rect.x + rect.w);
        yDivs.add(rect.y);
        yDivs.add(rect.y + rect.h);
        rects.add(rect);
    }

    protected Hashtable getRows() {
        return rows;
    }

    protected boolean hasBlankRow() {
        return blankRow;
    }

    /**
     * Border widths are read only when a border color is present; otherwise they keep
     * TableRowInfo's defaults.
     */
    protected TableRowInfo getRowInfo(DSTableRow row) {
        TableRowInfo tr = new TableRowInfo();
        tr.background = getColorProperty(row, "Background");
        tr.borderColor = getColorProperty(row, "BorderColor");
        if (tr.borderColor != null) {
            tr.borderLeftWidth = getIntProperty(row, "border-left-width");
            tr.borderTopWidth = getIntProperty(row, "border-top-width");
            tr.borderRightWidth = getIntProperty(row, "border-right-width");
            tr.borderBottomWidth = getIntProperty(row, "border-bottom-width");
        }
        return tr;
    }

    /**
     * Same rule as getRowInfo, and the source cell is kept so that ColLayout can compare cells
     * when merging.
     */
    protected TableCellInfo getCellInfo(DSTableCell cell) {
        TableCellInfo ti = new TableCellInfo();
        ti.background = getColorProperty(cell, "Background");
        ti.borderColor = getColorProperty(cell, "BorderColor");
        if (ti.borderColor != null) {
            ti.borderLeftWidth = getIntProperty(cell, "border-left-width");
            ti.borderTopWidth = getIntProperty(cell, "border-top-width");
            ti.borderRightWidth = getIntProperty(cell, "border-right-width");
            ti.borderBottomWidth = getIntProperty(cell, "border-bottom-width");
        }
        ti.cell = cell;
        return ti;
    }

    protected void layout() {
        int i, index1, index2;
        ObjectRect rect;
        for (i = 0; i < rects.size(); i++) { //build rows;
            rect = (ObjectRect) rects.get(i);
            // A rect spans the bands from the division at its top up to, but not including, the
            // one at its bottom. For example, divisions 0, 100, 200, 300 and a rect from 100 to
            // 300 fill bands 1 and 2.
            index1 = yDivs.indexOf(rect.y);
            index2 = yDivs.indexOf(rect.y + rect.h);
            for (int j = index1; j < index2; j++) {
                RowLayout rl;
                Integer key = new Integer(j);
                if (rows.containsKey(key)) {
                    rl = (RowLayout) rows.get(key);
                } else {
                    rl = new RowLayout(xDivs);
                }
                // Only band 0 stores the original rect. Every other band gets its own copy, so
                // later changes in one row do not show in another.
                if (j == 0) {
                    rl.fillCells(rect);
                } else {
                    rl.fillCells(rect.copy());
                }
                rows.put(key, rl);
            }
        }
        xDivs = null;
        rects = null;

        RowLayout rl;
        int rowCount = 0;
        // The row count is the highest band key plus one, so gaps in the keys are counted as blank
        // rows.
        for (Iterator it = rows.keySet().iterator(); it.hasNext();) {
            int k = ((Integer) it.next()).intValue() + 1;
            if (k > rowCount) {
                rowCount = k;
            }
        }
        for (i = 0; i < rowCount; i++) { //rows layout;
            Integer key = new Integer(i);
            rl = (RowLayout) rows.get(key);
            if (rl == null) {
                blankRow = true;
                continue;
            }
            // A row for which RowLayout.layout() returns true is dropped and flagged as blank.
            // Other rows hand their cells, by index, to the matching column.
            if (!rl.layout()) {
                ColLayout cl;
                for (int j = 0, len = rl.getSize(); j < len; j++) {
                    Integer key2 = new Integer(j);
                    if (cols.containsKey(key2)) {
                        cl = (ColLayout) cols.get(key2);
                    } else {
                        cl = new ColLayout(yDivs);
                    }
                    cl.addRect(rl.getRect(j));
                    cols.put(key2, cl);
                }
            } else {
                rows.remove(key);
                blankRow = true;
            }
        }
        yDivs = null;

        ColLayout cl;
        // Column keys run from 0 to size-1 because each row adds its cells from index 0 upward.
        // Only column 0 is told it is first, and so gets its heights refreshed.
        for (int j = 0; j < cols.size(); j++) {
        	Integer key = new Integer(j);
            cl = (ColLayout) cols.get(key);
            if (j == 0) {
                cl.layout(true);
            } else {
                cl.layout(false);
            }
        }
        cols = null;
    }

    /**
     * One column of cells in row order. It is used to flag cells that should merge vertically with
     * the cell above.
     */
    class ColLayout {

        private ArrayList rects;
        private PointDiv divs;

        ColLayout(PointDiv divs) {
            rects = new ArrayList();
            this.divs = divs;
        }

        void addRect(ObjectRect rect) {
            rects.add(rect);
        }

        /**
         * Walks the column comparing each rect with the one before. When both are empty and come
         * from the same table cell, or hold the same object in the same cell, they form a merge
         * run. The first rect of a run gets firstMergeRow and mergeRow, and later ones get
         * mergeRow only. For example, empty c1, empty c1, then object o in c2 flags the first as
         * first+merge, the second as merge, and the third as neither.
         */
        void layout(boolean first) {
            int[] divPoints = null;
            if (first) {
                // The division values are read before divs is released, and only the first column
                // needs them.
                divPoints = divs.getValue();
            }
            divs = null;

            int len = rects.size();
            ArrayList array = new ArrayList(len);
            boolean emptyCell = false;
            boolean first_flag = true;
            ObjectRect rect, rect2 = null;
            for (int i = 0; i < len; i++) { //build more cell;
                rect = (ObjectRect) rects.get(i);
                if (i == 0) {
                    if (rect.object == null) {
                        emptyCell = true;
                    }
                    array.add(rect2 = rect);
                } else {
                    if (emptyCell) {
                        if (rect.object == null) {
                            TableCellInfo ct1 = rect.cellInfo;
                            TableCellInfo ct2 = rect2.cellInfo;
                            // A rect whose object is null still carries cellInfo, so its cell is
                            // compared to decide whether it continues the empty run.
                            if (ct1.cell.equals(ct2.cell)) {
                                if (first_flag) {
                                    first_flag = false;
                                    rect2.firstMergeRow = true;
                                    rect2.mergeRow = true;
                                }
                                rect.mergeRow = true;
                            } else {
                                emptyCell = true;
                                first_flag = true;
                            }
                        } else {
                            emptyCell = false;
                            first_flag = true;
                        }
                    } else {
                        if (rect.object == null) {
                            emptyCell = true;
                            first_flag = true;
                        } else if (rect.object.equals(rect2.object)) {
                            TableCellInfo ct1 = rect.cellInfo;
                            TableCellInfo ct2 = rect2.cellInfo;
                            if (ct1.cell.equals(ct2.cell)) {
                                if (first_flag) {
                                    first_flag = false;
                                    rect2.firstMergeRow = true;
                                    rect2.mergeRow = true;
                                }
                                rect.mergeRow = true;
                            } else {
                                emptyCell = false;
                                first_flag = true;
                            }
                        } else {
                            emptyCell = false;
                            first_flag = true;
                        }
                    }
                    array.add(rect2 = rect);
                }
            }
            rects = array;
            array = null;

            if (first) {
                refresh(divPoints);
            }
        }

        /**
         * Replaces each rect's h with the entry at the same position in the division values. The
         * column must hold no more rects than there are values.
         */
        private void refresh(int[] divPoints) {
            ObjectRect rect;
            for (int i = 0, len = rects.size(); i < len; i++) {
                rect = (ObjectRect) rects.get(i);
                rect.h = divPoints[i];
            }
        }

    }

}
