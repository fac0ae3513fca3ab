/*
 * Static factory that LocalIndex.getOriginalInstance delegates to, taking an index name, column
 * type and page size.
 */
package com.mirevo.dataservice.relational.localrelation.index.original;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;

public class OriginalLocalIndex {
	
	public static LocalIndex getInstance(String indexName, int columnType, int pageSize){
		return null;
	}

}
