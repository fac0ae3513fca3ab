/*
 * Sorted index for VARCHAR columns: newPage seeds the page table with one page whose bounds are
 * StringMemoryPage's MINSTRINGVALUE and MAXSTRINGVALUE flags wrapped as Boolean. That page is made
 * current at index 0 and time-stamped.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.StringMemoryPage;

final class StringLocalIndex extends SortedLocalIndex{
	
	
	public StringLocalIndex(String columnName, int type, int dataType)
	{
		super(columnName, type, dataType);
		newPage();
	}
	
    protected void newPage()
    {
        currState.setPage(new StringMemoryPage(new Boolean(StringMemoryPage.MINSTRINGVALUE), new Boolean(StringMemoryPage.MAXSTRINGVALUE)));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
