package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

class ColumnedXls extends ExportToXls1 {
    /**
     * Time spent in tableObjectGrid, summed from currentTimeMillis differences.
     */
    private long shapeNanos = 0L;
    /**
     * Set once any table object has been laid out.
     */
    private boolean shapeExported = false;
    /**
     * Passed as the starting column to the sub report and table object layouts.
     */
    private int columnCursor;
    private int minimumLine = Integer.MAX_VALUE;
    private int[] columnWidths;
    private Hashtable widthTable;

    /**
     * Lays the exported children of a container out in a row and column grid, and returns the
     * grid. Each cell holds an object or null. Nested sub reports, cross tabs, tabulars,
     * paragraphs, table objects and sections are replaced by the grids they produce, growing this
     * grid to fit. Sections and containers of type 262181 are laid out by calling this method
     * again.
     */
    private Object[][] buildObjectGrid(DSContainer container) throws JRStopEngineException {
        int maxRow = 0;
        int maxColumn = 0;
        // row and column keep the last assigned values. A child that does not set them is counted
        // at the previous child's position when maxRow and maxColumn are computed.
        int row = -1;
        int column = -1;
        Vector exported = new Vector();
        List children = container.getChildren();
        // nested containers, kept sorted by row and then by column
        Vector nestedObjects = new Vector(5);
        Hashtable nestedPositions = new Hashtable(5);
        for (int index = 0; index < children.size(); ++index) {
            // Children for which isExport is false are skipped entirely.
            JRObjectResult object = getRealObject((JRObjectResult) children.get(index));
            int objectType = object.getObjectType();
            boolean placed = true;
            if (this.isExport(object)) {
                if ((objectType & 32) == 32) {
                    switch (objectType) {
                        case 33:
                        case 34:
                        case 37:
                        case 45:
                        case 46:
                        case 262178:
                        case 262179:
                        case 262181:
                        case 262183:
                            row = getRowIndex(object);
                            column = getColumnIndex(object);
                            if (row >= 0 && column >= 0) {
                                int position;
                                // The insertion keeps nestedObjects ordered by row and then by
                                // column. An equal row and column goes after the ones already
                                // there.
                                for (position = 0; position < nestedObjects.size(); ++position) {
                                    JRObjectResult other = (JRObjectResult) nestedObjects.elementAt(position);
                                    int otherRow = getRowIndex(other);
                                    int otherColumn = getColumnIndex(other);
                                    if (row < otherRow) {
                                        nestedObjects.insertElementAt(object, position);
                                        break;
                                    }

                                    if (otherRow == row && column < otherColumn) {
                                        nestedObjects.insertElementAt(object, position);
                                        break;
                                    }
                                }

                                if (position == nestedObjects.size()) {
                                    nestedObjects.addElement(object);
                                }

                                // The start position is stored per object so later steps can move
                                // it without changing the object.
                                nestedPositions.put(object, new int[]{row, column});
                            } else {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, 2402309, "" + objectType);
                                    JRLog.error(2, 2402310, (row + 1) + " * " + (column + 1));
                                }

                                // A nested object without a position is logged and left out of the
                                // grid.
                                placed = false;
                            }
                            break;
                        case 36:
                        case 40:
                            row = getRowIndex(object);
                            column = getColumnIndex(object);
                            break;
                        case 35:
                        case 38:
                        case 39:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        default:
                            if (JRLog.isAd()) {
                                JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
                            }
                    }
                } else if ((objectType & 512) == 512) {
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                    if (row < 0 || column < 0) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402309, "" + objectType);
                            JRLog.error(2, 2402310, (row + 1) + " * " + (column + 1));
                        }

                        // a section without a position ends the reading of the children
                        break;
                    }

                    int position;
                    for (position = 0; position < nestedObjects.size(); ++position) {
                        JRObjectResult other = (JRObjectResult) nestedObjects.elementAt(position);
                        int otherRow = getRowIndex(other);
                        int otherColumn = getColumnIndex(other);
                        if (row < otherRow) {
                            nestedObjects.insertElementAt(object, position);
                            break;
                        }

                        if (otherRow == row && column < otherColumn) {
                            nestedObjects.insertElementAt(object, position);
                            break;
                        }
                    }

                    if (position == nestedObjects.size()) {
                        nestedObjects.addElement(object);
                    }

                    nestedPositions.put(object, new int[]{row, column});
                } else if ((objectType & 64) == 64) {
                    if (objectType == 71) {
                        int startColumn = getColumnIndex(object);
                        int startRow = getRowIndex(object);
                        column = startColumn + (getColumnSpan(object) + 1);
                        row = startRow + (getRowSpan(object) - 1);
                    }
                } else if ((objectType & 128) == 128) {
                    int startColumn = getColumnIndex(object);
                    int startRow = getRowIndex(object);
                    column = startColumn + getColumnSpan(object);
                    row = startRow + (getRowSpan(object) - 1);
                } else if ((objectType & 256) == 256) {
                    // A field with start line -1 is left out of the grid.
                    if (((DSField) object).getStartLine() != -1) {
                        row = getRowIndex(object);
                        column = getColumnIndex(object);
                    } else {
                        placed = false;
                    }
                } else if (objectType == 4096) {
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                } else if (object.getPropertyByName("RowIndex") != null) {
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                } else {
                    placed = false;
                }

                if (placed) {
                    if (row > maxRow) {
                        maxRow = row;
                    }

                    if (column > maxColumn) {
                        maxColumn = column;
                    }

                    exported.addElement(object);
                }
            }
        }

        // Rows and columns are indices from 0, so the grid needs one more of each than the largest
        // index.
        if (maxRow >= 0 && maxColumn >= 0) {
            int rowCount = maxRow + 1;
            int columnCount = maxColumn + 1;
            Object[][] grid = new Object[rowCount][columnCount];
            boolean overlapping = false;

            // A cell reached by more than one object collects them in a Vector, in child order.
            for (int index = 0; index < exported.size(); ++index) {
                JRObjectResult object = (JRObjectResult) exported.elementAt(index);
                int objectRow = getRowIndex(object);
                int objectColumn = getColumnIndex(object);
                // Objects with a negative row or column are only logged.
                if (objectRow >= 0 && objectColumn >= 0) {
                    if (grid[objectRow][objectColumn] == null) {
                        grid[objectRow][objectColumn] = object;
                    } else {
                        overlapping = true;
                        Vector stack;
                        if (grid[objectRow][objectColumn] instanceof Vector) {
                            stack = (Vector) grid[objectRow][objectColumn];
                            stack.addElement(object);
                            grid[objectRow][objectColumn] = stack;
                        } else {
                            stack = new Vector();
                            stack.addElement(grid[objectRow][objectColumn]);
                            stack.addElement(object);
                            grid[objectRow][objectColumn] = stack;
                        }
                    }
                } else if (JRLog.isError(2)) {
                    JRLog.error(2, 2402309, "" + object.getObjectType());
                    JRLog.error(2, 2402310, (objectRow + 1) + " * " + (objectColumn + 1));
                }
            }

            // objects sharing a cell are spread over extra rows and columns
            if (overlapping) {
                boolean hasNested = nestedObjects.size() > 0;

                int[] rowSizes = new int[rowCount];
                int[] columnSizes = new int[columnCount];

                for (int r = 0; r < rowCount; ++r) {
                    rowSizes[r] = 1;
                }

                for (int c = 0; c < columnCount; ++c) {
                    columnSizes[c] = 1;
                }

                Object[][] cellGrids = new Object[rowCount][columnCount];

                // Each Vector cell becomes a small matrix: one row per group of objects at about
                // the same pixel y, in ascending y. Within a row, objects are in ascending pixel
                // x. A plain cell becomes a 1x1 matrix.
                for (int r = 0; r < rowCount; ++r) {
                    int groupCount = 0;
                    // groupLength is not reset between cells of a row. A cell's matrix is
                    // therefore as wide as the widest group seen so far in that row.
                    int groupLength = 0;

                    for (int c = 0; c < columnCount; ++c) {
                        if (grid[r][c] != null) {
                            if (grid[r][c] instanceof Vector) {
                                Vector stack = (Vector) grid[r][c];
                                // groups keyed by pixel y, each group sorted by pixel x
                                Hashtable groups = new Hashtable(stack.size());
                                int tolerance = 2;

                                for (int k = 0; k < stack.size(); ++k) {
                                    JRObjectResult object = (JRObjectResult) stack.get(k);
                                    int[] position = this.getPosition(object);
                                    int x = Unit.convertUnitToPixel(position[0]);
                                    int y = Unit.convertUnitToPixel(position[1]);
                                    String key = String.valueOf(y);
                                    // An exact y key joins its group. Otherwise the object joins
                                    // the first existing key within 2 pixels, in Hashtable
                                    // enumeration order, so which group is chosen is not fixed
                                    // when two keys are in range.
                                    if (groups.containsKey(key)) {
                                        Vector group = (Vector) groups.get(key);
                                        boolean append = true;

                                        for (int g = 0; g < group.size(); ++g) {
                                            // An object whose x equals an existing one goes before
                                            // it.
                                            if (x <= Unit.convertUnitToPixel(this.getPosition((JRObjectResult) group.get(g))[0])) {
                                                group.insertElementAt(object, g);
                                                append = false;
                                                break;
                                            }
                                        }

                                        if (append) {
                                            group.add(object);
                                        }
                                    } else {
                                        Enumeration keys = groups.keys();
                                        boolean newGroup = true;

                                        while (keys.hasMoreElements()) {
                                            String otherKey = (String) keys.nextElement();
                                            int otherY = Integer.parseInt(otherKey);
                                            if (otherY >= y - tolerance && otherY <= y + tolerance) {
                                                Vector group = (Vector) groups.get(otherKey);
                                                boolean append = true;

                                                for (int g = 0; g < group.size(); ++g) {
                                                    if (x <= Unit.convertUnitToPixel(this.getPosition((JRObjectResult) group.get(g))[0])) {
                                                        group.insertElementAt(object, g);
                                                        append = false;
                                                        break;
                                                    }
                                                }

                                                if (append) {
                                                    group.add(object);
                                                }

                                                newGroup = false;
                                                break;
                                            }
                                        }

                                        if (newGroup) {
                                            Vector group = new Vector();
                                            group.add(object);
                                            groups.put(key, group);
                                        }
                                    }
                                }

                                int size = groups.size();
                                if (groupCount < size) {
                                    groupCount = size;
                                }

                                Enumeration keys = groups.keys();
                                Vector sortedGroups = new Vector(size);
                                Vector sortedKeys = new Vector(size);

                                while (keys.hasMoreElements()) {
                                    String key = (String) keys.nextElement();
                                    int y = Integer.parseInt(key);
                                    boolean append = true;
                                    Vector group = (Vector) groups.get(key);
                                    if (groupLength < group.size()) {
                                        groupLength = group.size();
                                    }

                                    for (int g = 0; g < sortedGroups.size(); ++g) {
                                        // Groups are ordered by their key's y, the y of the object
                                        // that opened the group.
                                        if (y < Integer.parseInt((String) sortedKeys.get(g))) {
                                            sortedKeys.insertElementAt(key, g);
                                            sortedGroups.insertElementAt(group, g);
                                            append = false;
                                            break;
                                        }
                                    }

                                    if (append) {
                                        sortedKeys.add(key);
                                        sortedGroups.add(group);
                                    }
                                }

                                groups.clear();
                                groups = null;
                                sortedKeys.clear();
                                sortedKeys = null;
                                Object[][] cell = new Object[size][groupLength];

                                for (int g = 0; g < size; ++g) {
                                    Vector group = (Vector) sortedGroups.get(g);

                                    for (int k = 0; k < group.size(); ++k) {
                                        cell[g][k] = group.get(k);
                                    }
                                }

                                cellGrids[r][c] = cell;
                                if (columnSizes[c] < groupLength) {
                                    columnSizes[c] = groupLength;
                                }
                            } else {
                                Object[][] cell = new Object[1][1];
                                cell[0][0] = grid[r][c];
                                cellGrids[r][c] = cell;
                            }
                        }
                    }

                    // Each original row becomes as many rows as the most y groups in any of its
                    // cells. Each original column becomes as wide as the widest cell matrix in it.
                    if (rowSizes[r] < groupCount) {
                        rowSizes[r] = groupCount;
                    }
                }

                rowCount = 0;
                columnCount = 0;

                for (int r = 0; r < rowSizes.length; ++r) {
                    rowCount += rowSizes[r];
                }

                for (int c = 0; c < columnSizes.length; ++c) {
                    columnCount += columnSizes[c];
                }

                // Example: rowSizes {1, 2} and columnSizes {1, 3} give a 3x4 grid, and the cell at
                // original (1, 1) starts at row 1, column 1.
                grid = new Object[rowCount][columnCount];
                int rowOffset = 0;

                for (int r = 0; r < rowSizes.length; ++r) {
                    int columnOffset = 0;

                    for (int c = 0; c < columnSizes.length; ++c) {
                        if (cellGrids[r][c] != null) {
                            Object[][] cell = (Object[][]) cellGrids[r][c];
                            int cellRows = cell.length;
                            int cellColumns = cell[0].length;

                            for (int i = 0; i < cellRows; ++i) {
                                for (int j = 0; j < cellColumns; ++j) {
                                    grid[i + rowOffset][j + columnOffset] = cell[i][j];
                                    // Nested containers get their new position so the expansion
                                    // below finds them where they now are.
                                    if (hasNested && grid[i + rowOffset][j + columnOffset] != null
                                            && nestedPositions.containsKey(grid[i + rowOffset][j + columnOffset])) {
                                        int[] position = new int[]{i + rowOffset, j + columnOffset};
                                        nestedPositions.put(grid[i + rowOffset][j + columnOffset], position);
                                    }
                                }
                            }
                        }

                        columnOffset += columnSizes[c];
                    }

                    rowOffset += rowSizes[r];
                }

                // After this step no cell of grid holds a Vector.
                cellGrids = null;
            }

            int nestedCount = nestedObjects.size();
            if (nestedCount == 0) {
                return grid;
            } else {
                // nested containers are expanded in place, shifting the cells after them
                Object[][] nestedGrid = new Object[grid.length][grid[0].length];
                IntegerContainer nestedRows = new IntegerContainer(10);

                for (int index = 0; index < nestedCount; ++index) {
                    JRObjectResult object = (JRObjectResult) nestedObjects.get(index);
                    int[] position = (int[]) nestedPositions.get(object);
                    nestedGrid[position[0]][position[1]] = object;
                    nestedRows.add(position[0]);
                }

                // rowShift is the largest count of extra rows produced in the row just finished.
                // addedColumns is the largest count of extra columns any row has needed so far, so
                // the grid only widens by the excess over it.
                int rowShift = 0;
                int addedColumns = 0;

                for (int r = 0; r < nestedGrid.length; ++r) {
                    // Extra rows from the previous row push every nested container in later rows
                    // down by rowShift. Only the stored positions move here; the cells move when
                    // the grid is rebuilt.
                    if (rowShift != 0) {
                        for (int later = r; later < nestedGrid.length; ++later) {
                            if (nestedRows.contains(later)) {
                                for (int c = 0; c < nestedGrid[later].length; ++c) {
                                    JRObjectResult object = (JRObjectResult) nestedGrid[later][c];
                                    if (object != null) {
                                        int[] position = (int[]) nestedPositions.get(object);
                                        position[0] += rowShift;
                                        nestedPositions.put(object, position);
                                    }
                                }
                            }
                        }
                    }

                    rowShift = 0;
                    int rowAddedColumns = 0;
                    int columnShift = 0;
                    if (nestedRows.contains(r)) {
                        // addedRows counts rows already inserted below this row. A second tall
                        // container in the same row only inserts rows beyond those, so a 3-row
                        // result and then a 2-row result add 2 rows, not 3.
                        int addedRows = 0;

                        for (int c = 0; c < nestedGrid[r].length; ++c) {
                            // Widening an earlier container in this row moves the later containers
                            // of the row right by columnShift.
                            if (columnShift != 0) {
                                for (int later = c; later < nestedGrid[r].length; ++later) {
                                    JRObjectResult object = (JRObjectResult) nestedGrid[r][later];
                                    if (object != null && nestedPositions.containsKey(object)) {
                                        int[] position = (int[]) nestedPositions.get(object);
                                        position[1] += columnShift;
                                        nestedPositions.put(object, position);
                                    }
                                }
                            }

                            columnShift = 0;
                            JRObjectResult object = (JRObjectResult) nestedGrid[r][c];
                            if (object != null) {
                                int[] position = (int[]) nestedPositions.get(object);
                                int objectRow = position[0];
                                int objectColumn = position[1];
                                Object[][] content = null;
                                int objectType = object.getObjectType();
                                if ((objectType & 32) == 32) {
                                    switch (objectType) {
                                        case 33:
                                        case 37:
                                            content = this.subReportGrid((DSSubReport) object, objectRow, objectColumn, this.columnCursor);
                                            break;
                                        case 34:
                                            content = this.crossTabGrid((DSCrossTab) object);
                                            break;
                                        case 45:
                                            Propertiable horizontal = object.getPropertyByName("Horizontal");
                                            boolean isHorizontal = false;
                                            if (horizontal != null) {
                                                // The Horizontal property picks between the
                                                // horizontal and vertical sub report layouts. When
                                                // it is absent, the vertical layout is used.
                                                isHorizontal = (Boolean) horizontal.getObject();
                                            }

                                            if (isHorizontal) {
                                                content = this.horizontalSubReportGrid((DSSubReport) object, objectRow, objectColumn, this.columnCursor, true);
                                            } else {
                                                content = this.verticalSubReportGrid((DSSubReport) object, objectRow, objectColumn, this.columnCursor, false, true);
                                            }
                                            break;
                                        case 46:
                                            content = this.tabularGrid((DSTabular) object);
                                            break;
                                        case 512:
                                        case 262181:
                                            content = this.buildObjectGrid((DSContainer) object);
                                            break;
                                        case 262178:
                                            content = this.paragraphGrid((DSParagraph) object);
                                            break;
                                        case 262179:
                                            // Timing covers only the table object layout, and adds
                                            // to shapeNanos across every call, including recursive
                                            // ones.
                                            long start = System.currentTimeMillis();
                                            content = this.tableObjectGrid((DSTableObject) object, objectRow, objectColumn, this.columnCursor);
                                            long end = System.currentTimeMillis();
                                            this.shapeNanos += end - start;
                                            this.shapeExported = true;
                                            break;
                                        case 262183:
                                            // Type 262183 keeps the object itself as a 1x1 result,
                                            // so its cell is unchanged.
                                            content = new Object[][]{{object}};
                                            break;
                                        default:
                                            if (JRLog.isAd()) {
                                                JRLog.print("now, can not treat the object, it is container:" + object
                                                        + " in method getBodyFields");
                                            }
                                    }
                                } else if ((objectType & 512) == 512) {
                                    content = this.buildObjectGrid((DSSection) object);
                                }

                                if (content != null) {
                                    // A 1x1 result replaces the container in place without
                                    // resizing the grid.
                                    if (content.length == 1 && content[0].length == 1) {
                                        grid[objectRow][objectColumn] = content[0][0];
                                    } else {
                                        // For a 3x2 result at row 2, column 1, as the first in its
                                        // row: extraRows is 2, columnShift is 1, insertRows is 2
                                        // and insertColumns is 1. The grid grows by 2 rows and 1
                                        // column, rows after row 2 move down 2, and cells right of
                                        // column 1 in row 2 move right 1.
                                        int extraRows = content.length - 1;
                                        columnShift = content[0].length - 1;
                                        int insertRows = 0;
                                        int insertColumns = 0;
                                        if (addedRows < extraRows) {
                                            insertRows = extraRows - addedRows;
                                        }

                                        if (extraRows > rowShift) {
                                            rowShift = extraRows;
                                        }

                                        rowAddedColumns += columnShift;
                                        if (rowAddedColumns > addedColumns) {
                                            insertColumns = rowAddedColumns - addedColumns;
                                            addedColumns = rowAddedColumns;
                                        }

                                        rowCount += insertRows;
                                        columnCount += insertColumns;
                                        Object[][] expanded = new Object[rowCount][columnCount];

                                        // Rows above the container are copied unchanged.
                                        for (int k = 0; k < objectRow; ++k) {
                                            System.arraycopy(grid[k], 0, expanded[k], 0, grid[k].length);
                                        }

                                        // Rows below this row's already expanded block are copied
                                        // down by the rows inserted now.
                                        for (int k = objectRow + addedRows + 1; k < grid.length; ++k) {
                                            System.arraycopy(grid[k], 0, expanded[k + insertRows], 0, grid[k].length);
                                        }

                                        int k;
                                        for (k = 0; k < content.length; ++k) {
                                            if (k == 0) {
                                                if (objectColumn != 0) {
                                                    System.arraycopy(grid[objectRow], 0, expanded[objectRow], 0, objectColumn);
                                                }

                                                // On the container's own row, cells right of it move
                                                // right by the result's width minus one. Cells on
                                                // the other rows of the block keep their columns.
                                                int trailing = grid[objectRow + k].length - objectColumn - 1;
                                                if (trailing > 0) {
                                                    for (int t = 1; t <= trailing; ++t) {
                                                        int source = t + objectColumn;
                                                        if (grid[objectRow][source] != null) {
                                                            expanded[objectRow][source + content[0].length - 1] = grid[objectRow][source];
                                                        }
                                                    }
                                                }
                                            } else if (k <= addedRows) {
                                                if (grid[k + objectRow].length < objectColumn + 1) {
                                                    int requiredWidth = objectColumn + 1;
                                                }

                                                if (objectColumn != 0) {
                                                    System.arraycopy(grid[k + objectRow], 0, expanded[k + objectRow], 0, grid[k + objectRow].length);
                                                }
                                            }

                                            // The result's rows are laid over the block starting
                                            // at the container's column.
                                            System.arraycopy(content[k], 0, expanded[k + objectRow], objectColumn, content[k].length);
                                        }

                                        // If the result has fewer rows than this row's block
                                        // already spans, the remaining block rows are copied
                                        // unchanged.
                                        for (int rest = k + objectRow; rest < objectRow + addedRows + 1; ++rest) {
                                            System.arraycopy(grid[rest], 0, expanded[rest], 0, grid[rest].length);
                                        }

                                        grid = expanded;
                                        // The block for this row now covers every row inserted so
                                        // far.
                                        addedRows += insertRows;
                                    }
                                }
                            }
                        }
                    }
                }

                return grid;
            }
        } else {
            return null;
        }
    }
}
