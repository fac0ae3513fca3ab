/*
 * Abstract base for a named relation data source that keeps its rows in a RowDataPool backed by an
 * IDataCache, which subclasses fill through swapResultSet or swapRelation. Record creation,
 * appends and size queries are passed straight to that pool. It counts the tuples handed out by
 * createTuple and returned by removeTuple. close marks the pool closed and drops listeners, but
 * the row data pool is released only when that count is zero, either at once or later from
 * decrementReferenceCount when the last tuple comes back.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationOption;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

public abstract class ARelationPool extends ANamedObject implements IRelationData {

	/**
	 * Row data pools of sub-relations, cleared together with the main pool in releaseResources.
	 */
	protected final List subRelationRowDataPools = new ArrayList();
	protected final List subRelPropList = new ArrayList();
	protected final ArrayList listeners = new ArrayList();
	/**
	 * Indicates whether we have notified the listeners.
	 */
	protected boolean hasNotifyListeners;
	/**
	 * Guards referenceCount only; listener changes lock on the list itself and release uses
	 * releaseLock, so the three never share a lock.
	 */
	private final Object referenceLock = new Object();
	
	protected final JRelationMetaData metaData;
	protected final IDataCache dataCache;
	protected final RowDataPool rowDataPool;
	protected final RelationOption option;
	protected long fetchCount = 0;
	
	/**
	 * Indicates whether the row data pool has been released.
	 */
	private boolean released = false;
	
	/**
	 * The reference count indicates how many tuples created from this pool
	 * are still in use.
	 */
	private int referenceCount = 0;
	
	/**
	 * Builds its own cache from the singleton DataCacheManagerImpl, using the option's level-one
	 * and level-two memory sizes and zip flag; the other constructor takes a cache supplied by the
	 * caller instead.
	 */
	public ARelationPool(final String name,
							final JRelationMetaData metaData,
							final RelationOption option)
									throws DSException {
		super (name);
		this.metaData = metaData;
		this.dataCache = DataCacheManagerImpl.getInstance().
				getDataCache(option.getLevelOneMemorySize(),
						option.getLevelTwoMemeorySize(), option.isCacheZip(), false);
		this.rowDataPool = new RowDataPool(this, metaData);
		this.option = option;
	}

	public ARelationPool(final String name,
			final JRelationMetaData metaData,
			final RelationOption option, IDataCache dataCache)
							throws DSException {
		super (name);
		this.metaData = metaData;
		this.dataCache = dataCache;
		this.rowDataPool = new RowDataPool(this, metaData);
		this.option = option;
	}
	
	void incrementReferenceCount() {
		synchronized (referenceLock) {
			referenceCount++;
		}
	}
	
	public Record createRecord() throws DSException {
		return rowDataPool.createRecord();
	}
	public boolean isEmpty() throws DSException {
		return rowDataPool.isEmpty();
	}
	public long getFetchCount() {
		return this.fetchCount;
	}
	/**
	 * If the fetch-completed notice has already gone out, a late listener is called at once so it
	 * does not wait for an event that will not come again; this runs while the list lock is held.
	 */
	public void addRowDataPoolListener(final RowDataPoolListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
			if (hasNotifyListeners) {
				listener.fetchDataCompleted();
			}
		}
	}
	public void appendFinished() {
		rowDataPool.appendFinished();
	}
	public boolean appendRecord(final ITuple tuple) throws DSException {
		return rowDataPool.appendRecord(tuple);
	}

	/**
	 * True only when every tuple from createTuple has been matched by a removeTuple.
	 */
	public boolean canClose() {
		synchronized (referenceLock) {
			return (referenceCount == 0);
		}
	}
	
	protected abstract void swapResultSet(ResultSet rs) throws DSException;
	protected abstract void swapRelation(JRelation relation, RowDataPool rdp, boolean deep);
	
	/**
	 * Marks the pool closed before releasing anything. Tuples still in use trigger a warning, and
	 * the release is left to decrementReferenceCount once the last tuple is returned.
	 */
	public void close() throws DSException {
		// closed is set before the count check, so when the last outstanding tuple is returned
		// decrementReferenceCount sees the flag and does the deferred release.
		closed = true;
		synchronized (listeners) {
			listeners.clear();
		}
		if (!canClose()) {
			log.warn(6022);
			return;
		}
		releaseResources();
	}

	public ARelation createRelation() throws DSException {
		return new GeneralRelation(getName(), this);
	}
	public IRowID createRowID() throws DSException {
		return new PooledRowID(rowDataPool);
	}
	public ITuple createTuple() throws DSException {
		//reference the current relation pool when creating a new tuple!
		incrementReferenceCount();
		return createTupleReal();
	}
	/**
	 * Subclasses override this to build the tuple; createTuple wraps it so the reference count is
	 * raised whatever the override returns.
	 */
	protected ITuple createTupleReal() throws DSException {
		return rowDataPool.createRecord();
	}
	public int getCurrentFilledRecordsCount() {
		return rowDataPool.getRecordCount();
	}
	public IDataCache getDataCache() {
		return dataCache;
	}
	public JRelationMetaData getMetaData() {
		return metaData;
	}
	public List getSubRelationRowDataPools() {
		return subRelationRowDataPools;
	}

	public List getSubRelPropList() {
		return subRelPropList;
	}
	
	public int getType() throws DSException {
		return 16777219;
	}

	/**
	 * The released flag is checked and set under releaseLock, so close and the final decrement
	 * cannot both free the pool; the second caller just returns.
	 */
	private void releaseResources() {
		synchronized (releaseLock) {
			if (released)
				return;
			rowDataPool.releaseRowDataPool();
			subRelationRowDataPools.clear();
			released = true;
		}
	}
	
	//Set once close() has been called.
	private boolean closed = false;
	public boolean isClosed() {
		return closed;
	}
	
	/**
	 * Example: closed with one tuple out, the count goes 1 to 0 and the pool is released here. An
	 * unmatched removeTuple takes the count below zero and throws, leaving it negative.
	 */
	void decrementReferenceCount() {
		synchronized (referenceLock) {
			referenceCount--;
			if (referenceCount < 0) {
				throw new RuntimeException("pooledRelationReferenceCount < 0");
			}
			if (closed && (referenceCount == 0)) {
				this.releaseResources();
			}
		}
	}

	public void removeRowDataPoolListener(final RowDataPoolListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * The tuple argument is not used; only the count changes, so each call must pair with exactly
	 * one createTuple.
	 */
	public void removeTuple(ITuple tuple) throws DSException {
		decrementReferenceCount();
	}
	/**
	 * Declared after its use in releaseResources, but field initializers run before any
	 * constructor body, so it is set before any method can reach it.
	 */
	private Object releaseLock = new Object();
	
	static class SubRelationPorperty{
	}
	@Override
	public DataCacheInfo getDataCacheInfo() {
		return rowDataPool.getDataCacheInfo();
	}
	/**
	 * hibernate and active act on the data cache, which may be shared when it was passed in
	 * through the second constructor.
	 */
	public void hibernate() {
		dataCache.hibernate();
	}
	public void active() {
		dataCache.active();
	}
}
