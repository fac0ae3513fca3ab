package jet.export.rtf.reLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A table as laid out for RTF: its rows from top to bottom, each a list of its cells (ObjectRect)
 * from left to right, and whether rows without content were dropped.
 */
public class TableInfo {

    private List rows = new ArrayList();
    private boolean blankRow;

    /**
     * rows: the RowLayout of each row index; indexes with no row (blank rows) are skipped.
     */
    void setRows(Hashtable rowLayouts, boolean blankRow) {
        this.blankRow = blankRow;
        // A second call replaces the rows rather than adding to them.
        rows.clear();
        int max = -1;
        // Hashtable keys come in no set order, so the largest index is found first and rows are
        // then read from 0 up.
        java.util.Enumeration keys = rowLayouts.keys();
        while (keys.hasMoreElements()) {
            max = Math.max(max, ((Integer) keys.nextElement()).intValue());
        }
        for (int i = 0; i <= max; i++) {
            RowLayout rl = (RowLayout) rowLayouts.get(new Integer(i));
            // Indexes with no RowLayout leave no entry, so getRow counts only the rows kept.
            if (rl == null) continue;
            List cells = new ArrayList(rl.getSize());
            for (int j = 0; j < rl.getSize(); j++) {
                cells.add(rl.getRect(j));
            }
            rows.add(cells);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /**
     * The cells (ObjectRect) of the row, from left to right.
     */
    public List getRow(int index) {
        return (List) rows.get(index);
    }

    public boolean hasBlankRow() {
        return blankRow;
    }

}
