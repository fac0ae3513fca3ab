/*
 * Sorted index for BIGINT, DATE, TIME and TIMESTAMP columns: newPage seeds one page bounded by
 * Long.MIN_VALUE and Long.MAX_VALUE and hands it the inherited dataType field, which is set from
 * the constructor's third argument.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.LongMemoryPage;

final class LongLocalIndex extends SortedLocalIndex
{
	
	public LongLocalIndex(String columnName, int type, int dataType)
	{
		super(columnName, type, dataType);
		newPage();
	}

    public void newPage()
	{
    	currState.setPage(new LongMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE), dataType));
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        
        pageTable.add(currState.getPage());
	}

}
