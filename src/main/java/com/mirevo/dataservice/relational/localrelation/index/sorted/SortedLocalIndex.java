/*
 * Keeps a sorted index over one column as a list of memory pages (pageTable), each covering a key
 * range and mapping keys to chains of row positions; rows with a null key are kept apart in
 * nullManager. put finds the page whose range holds the key, first trying the current page and
 * then a binary search, and splits that page when it reports it can. Pages move between memory and
 * disk by evicting the in-memory page with the oldest timestamp. beforeFirst and next walk the
 * null rows and then every entry and row chain through a shared IndexState cursor. find either
 * positions that cursor on an equal key or builds an AllEntryIterator for range and not-equal
 * conditions, which repeated calls then advance.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.LocalTreeMap;
import com.mirevo.dataservice.relational.localrelation.index.page.MemoryPage;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class SortedLocalIndex extends LocalIndex
{
	
    protected String name;
    
    /**
     * Pages of the index; a split inserts its new page directly after the source page, and list
     * positions serve as the page indices held by IndexState and used by the searches.
     */
    protected LinkedList pageTable;
    
    /**
     * Row positions whose key was null, in the order putNull received them; next and getPositions
     * serve these before any key.
     */
    protected IntArrayList nullManager;
    
    /**
     * Single cursor shared by put, find, next and the getters, so a put between next calls moves
     * the page that iteration continues from.
     */
    protected IndexState currState;
    
    /**
     * Holds the constructor's second argument; the value 1 means null rows are not served first,
     * both at construction and after beforeFirst.
     */
    protected int nullStrategy;
    
    protected int dataType;
    
    private final DSLog logger = DSLog.getDSLog(getClass().getName());
    
    /**
     * Operator of the last range find; a different operator rebuilds the iterator even when the
     * value is unchanged.
     */
    private int lastFindOp;
    
    /**
     * Parameter order is (columnName, maxRows, type) and maxRows ends up as nullStrategy;
     * subclasses call newPage right after this, so the table starts with one page.
     */
    protected SortedLocalIndex(String columnName, int maxRows, int type)
    {
        this.dataType = type;
        this.nullStrategy = maxRows;
        this.name = columnName;
        pageTable = new LinkedList();
        nullManager = new IntArrayList(1000);
        currState = new IndexState(true);
        if(nullStrategy == 1)
            currState.setNullStrategy(false);
    }

    protected abstract void newPage();
	
    public int getPageSize(){
    	return pageTable.size();
    }
    
    /**
     * Maps a java.sql.Types code to a subclass, e.g. Types.TIMESTAMP gives a LongLocalIndex;
     * unlisted codes throw UnsupportedOperationException rather than DSException. Note that this
     * method's parameter order (columnName, type, maxRows) differs from the constructors'
     * (columnName, maxRows, type).
     */
    public static SortedLocalIndex getInstance(String columnName, int type, int maxRows)
    throws DSException
	{
		switch(type)
		{
		//int
		case Types.TINYINT:
		case Types.INTEGER:
		case Types.SMALLINT:
		    return new IntLocalIndex(columnName, maxRows, type);
		//bigint - date - time - timestamp
		case Types.BIGINT:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		    return new LongLocalIndex(columnName, maxRows, type);
		//decimal
		case Types.DECIMAL:
		    return new BigDecimalLocalIndex(columnName, maxRows, type);
		//float
		case Types.FLOAT:
		    return new FloatLocalIndex(columnName, maxRows, type);
		//double
		case Types.DOUBLE:
		    return new DoubleLocalIndex(columnName, maxRows, type);
		case Types.VARCHAR:
		    return new StringLocalIndex(columnName, maxRows, type);
		default:
			throw new UnsupportedOperationException("collumn: "+ columnName+" not support data type to indexing: "+type);
		}
	}
    /**
     * @param key value to index
     * @param position row position of the value
     */
    public void put(Object key, int position) throws DSException
    {
        // After clear the table is empty; newPage adds a full-range page and makes it current, so
        // the compareTo below has a page to work with.
        if(pageTable.size() < 1)
        newPage();
            
        // A zero from the page's compareTo means the key lies in the current page's range, so a
        // run of nearby keys is placed without searching.
        if(currState.getPage().compareTo(key) == 0)
        {
            //if last value is equals to the key, no search is needed
            currState.getPage().put(key, position);
            currState.getPage().setTimestamp(System.currentTimeMillis());
        } else
        {//if not, binary search first
            // Searches all pages; when the found page is on disk, the least recently stamped
            // in-memory page is written out before it is loaded.
            MemoryPage targetPage = binarySearch(key, 0, pageTable.size() - 1);
            //if find the target page, use targetPage
            if(!targetPage.isInMemory())
            {
                MemoryPage oldestPage = findInMemoryOldestPage();
                oldestPage.swapToDisk();
                targetPage.swapToMemory();
            }
            // The target becomes current, so the next put in the same range takes the fast path
            // above.
            currState.setPage(targetPage);
            currState.getPage().put(key, position);
            //update status
            currState.getPage().setTimestamp(System.currentTimeMillis());
        }
        //create a new page to hold the new inserted values if needed	
        if(currState.getPage().canSplit())
        {
            // This is the index-level test (30 or more pages), not the page's own canSplit: past
            // that count a page is evicted before the split adds another one.
            boolean needSwap = canSplit();
            if(needSwap)
            {
                //Swap-out the oldest page in memory if must
                MemoryPage oldestPage = findInMemoryOldestPage();
                oldestPage.swapToDisk();
            }
            //Split current page
            MemoryPage newPage = currState.getPage().splitPage();
            //append this new page to PageTable
            int currPageIndex = pageTable.indexOf(currState.getPage());
            // The new page goes directly after the page it was split from, so next() visits the
            // two halves one after the other.
            pageTable.add(currPageIndex + 1, newPage);
        }
    }


    /**
     * @param value value to look for
     * @param low index of the first page to search
     * @param high index of the last page to search
     * @return page whose compareTo gives 0 for the value, or null if there is none
     */
    protected MemoryPage binarySearch(Object value, int low, int high)
    {
        // The bounds are kept as page objects and their positions re-read with indexOf on each
        // pass. The sign of a page's compareTo picks the direction: positive moves the lower bound
        // past mid, negative moves the upper bound below mid, and zero returns that page. Example
        // with pages 0..4: mid is 2; if page 2 gives a positive result, the lower bound becomes
        // page 3, so the next mid is (3+4)>>1 = 3.
        MemoryPage lowPage = lowerBoundPage(low);
        MemoryPage highPage = upperBoundPage(high);

        int startIndex;
        int endIndex;

        while((startIndex = pageTable.indexOf(lowPage)) <= (endIndex = pageTable.indexOf(highPage)))
        {
            int mid = (startIndex + endIndex) >> 1;
            int result = ((Comparable) pageTable.get(mid)).compareTo(value);
            if(result > 0)
            {
            	lowPage = (MemoryPage) pageTable.get(mid + 1);
            } else if(result < 0)
            {
            	highPage = (MemoryPage) pageTable.get(mid - 1);
            } else
            {
                return (MemoryPage) pageTable.get(mid);
            }
        }
        // Reached once the bounds cross without any page giving zero.
        return null;
    }

    /**
     * Returns the page at high, or the one before it when the state equals that page by equals.
     */
    private MemoryPage upperBoundPage(int high)
    {
        if(currState.equals(pageTable.get(high)))
        {
            return (MemoryPage) pageTable.get(high - 1);
        } else
        {
            return (MemoryPage) pageTable.get(high);
        }
    }

    /**
     * Returns the page at low, or the one after it when the state equals that page by equals.
     */
    private MemoryPage lowerBoundPage(int low)
    {
        if(currState.equals(pageTable.get(low)))
        {
            return (MemoryPage) pageTable.get(low + 1);
        } else
        {
            return (MemoryPage) pageTable.get(low);
        }
    }

   /**
    * Find swapped in page which is not been used for a longest time
    * @return the oldest page in memory, or null if no page is in memory
    */
   protected MemoryPage findInMemoryOldestPage()
   {
       // The scan starts from the current time and uses <=, so on equal timestamps the later page
       // in the list wins; e.g. in-memory stamps 5, 3, 3 select the third page. The result is null
       // when no page is in memory, and callers call swapToDisk on it directly.
       MemoryPage page = null;
       long oldestTimestampe = System.currentTimeMillis();
       MemoryPage tmpPage;
       for(int i = 0; i < pageTable.size(); i++)
       {
           tmpPage = (MemoryPage) pageTable.get(i);
           if(tmpPage.isInMemory()
               && tmpPage.getTimestamp() <= oldestTimestampe)
           {
               oldestTimestampe = tmpPage.getTimestamp();
               page = tmpPage;
           }
       }
       return page;
   }

    public void putNull(int position)
    {
    	// Positions are appended without a duplicate check, so a row given twice is returned
    	// twice.
    	nullManager.add(position);
    }
    
    public boolean next()
    	throws DSException
    {
        //return null value first
        if(currState.getNullStrategy())
        {
            // nullPointer starts at -1 and is compared against size-1 before being incremented;
            // with 3 null rows the pointer becomes 0, 1 and 2 over three calls, and the fourth
            // call switches to keys.
            if(currState.getNullPointer() < nullManager.size() - 1)
            {
                currState.setNullIndex();
                return true;
            }
            // past the last null row: the keys follow
            currState.setNullStrategy(false);
        }

        // first time to come
        if(!currState.isPositioned()){
        	// Runs only when the cursor is not marked positioned; seekFirst moves it to page 0 and
        	// sets the flag.
        	seekFirst(10);
        }

        // On the first pass over the entries, iteration starts at page 0 with its first entry;
        // an index without keys has none.
        if(!currState.hasPageIterator())
        {
        	if(pageTable.isEmpty() || currState.getPage().size() == 0)
        		return false;
        	currState.setPageIndex(0);
        	// The iterator comes from the page the state holds, which is page 0 after beforeFirst
        	// because seekFirst set it there.
        	currState.loadPageIterator();
            currState.initEntryPointer();
            currState.getPage().setTimestamp(System.currentTimeMillis());
            return true;
        }

        //if still have position inside entry
        if(!currState.entryFinish())
        {
            currState.setNextRowID();
            currState.getPage().setTimestamp(System.currentTimeMillis());
            return true;
        }else if(currState.getPageIterator().hasNext())
		{
        	//current entry is finished, so get a new entry
            currState.initEntryPointer();
            currState.getPage().setTimestamp(System.currentTimeMillis());
            return true;
        }
        else{
			//get other pages
        	if(currState.getPageIndex() < pageTable.size()-1){
				MemoryPage memoryPage = null;
				int index = currState.getPageIndex()+1;
				memoryPage = (MemoryPage)pageTable.get(index);
				//			prepare for the next page if needed
				memoryPage.setTimestamp(System.currentTimeMillis());
				if(!memoryPage.isInMemory())
				{
					MemoryPage oldestPage = findInMemoryOldestPage();
					oldestPage.swapToDisk();
					memoryPage.swapToMemory();
				}
				currState.setPage(memoryPage);
				currState.setPageIndex(index);
				currState.loadPageIterator();
				currState.initEntryPointer();
				return true;
        	}else{
        		 // The last entry of the last page has been served.
        		 return false;
        	}
		
        }
    }
    
    public Object getValue()
    {
        // While the cursor is on null rows the value is null and the position comes from
        // nullManager.
        if(currState.getNullStrategy())
            return null;
        else
            return currState.getKey();
    }
    
    public int getPosition()
    {
        if(currState.getNullStrategy())
            return nullManager.get(currState.getNullPointer());
        else
            return currState.getPosition();
    }
    
    public boolean find(Object value, int op)
        throws DSException
    {
    	// Finds the page whose range holds value, searching only on the side of the current page
    	// that compareTo points to. The state then stands on keys, not on the null rows.
    	currState.setNullStrategy(false);
    	// append uses the current page or a binary search on one side of it; the page it returns
    	// is used below without a null check.
    	MemoryPage page = append(value);
        if(LRelationShip.isAllEquals(op))//EQUALS
        {
        	// Equality: the page is brought into memory, made current, and the key looked up in
        	// it; setEntry puts the cursor on the first row of that key's chain.
        	add(page);
        	//Save current status for [next]
            currState.setPage(page);
            currState.setPageIndex(pageTable.indexOf(page));
            //find target entry on targetPage
            LocalTreeMap.Entry e = (LocalTreeMap.Entry) page.find(value);
            if(e == null)
                return false;
            currState.setEntry(e);
            return true;
        }//For the following operation, get the boundary index first
        // The range iterator is rebuilt when the value or the operator differs from the last call;
        // otherwise the existing iterator moves one entry forward, so repeated calls with the same
        // arguments walk successive matching entries.
        if(!currState.hasIterator(value) || op != lastFindOp)//new condition
        {
            lastFindOp = op;
            int currPageIndex = pageTable.indexOf(page);
            // A LinkedHashSet keeps the pages in table order.
            Set satiPages = new LinkedHashSet();
            // For these two operators the candidates are the found page and every page after it;
            // the tail iterator skips keys below value, and also keys equal to it when the
            // operator is isAllLessThan.
            if(LRelationShip.isAllNoMoreThan(op)
            		|| LRelationShip.isAllLessThan(op))
            {
                int index = 0;
                for(index = currPageIndex; index < pageTable.size(); index++)
                    satiPages.add(pageTable.get(index));
                if(LRelationShip.isAllNoMoreThan(op))
                	currState.setTailerIterator(satiPages, currPageIndex, value, true);
                else
                	currState.setTailerIterator(satiPages, currPageIndex, value, false);
            }
            else if(LRelationShip.isAllNoLessThan(op)
            		|| LRelationShip.isAllMoreThan(op))
            {
                // For these two operators the candidates are pages 0 through the found page, e.g.
                // pages 0, 1 and 2 when it sits at index 2; the head iterator then accepts keys up
                // to value, or strictly below it.
                for(int i = 0; i < currPageIndex + 1; i++)
                    satiPages.add(pageTable.get(i));
                if(LRelationShip.isAllNoLessThan(op))
                	currState.setHeaderIterator(satiPages, currPageIndex, value, true);
                else
                	currState.setHeaderIterator(satiPages, currPageIndex, value, false);
            }else if(LRelationShip.isAllNotEquals(op))//NO EQUALS
            {
            	for(int i = 0; i < pageTable.size(); i++)
                    satiPages.add(pageTable.get(i));
            	// Not-equal covers every page; the iterator skips entries whose key equals value.
            	currState.setAllIterator(satiPages, currPageIndex, value);
            }
            else
                throw new IllegalStateException("unknown join condition: " + op);
            // The iterator's first accepted entry, or null when nothing qualified.
            if(currState.entry == null)
                return false;
            else
                return true;
        } else
            return currState.hasNext();
    }
    
    /**
     * Ensures page is in memory by evicting the oldest in-memory page; the timestamp is refreshed
     * only when a swap took place.
     */
    private void add(MemoryPage page) throws DSException{
    	if(!page.isInMemory())
        {
            MemoryPage oldestPage = findInMemoryOldestPage();
            oldestPage.swapToDisk();
            page.swapToMemory();
            page.setTimestamp(System.currentTimeMillis());
        }
    }

    private MemoryPage append(Object key){
    	MemoryPage page = null;
    	// The sign of the current page's compareTo decides the side to search. Example: with 6
    	// pages and the current page at index 3, a negative result searches pages 0..2 and a
    	// positive one searches pages 4..5.
    	int result = currState.getPage().compareTo(key);
    	if(result == 0 )
           page = currState.getPage();
       else if(result < 0){
    	   int toIndex = pageTable.indexOf(currState.getPage());
    	   page = binarySearch(key, 0,  toIndex- 1);
       }else{
    	   int fromIndex = pageTable.indexOf(currState.getPage());
    	   page = binarySearch(key, fromIndex + 1, pageTable.size() - 1);
       }
    	
    	return page;
    }

    public RowIDChain getPositions()
    {
        if(currState.getNullStrategy())
        {
            // For null rows the chain is built from all null positions at once, not only the one
            // at nullPointer.
            RowIDChain positions = new RowIDChain(nullManager);
            return positions;
        } else
        {
            // The whole row chain of the current entry, regardless of how far next has walked it.
            return currState.getPositions();
        }
    }
    
    private void seekFirst(int pageNum)
    	throws DSException
    {
    	//nothing to do when the current page is already the first page
    	int firstExistedPage = pageTable.indexOf(currState.getPage());
		// If the current page is already first, or there is no page (no key put since clear),
		// the state is left as it is, including its positioned flag.
		if(firstExistedPage == 0 || pageTable.isEmpty()){
    		// clear leaves the page null, so indexOf gives -1 and the state is then set to page 0
    		// below.
    		return;
    	}
    	// Only with 30 or more pages are the first pageNum pages made resident. For each one that
    	// is on disk, the oldest in-memory page is looked up; if it lies within the first pageNum
    	// pages it is re-stamped to now and the search repeats, so the eviction falls on a page
    	// further back. Example with pageNum 5: an oldest page at index 2 is re-stamped, the next
    	// oldest at index 7 is written out, and page i is loaded.
    	if(canSplit()){
    		for(int i=0; i < pageNum; i++)
            {
            	MemoryPage curPage = (MemoryPage)pageTable.get(i);
                if(!curPage.isInMemory())
                {
                    MemoryPage oldestPage;
                    while(true)
                    {
                        oldestPage = findInMemoryOldestPage();
                        int index = pageTable.indexOf(oldestPage);
                        if(index < 0 || index > pageNum - 1)
                            break;
                        oldestPage.setTimestamp(System.currentTimeMillis());
                    }
                    oldestPage.swapToDisk();
                    curPage = (MemoryPage)pageTable.get(i);
                    curPage.swapToMemory();
                    curPage.setTimestamp(System.currentTimeMillis());
                    
                }
    		} 
            
            
    	}
    	// The cursor starts on page 0 and is marked positioned so next does not seek again.
    	currState.setPage((MemoryPage)pageTable.getFirst());
        currState.setPageIndex(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        currState.setPositioned(true);
        
    }
    
    private boolean canSplit(){
    	// 30 pages is the point at which put evicts before a split and seekFirst pre-loads the
    	// first pages.
    	return pageTable.size() >= 30;
    }
    
    public int size()
    {
        int totalSize = 0;
        // Sums the page sizes; rows in nullManager are not counted.
        for(Iterator pages = pageTable.iterator(); pages.hasNext(); totalSize += ((MemoryPage)pages.next()).size());
        return totalSize;
    }

    /**
     * Empties every page, the cursor, the null rows and the page list; the next put recreates a
     * full-range page through newPage.
     */
    public void clear()
    {
    	for(int i = 0; i < pageTable.size(); i++){
    		((MemoryPage)pageTable.get(i)).clear();
    	}
        for(Iterator pages = pageTable.iterator(); pages.hasNext(); ((MemoryPage)pages.next()).clear());
        currState.clear();
        nullManager.clear();
        pageTable.clear();
    }
    
    public void beforeFirst()
    	throws DSException
    {
        // a walk starts over: the null rows first (unless maxRows was 1), then the first page
        currState.clear();
        // clear reset nullPointer to -1, so the null rows are replayed from the first one.
        currState.setNullStrategy(nullStrategy != 1);
        //swap-in the real first pages - 5
    	seekFirst(5);
    }
    
    public boolean hasNull()
    {
        return nullManager.size() > 0;
    }
    
    /**
     * Cursor for all walks: the current page and its index, an iterator over that page's entries,
     * the current entry and its row chain, the null-row pointer and flags, and the iterator left
     * by the last range find.
     */
    protected class IndexState
    {
        /**
         * Built by the last range find; its key tells hasIterator which value it serves.
         */
        private AllEntryIterator allEntries;
        
        /**
         * The row link getPosition reads; it stays one step behind chain while next walks an
         * entry.
         */
        private RowIDChain currentRowId;
        
        /**
         * The row link entryFinish advances to before setNextRowID copies it into currentRowId.
         */
        private RowIDChain chain;
        
        private boolean positioned;
        
        private boolean nullStrategyOn;
        
        private int pageIndex;
        
        private int nullPointer;
        
        /**
		 * page the state currently points at
		 */
        private MemoryPage page;
		MemoryPage getPage() {
			return page;
		}
		/**
		 * @return the pageIndex
		 */
		int getPageIndex() {
			return pageIndex;
		}
		/**
		 * @param page the page to set
		 */
		void setPage(MemoryPage page) {
			this.page = page;
		}
		/**
		 * @param pageIndex the pageIndex to set
		 */
		void setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
		}
		/**
		 * Null until the first key is served, which tells next to start at the first entry of page
		 * 0.
		 */
		private Iterator pageIterator;
        
        /**
         * Construct
         * @param positioned
         */
        IndexState(boolean positioned)
        {
            // nullPointer starts at -1 so that the first setNullIndex points at row 0 of
            // nullManager.
            this.positioned = positioned;
            nullStrategyOn = true;
            nullPointer = -1;
        }
        
        public boolean hasNext()
        {
            // Advances the range iterator and stores the entry, so getKey and getPositions then
            // read it; it needs a range find to have built allEntries first.
            if(allEntries.hasNext())
            {
                entry = (LocalTreeMap.Entry) allEntries.next();
                return true;
            } else
            {
                return false;
            }
        }
        
        public boolean hasIterator(Object value)
        {
            // Compares with equals against the value the iterator was built for; false before any
            // range find.
            if(allEntries != null && allEntries.getKey().equals(value))
                return true;
            else
                return false;
        }
        
        public void setHeaderIterator(Set pages, int pageIndex, Object max, boolean isEqual)
        throws DSException
        {
            // The first accepted entry is taken at once and is null when no key qualifies.
            allEntries = new AllEntryIterator(pages, pageIndex, max, true, isEqual);
            this.entry = (LocalTreeMap.Entry) allEntries.next();
        }


        public void setTailerIterator(Set pages, int pageIndex, Object min, boolean isEqual)
        throws DSException
        {
            allEntries = new AllEntryIterator(pages, pageIndex, min, false, isEqual);
            this.entry = (LocalTreeMap.Entry) allEntries.next();
        }
        
        public void setAllIterator(Set pages, int pageIndex, Object value)
        throws DSException
        {
        	allEntries = new AllEntryIterator(pages, pageIndex, value);
        	this.entry = (LocalTreeMap.Entry) allEntries.next();
        }
        
        private LocalTreeMap.Entry entry;
        
        protected void clear()
        {
            // positioned becomes true, while nullStrategyOn and allEntries keep their values;
            // beforeFirst sets the null flag itself.
            currentRowId = null;
            chain = null;
            positioned = true;
            pageIndex = -1;
            nullPointer = -1;
            page = null;
            pageIterator = null;
            entry = null;
        }
        
        /**
         * @param e entry to position on
         */
        public void setEntry(LocalTreeMap.Entry e)
        {
            // chain and currentRowId both start on the key's first row link.
            entry = e;
            chain = (RowIDChain)e.getValue();
            currentRowId = chain;
        }
        
        public RowIDChain getPositions()
        {
            return (RowIDChain)entry.getValue();
        }
        
        public int getPosition()
        {
            return currentRowId.getValue();
        }
        
        public Object getKey()
        {
            return entry.getKey();
        }
        
        public void setNextRowID()
        {
            currentRowId = chain;
        }
        
        public boolean entryFinish()
        {
            // This call advances chain, so calling it twice skips a row link.
            chain = chain.getNext();
            if(chain == null)
                return true;
            else
                return false;
        }
        
        public void initEntryPointer()
        {
            // Takes the next entry from pageIterator; callers check hasNext first or know the page
            // has entries.
            entry = (LocalTreeMap.Entry)pageIterator.next();
            chain = (RowIDChain) entry.getValue();
            currentRowId = chain;
        }
        
        public void setNullIndex()
        {
            nullPointer++;
        }
        
        public int getNullPointer()
        {
            return nullPointer;
        }
        
        public boolean getNullStrategy()
        {
            return nullStrategyOn;
        }
        
        public void setNullStrategy(boolean bool)
        {
            nullStrategyOn = bool;
        }
        
        /**
         * @return the positioned
         */
        boolean isPositioned() {
        	return positioned;
        }
        /**
         * @param positioned the positioned to set
         */
        void setPositioned(boolean positioned) {
        	this.positioned = positioned;
        }
        
        boolean hasPageIterator()
        {
        	return pageIterator != null;
        }
        
        Iterator getPageIterator()
        {
        	return pageIterator;
        }
        
        void loadPageIterator()
        {
        	pageIterator = page.getIterator();
        }
    }
    
    /**
     * Walks entries across pages for range and not-equal finds. Only the first page comes from the
     * given set; later pages are read from pageTable by index from currentIndex+1 up to lastIndex.
     * hasNext does the advancing and stores the accepted entry in current, which next returns
     * without moving.
     */
    private class AllEntryIterator implements Iterator
    {
    	private java.util.Iterator pages;
    	private java.util.Iterator entries;
    	private int lastIndex;
    	private int currentIndex;
    	private boolean inclusive;
    	private boolean fromHead;
    	private boolean exactMatch;
    	private Object key;
    	private Object current;
    	
    	public AllEntryIterator(Set pages, int pageIndex, Object key)
    	throws DSException
    	{
    		// Not-equal form: it scans from index 0 to the last page of the set, and its first
    		// entry is the first key on the first page that differs from key.
    		exactMatch = true;
    		this.pages = pages.iterator();
    		currentIndex = 0;
    		lastIndex = pages.size()-1;
			this.key = key;
			inclusive = false;
			fromHead = true;
			
			MemoryPage page = nextPage();
    		entries = page.getIterator();
    		boolean nextExists = false;
    		LocalTreeMap.Entry eTmp = null;
    		Object value;
    		while(entries.hasNext())
    		{
    			eTmp = (LocalTreeMap.Entry) entries.next();
    			value = eTmp.getKey();
    			if(compareTo((Comparable)value, key) != 0){
    				nextExists = true;
    				break;
    			}
    		}
    		if(nextExists)
    		{
    			current = eTmp;
    		} else
    		{
    			current = null;
    		}
    	}
    	
    	/**
    	 * Range form. From tail, the first page is scanned past keys below key, and past an equal
    	 * key when not inclusive; the walk then runs from pageIndex to the table's last page. From
    	 * head, the walk runs from page 0 to pageIndex and only the first entry is tested: with
    	 * inclusive set, key 10 and a first key of 12, nothing is accepted and current stays null.
    	 */
    	public AllEntryIterator(Set pages, int pageIndex, Object key, boolean fromHead, boolean inclusive)
    	throws DSException
    	{
    		exactMatch = false;
    		this.pages = pages.iterator();
    		this.key = key;
			this.inclusive = inclusive;
			this.fromHead = fromHead;
			
			MemoryPage page = nextPage();
        	entries = page.getIterator();
        	boolean nextExists = false;
        	LocalTreeMap.Entry eTmp = null;
        	Object value;
        	if(!fromHead){//from tail
        		lastIndex = pageTable.size()-1;
        		while(entries.hasNext())
				{
					eTmp = (LocalTreeMap.Entry) entries.next();
					value = eTmp.getKey();
					//if value < least
					if(inclusive){
						//condition not satisfied
						if(compareTo((Comparable)value, key) < 0 ){
							continue;
						}
					} else{
						//condition not satisfied
						if(compareTo((Comparable)value, key) <= 0 ){
							continue;
						}
					}
					//condition satisfied
					nextExists = true;
					break;
				}
        		currentIndex = pageIndex;
        	}else{//from head
        		lastIndex = pageIndex;
        		currentIndex = 0;
        		if(entries.hasNext())
        		{
        			eTmp = (LocalTreeMap.Entry) entries.next();
        			value = eTmp.getKey();
        			//if value > greatest
					if(inclusive){//condition satisfied
						if(compareTo((Comparable)value, key) <= 0 ){
							nextExists = true;
						}
					} else{//condition satisfied
						if(compareTo((Comparable)value, key) < 0 ){
							nextExists = true;
						}
					}
        			
        		}
        	}
        	
        	if(nextExists)
        	{
        		current = eTmp;
        	} else
        	{
        		current = null;
        	}
    	}
    	
    	/**
    	 * The page is loaded into memory if needed, evicting the least recently stamped one.
    	 */
    	private MemoryPage nextPage()
    	throws DSException
    	{
    		MemoryPage page = null;
    		if(pages.hasNext())
        	{
        		page = (MemoryPage)pages.next();
        	}
    		//swap in if needed
       	 	if(!page.isInMemory())
       	 	{
       		 	MemoryPage oldestPage = findInMemoryOldestPage();
       		 	oldestPage.swapToDisk();
       		 	page.swapToMemory();
       		 	page.setTimestamp(System.currentTimeMillis());
       	 	}
    		return page;
    	}
    	
    	public Object getKey()
    	{
    	    return key;
    	}
        
        public void remove()
        {
        	entries.remove();
        }

        public boolean hasNext()
        {
        	// Reads the next entry of the current page, or moves to the page after currentIndex
        	// (loading it if needed) once the page is used up; matches decides whether to accept
        	// the entry.
        	if(entries.hasNext())
        	{
        		return matches(entries, key);
        	}else if(currentIndex < lastIndex)
        	{
        		MemoryPage page = (MemoryPage)SortedLocalIndex.this.pageTable.get(currentIndex + 1);
        		 //swap in if needed
            	 try
            	 {
					if(!page.isInMemory())
					 {
						 MemoryPage oldestPage = findInMemoryOldestPage();
						 oldestPage.swapToDisk();
						 page.swapToMemory();
						 page.setTimestamp(System.currentTimeMillis());
					 }
    			} catch (DSException e)
    			{
    				// Iterator.hasNext cannot throw checked exceptions, so the DSException is
    				// wrapped.
    				throw new RuntimeException(e.getMessage(), e);
    			}
            	 
        		entries = page.getIterator();
        		 currentIndex += 1;
        		 return matches(entries, key);
        	}else
        	{
        		return false;
        	}
        }
        /**
         * Moves current to the next entry. In not-equal mode, an entry equal to m is replaced by
         * the following one, taken from this page or from the first entry of the next page, and
         * false is returned when neither exists. In head mode, entries are accepted while their
         * key is at most m, or below m when not inclusive. In tail mode, every entry after the
         * constructor's first match is accepted.
         */
        private boolean matches(java.util.Iterator entries, Object m)
		{
        	Object value = null;
			current = entries.next();
			if(exactMatch)
        	{
                value = ((LocalTreeMap.Entry) current).getKey();
                if(compareTo((Comparable)value, m) == 0)
        		{
        			if(SortedLocalIndex.AllEntryIterator.this.entries.hasNext())
        			{
        				current = entries.next();
        				return true;
        			}
        			if(currentIndex < lastIndex)
        			{
        				MemoryPage page = (MemoryPage)SortedLocalIndex.this.pageTable.get(currentIndex + 1);
               		 try
                     {
                   		 if(!page.isInMemory())
                		 {
                			 MemoryPage oldestPage = findInMemoryOldestPage();
                			 oldestPage.swapToDisk();
                			 page.swapToMemory();
                			 page.setTimestamp(System.currentTimeMillis());
                		 }
               		 }catch (DSException e)
               		 {
               			 // A failed swap is only logged; the page's iterator is used anyway.
               			 logger.debug(e);
               		 }
                   		this.entries = page.getIterator();
                		currentIndex += 1;
                		current = this.entries.next();
        				return true;
        			}
        			return false;
        		}else
        		{
        			return true;
        		}
        	}else
        	{
        		if(fromHead)//from head
        		{
        			value = ((LocalTreeMap.Entry) current).getKey();
					//if value > greatest
					if(inclusive){//condition satisfied
						if(compareTo((Comparable)value, m) <= 0 ){
							return true;
						}
					} else{//condition satisfied
						if(compareTo((Comparable)value, m) < 0 ){
							return true;
						}
					}
					return false;
        		}else//from tail
        		{
        			return true;
        		}
        	}
		}
        
        private int compareTo(Comparable a, Object b){
        	// An unchecked compareTo: keys of a different type than the stored ones raise
        	// ClassCastException.
        	return a.compareTo(b);
        }
        
        public Object next()
        {
            // Returns the entry stored by the last hasNext or by the constructor, without
            // advancing.
            return current;
        }
    	
    }
}
