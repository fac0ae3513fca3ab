/*
 * Root of a header tree that turns each record into a path of nodes, one per header level, through
 * getOrCreateLeaf. The setters supply per-level record indexes for keys, second keys and bind
 * values, plus default values; getOrCreateLeaf reads all of them for the current rowMode, so they
 * must be set first.
 */
package jet.crosstab;

import jet.util.DbRecordable;

/**
 * Root node of a crosstab header tree; builds the header nodes for each record.
 */
public class CTRoot extends CTNode {
    CTCrossTabDef crossTabDef;
    CTHdrDef[] hdrDefs;
    boolean useXTotals;

    /**
     * Record column per level for the key and for key2, indexed from 0; -1 in yRMIndex means that
     * level has no key2.
     */
    private int[] xRMIndex;
    private int[] yRMIndex;
    /**
     * Bind and default arrays are indexed by depth, from 1 to hdrDefs.length; entry 0 is not read
     * here.
     */
    private int[][][] colBindValueRMIndex;
    private int[][][] rowBindValueRMIndex;
    private Object[][][] colDefaultValues;
    private Object[][][] rowDefaultValues;

    public CTRoot (CTCrossTabDef crossTabDef, CTHdrDef[] hdrDefs, boolean useXTotals) {
        super(null, null, (hdrDefs.length == 0) ? null : hdrDefs[0], null);
        this.crossTabDef = crossTabDef;
        this.hdrDefs = hdrDefs;
        this.useXTotals = useXTotals;
    }

    /**
     * parents needs hdrDefs.length + 1 slots and receives the node at each depth. Example: with
     * two levels the loop makes the depth-1 node, then the leaf at depth 2, giving root, that node
     * and the leaf. With no levels the root itself is returned.
     */
    CTNode getOrCreateLeaf (DbRecordable r, CTNode[] parents, boolean rowMode) {
        int numOfHdrCol = hdrDefs.length;
        if (numOfHdrCol == 0) {
            parents[0] = this;
            return this;
        }

        CTNode last = this;
        parents[0] = this;

        // generate the nodes of consecutive columns
        for (int i = 1; i < numOfHdrCol; i ++) {
            // Each new node gets hdrDefs[i] to order its own children and hdrDefs[i - 1] as its
            // level. The leaf receives a null sortDef.
            last = last.getOrCreateChild(r.getValue(xRMIndex[i - 1]),
                    (yRMIndex[i - 1] == -1) ? 
                            null : r.getValue(yRMIndex[i - 1]), 
                    r, 
                    !rowMode ? colBindValueRMIndex[i] : rowBindValueRMIndex[i],
                    !rowMode ? colDefaultValues[i] : rowDefaultValues[i],
                    hdrDefs[i], hdrDefs[i - 1], rowMode);
            parents[i] = last;
        }

        // generate the leaf node
        last = last.getOrCreateChild(r.getValue(xRMIndex[numOfHdrCol - 1]),
                (yRMIndex[numOfHdrCol - 1] == -1) ? 
                        null : r.getValue(yRMIndex[numOfHdrCol - 1]), 
                r,
                !rowMode ? colBindValueRMIndex[numOfHdrCol] : rowBindValueRMIndex[numOfHdrCol], 
                !rowMode ? colDefaultValues[numOfHdrCol] : rowDefaultValues[numOfHdrCol],
                null,
                hdrDefs[numOfHdrCol - 1], rowMode
        );
        parents[numOfHdrCol] = last;

        return last;
    }

    public Object getTotalDesc () {
        // Overrides CTNode, whose version reads hdrDef, which this root never sets.
        return useXTotals ? crossTabDef.getXTotalDesc() : crossTabDef.getYTotalDesc();
    }

    public void setHdrRMIndex (int[] fieldIndices) {
        this.xRMIndex = fieldIndices;
    }

    public void setHdrSortRMIndex (int[] hdrSortFieldRMIndex) {
        this.yRMIndex = hdrSortFieldRMIndex;
    }

    public void setColBindValueRMIndex(int[][][] colBindValueRMIndex) {
        this.colBindValueRMIndex = colBindValueRMIndex;
    }

    public void setRowBindValueRMIndex (int[][][] rowBindValueRMIndex) {
        this.rowBindValueRMIndex = rowBindValueRMIndex;
    }

    public void setColDefaultValues(Object[][][] colDefaultValues) {
        this.colDefaultValues = colDefaultValues;
    }

    public void setRowDefaultValues(Object[][][] rowDefaultValues) {
        this.rowDefaultValues = rowDefaultValues;
    }

    public Object[][][] getColDefaultValues () {
        return colDefaultValues;
    }
    
    public int[][][] getColBindValueRMIndex () {
        return colBindValueRMIndex;
    }
}
