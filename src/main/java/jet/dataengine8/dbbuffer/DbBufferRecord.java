/*
 * Exposes one pooled row as an editable JRecord made of DbValue cells. The record is bound to a
 * cursor that translates its 1-based position into a pool row id. refresh decodes that row's
 * 1-based tuple columns into the cells, and the update methods encode the cells back and rewrite
 * the row. Cells are reused across positions, so setPosition alone loads nothing until refresh is
 * called. Columns can be addressed by index, by case-insensitive name or by descriptor, and a
 * descriptor caches its resolved index.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;
import jet.util.DbValueable;

public class DbBufferRecord
		implements JRecord
{
  static DSLog LOG = DSLog.getDSLog(DbBufferRecord.class.getName());
  private ITuple tuple;
  protected DbValue[] cells = null;
  /**
   * Scratch copy used by update(int) to save and restore the in-memory cells.
   */
  protected DbValue[] tempCells = null;
  int columnCount;
  private int position;
  private JRecordModel recordModel;
  private DbBufferCursor dependCursor;
  public int hit = 0;

  public int total_access = 0;

  private int[] sqlTypes;

  /**
   * True when column 0 is a plain integer; update(0) then rewrites only that field in place.
   */
  private boolean rowIdFirst = false;

  public DbBufferRecord(ITuple tuple, DbBufferCursor cursor)
  {
    this.tuple = tuple;
    this.dependCursor = cursor;
    this.recordModel = cursor.getRecordModel();
    this.columnCount = this.recordModel.getColDescs().length;
    this.cells = new DbValue[this.columnCount];
    this.tempCells = new DbValue[this.columnCount];
    this.sqlTypes = new int[this.columnCount];

    DbColDesc[] colDescs = this.recordModel.getColDescs();
    for (int i = 0; i < colDescs.length; i++)
    {
      this.cells[i] = DbValue.makeDbValue(colDescs[i]);
      this.tempCells[i] = DbValue.makeDbValue(colDescs[i]);
      this.sqlTypes[i] = colDescs[i].sqlType;
    }

    // Type code 4 is the integer type that update(int) casts to DbInteger.
    this.rowIdFirst = (colDescs[0].sqlType == 4) && (!colDescs[0].isArray());
  }

  private void loadRow(int position) throws DSException
  {
    // Tuple columns are 1-based, hence i + 1; the null flag is read from wasNull after each value.
    int rid = toRecordId(position);
    this.tuple.init(rid);
    for (int i = 0; i < this.columnCount; i++) {
      DataMapTool.pooledRecord2DbValue(this.sqlTypes[i], this.tuple, i + 1, this.cells[i]);
      this.cells[i].bNull = this.tuple.wasNull();
    }
  }

  public DbValue[] getValueArray() {
    return this.cells;
  }

  /**
   * Rewrites every column of the current row from the cells. Errors are logged as 6202 and not
   * rethrown.
   */
  public void update() {
    PooledRecord pooledRecord = (PooledRecord)this.tuple;
    try {
      append();
      int rid = toRecordId(this.position);
      pooledRecord.update(rid);
    } catch (DSException e) {
      LOG.error(6202);
    }
  }

  private int toRecordId(int position)
		  throws DSException
  {
    return this.dependCursor.rowIdAt(position);
  }

  /**
   * Stores only column colIndex. The edited cells are saved to tempCells, the row is reloaded from
   * the pool, and the one edited value is put back before the whole row is written. The saved
   * cells are then restored, so other unsaved edits stay visible in memory. Example: with columns
   * 0 to 2 edited in memory, update(1) persists only column 1.
   */
  public void update(int colIndex)
  {
    // Integer first column: field 1 is written in place without touching the rest of the row.
    if ((colIndex == 0) && (this.rowIdFirst)) {
      PooledRecord pooledRecord = (PooledRecord)this.tuple;
      try {
        int rid = toRecordId(this.position);
        pooledRecord.init(rid);
        if (this.cells[0].bNull)
          pooledRecord.putNull(1, -1);
        else {
          pooledRecord.putInt(1, ((DbInteger)this.cells[0]).value);
        }
        pooledRecord.update(rid);
      } catch (DSException e) {
        LOG.error(6208);
      }
      return;
    }
    for (int i = 0; i < this.columnCount; i++) {
      this.tempCells[i].set(this.cells[i]);
    }
    refresh();
    this.cells[colIndex].set(this.tempCells[colIndex]);
    update();
    for (int i = 0; i < this.columnCount; i++) {
      this.cells[i].set(this.tempCells[i]);
    }
  }

  public void update(String colName)
  {
    update(findColumnIndex(colName));
  }

  public void update(DbColDesc colDesc)
  {
    // A column index of -1 means unresolved, so the column is looked up by name.
    if (colDesc.getColIndex() == -1)
      update(colDesc.getColName());
    else
      update(colDesc.getColIndex());
  }

  public void setPosition(int position)
  {
    // Positions are 1-based.
    if (position <= 0) {
      throw new IllegalArgumentException(new StringBuffer().append("the argument [").append(position).append("] is out of bound,the position must >0").toString());
    }
    this.position = position;
  }

  public int getPosition() {
    return this.position;
  }

  public DbValue getCell(int index) {
    return this.cells[index];
  }

  public DbValue getCell(DbColDesc colDesc)
  {
    if (colDesc.getColIndex() == -1) {
      String colName = colDesc.getColName();
      int colIndex = findColumnIndex(colName);
      if (colIndex == -1) {
        throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("column not found [").append(colName).append("]").toString());
      }
      // Caches the resolved index in the descriptor so later lookups skip the name search.
      colDesc.setColIndex(colIndex);
    }

    return getCell(colDesc.getColIndex());
  }

  public DbValue getCell(String colName)
  {
    int colIndex = findColumnIndex(colName);
    if (colIndex == -1) {
      throw new ArrayIndexOutOfBoundsException(new StringBuffer().append("column not found [").append(colName).append("]").toString());
    }
    return getCell(colIndex);
  }

  /**
   * Linear, case-insensitive search over the cells' descriptor names. On a miss it logs warning
   * 6103, dumps the model and returns -1, which getCell turns into an exception.
   */
  private int findColumnIndex(String columnName)
  {
    for (int i = 0; i < this.cells.length; i++) {
      String colName = this.cells[i].getColDesc().getColName();
      if ((colName != null) && (colName.equalsIgnoreCase(columnName))) {
        return i;
      }

    }

    LOG.warn(6103, new Object[] { columnName });
    LOG.debug("Current RecordModel Column is:");
    this.recordModel.dump(1);
    return -1;
  }

  /**
   * After reloading, unless only detail is wanted, asks the cursor model's Groupable to fill group
   * values. These are looked up by record number when cell 0 is null, otherwise by cell 0's
   * integer value as key.
   */
  public void refresh(boolean isDetialOnly)
  {
    refresh();
    if ((isDetialOnly) || (this.columnCount <= 0))
      return;
    Groupable groupable = getDependCursor().getRecordModel().getGroupable();
    if (groupable == null) {
      LOG.warn(6104);
      return;
    }
    if (this.cells[0].isNull())
      groupable.getValuesByRecordNumber(this);
    else
      groupable.getValues(((DbInteger)this.cells[0]).value, this);
  }

  /**
   * The argument is ignored and the whole row is reloaded.
   */
  public void refresh(int param)
  {
    refresh();
  }

  public void refresh(String param)
  {
    refresh();
  }

  public void refresh(DbColDesc param)
  {
    refresh();
  }

  public DbValueable getValue(int index) {
    return this.cells[index];
  }

  public DbValueable getValue(String colName)
  {
    return getValue(findColumnIndex(colName));
  }

  /**
   * Errors are logged as 6108 and swallowed, so the cells may still hold values from before the
   * call.
   */
  public void refresh() {
    try {
      loadRow(this.position);
    } catch (DSException e) {
      LOG.error(6108, e);
    }
  }

  public int columnCount() {
    return this.columnCount;
  }

  public void setRecordIndex(int index)
  {
    setPosition(index);
  }

  public JRecordModel getRecordModel()
  {
    return this.recordModel;
  }

  /**
   * Counts columns through the model, whereas columnCount() returns the count fixed at
   * construction.
   */
  public int size()
  {
    return getRecordModel().countColumns();
  }

  public int getRecordIndex()
  {
    return getPosition();
  }

  /**
   * Clears the pooled record and writes every cell in column order, which must match the tuple
   * layout.
   */
  private void append()
		  throws DSException
  {
    PooledRecord record = (PooledRecord)this.tuple;
    record.reset();
    for (int i = 0; i < this.columnCount; i++)
    {
      if (this.cells[i].bNull) {
        record.putNull(-1);
      }
      else
        DataMapTool.dbValue2PooledRecord(this.sqlTypes[i], record, this.cells[i]);
    }
  }

  public JDbBufferCursor getDependCursor() {
    return this.dependCursor;
  }

  public int indexOfCell(String columnName)
  {
    return this.recordModel.indexOfCell(columnName);
  }

  /**
   * Converts a pool row id back to a cursor position; getRowID does the reverse.
   */
  public void setRowID(int rowId)
		  throws DSException
  {
    this.position = this.dependCursor.getPosition(rowId);
  }

  public int getRowID() throws DSException
  {
    return this.dependCursor.rowIdAt(this.position);
  }
}
