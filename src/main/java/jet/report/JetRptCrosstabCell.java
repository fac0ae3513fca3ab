package jet.report;

import jet.JResource;

/**
 * <code> JetRptCrosstabCell </code> is the cell element of
 * <code> JetRptCrosstab </code>.
 * It holds the <code> JetRptField </code> elements which
 * are the values of each specified column and row.
 * @see JetObject
 * @see JetRptCrosstabNode
 * @see JetRptCrosstab
 */

public class JetRptCrosstabCell extends JetRptCrosstabNode {
    /**
     * overrides <code> getInstancePrefix </code>.
     * @return String
     * @see JetObject
     */
    public String getInstancePrefix() {
        return "CTCell";
    }
    public String getPrefix() {
   		return JResource.getMessage("CTCell");
    }

    /**
     * lay out the fields of the cell and return the cell information.
     * @return CrosstabCellInfo
     * @param x,y,cellsPerLine,vertical
     * @see CrosstabCellInfo
     */
    public CrosstabCellInfo getCellInfo(int x, int y,
                                        int cellsPerLine, boolean vertical) {

        // Lays out the fields row by row in a grid of cellsPerLine columns, so field k goes to row
        // k / cellsPerLine and column k % cellsPerLine.
        int i, j;
        int numOfRptFields = childList.size();
        int allWidth = 0, allHeight = 0;
        int curY = y, curX = x;

        // If the count is out of range (zero or less, or at least the number of fields), vertical
        // layout uses one column and horizontal layout puts every field on one line.
        if (cellsPerLine <= 0 || cellsPerLine >= numOfRptFields) {
            if (vertical)
                cellsPerLine = 1;
            else
                cellsPerLine = Math.max(numOfRptFields, 1);
        }

        // Row count is the ceiling of fields over cellsPerLine. For example, 7 fields at 3 per
        // line gives 2 + 1 = 3 rows, and the last row holds one field.
        int rowNum = numOfRptFields / cellsPerLine +
            ((numOfRptFields % cellsPerLine) == 0 ? 0 : 1);

        int[] rowsHeight = new int[rowNum];
        int[] colWidth = new int[cellsPerLine];
        for (i = 0; i < rowNum; i++) {
            // Row heights and column widths are read from the fields' current sizes. This must
            // happen before the loop below overwrites those sizes.
            rowsHeight[i] = maxRowHeight(i, cellsPerLine);
            allHeight += rowsHeight[i];
        }

        for (i = 0; i < cellsPerLine; i++) {
            colWidth[i] = maxColumnWidth(i, cellsPerLine);
            allWidth += colWidth[i];
        }

        for (i = 0; i < rowNum; i++) {
            curX = x;
            for (j = 0; j < cellsPerLine; j++) {
                int index = i * cellsPerLine + j;
                if (index < numOfRptFields) {
                    JetRptField fd = (JetRptField)childList.elementAt(index);
                    fd.height.set(rowsHeight[i]);
                    fd.width.set (colWidth[j]);
                    fd.y.set(curY);
                    fd.x.set(curX);
                    curX += colWidth[j];
                }
            }
            curY += rowsHeight[i];
        }

        // The returned size includes x and y as a margin on both sides. For example, x = 2 with
        // columns totalling 100 gives a width of 104.
        return new CrosstabCellInfo(allWidth + 2*x, allHeight + 2*y, colWidth, rowsHeight);
    }

    /**
     * set the cell information of the specified column and row
     * @param x,y,colwidth,rowsheight
     */
    public void updateSize(int x, int y,
        int[] colwidth,
        int[] rowsheight ) {
        // Widths and heights are set outright, but positions are shifted by x and y from their
        // current values, so calling this twice shifts the fields twice. The length of colwidth
        // must equal the cellsPerLine used to lay them out, or indexes map to other fields.
        int i, j;
        int numOfRptFields = childList.size();

        int rowNum = rowsheight.length;
        int colNum = colwidth.length;

        for (i = 0; i < rowNum; i++) {
            for (j = 0; j < colNum; j++) {

                int index = i * colNum + j;
                if (index < numOfRptFields) {
                    JetRptField fd = (JetRptField)childList.elementAt(index);
                    fd.height.set(rowsheight[i]);
                    fd.width.set(colwidth[j]);
                    {
                        int oldx = fd.x.get();
                        int oldy = fd.y.get();
                        fd.y.set(y + oldy);
                        fd.x.set(x + oldx);
                    }
                }
            }
        }
    }

    /**
     * return the max width of the cell element of the specified column
     * @param column, cellsPerLine
     * @return int
     */
    int maxColumnWidth(int column, int cellsPerLine) {

        // Returns 0 when the column has no field. Slots past the last field are skipped, so a
        // short final row does not count.
        int numOfRptFields = childList.size();
        int maxColWidth = 0;
        int colWidth = 0;
        int RowNumber = numOfRptFields / cellsPerLine +
        ((numOfRptFields % cellsPerLine) == 0 ? 0 : 1);


        for (int i = 0 ; i < RowNumber; i++) {
            int index  = i * cellsPerLine + column;
            if( index < numOfRptFields)  {
                colWidth = ((JetRptField)getChild(index)).width.get();
                if( maxColWidth < colWidth )
                    maxColWidth = colWidth;
            }
        }
        return maxColWidth;

    }

    /**
     * return the max height of the cell element of the specified row
     * @param row, cellsPerLine
     * @return int
     */
    int maxRowHeight(int row, int cellsPerLine) {

        // Looks only at the fields of the given row. Slots past the last field are skipped, and
        // the result is 0 if the row is empty.
        int numOfRptFields = childList.size();
        int maxRowHeight = 0;
        int rowHeight = 0;
        int RowNumber = numOfRptFields / cellsPerLine +
        ((numOfRptFields % cellsPerLine) == 0 ? 0 : 1);


        for (int i = 0 ; i < cellsPerLine; i++) {
            int index  = row * cellsPerLine + i;
            if( index < numOfRptFields)  {
                rowHeight = ((JetRptField)getChild(index)).height.get();
                if( maxRowHeight < rowHeight )
                    maxRowHeight = rowHeight;
            }
        }
        return maxRowHeight;
    }
}
