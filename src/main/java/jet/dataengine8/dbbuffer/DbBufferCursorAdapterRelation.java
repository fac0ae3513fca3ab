/*
 * Cursor over a DbBufferDataAdapterRelation. It takes its record index from the relation at
 * construction, and the relation answers its empty-state, cache and fast-pass queries. Tuples made
 * through createRecord are tracked so that close removes them from the relation's data.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorAdapterRelation extends DbBufferCursor {
	private DbBufferDataAdapterRelation relation;
	/**
	 * Holds each tuple created through this cursor, so that close can remove every one of them
	 * from the relation data.
	 */
	private List createdTuples = new LinkedList();

	DbBufferCursorAdapterRelation(DbBufferDataAdapterRelation data) throws DSException {
		super(data);
		relation = data;
		//初始化建立一个Index到现有数据上
		recordIndex = relation.createRecordIndex();
	}

	/**
	 * The end equals the index size, and -1 means size() failed, for example on a closed cursor.
	 */
	public int getCurrentEnd() {
		try {
			return size();
		} catch (DSException ex1) {
			ex1.printStackTrace();
		}
		return -1;
	}

	public JRecord createRecord() throws DSException {
		ITuple t = relation.getRd().createTuple();
		createdTuples.add(t);
		return new DbBufferRecord(t, this);
	}

	/**
	 * When closed,must not allow read/write for all other function.
	 * @throws DSException DSException
	 */
	public void close() throws DSException {
		// The guard makes a second close remove nothing, although isClose is set again.
		if (!isClose) {
			int size = createdTuples.size();
			for (int i = 0; i < size; i++) {
				relation.getRd().removeTuple((ITuple) createdTuples.get(i));
			}
		}
		isClose = true;
	}

	protected IDbBufferRecordID getRecordIndex() throws DSException {
		return relation.createRecordIndex();
	}

	public boolean isFastPass() {
		return relation.isFastPass();
	}

	public int isNoRecord() throws DSException {
		return relation.isNoRecord();
	}

	public DataCacheInfo getDataCacheInfo() {
		return relation.getDataCacheInfo();
	}

	public int getOriginalRecordIndex(int dataCacheRecordIndex) throws DSException {
		IRelationData rd = relation.getRd();
		// A filtered relation maps a cache row index to a row ID through a freshly created row-ID
		// map, and any other relation returns the index unchanged.
		if (rd instanceof FilterRelationData) {
			return ((FilterRelationData) rd).createRowID().getRowID(dataCacheRecordIndex);
		}
		return dataCacheRecordIndex;
	}
}
