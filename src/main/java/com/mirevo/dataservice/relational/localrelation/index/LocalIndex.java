package com.mirevo.dataservice.relational.localrelation.index;

import com.mirevo.dataservice.relational.localrelation.index.original.OriginalLocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.index.sorted.SortedLocalIndex;

import java.sql.Types;

import jet.dataengine.api.DSException;

/**
 this class store the ROWID of all selected rows and the its sort order
 */
public abstract class LocalIndex {

	/**
	 * load index sort out
	 * @param indexName String index name
	 * @param columnType int index column type, such as Types.INTEGER
	 * @param pageSize the maximal size of index
	 * @return LocalIndex index
	 */
	public static LocalIndex getSortedInstance(String indexName, int columnType, int pageSize) throws DSException {
		// Delegates to the sorted implementation; column type and page size pass through
		// unchanged.
		return SortedLocalIndex.getInstance(indexName, columnType, pageSize);
	}

	/**
	 * load index original
	 * @param indexName String index name
	 * @param columnType int index column type, such as Types.INTEGER
	 * @param pageSize the maximal size of index
	 * @return LocalIndex index
	 */
	public static LocalIndex getOriginalInstance(String indexName, int columnType, int pageSize) throws DSException {
		// Delegates to the original implementation, whose getInstance here always returns null, so
		// callers get null back.
		return OriginalLocalIndex.getInstance(indexName, columnType, pageSize);
	}
	
	/**
	 * put a pair of key-value into index
	 * @param key Object key for building index
	 * @param value Integer value for building index
	 * @exception DSException there are some errors happened
	 */
	public abstract void put(Object key, int value) throws DSException;

	/**
	 * find all values satisfied with key and relation
	 * @param key Object search key
	 * @param relation int relation
	 * @exception DSException there are some errors happened
	 * @return boolean whether the key has been found
	 */
	public abstract boolean find(Object key, int relation) throws DSException;	

	/**
	 * turn cursor to the first element
	 * @exception DSException there are some errors happened
	 */
	public abstract void beforeFirst() throws DSException;

	/**
	 * whether has next element
	 * @exception DSException there are some errors happened
	 * @return boolean whether cursor move forward
	 */
	public abstract boolean next() throws DSException;

	/**
	 * put value into index as NULL
	 * @param value Integer null value
	 */
	public abstract void putNull(int value);

	/**
	 * get current cursor pointed value
	 * @return Object current element
	 */
	public abstract Object getValue();

	/**
	 * get current cursor pointed position
	 * @return int position
	 */
	public abstract int getPosition();

	/**
	 * get cursor current element, which maybe is a chain of the positions
	 * @return RowIDChain positions
	 */
	public abstract RowIDChain getPositions();
	
	/**
	 * get index size
	 * @return int index size
	 */
	public abstract int size();
	
	/**
	 * empty all index element, cursor reset
	 */
	public abstract void clear();

	/**
	 * whether null was put into index
	 * @return boolean
	 */	
	public abstract boolean hasNull();
	
	/**
	 * maximal single page size of index
	 * @return int
	 */
	public abstract int getPageSize();
	
	/**
	 * whether the type can build index
	 * @param type int
	 * @return boolean
	 */		
	public static boolean canIndexing(int type){
		// Only these ten JDBC types are indexable; DECIMAL is not among them, so a DECIMAL column
		// is refused here.
		if(type == Types.BIGINT || type == Types.INTEGER || type == Types.SMALLINT ||
		   type == Types.TINYINT ||type == Types.FLOAT || 
		   type == Types.DOUBLE || type == Types.DATE || type == Types.TIME || 
		   type == Types.TIMESTAMP || type == Types.VARCHAR){
			// Any other type, including CHAR, NUMERIC and DECIMAL, falls to the false branch
			// below.
			return true;	
		}else{
			return false;
		}
	}

}
