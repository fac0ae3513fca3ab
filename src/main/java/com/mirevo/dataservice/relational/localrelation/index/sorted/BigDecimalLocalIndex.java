package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.BigDecimalMemoryPage;

final class BigDecimalLocalIndex extends SortedLocalIndex
{
    
    public BigDecimalLocalIndex(String columnName, int maxRows, int type)
    {
        super(columnName, maxRows, type);
        newPage();
    }

    protected void newPage()
    {
        // The first page spans the whole Long range, so any key falls inside it until the page is
        // split.
        currState.setPage(new BigDecimalMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE)));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
