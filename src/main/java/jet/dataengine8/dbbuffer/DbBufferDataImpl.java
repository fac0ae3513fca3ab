/*
 * Buffers records in a RelationPool and hands out cursors over them. Both constructors build the
 * record model and per-column SQL types, then the pool together with one reusable PooledRecord.
 * addRecord appends the first record through a TupleAdapterRecord and converts each later one,
 * column by column, into the shared PooledRecord before appending it. finish, close, hibernate and
 * active delegate to the pool. Read cursors can be created until a writable cursor has been
 * created, after which both kinds are refused.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.util.DSLog;

/**
 * 这个主要的作用是，最为一个RecodeBuffer，并且提供一个游标，做临时buffer使用。
 * 
 * 
 */
public class DbBufferDataImpl implements JDbBufferData
{
	private RelationPool pool;

	/**
	 * Incremented here on each append, independent of the pool's own filled count that
	 * getcurrentEnd returns.
	 */
	private int recordCount = 0;

	private RecordModel recordModel;

	private static String logTag = "DbBufferDataImpl";

	/*
	 * for convert
	 */
	private PooledRecord pooledRecord;

	private boolean closed;

	/**
	 * Bounds the per-cell loop in fillRecord; taken from the model, not from the incoming records.
	 */
	private int columnCount;

	/**
	 * Once true, checkNotWriteable refuses both createCursor and createWriteAbleCursor.
	 */
	private boolean writeCursorCreated = false;

	private JRecord fakeRecord;

	/**
	 * SQL type of each column, cached once so fillRecord picks the conversion without looking up
	 * column descriptors for every cell.
	 */
	private int[] columnSqlTypes;

	static DSLog logger = DSLog.getDSLog(DbBufferDataImpl.class.getName());

	public DbBufferDataImpl(RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber) throws DSException
	{
		logger.debug("begin create a DbBufferDataImpl");
		// indent and deIndent bracket the construction logging so the model dump appears nested.
		logger.indent(logTag);
		logger.debug("the RecordModelInfo:");
		modelInfo.dump();
		initColumns(modelInfo);
		this.pool = createPool(modelInfo, recordsPerPage, maxPageNumber, false);
		logger.deIndent(logTag);
		logger.debug("end create a DbBufferDataImpl");
	}

	public DbBufferDataImpl(RecordModelInfo modelInfo, GroupQueryOption groupQueryOption) throws DSException
	{
		logger.debug("begin create a DbBufferDataImpl");
		logger.indent(logTag);
		logger.debug("the RecordModelInfo:");
		modelInfo.dump();
		initColumns(modelInfo);
		// Page count, records per page and the zip flag all come from the group query option.
		this.pool = createPool(modelInfo, groupQueryOption.getRecordsPerPage(),
				groupQueryOption.getMaxPageNumber(), groupQueryOption.isCacheZip());
		logger.deIndent(logTag);
		logger.debug("end create a DbBufferDataImpl");
	}

	private void initColumns(RecordModelInfo recordModelInfo)
	{
		this.recordModel = new RecordModel(recordModelInfo);
		this.columnCount = recordModel.countColumns();
		this.columnSqlTypes = new int[recordModel.countColumns()];
		for (int i = 0; i < columnSqlTypes.length; i++)
		{
			columnSqlTypes[i] = recordModel.getColDescs()[i].sqlType;
		}
	}

	/*
	 * create the pool for this buffer
	 */
	private RelationPool createPool(RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber, boolean cacheZip)
			throws DSException
	{
		// Any non-positive factor forces zero, which sends the size to the environment default
		// below.
		long recordTotal = recordsPerPage * maxPageNumber;
		if (recordsPerPage <= 0 || maxPageNumber <= 0)
			recordTotal = 0;
		// Cache size in kilobytes: e.g. 1000 records per page, 4 pages, 256-byte records gives
		// 4000 * 256 / 1024 = 1000. The size is computed in long; a result above the int range is
		// treated as zero.
		long cacheMemoryTotal = recordTotal * RecordTool.getRecordLen(modelInfo.getColDescs()) / 1024; // 单位是K
		int cacheMemorySize = cacheMemoryTotal > Integer.MAX_VALUE ? 0 : (int) cacheMemoryTotal;

		int cachePageSize = 0; // 暂时不支持页面方式
		RelationOption op = new RelationOption();
		// Zero means no size came from the page settings, either because they were non-positive,
		// because the product rounded down to zero or exceeded the int range, so the environment
		// default is used.
		if (cacheMemorySize == 0)
			// 此时表示应该没有进行过这项设置
			cacheMemorySize = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption()
					.getDefaultDbBufferCache();
		// Level one gets the computed or default kilobytes; level two always gets 0.
		op.setLevelOneMemorySize(cacheMemorySize);
		op.setLevelTwoMemeorySize(cachePageSize);
		op.setCacheZip(cacheZip);
		JRelationMetaData md = MetaDataTool.convert2RelationMetaData(modelInfo);
		RelationPool pool = new RelationPool("NoName", md, op);
		// Made once per pool and reused by addRecord and testConvertRecord; it is assigned here
		// because the pool exists only inside this method.
		pooledRecord = (PooledRecord) pool.createRecord();
		return pool;
	}

	public DbColDesc[] getColDescs()
	{
		return recordModel.getColDescs();
	}

	public int getRecords()
	{
		return recordCount;
	}

	public void finish()
	{
		this.pool.appendFinished();
	}

	public void addRecord(JRecord record) throws DSException
	{
		checkNotClosed();

		// recordCount 0 selects the adapter path, so only the very first append avoids the shared
		// PooledRecord.
		if (recordCount == 0)
		{
			// the first record is appended through an adapter
			pool.appendRecord(new TupleAdapterRecord(record));
			recordCount++;
		}
		else
		{
			// Refills the one shared PooledRecord instead of allocating a record for each append.
			fillRecord(pooledRecord, record);
			pool.appendRecord(pooledRecord);
			recordCount++;
		}
	}

	private void checkNotClosed() throws DSException
	{
		// Raised by addRecord after close.
		if (closed)
			throw new DSException(6004);
	}

	//fill the record
	private void fillRecord(PooledRecord dest, JRecord source) throws DSException
	{
		// The source record must have at least columnCount cells, or getCell is asked for a
		// missing index.
		for (int i = 0; i < columnCount; i++)
		{
			DbValue dbValue = source.getCell(i);
			// Null cells are written with putNull(-1); other cells are converted by DataMapTool
			// according to the cached SQL type.
			if (dbValue.bNull)
				dest.putNull(-1);
			else
				DataMapTool.dbValue2PooledRecord(columnSqlTypes[i], dest, dbValue);
		}
	}

	public DbColDesc getColDesc(int col)
	{
		return this.recordModel.getColDescs()[col];
	}

	public void close() throws DSException
	{
		// The pool is closed before the flag is set; from then on addRecord fails in
		// checkNotClosed.
		this.pool.close();
		this.closed = true;
	}

	public JDbBufferCursor createCursor() throws DSException
	{
		checkNotWriteable();
		return new DbBufferCursorImpl(this);
	}

	public IDbBufferRecordID createRecordIndex() throws DSException
	{
		return new DbBufferRecordIndex(this.pool);
	}

	public int getcurrentEnd()
	{
		// Count reported by the pool, which may differ from recordCount kept by addRecord.
		return pool.getCurrentFilledRecordsCount();
	}

	public JRecordModel getRecordModel()
	{
		return recordModel;
	}

	public RelationPool getRd()
	{
		return pool;
	}

	public void addRecord(JRecord record, int recNo) throws DSException
	{
		assert false;
	}

	public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException
	{
		checkNotWriteable();
		// The flag is set only after the check passes, so a second writable cursor also fails.
		writeCursorCreated = true;
		return new WriteAbleCurosrImpl(this);
	}

	private void checkNotWriteable() throws DSException
	{
		// Raised by both cursor factories once a writable cursor exists.
		if (writeCursorCreated)
			throw new DSException(6009);
	}

	public int getType()
	{
		return 1;
	}

	public JRecord getFakeRecord()
	{
		// Null until setFakeRecord has been called.
		return fakeRecord;
	}

	public void setFakeRecord(DbBufferDataAdapterRelation relation)
	{
		// Converts the relation's fake record into this buffer's model, applies the values with
		// update, and places it at position 1 before storing it.
		RecordFake record = relation.getFakeRecord();
		//convert
		RecordConvertor convertor = new RecordConvertor(record.getRecordModel(), this.getRecordModel());
		RecordFake convertedRecord = new RecordFake(this.recordModel);
		convertor.Refresh(record, convertedRecord);
		convertedRecord.update();
		convertedRecord.setPosition(1);
		this.fakeRecord = convertedRecord;
	}

	public void testConvertRecord(JRecord record) throws DSException
	{
		// Runs the same conversion addRecord uses and then resets the record without appending, so
		// a conversion failure surfaces as a DSException while the pool stays unchanged.
		fillRecord(pooledRecord, record);
		pooledRecord.reset();
	}

	public DataCacheInfo getDataCacheInfo()
	{
		return pool.getDataCacheInfo();
	}

	public void hibernate()
	{
		pool.hibernate();
	}

	public void active()
	{
		pool.active();
	}
}
