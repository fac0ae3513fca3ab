/*
 * Computes spreadsheet row and column positions for report objects so that a columned export can
 * place each one in a grid cell. Each container's positioned children become Cell rectangles.
 * assignIndexes groups them into rows by vertical proximity and into columns by horizontal
 * proximity, and pushes later objects aside to make room for charts. applyIndexes then writes
 * 1-based RowIndex and ColumnIndex values, plus row and column spans for charts and pictures,
 * through the view logic. The public entry points either index one container or walk the children
 * of a sub report or page result. Nested containers are indexed recursively. The exportFilter flag
 * set by the three-argument entry point stays on the instance for every later call.
 */
package jet.export.excel;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * The tool keeps no grid between calls: every index map is a fresh Hashtable from object to an
 * int[] of {row, column}, both zero-based until they are written out.
 */
public class ColumnedRptTool implements ExportColumnedTool {
    /**
     * When true, isExported drops objects that have an ExportToXLS property but have neither the
     * XLS nor the CSV export flag set. The three-argument setRowColumnIndex changes it, and the
     * new value stays in effect for every later call on this instance.
     */
    private boolean exportFilter = true;

    /**
     * With an object, locates it in a grid computed for the container and writes only that
     * object's 1-based indexes, then re-indexes the object's own children if it is a container.
     * With a null object, indexes and writes the whole container.
     */
    public void setRowColumnIndex(JetContainable container, JetRptObject object) {
        if (object != null) {
            // Passing false leaves the map unapplied for the container itself. Even so,
            // assignIndexes still sets RowIndex and ColumnIndex values directly on each cell
            // object, and nested data containers and panels are applied recursively.
            Hashtable indexMap = this.buildIndexMap(container, false);
            if (object.nameToProperty("RowIndex") != null) {
                int[] index = new int[]{0, 0};
                // The map holds zero-based positions, so an object at {2, 0} is written as row 3,
                // column 1.
                if (indexMap.containsKey(object)) {
                    index = (int[]) indexMap.get(object);
                    this.setIndexProperties(object, index[0] + 1, index[1] + 1);
                } else if (JRLog.isTrace(5)) {
                    JRLog.indent("Can't set row column and row index");
                    JRLog.trace(5, 5402950, new Object[]{object, container});
                    JRLog.deIndent("Can't set row column and row index");
                }
            }
            indexMap.clear();
            indexMap = null;
            // The object's position in its parent is now fixed, so its children get their own
            // grid, applied immediately.
            if (object instanceof JetContainable) {
                this.buildIndexMap((JetContainable) object, true);
            }
        } else {
            // No target object, so every positioned child of the container is placed and written.
            this.buildIndexMap(container, true);
        }
    }

    /**
     * exportAll = true turns the export filter off, so objects excluded from XLS and CSV still get
     * grid positions. The value persists after this call returns.
     */
    public void setRowColumnIndex(JetContainable container, JetRptObject object, boolean exportAll) {
        this.exportFilter = !exportAll;
        this.setRowColumnIndex(container, object);
    }

    /**
     * Walks the direct results of a sub report and indexes each template that has not been indexed
     * yet. Sections and report bodies are skipped when a child already carries a RowIndex other
     * than -1.
     */
    public void setSubCor(DSSubReport report) {
        Vector children = report.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult result = (JRObjectResult) children.elementAt(i);
            int objectType;
            // follow references down to the referenced data, except chart references
            for (objectType = result.getObjectType(); objectType == 8192 && !(((DSReference) result).getRefData() instanceof DSChartPlatform); objectType = result.getObjectType()) {
                result = ((DSReference) result).getRefData();
            }

            // When bit 512 of the type is set, the result is cast to DSSection and its template
            // section is indexed.
            if ((objectType & 512) == 512) {
                JetRptSection section = (JetRptSection) ((DSSection) result).getTemplate();
                if (!this.hasChildRowIndex(section)) {
                    this.setRowColumnIndex(section, (JetRptObject) null);
                }
            } else if (objectType == 262177) {
                JetRptReportBody body = (JetRptReportBody) result.getTemplate();
                if (!this.hasChildRowIndex(body)) {
                    this.setRowColumnIndex(body, (JetRptObject) null);
                }
            } else if (objectType == 262182) {
                JetRptReportBody body = (JetRptReportBody) result.getTemplate();
                if (!this.hasChildRowIndex(body)) {
                    this.setRowColumnIndex(body, (JetRptObject) null);
                }
            } else if (result instanceof DSSubReport && objectType == 45) {
                JetRptSectionObject sectionObject = (JetRptSectionObject) result.getTemplate();
                if (!this.hasRowIndex(sectionObject)) {
                    // A one-entry map reuses applyIndexes, which also sets chart and picture
                    // spans, instead of writing the properties by hand.
                    Hashtable indexMap = new Hashtable(1);
                    indexMap.put(sectionObject, new int[]{0, 0});
                    this.applyIndexes(indexMap);
                    this.setRowColumnIndex(sectionObject, (JetRptObject) null);
                }
            }
        }
    }

    /**
     * Page-level counterpart of setSubCor. Sections are indexed when their template reports
     * isDefined() as false, rather than by checking child row indexes. Report bodies use the same
     * child check as setSubCor.
     */
    public void setLinkRpCor(DSPage page) {
        Vector children = page.getChildren();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult result = (JRObjectResult) children.elementAt(i);
            int objectType;
            for (objectType = result.getObjectType(); objectType == 8192 && !(((DSReference) result).getRefData() instanceof DSChartPlatform); objectType = result.getObjectType()) {
                result = ((DSReference) result).getRefData();
            }

            if ((objectType & 512) == 512) {
                JetRptSection section = (JetRptSection) ((DSSection) result).getTemplate();
                if (!section.isDefined()) {
                    this.setRowColumnIndex(section, (JetRptObject) null);
                }
            } else if (objectType == 262177) {
                JetRptReportBody body = (JetRptReportBody) result.getTemplate();
                if (!this.hasChildRowIndex(body)) {
                    this.setRowColumnIndex(body, (JetRptObject) null);
                }
            }
        }
    }

    /**
     * Decides whether a template already has grid positions: true when any relevant RowIndex is
     * present and not -1.
     */
    private boolean hasChildRowIndex(JetRptObject object) {
        boolean result = false;
        if (object instanceof JetContainable) {
            // For these kinds of object the children's indexes are not used (buildIndexMap returns
            // an empty map for crosstabs and paragraphs), so only the object's own RowIndex is
            // checked.
            if (object instanceof JetRptCTCrossTab || object instanceof JetRptCrosstab || object instanceof JetRptNewTable || object instanceof JetRptTextBox || object instanceof JetRptParagraph) {
                result = this.hasRowIndex(object);
                return result;
            }

            List children = object.getChildren();
            int size = children.size();

            // Only direct children are inspected; one child with a RowIndex other than -1 is
            // enough to return true.
            for (int i = 0; i < size; ++i) {
                Object child = children.get(i);
                if (((JetRptObject) child).nameToProperty("RowIndex") != null && ((JetNumber) ((JetRptObject) child).nameToProperty("RowIndex")).intValue() != -1) {
                    result = true;
                    return result;
                }
            }

            return result;
        } else {
            result = this.hasRowIndex(object);
            return result;
        }
    }

    /**
     * A missing RowIndex property and a value of -1 both count as not yet indexed.
     */
    private boolean hasRowIndex(JetRptObject object) {
        return object.nameToProperty("RowIndex") != null && ((JetNumber) object.nameToProperty("RowIndex")).intValue() != -1;
    }

    /**
     * Dispatches on container type in the order written, so the first matching instanceof decides.
     * Sub reports and query floats yield null. Crosstabs and paragraphs yield an empty map. Any
     * other container is laid out from its direct children.
     */
    private Hashtable buildIndexMap(JetContainable container, boolean apply) {
        if (container instanceof JetRptSectionObject) {
            return this.sectionIndexMap((JetRptSectionObject) container, apply);
        } else if (container instanceof JetRptTabular) {
            return this.tabularIndexMap((JetRptTabular) container, apply);
        } else if (container instanceof JetRptSubReport) {
            // Sub report contents are indexed separately by setSubCor, so no map is produced here.
            return null;
        } else if (container instanceof JetRptNewTable) {
            return this.newTableIndexMap((JetRptNewTable) container, apply);
        } else if (container instanceof JetRptQueryFloat) {
            if (JRLog.isAd()) {
                JRLog.print("Now can not treat this object!");
            }
            return null;
        } else if (!(container instanceof JetRptCTCrossTab) && !(container instanceof JetRptCrosstab) && !(container instanceof JetRptParagraph)) {
            return this.listIndexMap(container.getChildren(), apply);
        } else {
            if (JRLog.isAd()) {
                JRLog.print("The row and column index of the object children be not used");
            }
            return new Hashtable(1);
        }
    }

    /**
     * Every direct child of the table sits at zero-based {0, 0}. Nested contents are placed by
     * their own xIndex and yIndex values instead of by geometry.
     */
    private Hashtable newTableIndexMap(JetRptNewTable table, boolean apply) {
        List children = table.getChildren();
        Hashtable indexMap = new Hashtable();
        // The orientation flag decides which of xIndex and yIndex becomes the row.
        boolean horizontal = ((JetBoolean) table.nameToProperty("Horizontal")).booleanValue();

        for (int i = 0; i < children.size(); ++i) {
            Object child = children.get(i);
            // The same {0, 0} is used for every child, so after applying all direct children share
            // row 1, column 1.
            indexMap.put(child, new int[]{0, 0});
            if (child instanceof JetContainable) {
                this.assignNestedIndexes((JetContainable) child, horizontal);
            }
        }

        if (apply) {
            this.applyIndexes(indexMap);
            indexMap.clear();
            indexMap = null;
        }

        return indexMap;
    }

    /**
     * Recursively places objects inside a table cell by their xIndex and yIndex properties, then
     * writes those positions at once. The result does not depend on the caller's apply flag.
     */
    private void assignNestedIndexes(JetContainable container, boolean horizontal) {
        List children = container.getChildren();
        if (children != null) {
            Hashtable indexMap = new Hashtable();

            for (int i = 0; i < children.size(); ++i) {
                JetRptObject child = (JetRptObject) children.get(i);
                // Objects without xIndex are not placed themselves; if they are containers, the
                // search continues inside them.
                if (child.nameToProperty("xIndex") == null) {
                    if (child instanceof JetContainable) {
                        this.assignNestedIndexes((JetContainable) child, horizontal);
                    }
                } else {
                    int xIndex = ((JetNumber) child.nameToProperty("xIndex")).intValue();
                    int yIndex = ((JetNumber) child.nameToProperty("yIndex")).intValue();
                    // Horizontal tables use xIndex as the row. Otherwise the values swap, so
                    // xIndex = 2, yIndex = 5 becomes row 5, column 2, zero-based.
                    if (horizontal) {
                        indexMap.put(child, new int[]{xIndex, yIndex});
                    } else {
                        indexMap.put(child, new int[]{yIndex, xIndex});
                    }

                    // Any child that carries xIndex is cast to JetContainable, so such children
                    // must be containers. Its contents are laid out and applied from its own child
                    // list.
                    this.buildIndexMap((JetContainable) child, true);
                }
            }

            // These positions are used as given: no row grouping, column grouping or chart
            // shifting is done here.
            this.applyIndexes(indexMap);
            indexMap.clear();
            indexMap = null;
        }
    }

    /**
     * Lays out the cells of a tabular object. Cell positions come from the tabular's horizontal
     * and vertical distances for each cell id, and their sizes from the cells' Width and Height
     * properties.
     */
    private Hashtable tabularIndexMap(JetRptTabular tabular, boolean apply) {
        List children = tabular.getChildren();
        int size = children.size();
        Vector cells = new Vector();
        Hashtable rowCells = new Hashtable();
        Hashtable columnCells = new Hashtable();

        for (int i = 0; i < size; ++i) {
            Object child = children.get(i);
            if (child instanceof JetRptTabularCell) {
                JetRptTabularCell tabularCell = (JetRptTabularCell) child;
                // Cells excluded by the export filter are left out of both the grid and the
                // recursive indexing of their contents.
                if (this.isExported(tabularCell)) {
                    int cellId = tabularCell.getTabularCellId();
                    // These distances act as the cell's x and y in the grid, in place of X and Y
                    // properties.
                    int horizontalDistance = tabular.getTabualrCellHorizontalDistance(cellId);
                    int verticalDistance = tabular.getTabularCellVerticalDistance(cellId);
                    // Each cell's contents get their own grid, applied immediately, before the
                    // cell itself is placed.
                    this.tabularCellIndexMap(tabularCell, true);
                    int width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
                    int height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();
                    ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(horizontalDistance, verticalDistance, width, height, (JetRptObject) child);
                    String rowKey = this.rowKey(cell);
                    String columnKey = this.columnKey(cell);
                    cells.add(cell);
                    // Only the first cell with a given key is kept as that row's representative.
                    // Later cells with the same y and height share its row index through the key.
                    if (rowCells.get(rowKey) == null) {
                        rowCells.put(rowKey, cell);
                    }

                    if (columnCells.get(columnKey) == null) {
                        columnCells.put(columnKey, cell);
                    }
                }
            }
        }

        // rowCells and columnCells go in holding Cell objects. assignIndexes overwrites each value
        // with an Integer index, so the tables cannot be reused as Cell maps afterwards.
        Hashtable indexMap = this.assignIndexes(rowCells, columnCells, cells);
        if (apply) {
            this.applyIndexes(indexMap);
            indexMap.clear();
            indexMap = null;
        }

        return indexMap;
    }

    /**
     * Turns positioned cells into grid indexes: rows are grouped by y and height, columns by x and
     * row membership, and cells to the right of or below a chart are then shifted. Each object's
     * RowIndex and ColumnIndex property is also set directly to its 1-based, pre-shift value.
     */
    private Hashtable assignIndexes(Hashtable rowCells, Hashtable columnCells, Vector cells) {
        Hashtable indexMap = new Hashtable();
        ColumnedRptTool.Cell[] rowSorted = new ColumnedRptTool.Cell[rowCells.size()];
        // With no cells there is nothing to sort, and the empty map is returned, which avoids
        // reading rowSorted[0] below.
        if (rowSorted.length == 0) {
            return indexMap;
        }

        // insertion sort by y, then by height descending
        int rowCount = 0;
        Enumeration rowEnumeration = rowCells.elements();
        int row = 0;
        while (rowEnumeration.hasMoreElements()) {
            ColumnedRptTool.Cell cell = (ColumnedRptTool.Cell) rowEnumeration.nextElement();
            int pos;
            // The scan moves past entries with a smaller y, and past entries with equal y and a
            // height at least as large. A cell of equal y and height therefore lands after the
            // ones already placed.
            for (pos = 0; pos < rowCount && (cell.y >= rowSorted[pos].y && (cell.y != rowSorted[pos].y || cell.height <= rowSorted[pos].height)); ++pos) {
            }
            System.arraycopy(rowSorted, pos, rowSorted, pos + 1, rowCount - pos);
            rowSorted[pos] = cell;
            ++rowCount;
        }

        // A new row starts once a cell's top reaches the middle of the row's first cell. For
        // example, y/height pairs (0,20), (8,20) and (30,20) give a limit of 10: 0 and 8 fall in
        // row 0, and 30 opens row 1 with a new limit of 40.
        int rowLimit = rowSorted[0].y + rowSorted[0].height / 2;
        rowCells.put(this.rowKey(rowSorted[0]), new Integer(row));
        // The loop starts at 0 and so rechecks the first cell; with a positive height its y is
        // below its own limit and it keeps row 0.
        for (int i = 0; i < rowCount; ++i) {
            if (rowSorted[i].y < rowLimit) {
                rowCells.put(this.rowKey(rowSorted[i]), new Integer(row));
            } else {
                rowCells.put(this.rowKey(rowSorted[i]), new Integer(++row));
                rowLimit = rowSorted[i].y + rowSorted[i].height / 2;
            }
        }

        // insertion sort by x, then by width descending
        ColumnedRptTool.Cell[] columnSorted = new ColumnedRptTool.Cell[columnCells.size()];
        int columnCount = 0;
        Enumeration columnEnumeration = columnCells.elements();
        while (columnEnumeration.hasMoreElements()) {
            ColumnedRptTool.Cell cell = (ColumnedRptTool.Cell) columnEnumeration.nextElement();
            int pos;
            for (pos = 0; pos < columnCount && (cell.x >= columnSorted[pos].x && (cell.x != columnSorted[pos].x || cell.width <= columnSorted[pos].width)); ++pos) {
            }
            System.arraycopy(columnSorted, pos, columnSorted, pos + 1, columnCount - pos);
            columnSorted[pos] = cell;
            ++columnCount;
        }

        // Columns are grouped left to right, with a fixed 32-unit reach measured from the x of the
        // cell that opened the column.
        int column = 0;
        int columnLimit = columnSorted[0].x + 32;
        columnCells.put(this.columnKey(columnSorted[0]), new Integer(column));
        for (int i = 1; i < columnCount; ++i) {
            // A cell joins the current column only if its x is within the reach and its row
            // differs from the previous sorted cell's row. Cells at x 0 and x 20 in different rows
            // share column 0, while x 100 opens column 1 with a limit of 132.
            if (columnSorted[i].x < columnLimit && ((Integer) rowCells.get(this.rowKey(columnSorted[i]))).intValue() != ((Integer) rowCells.get(this.rowKey(columnSorted[i - 1]))).intValue()) {
                columnCells.put(this.columnKey(columnSorted[i]), new Integer(column));
            } else {
                columnCells.put(this.columnKey(columnSorted[i]), new Integer(++column));
                columnLimit = columnSorted[i].x + 32;
            }
        }

        // Every cell, not only the row and column representatives, now gets its index through the
        // key tables.
        int size = cells.size();
        Vector charts = new Vector();
        for (int i = 0; i < size; ++i) {
            ColumnedRptTool.Cell cell = (ColumnedRptTool.Cell) cells.get(i);
            JetRptObject object = cell.object;
            JetProperty rowProperty = object.nameToProperty("RowIndex");
            JetProperty columnProperty = object.nameToProperty("ColumnIndex");
            // Objects lacking either index property get no entry in the map, so they are neither
            // applied nor shifted.
            if (rowProperty != null && columnProperty != null) {
                int rowIndex = ((Integer) rowCells.get(this.rowKey(cell))).intValue();
                int columnIndex = ((Integer) columnCells.get(this.columnKey(cell))).intValue();
                indexMap.put(object, new int[]{rowIndex, columnIndex});
                // Written before the chart shift, so these values can differ from the shifted ones
                // that applyIndexes writes later.
                rowProperty.set(String.valueOf(rowIndex + 1));
                columnProperty.set(String.valueOf(columnIndex + 1));
                // Chart platforms are collected so that their 17-by-8 footprint can be reserved;
                // query floats are excluded even when they are chart platforms.
                if (!(object instanceof JetRptQueryFloat) && object instanceof JetRptChartPlatform) {
                    charts.add(object);
                }
            }
        }

        // charts take 17 rows and 8 columns, so shift the objects after them
        int chartCount = charts.size();
        // The int[] values are changed in place, and each chart shifts the others independently,
        // so shifts accumulate. With two charts in earlier rows, an object is moved down 16 rows
        // twice.
        if (chartCount != 0) {
            for (int i = 0; i < chartCount; ++i) {
                JetRptObject chart = (JetRptObject) charts.elementAt(i);
                int[] chartIndex = (int[]) indexMap.get(chart);
                int chartRow = chartIndex[0];
                int chartColumn = chartIndex[1];
                Enumeration keys = indexMap.keys();

                while (keys.hasMoreElements()) {
                    JetRptObject other = (JetRptObject) keys.nextElement();
                    int[] otherIndex = (int[]) indexMap.get(other);
                    // Objects in the chart's row and to its right move 7 columns: a chart at
                    // column 2 sends an object at column 3 to column 10.
                    if (chart != other && otherIndex[0] == chartRow && otherIndex[1] > chartColumn) {
                        otherIndex[1] = otherIndex[1] + 8 - 1;
                        indexMap.put(other, otherIndex);
                    } else if (chart != other && otherIndex[0] > chartRow) {
                        otherIndex[0] = otherIndex[0] + 17 - 1;
                        indexMap.put(other, otherIndex);
                    }
                }
            }

            return indexMap;
        } else {
            return indexMap;
        }
    }

    /**
     * Lays out the objects inside one tabular cell by their X and Y properties, with the same
     * sizing rules as listIndexMap. Nested panels, paragraphs and data containers are indexed
     * recursively along the way.
     */
    private Hashtable tabularCellIndexMap(JetRptTabularCell tabularCell, boolean apply) {
        List children = tabularCell.getChildren();
        int size = children.size();
        Vector cells = new Vector();
        Hashtable rowCells = new Hashtable();
        Hashtable columnCells = new Hashtable();

        for (int i = 0; i < size; ++i) {
            Object child = children.get(i);
            if (this.isExported((JetRptObject) child)) {
                // Objects without an X property are not placed. Group and page panels among them
                // have their own contents indexed and applied.
                if (((JetRptObject) child).nameToProperty("X") == null) {
                    if (child instanceof JetRptGroupPanel) {
                        this.buildIndexMap((JetRptGroupPanel) child, true);
                    } else if (child instanceof JetRptPagePanel) {
                        this.buildIndexMap((JetRptPagePanel) child, true);
                    }
                } else {
                    int x = ((JetNumber) ((JetRptObject) child).nameToProperty("X")).intValue();
                    int y = ((JetNumber) ((JetRptObject) child).nameToProperty("Y")).intValue();
                    int width;
                    int height;
                    // Paragraphs count as one 64-by-20 cell. Their children are laid out with the
                    // caller's apply flag.
                    if (child instanceof JetRptParagraph) {
                        width = 64;
                        height = 20;
                        this.listIndexMap(((JetRptParagraph) child).getChildren(), apply);
                    } else if (child instanceof JetRptDataContainer) {
                        // Charts reserve 260 by 150 here, matching the 17-row by 8-column span
                        // that applyIndexes later gives them.
                        if (child instanceof JetRptChartPlatform) {
                            width = 260;
                            height = 150;
                        } else {
                            width = 64;
                            height = 20;
                            this.buildIndexMap((JetRptDataContainer) child, true);
                        }
                    } else if (!(child instanceof JetRptPicture) && !(child instanceof JetRptMediaField)) {
                        width = ((JetNumber) ((JetRptObject) child).nameToProperty("Width")).intValue();
                        height = ((JetNumber) ((JetRptObject) child).nameToProperty("Height")).intValue();
                    } else {
                        width = 64;
                        height = 20;
                    }

                    // For the grid, a cell is just its rectangle; its row and column keys come
                    // from y and height, and x and width.
                    ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(x, y, width, height, (JetRptObject) child);
                    String rowKey = this.rowKey(cell);
                    String columnKey = this.columnKey(cell);
                    cells.add(cell);
                    // The first object with a given key represents that row or column; duplicates
                    // share its index.
                    if (rowCells.get(rowKey) == null) {
                        rowCells.put(rowKey, cell);
                    }

                    if (columnCells.get(columnKey) == null) {
                        columnCells.put(columnKey, cell);
                    }
                }
            }
        }

        Hashtable indexMap = this.assignIndexes(rowCells, columnCells, cells);
        if (apply) {
            this.applyIndexes(indexMap);
            indexMap.clear();
            indexMap = null;
        }

        return indexMap;
    }

    /**
     * Lays out a list of objects on one grid. If any item is a paragraph, paragraphs are restacked
     * vertically and their positioned elements are added to the same grid. Otherwise each item is
     * placed at its own X and Y.
     */
    private Hashtable listIndexMap(List list, boolean apply) {
        int size = list.size();
        Vector cells = new Vector();
        Hashtable rowCells = new Hashtable();
        Hashtable columnCells = new Hashtable();
        boolean hasParagraph = false;

        // A single paragraph anywhere in the list switches the whole list to the stacking branch.
        for (int i = 0; i < size; ++i) {
            if (list.get(i) instanceof JetRptParagraph) {
                hasParagraph = true;
                break;
            }
        }

        if (hasParagraph) {
            // paragraphs are stacked vertically by their accumulated heights
            int stackedY = 0;

            // The running offset grows by the height of every positioned item, not only
            // paragraphs. A paragraph, then a 30-high text box, then another paragraph puts the
            // paragraphs at y 0 and y 50.
            for (int i = 0; i < size; ++i) {
                Object item = list.get(i);
                if (this.isExported((JetRptObject) item)) {
                    if (((JetRptObject) item).nameToProperty("X") == null) {
                        if (item instanceof JetRptGroupPanel) {
                            this.buildIndexMap((JetRptGroupPanel) item, true);
                        } else if (item instanceof JetRptPagePanel) {
                            this.buildIndexMap((JetRptPagePanel) item, true);
                        }
                    } else {
                        int x = ((JetNumber) ((JetRptObject) item).nameToProperty("X")).intValue();
                        int y = ((JetNumber) ((JetRptObject) item).nameToProperty("Y")).intValue();
                        int width;
                        int height;
                        // The paragraph itself is forced to column x 0 at the running offset, and
                        // its elements are placed by their own X and Y on the same grid.
                        if (item instanceof JetRptParagraph) {
                            x = 0;
                            y = stackedY;
                            width = 64;
                            height = 20;
                            List paragraphChildren = ((JetRptParagraph) item).getChildren();

                            for (int j = 0; j < paragraphChildren.size(); ++j) {
                                JetRptObject element = (JetRptObject) paragraphChildren.get(j);
                                // Elements without a position property are skipped, including
                                // replace and style elements.
                                if (element.nameToProperty("position") != null) {
                                    // Elements whose position value is 2 get their own 64-by-20
                                    // cell. Other elements are searched only when they are replace
                                    // or style elements.
                                    if (((Integer) ((JetEnumeration) element.nameToProperty("position")).getValue()).intValue() == 2) {
                                        int elementX = ((JetNumber) element.nameToProperty("X")).intValue();
                                        int elementY = ((JetNumber) element.nameToProperty("Y")).intValue();
                                        ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(elementX, elementY, 64, 20, element);
                                        String rowKey = this.rowKey(cell);
                                        String columnKey = this.columnKey(cell);
                                        cells.add(cell);
                                        if (rowCells.get(rowKey) == null) {
                                            rowCells.put(rowKey, cell);
                                        }

                                        if (columnCells.get(columnKey) == null) {
                                            columnCells.put(columnKey, cell);
                                        }
                                    } else if (element instanceof JetRptParaReplaceElement) {
                                        List replaceChildren = ((JetRptParaReplaceElement) element).getChildren();

                                        for (int k = 0; k < replaceChildren.size(); ++k) {
                                            JetRptObject replaceChild = (JetRptObject) replaceChildren.get(k);
                                            if (replaceChild.nameToProperty("position") != null && ((Integer) ((JetEnumeration) replaceChild.nameToProperty("position")).getValue()).intValue() == 2) {
                                                int childX = ((JetNumber) replaceChild.nameToProperty("X")).intValue();
                                                int childY = ((JetNumber) replaceChild.nameToProperty("Y")).intValue();
                                                ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(childX, childY, 64, 20, replaceChild);
                                                String rowKey = this.rowKey(cell);
                                                String columnKey = this.columnKey(cell);
                                                cells.add(cell);
                                                if (rowCells.get(rowKey) == null) {
                                                    rowCells.put(rowKey, cell);
                                                }

                                                if (columnCells.get(columnKey) == null) {
                                                    columnCells.put(columnKey, cell);
                                                }
                                            }
                                        }
                                    } else if (element instanceof JetRptParaStyleElement) {
                                        List styleChildren = ((JetRptParaStyleElement) element).getChildren();

                                        for (int k = 0; k < styleChildren.size(); ++k) {
                                            JetRptObject styleChild = (JetRptObject) styleChildren.get(k);
                                            if (styleChild.nameToProperty("position") != null && ((Integer) ((JetEnumeration) styleChild.nameToProperty("position")).getValue()).intValue() == 3) {
                                                int childX = ((JetNumber) styleChild.nameToProperty("X")).intValue();
                                                int childY = ((JetNumber) styleChild.nameToProperty("Y")).intValue();
                                                ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(childX, childY, 64, 20, styleChild);
                                                String rowKey = this.rowKey(cell);
                                                String columnKey = this.columnKey(cell);
                                                cells.add(cell);
                                                if (rowCells.get(rowKey) == null) {
                                                    rowCells.put(rowKey, cell);
                                                }

                                                if (columnCells.get(columnKey) == null) {
                                                    columnCells.put(columnKey, cell);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (item instanceof JetRptDataContainer) {
                            // Sizing follows the same rules as in tabularCellIndexMap; non-chart
                            // data containers are indexed and applied recursively before being
                            // placed.
                            if (item instanceof JetRptChartPlatform) {
                                width = 260;
                                height = 150;
                            } else {
                                width = 64;
                                height = 20;
                                this.buildIndexMap((JetRptDataContainer) item, true);
                            }
                        } else if (!(item instanceof JetRptPicture) && !(item instanceof JetRptMediaField)) {
                            width = ((JetNumber) ((JetRptObject) item).nameToProperty("Width")).intValue();
                            height = ((JetNumber) ((JetRptObject) item).nameToProperty("Height")).intValue();
                        } else {
                            width = 64;
                            height = 20;
                        }

                        // Incremented before the cell is built, so this item keeps the y set above
                        // and only later paragraphs move down.
                        stackedY += height;
                        ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(x, y, width, height, (JetRptObject) item);
                        String rowKey = this.rowKey(cell);
                        String columnKey = this.columnKey(cell);
                        cells.add(cell);
                        if (rowCells.get(rowKey) == null) {
                            rowCells.put(rowKey, cell);
                        }

                        if (columnCells.get(columnKey) == null) {
                            columnCells.put(columnKey, cell);
                        }
                    }
                }
            }
        } else {
            // Without paragraphs, each exported item is placed at its own X and Y with the usual
            // sizing rules.
            for (int i = 0; i < size; ++i) {
                Object item = list.get(i);
                if (this.isExported((JetRptObject) item)) {
                    if (((JetRptObject) item).nameToProperty("X") == null) {
                        if (item instanceof JetRptGroupPanel) {
                            this.buildIndexMap((JetRptGroupPanel) item, true);
                        } else if (item instanceof JetRptPagePanel) {
                            this.buildIndexMap((JetRptPagePanel) item, true);
                        }
                    } else {
                        int x = ((JetNumber) ((JetRptObject) item).nameToProperty("X")).intValue();
                        int y = ((JetNumber) ((JetRptObject) item).nameToProperty("Y")).intValue();
                        int width;
                        int height;
                        if (item instanceof JetRptDataContainer) {
                            if (item instanceof JetRptChartPlatform) {
                                width = 260;
                                height = 150;
                            } else {
                                width = 64;
                                height = 20;
                                this.buildIndexMap((JetRptDataContainer) item, true);
                            }
                        } else if (!(item instanceof JetRptPicture) && !(item instanceof JetRptMediaField)) {
                            width = ((JetNumber) ((JetRptObject) item).nameToProperty("Width")).intValue();
                            height = ((JetNumber) ((JetRptObject) item).nameToProperty("Height")).intValue();
                        } else {
                            width = 64;
                            height = 20;
                        }

                        ColumnedRptTool.Cell cell = new ColumnedRptTool.Cell(x, y, width, height, (JetRptObject) item);
                        String rowKey = this.rowKey(cell);
                        String columnKey = this.columnKey(cell);
                        cells.add(cell);
                        if (rowCells.get(rowKey) == null) {
                            rowCells.put(rowKey, cell);
                        }

                        if (columnCells.get(columnKey) == null) {
                            columnCells.put(columnKey, cell);
                        }
                    }
                }
            }
        }

        // If nothing in the list was positioned, the map is empty and applying it writes nothing.
        Hashtable indexMap = this.assignIndexes(rowCells, columnCells, cells);
        if (apply) {
            this.applyIndexes(indexMap);
            indexMap.clear();
            indexMap = null;
        }

        return indexMap;
    }

    /**
     * Objects without an ExportToXLS property always count as exported. Objects that have it must
     * also have ExportToCSV, which is cast and read unconditionally.
     */
    private boolean isExported(JetRptObject object) {
        boolean exported = true;
        if (this.exportFilter && object.nameToProperty("ExportToXLS") != null) {
            boolean exportToXls = ((JetBoolean) object.nameToProperty("ExportToXLS")).booleanValue();
            boolean exportToCsv = ((JetBoolean) object.nameToProperty("ExportToCSV")).booleanValue();
            if (!exportToXls && !exportToCsv) {
                exported = false;
            }
        }

        return exported;
    }

    /**
     * Writes each mapped object's 1-based position through the view logic and sets spans for
     * charts and pictures. A null map, as produced for sub reports, is ignored.
     */
    private void applyIndexes(Hashtable indexMap) {
        if (indexMap != null) {
            Enumeration keys = indexMap.keys();

            while (keys.hasMoreElements()) {
                JetRptObject object = (JetRptObject) keys.nextElement();
                // Only objects that have a RowIndex get a position written; spans are set for
                // charts and pictures either way.
                if (object.nameToProperty("RowIndex") != null) {
                    int[] index = (int[]) indexMap.get(object);
                    this.setIndexProperties(object, index[0] + 1, index[1] + 1);
                }

                // Charts always span 17 rows and 8 columns.
                if (object instanceof JetRptChartPlatform) {
                    this.setNumberProperties(object, 17, 8);
                } else if (object instanceof JetRptPicture) {
                    // Picture spans are their size divided by the 64-by-20 base cell, plus one. A
                    // 130-by-45 picture spans 3 columns and 3 rows.
                    int columns = ((JetNumber) object.nameToProperty("Width")).intValue() / 64 + 1;
                    int rows = ((JetNumber) object.nameToProperty("Height")).intValue() / 20 + 1;
                    this.setNumberProperties(object, rows, columns);
                }
            }
        }
    }

    /**
     * Both RowIndex and ColumnIndex must exist on the object. Each value is set on the property
     * and then pushed through the view logic so that the object sees the change.
     */
    private void setIndexProperties(JetRptObject object, int rowIndex, int columnIndex) {
        JetProperty rowProperty = object.nameToProperty("RowIndex");
        JetProperty columnProperty = object.nameToProperty("ColumnIndex");
        rowProperty.set(Integer.toString(rowIndex));
        columnProperty.set(Integer.toString(columnIndex));
        // Setting the property value alone does not go through the view logic; this call passes
        // the updated property to it.
        ObjectLogicFactory.getViewLogic().setProperty(object, rowProperty);
        ObjectLogicFactory.getViewLogic().setProperty(object, columnProperty);
    }

    /**
     * Writes span counts the same way; the object must have RowNumber and ColumnNumber properties.
     */
    private void setNumberProperties(JetRptObject object, int rowNumber, int columnNumber) {
        JetProperty rowProperty = object.nameToProperty("RowNumber");
        JetProperty columnProperty = object.nameToProperty("ColumnNumber");
        rowProperty.set(Integer.toString(rowNumber));
        columnProperty.set(Integer.toString(columnNumber));
        ObjectLogicFactory.getViewLogic().setProperty(object, rowProperty);
        ObjectLogicFactory.getViewLogic().setProperty(object, columnProperty);
    }

    /**
     * Flattens a section's page panels and group panels by one level into a single list, computes
     * attach cells for geometry objects, and lays out everything except those geometry objects.
     */
    private Hashtable sectionIndexMap(JetRptSectionObject sectionObject, boolean apply) {
        List children = sectionObject.getChildren();
        List items = new ArrayList();
        int size = children.size();

        // Children of the panels join the list at the panel's place, so all of them end up on one
        // grid with the section's other children.
        for (int i = 0; i < size; ++i) {
            if (children.get(i) instanceof JetRptSectionPagePanel) {
                List panelChildren = ((JetRptSectionPagePanel) children.get(i)).getChildren();

                for (int j = 0; j < panelChildren.size(); ++j) {
                    items.add(panelChildren.get(j));
                }
            } else if (children.get(i) instanceof JetRptGroupPanel) {
                List panelChildren = ((JetRptGroupPanel) children.get(i)).getChildren();

                for (int j = 0; j < panelChildren.size(); ++j) {
                    items.add(panelChildren.get(j));
                }
            } else {
                items.add(children.get(i));
            }
        }

        // Geometry objects are attached to data containers, and their ends are converted from
        // positions into cells of those containers' grids.
        List geometryObjects = sectionObject.getGeometryObjects();
        boolean hasGeometry = false;
        if (geometryObjects != null && geometryObjects.size() > 0) {
            hasGeometry = true;
        }

        if (hasGeometry) {
            List remaining = new ArrayList(items.size());
            remaining.addAll(items);
            items.size();

            for (int i = 0; i < geometryObjects.size(); ++i) {
                JetRptGeometryObject geometry = (JetRptGeometryObject) geometryObjects.get(i);
                // The bottom attachment is resolved only when a top container exists.
                JetRptDataContainer topContainer = (JetRptDataContainer) ((JetQualifyReference) geometry.nameToProperty("TopAttach")).getObject();
                if (topContainer != null) {
                    // The container's map is built without applying its own grid, though nested
                    // recursion may still write indexes. The zero-based result is stored 1-based
                    // in TopAttachRow and TopAttachCol.
                    int[] topIndex = this.findIndexForPosition(this.buildIndexMap(topContainer, false), ((JetNumber) geometry.nameToProperty("TopAttachPosX")).intValue(), ((JetNumber) geometry.nameToProperty("TopAttachPosY")).intValue());
                    ((JetNumber) geometry.nameToProperty("TopAttachRow")).set(topIndex[0] + 1);
                    ((JetNumber) geometry.nameToProperty("TopAttachCol")).set(topIndex[1] + 1);
                    JetRptDataContainer bottomContainer = (JetRptDataContainer) ((JetQualifyReference) geometry.nameToProperty("BottomAttach")).getObject();
                    if (bottomContainer != null) {
                        Hashtable bottomMap = this.buildIndexMap(bottomContainer, false);
                        int[] bottomIndex = this.findIndexForPosition(bottomMap, ((JetNumber) geometry.nameToProperty("BottomAttachPosX")).intValue(), ((JetNumber) geometry.nameToProperty("BottomAttachPosY")).intValue());
                        ((JetNumber) geometry.nameToProperty("BottomAttachRow")).set(bottomIndex[0] + 1);
                        ((JetNumber) geometry.nameToProperty("BottomAttachCol")).set(bottomIndex[1] + 1);
                        bottomMap.clear();
                        bottomMap = null;
                    }
                }
            }

            // Geometry objects are removed from the list so that they take no grid cells
            // themselves.
            for (int i = 0; i < geometryObjects.size(); ++i) {
                JetRptGeometryObject geometry = (JetRptGeometryObject) geometryObjects.get(i);
                if (remaining.contains(geometry)) {
                    remaining.remove(geometry);
                }
            }

            // The filtered copy is laid out; the original item list is not used further in this
            // branch.
            return this.listIndexMap(remaining, apply);
        } else {
            return this.listIndexMap(items, apply);
        }
    }

    /**
     * Maps a point inside a container to a zero-based {row, column} by snapping to the nearest
     * object edge in the container's index map. Every key must have X, Y, Width and Height
     * properties.
     */
    private int[] findIndexForPosition(Hashtable indexMap, int x, int y) {
        int[] index = new int[2];
        if (indexMap != null && indexMap.size() != 0) {
            Enumeration keys = indexMap.keys();
            // Only edges closer than 64 units can set the column, while any edge can set the row
            // because its limit starts at the largest int.
            int minXDistance = 64;
            int minYDistance = Integer.MAX_VALUE;
            int objectX = 0;

            while (keys.hasMoreElements()) {
                JetRptObject object = (JetRptObject) keys.nextElement();
                int objectY = ((JetNumber) object.nameToProperty("Y")).intValue();
                objectX = ((JetNumber) object.nameToProperty("X")).intValue();
                int height = ((JetNumber) object.nameToProperty("Height")).intValue();
                int width = ((JetNumber) object.nameToProperty("Width")).intValue();
                // A near top edge takes the object's row; the bottom-edge check that follows takes
                // the row just past the object's extent.
                int distance = Math.abs(objectY - y);
                if (distance < minYDistance) {
                    minYDistance = distance;
                    index[0] = ((int[]) indexMap.get(object))[0];
                }

                // The row past a bottom edge depends on the type: a picture 45 high adds 2 rows
                // (45 / 20), a chart adds 17, and anything else adds 1.
                distance = Math.abs(objectY + height - y);
                if (distance < minYDistance) {
                    minYDistance = distance;
                    if (object instanceof JetRptPicture) {
                        index[0] = ((int[]) indexMap.get(object))[0] + height / 20;
                    } else if (object instanceof JetRptChartPlatform) {
                        index[0] = ((int[]) indexMap.get(object))[0] + 17;
                    } else {
                        index[0] = ((int[]) indexMap.get(object))[0] + 1;
                    }
                }

                // Columns snap the same way from left and right edges, with a picture adding width
                // / 64, a chart 8 and anything else 1.
                distance = Math.abs(objectX - x);
                if (distance < minXDistance) {
                    minXDistance = distance;
                    index[1] = ((int[]) indexMap.get(object))[1];
                }

                distance = Math.abs(objectX + width - x);
                if (distance < minXDistance) {
                    minXDistance = distance;
                    if (object instanceof JetRptPicture) {
                        index[1] = ((int[]) indexMap.get(object))[1] + width / 64;
                    } else if (object instanceof JetRptChartPlatform) {
                        index[1] = ((int[]) indexMap.get(object))[1] + 8;
                    } else {
                        index[1] = ((int[]) indexMap.get(object))[1] + 1;
                    }
                }
            }

            // If no edge lay within 64 units, the column is 0 when the point lies left of the last
            // object visited by the enumeration. Otherwise it is counted in 64-unit columns.
            if (minXDistance >= 64) {
                if (x < objectX) {
                    index[1] = 0;
                    return index;
                } else {
                    index[1] = x / 64;
                    return index;
                }
            } else {
                return index;
            }
        } else {
            // With no objects to snap to, the point maps onto the 64-by-20 base grid: x 130 and y
            // 45 give row 2, column 2.
            index[0] = y / 20;
            index[1] = x / 64;
            return index;
        }
    }

    /**
     * Columns are keyed by x and width, so x 0 with width 64 becomes "0*64"; cells sharing both
     * share a column index.
     */
    private String columnKey(ColumnedRptTool.Cell cell) {
        return (new StringBuffer(String.valueOf(String.valueOf(cell.x)))).append('*').append(String.valueOf(cell.width)).toString();
    }

    /**
     * Rows are keyed by y and height, for example "40*20".
     */
    private String rowKey(ColumnedRptTool.Cell cell) {
        return (new StringBuffer(String.valueOf(String.valueOf(cell.y)))).append('*').append(String.valueOf(cell.height)).toString();
    }

    /**
     * A placement rectangle paired with the report object it stands for. The sizes may be fixed
     * defaults rather than the object's own Width and Height.
     */
    private class Cell {
        int x;
        int y;
        int width;
        int height;
        JetRptObject object;

        private Cell(int x, int y, int width, int height, JetRptObject object) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.object = object;
        }
    }
}
