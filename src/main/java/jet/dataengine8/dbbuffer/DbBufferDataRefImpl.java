/*
 * Buffers rows that mostly live in another cursor. Each stored record keeps the row's position in
 * the reference cursor plus only the columns that cursor lacks. The constructors build the column
 * mapping first and then size and open a relation pool from it. addRecord encodes each incoming
 * record into one reused pooled record and appends it, and finish marks the pool complete. Cursors
 * rebuild full rows from the mapping arrays (isRef, refIndex, relationToAll), reading referenced
 * columns from the ref cursor and the rest from the pool. Once a writable cursor has been created,
 * no further cursor of either kind can be created.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.List;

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
import jet.dataengine8.util.LogDebugTool;

public class DbBufferDataRefImpl
		implements JDbBufferData
{
  private static String LOG_TAG = "DbBufferDataRef";
  static DSLog log = DSLog.getDSLog(DbBufferDataRefImpl.class.getName());
  private RelationPool relationPool;
  private RecordModel recordModel;
  private int columnCount;
  /**
   * For each local (non-reference) column, in pool order, the index of that column in the full
   * record model.
   */
  private int[] relationToAll;
  /**
   * isRef[i] tells whether full-model column i is read from the ref cursor. If it is, refIndex[i]
   * is its index in the ref cursor; otherwise refIndex[i] is its 1-based pool column, where column
   * 1 holds the ref position.
   */
  private boolean[] isRef;
  private int[] refIndex;
  private RecordModelInfo relationInfo;
  /**
   * Single pooled record reused for every append; it is created together with the pool, so it
   * matches the relation layout.
   */
  private PooledRecord currentRecord;
  private JDbBufferCursor refCursor;
  private boolean closed;
  private boolean finished;
  /**
   * Counts successful addRecord(JRecord, int) calls.
   */
  private int recordCount = 0;
  /**
   * Set when a writable cursor is handed out and never cleared, so later createCursor and
   * createWriteAbleCursor calls throw 6010.
   */
  private boolean writing = false;
  private JRecord fakeRecord;

  public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber)
		  throws DSException
  {
    log.debug("begin create a DbBufferDataImpl");
    log.indent(LOG_TAG);
    log.debug("the Ref Cursor RecordModelInfo:");
    refCursor.getRecordModel().dump(2);
    log.debug("the RecordModelInfo:");
    modelInfo.dump();
    this.refCursor = refCursor;
    // initMapping must run before createRelationPool, which reads the relationInfo that
    // initMapping builds.
    initMapping(refCursor.getRecordModel(), modelInfo);
    this.relationPool = createRelationPool(this.relationInfo, recordsPerPage, maxPageNumber, false);

    log.deIndent(LOG_TAG);
    log.debug("end create a DbBufferDataImpl");
  }

  public DbBufferDataRefImpl(JDbBufferCursor refCursor, RecordModelInfo modelInfo, GroupQueryOption queryOption)
		  throws DSException
  {
    log.debug("begin create a DbBufferDataImpl");
    log.indent(LOG_TAG);
    log.debug("the Ref Cursor RecordModelInfo:");
    refCursor.getRecordModel().dump(2);
    log.debug("the RecordModelInfo:");
    modelInfo.dump();

    this.refCursor = refCursor;
    initMapping(refCursor.getRecordModel(), modelInfo);
    this.relationPool = createRelationPool(this.relationInfo, queryOption.getRecordsPerPage(), queryOption.getMaxPageNumber(), queryOption.isCacheZip());

    log.deIndent(LOG_TAG);
    log.debug("end create a DbBufferDataImpl");
  }

  /**
   * Matches each model column to a ref cursor column by case-insensitive name. Unmatched columns,
   * including those with a null name, become local pool columns after the leading position column.
   * Example: model A,B,C over a ref cursor with A,C gives isRef true,false,true, refIndex 0,2,1,
   * relationToAll [1] and pool columns refCursorPosition,B.
   */
  private void initMapping(JRecordModel refCursorModel, RecordModelInfo modelInfo){
	this.recordModel = new RecordModel(modelInfo);
    this.columnCount = this.recordModel.countColumns();

    DbColDesc[] refDescs = refCursorModel.getColDescs();
    DbColDesc[] descs = modelInfo.getColDescs();
    this.isRef = new boolean[this.columnCount];
    this.refIndex = new int[this.columnCount];

    int relationIndex = 0;
    final List relation = new ArrayList();
    // Sized one larger than the column count; only as many entries as there are local columns are
    // copied out.
    final int[] mappingIndex = new int[this.columnCount + 1];
    // the first local column holds the position in the ref cursor; columns missing there are stored locally after it
    relation.add(new DbColDesc("refCursorPosition", 4, 30, 30, 0, false));
    for (int i = 0; i < this.columnCount; i++)
    {
      String colName = descs[i].getColName();
      boolean isMapping = false;
      for (int j = 0; j < refDescs.length; j++)
      {
        if ((colName == null) || (!colName.equalsIgnoreCase(refDescs[j].getColName())))
          continue;
        this.isRef[i] = true;
        this.refIndex[i] = j;
        isMapping = true;
        break;
      }

      if (isMapping)
        continue;
      this.isRef[i] = false;
      // Plus 2 because pool columns are 1-based and column 1 holds the ref position.
      this.refIndex[i] = (relationIndex + 2);

      mappingIndex[relationIndex] = i;
      relationIndex++;
      relation.add(new DbColDesc(descs[i]));
    }

    // Minus one for the position column, so the length equals the number of local columns.
    this.relationToAll = new int[relation.size() - 1];
    System.arraycopy(mappingIndex, 0, this.relationToAll, 0, this.relationToAll.length);

    DbColDesc[] colDescs = new DbColDesc[relation.size()];
    relation.toArray(colDescs);
    this.relationInfo = new RecordModelInfo(colDescs);

    log.debug("ref mapping:");
    log.debug(LogDebugTool.booleanArrayToStr(1, this.isRef));
    log.debug("ref colIndex:");
    log.debug(LogDebugTool.intArrayToStr(1, this.refIndex));
    log.debug("local mapping to all:");
    log.debug(LogDebugTool.intArrayToStr(1, this.relationToAll));
    log.debug("locate relation Data's  recordModelInfo");
    this.relationInfo.dump();
  }

  private RelationPool createRelationPool(RecordModelInfo modelInfo, long recordsPerPage, long maxPageNumber, boolean isCacheZip)
		  throws DSException
  {
      // Record limit times row length, in KB. For example, 100 records per page, 10 pages and
      // 64-byte rows give 1000 * 64 / 1024 = 62. The size is computed in long; a result above the
      // int range is treated as zero.
      long maxRecordNumber = recordsPerPage * maxPageNumber;
      if(recordsPerPage<=0 || maxPageNumber<=0)
    	  maxRecordNumber = 0;
      long cacheTotal = maxRecordNumber * RecordTool.getRecordLen(modelInfo.getColDescs()) / 1024;
      int cache = cacheTotal > Integer.MAX_VALUE ? 0 : (int)cacheTotal;
      int disk = 0;

      RelationOption relationOption = new RelationOption();
  	  // A zero size, whether from non-positive arguments, an out-of-range result or very small
  	  // totals, falls back to the configured default buffer cache.
  	  if(cache == 0){
  		  cache = EnvironmentPropertiesFactory.getEnviromentProperties().getDataCacheOption().getDefaultDbBufferCache();
  	  }
      relationOption.setLevelOneMemorySize(cache); 
      relationOption.setLevelTwoMemeorySize(disk);
      relationOption.setCacheZip(isCacheZip);
      JRelationMetaData metaData = MetaDataTool.convert2RelationMetaData(modelInfo);
     
    RelationPool pool = new RelationPool("NoName", metaData, relationOption);
    // Side effect: the reused append record is taken from this pool.
    this.currentRecord = ((PooledRecord)pool.createRecord());

    return pool;
  }

  public JRecordModel getRecordModel()
  {
    return this.recordModel;
  }

  /**
   * Refused once a writable cursor exists.
   */
  public JDbBufferCursor createCursor() throws DSException { checkWritable();
    return new DbBufferCursorRefImpl(this); }

  /**
   * Closes the ref cursor as well; after this, addRecord throws 6005.
   */
  public void close() throws DSException
  {
    this.relationPool.close();
    this.refCursor.close();
    this.closed = true;
  }

  public void addRecord(JRecord record) throws DSException {
    assert (false);
  }

  /**
   * refPos is the row's position in the ref cursor and is stored in pool column 1. The record must
   * follow the full model layout, since its local columns are read by relationToAll index.
   */
  public void addRecord(JRecord record, int refPos) throws DSException
  {
    checkNotClosed();
    fillRecord(this.currentRecord, record, refPos);
    this.relationPool.appendRecord(this.currentRecord);
    this.recordCount += 1;
  }

  /**
   * Does not check closed; it tells the pool that no more appends follow.
   */
  public void finish()
  {
    this.finished = true;
    this.relationPool.appendFinished();
  }

  private void checkNotClosed() throws DSException
  {
    if (this.closed)
      throw new DSException(6005);
  }

  public boolean finished()
  {
    return this.finished;
  }

  /**
   * Writes fields in pool order: first the ref position, then each local column's value taken from
   * the full record. A null is written with the type converted from the column's SQL type.
   */
  private void fillRecord(PooledRecord relationRecord, JRecord record, int refPos) throws DSException
  {
    relationRecord.putInt(refPos);
    for (int i = 0; i < this.relationToAll.length; i++)
    {
      DbValue cell = record.getCell(this.relationToAll[i]);
      int colSQLType = this.recordModel.getColDescs()[this.relationToAll[i]].sqlType;
      int sqlType = Types.sqlTypeToType(colSQLType);
      if (cell.bNull)
      {
        relationRecord.putNull(sqlType);
      }
      else
      {
        DataMapTool.dbValue2PooledRecord(colSQLType, relationRecord, cell);
      }
    }
  }

  public IDbBufferRecordID createRecordIndex()
		  throws DSException
  {
    return new DbBufferRecordIndex(this.relationPool);
  }

  /**
   * Number of records the pool reports as filled so far.
   */
  public int getcurrentEnd() {
    return this.relationPool.getCurrentFilledRecordsCount();
  }

  public RelationPool getRd() {
    return this.relationPool;
  }

  public JDbBufferCursor getRefCursor()
  {
    return this.refCursor;
  }

  /**
   * Returns the live array, so changes made by a caller alter this buffer's mapping.
   */
  public boolean[] getIsRef()
  {
    return this.isRef;
  }

  public int[] getRefIndex()
  {
    return this.refIndex;
  }

  public int[] getRelation2All()
  {
    return this.relationToAll;
  }

  /**
   * Marks the buffer as being written before returning, so this can succeed only once.
   */
  public JDbBufferWriteAbleCursor createWriteAbleCursor()
		  throws DSException
  {
    checkWritable();
    this.writing = true;
    return new WriteAbleCurosrRef(this);
  }

  private void checkWritable() throws DSException
  {
    if (this.writing)
      throw new DSException(6010);
  }

  public int getRecords()
  {
    return this.recordCount;
  }

  /**
   * Constant type code 2 for this reference-backed buffer.
   */
  public int getType()
  {
    return 2;
  }

  public JRecord getFakeRecord() {
    return this.fakeRecord;
  }

  /**
   * Copies the adapter's fake record into a new fake record shaped by this buffer's model,
   * matching columns through RecordConvertor. It then commits that record and fixes it at position
   * 1.
   */
  public void setFakeRecord(DbBufferDataAdapterRelation data) {
    RecordFake fakeRecord = data.getFakeRecord();

    RecordConvertor convertor = new RecordConvertor(fakeRecord.getRecordModel(), this.getRecordModel());
    RecordFake record = new RecordFake(this.recordModel);
    convertor.Refresh(fakeRecord, record);
    record.update();
    record.setPosition(1);

    this.fakeRecord = record;
  }

  public DataCacheInfo getDataCacheInfo()
  {
    return this.relationPool.getDataCacheInfo();
  }
}
