/*
 * Sorted index for FLOAT columns: construction goes through SortedLocalIndex, then newPage seeds
 * the page table with one page spanning -Float.MAX_VALUE to Float.MAX_VALUE, made current at index
 * 0 and stamped with the time for eviction order.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.FloatMemoryPage;

final class FloatLocalIndex extends SortedLocalIndex
{
    
    public FloatLocalIndex(String columnName, int maxRows, int type)
    {
        super(columnName, maxRows, type);
        newPage();
    }

    protected void newPage()
    {
        currState.setPage(new FloatMemoryPage(new Float(-Float.MAX_VALUE), new Float(Float.MAX_VALUE)));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
