package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.SFT;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * The relation pool that holds rows appended to it, or copied from a result set or from another
 * relation; its rows live in the data cache and are swapped to disk past the cache's memory.
 */
public class RelationPool extends ARelationPool {

	/**
	 * Milliseconds spent reading the source of the rows.
	 */
	private long ioTime = 0;

	public RelationPool(String name, JRelationMetaData metaData) throws DSException {
		this(name, metaData, RelationOption.DefaultOption);
	}

	public RelationPool(String name, JRelationMetaData metaData, RelationOption option)
			throws DSException {
		super(name, metaData, option);
	}

	public RelationPool(String name, JRelationMetaData metaData, RelationOption option,
			IDataCache dataCache) throws DSException {
		super(name, metaData, option, dataCache);
	}

	/**
	 * A pool holding a copy of every row of the relation; it stays open for more appends.
	 */
	public RelationPool(ARelation from) throws DSException {
		this(from.getName(), from.getMetaData());
		// A copy error goes to rowDataPool.setError and is not thrown. The pool is not finished,
		// so it stays open for appends.
		swapRelation(from, rowDataPool, true);
	}

	/**
	 * Appends every remaining row of the result set, then finishes the pool.
	 */
	protected void swapResultSet(ResultSet rs) throws DSException {
		long start = System.currentTimeMillis();
		// The pool's metadata serves as both layouts, so the result set's columns must match it.
		TupleDbValue4ResultSet tuple = new TupleDbValue4ResultSet(metaData, metaData,
				SFT.ZERO_DBVALUE_ARRAY);
		try {
			while (rs.next()) {
				tuple.readDataFromResultSet(rs);
				rowDataPool.appendRecord(tuple);
				fetchCount++;
			}
		} catch (SQLException e) {
			// On an SQL error only the message is kept, and the pool is not finished.
			throw new DSException(e.getMessage());
		} finally {
			// ioTime adds up over every copy into this pool.
			ioTime += System.currentTimeMillis() - start;
		}
		appendFinished();
	}

	/**
	 * Appends to rdp every row of the relation's data, in row id order.
	 */
	protected void swapRelation(JRelation relation, RowDataPool rdp, boolean deep) {
		long start = System.currentTimeMillis();
		try {
			IRelationData data = ((ARelation) relation).getRelationData();
			IRowID rowID = data.createRowID();
			ITuple tuple = data.createTuple();
			try {
				rowID.beforeFirst();
				while (rowID.next()) {
					tuple.init(rowID.getCurrentRowID());
					rdp.appendRecord(tuple);
					fetchCount++;
				}
			} finally {
				// The tuple is removed even when an append fails.
				data.removeTuple(tuple);
			}
		} catch (DSException e) {
			rdp.setError(e);
		} finally {
			ioTime += System.currentTimeMillis() - start;
		}
	}

	public long getIOTime() {
		return ioTime;
	}
}
