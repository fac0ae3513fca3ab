package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.BigDecimalMemoryPage;

import java.math.BigDecimal;

final class BigDecimalLocalIndex extends SortedLocalIndex
{
    
    public BigDecimalLocalIndex(String columnName, int maxRows, int type)
    {
        super(columnName, maxRows, type);
        newPage();
    }

    protected void newPage()
    {
        // The first page spans the whole double range, so any key falls inside it until the page
        // is split.
        currState.setPage(new BigDecimalMemoryPage(new BigDecimal(-Double.MAX_VALUE), new BigDecimal(Double.MAX_VALUE)));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
