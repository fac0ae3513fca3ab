/*
 * Abstract row data set for swap-backed rows: subclasses expose the record index list, a record
 * factory, the store index of the current row and their data cache, and getType returns the fixed
 * code 256.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.ARIDRowDataSet;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;
import jet.dataengine8.util.dataswap.IDataCache;

import jet.dataengine.api.DSException;

public abstract class ASwapRowDataSet extends ARIDRowDataSet {

	public abstract IntList getRecords() throws DSException;
	public abstract Record createRecord() throws DSException;
	public abstract int getStoreRecordIndex() throws DSException;
	public abstract IDataCache getDataCache();
	public abstract boolean containDataCache();
	
	public int getType() throws DSException {
		return 256;
	}
}
