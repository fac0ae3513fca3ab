/*
 * Sorted index for DOUBLE columns: construction goes through SortedLocalIndex, then newPage seeds
 * the page table with one page spanning -Double.MAX_VALUE to Double.MAX_VALUE, made current at
 * index 0 and stamped with the time for eviction order.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.DoubleMemoryPage;

final class DoubleLocalIndex extends SortedLocalIndex
{
    
    public DoubleLocalIndex(String columnName, int maxRows, int type)
    {
        super(columnName, maxRows, type);
        newPage();
    }

    protected void newPage()
    {
        currState.setPage(new DoubleMemoryPage(new Double(-Double.MAX_VALUE), new Double(Double.MAX_VALUE)));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
