package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * <code>RIDRelationData</code> keeps reference to the real relation data
 * and forwards all the calls to it. In addition to this it provides with
 * rowids, passed in the ctor.
 */
public class RIDRelationData extends ARelationData{
	/**
	 * Every tuple, metadata and row id request falls back to this relation data.
	 */
	protected IRelationData realData=null;
	private IntList   rowIds = null;
	public RIDRelationData(String name,IRelationData data) throws DSException{
		super(name);
		realData=data;
	}
	/**
	 * When rowids is null, this acts like the two-argument constructor.
	 */
	public RIDRelationData(String name, IRelationData data, IntList rowids) throws DSException{
		super(name);
		realData=data;
		rowIds = rowids;
	}

	protected ITuple createTupleReal() throws DSException {
	    return realData.createTuple();
	}
	/**
	 * The parent handler runs first, then the tuple is removed from the real data.
	 */
	protected void onRemoveTuple(ITuple tuple) throws DSException{
	    super.onRemoveTuple(tuple);
	    realData.removeTuple(tuple);
	}
	protected void onClose() throws DSException{
		// plain relation data does not require special
		// close handler
	}
	public JRelationMetaData getMetaData() throws DSException{
		return realData.getMetaData();
	}
	public IRowID createRowID() throws DSException{
		// When row ids were given, exactly those rows are iterated, in list order.
		return (rowIds==null? realData.createRowID() : new IntListRowID(rowIds));
	}
    public int getType() throws DSException {
        return 67108870;
    }
	public boolean isEmpty() throws DSException {
	    // When row ids were given, emptiness follows the list even if the real data has rows.
	    return (rowIds==null ? realData.isEmpty() : rowIds.isEmpty());
	}
	public long getIOTime() {
		return 0;
	}
}
