/*
 * Sorted index for TINYINT, SMALLINT and INTEGER columns: newPage seeds the page table with one
 * page bounded by Integer.MIN_VALUE and Integer.MAX_VALUE, so every int key falls in it until a
 * split; the page becomes current at index 0 and is time-stamped.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.IntMemoryPage;

final class IntLocalIndex extends SortedLocalIndex
{
    
    public IntLocalIndex(String columnName, int maxRows, int type)
    {
        super(columnName, maxRows, type);
        newPage();
    }
    
    public void newPage(){
        IntMemoryPage memoryPage= null;
        memoryPage=new IntMemoryPage(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));
        currState.setPage(memoryPage);
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(memoryPage);
    }
}
