package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * <code> JetRptCrosstabTotal </code> is the total element of
 * <code> JetRptCrosstab </code>.
 * It contains the <code> JetRptCrosstabCell </code> elements, laid out in a
 * grid of <code> colnum </code> columns and <code> rownum </code> rows.
 * @see JetObject
 * @see JetRptCrosstabNode
 * @see JetRptCrosstab
 */
public class JetRptCrosstabTotal extends JetRptCrosstabNode {

    /**
     * Cells are stored row by row, at index = row * colnum + column. For example, with colnum 3,
     * row 1, column 2 is index 5.
     */
    public JetNumber colnum;
    public JetNumber rownum;

    /**
     * constructor of <code> JetRptCrosstabTotal </code>.
     * initialize the properties.
     * @see JetRptCrosstabNode
     */
    public JetRptCrosstabTotal() {
        initProperties();
    }

    /**
     * overrides <code> getInstancePrefix </code>.
     * @return String
     */
    public String getInstancePrefix() {
        return "CTTotal";
    }
    public String getPrefix() {
   		return JResource.getMessage("CTTotal");
    }

    /**
     * add the child at the specified row and column.
     * @param child, row, column
     * @return the child, or null if the row or column is out of range
     * @see JetObject
     */
    public JetObject add(JetObject child, int i, int j) {

        int xn = colnum.get();
        int yn = rownum.get();
        // A row or column past the grid size returns null and adds nothing.
        if( j < xn && i < yn ) {
            int index = i * xn + j;
            // Inserting shifts every later cell one slot on. An index past the end appends, so the
            // cell lands at the current size, not at the computed index.
            if( index < childList.size() )
                childList.add(index, child);
            else
                childList.addElement(child);
            return child;
        }
        return null;
    }

    /**
     * get the child at the specified row and column.
     * @param row, column
     * @see JetObject
     */
    public JetObject getChild(int i, int j) {
        int xn = colnum.get();
        int yn = rownum.get();
        if( j < xn && i < yn ) {
            int index = i * xn + j;
            if( index < childList.size()) {
                return (JetObject)childList.elementAt(index);
            }
        }
        return null;
    }

    /**
     * get the widest cell of each column and the tallest cell of each row.
     * @param x,y,yNumber,tran
     * @return a vector holding the column array and the row array
     * @see JetRptCrosstabCell
     */
    public Vector getMaxWH(int x, int y, int yNumber, boolean tran) {

        Vector info = new Vector();

        // Here xn holds the row count and yn the column count, the reverse of the other methods.
        int xn = rownum.get();
        int yn = colnum.get();

        CrosstabCellInfo[] maxRowHeight = new CrosstabCellInfo[xn];
        CrosstabCellInfo[] maxColwidth = new CrosstabCellInfo[yn];

        for (int i = 0; i < xn; i++){
            maxRowHeight[i] = tallestCellInRow(i, x, y,yNumber, tran);
        }

        for (int j = 0; j < yn; j++){
            maxColwidth[j] = widestCellInColumn(j, x, y,yNumber, tran);
        }

        // Element 0 holds the per-column array and element 1 the per-row array.
        info.addElement(maxColwidth);
        info.addElement(maxRowHeight);

        return info;
    }

    CrosstabCellInfo widestCellInColumn(int column, int x, int y,
        int yNumber, boolean tran) {

        CrosstabCellInfo maxws = null;
        // Only a strictly greater width replaces the current best, so the first widest cell wins.
        // If every width is 0, the result is null.
        int maxwidth = 0;

        int xn = colnum.get();
        int yn = rownum.get();

        if( column >= xn )
            return maxws;
        for (int i = 0; i < yn; i++) {
            JetRptCrosstabCell cell = (JetRptCrosstabCell)getChild(i, column);
            // getCellInfo also repositions the cell's fields, so this scan lays out each cell
            // again.
            CrosstabCellInfo cws =  cell.getCellInfo(x, y, yNumber , tran);
            if (maxwidth < cws.width) {
                maxwidth = cws.width;
                maxws = cws;
            }
        }

        return maxws;
    }

    CrosstabCellInfo tallestCellInRow(int row, int x, int y, int yNumber, boolean tran) {

        CrosstabCellInfo maxHeight = null;
        // Only a strictly greater height replaces the current best, so the first tallest cell
        // wins. If every height is 0, the result is null.
        int mheight = 0;
        int xn = colnum.get();
        int yn = rownum.get();

        if( row >= yn )
            return maxHeight;

        for (int i = 0; i < xn; i++) {
            JetRptCrosstabCell cell = (JetRptCrosstabCell)getChild(row, i);
            CrosstabCellInfo cwh = cell.getCellInfo(x, y, yNumber, tran);
            if (mheight < cwh.height) {
                mheight = cwh.height;
                maxHeight = cwh;
            }
        }
        return maxHeight;
    }

    /**
     * "yNum" (rownum) gets index 0 and "xNum" (colnum) gets index 1.
     */
    private static final HashMap indexMap = new HashMap(2);
    static {
       int i=0;
       indexMap.put("yNum", new Integer(i++));
       indexMap.put("xNum", new Integer(i++));
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    private void initProperties() {
        colnum = new JetNumber(this, "xNum");
        rownum = new JetNumber(this, "yNum");
    }
}
