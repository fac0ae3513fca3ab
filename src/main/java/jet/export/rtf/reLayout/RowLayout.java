package jet.export.rtf.reLayout;

import java.util.ArrayList;

/**
 * One row of a laid out table: for each column interval of the table (between two x division
 * points), the rect that covers it, a rect filled later covering an earlier one (an object over
 * its cell). layout() joins neighbouring intervals covered by the same rect into one cell.
 */
class RowLayout {

    private PointDiv divs;
    private ObjectRect[] slots;
    private ArrayList cells = new ArrayList();

    RowLayout(PointDiv divs) {
        this.divs = divs;
        // The slots are sized now, so every division point must be added before the row is made.
        this.slots = new ObjectRect[Math.max(0, divs.size() - 1)];
    }

    /**
     * The rect covers the column intervals from its x to its right edge.
     */
    void fillCells(ObjectRect rect) {
        int index1 = divs.indexOf(rect.x);
        int index2 = divs.indexOf(rect.x + rect.w);
        // A rect whose edges are not both division points leaves the row unchanged.
        if (index1 < 0 || index2 < 0) return;
        for (int i = index1; i < index2 && i < slots.length; i++) {
            slots[i] = rect;
        }
    }

    /**
     * Builds the cells of the row, from left to right: each covered run of intervals becomes one
     * rect, placed at the run's left point and as wide as the run. Returns true when no interval
     * is covered, a blank row.
     */
    boolean layout() {
        boolean blank = true;
        int i = 0;
        while (i < slots.length) {
            ObjectRect rect = slots[i];
            int j = i + 1;
            // Neighbouring slots holding the same rect, by identity, form one cell.
            while (j < slots.length && slots[j] == rect) {
                j++;
            }
            if (rect != null) {
                blank = false;
                // The rect is changed in place to span the run: intervals 100-150 and 150-250
                // under one rect give x 100, w 150.
                rect.x = divs.getPoint(i);
                rect.w = divs.getPoint(j) - divs.getPoint(i);
                cells.add(rect);
            }
            i = j;
        }
        // Slots and divisions are let go; afterwards only getSize and getRect are of use.
        slots = null;
        divs = null;
        return blank;
    }

    int getSize() {
        return cells.size();
    }

    ObjectRect getRect(int index) {
        return (ObjectRect) cells.get(index);
    }

}
