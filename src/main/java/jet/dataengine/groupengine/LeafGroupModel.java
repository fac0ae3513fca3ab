/*
 * Describes the leaf level of a grouping, adding an optional sort group model and two reusable
 * records, one for an outer and one for an inner side. The records are built from the data
 * buffer's cursor when it has one, else from its parallel buffer, and are rebuilt whenever buffers
 * or record model info change. The data buffer is passed on to the sort group, right away if the
 * buffer is already set, or later when initBuffers runs. The list field is filled in by the
 * LeafGroupList constructor.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class LeafGroupModel extends GroupModel
{
  GroupModel sortGroup;

  LeafGroupList list;
  
  JRecord tempRecordForOuter;
  
  JRecord tempRecordForInner;
  
  private static DSLog logger = DSLog.getDSLog(LeafGroupModel.class.getName());
  
  public LeafGroupModel(DbColDesc groupSelectStatement,
                        DbColDesc numberSelectStatement, GroupModel previousSibling,
                        int column, int indexStart, int indexEnd, int indexIncrement,
                        String runningfunction, int dataType)
  {
    super(groupSelectStatement, numberSelectStatement,
          previousSibling, column, indexStart, indexEnd,
          indexIncrement, runningfunction, dataType);
  }

  public LeafGroupModel(DbColDesc groupSelectStatement,
                        DbColDesc numberSelectStatement, 
                        GroupModel previousSibling,
                        int column, int indexStart, 
                        int indexEnd, int indexIncrement,
                        String runningfunction)
  {
    super(groupSelectStatement, numberSelectStatement,
          previousSibling, column, indexStart, indexEnd,
          indexIncrement, runningfunction);
  }

  public void setSortGroupInLeaf(GroupModel sortGroup) 
  {
    this.sortGroup=sortGroup;
  
    // Without a data buffer yet, nothing is passed on here; initBuffers does it once the buffer
    // arrives.
    if (this.sortGroup != null && this.dataBuffer != null) {
      if (recordModelInfo != null)
        this.sortGroup.setDataBuffer(dataBuffer,recordModelInfo);
      else
        this.sortGroup.initBuffers(dataBuffer);
    }
  }

  public GroupModel getSortGroupInLeaf() 
  {
    return sortGroup;
  }
  
  /**
   * @return the reusable record for the outer side
   */
  public JRecord getTempRecordForOuter()
  {
    return tempRecordForOuter;
  }
  
  /**
   * @return the reusable record for the inner side
   */
  public JRecord getTempRecordForInner()
  {
    return tempRecordForInner;
  }
	
  void initBuffers(DataBuffer buffer) 
  {
    super.initBuffers(buffer);
    
	try
	{
	  // The cursor is preferred; with neither source present the earlier records are kept.
	  if (buffer.dbBufferCursor != null) 
	  {
	    tempRecordForOuter = buffer.dbBufferCursor.createRecord();
	    tempRecordForInner = buffer.dbBufferCursor.createRecord();
	  } 
	  else if (buffer.parallelBuffer != null) 
	  {
	    tempRecordForOuter = buffer.parallelBuffer.createRecord(null);
	    tempRecordForInner = buffer.parallelBuffer.createRecord(null);
	  }
	  
	  if (sortGroup != null) 
	  {
	    if (recordModelInfo != null)
	      sortGroup.setDataBuffer(buffer,recordModelInfo);
	    else
	      sortGroup.initBuffers(buffer);
	  }
	}
    catch(DSException e)
    {
	  // Creation failures are only logged, so a caller may still see the records from before this
	  // call.
	  logger.error(4071, e);
    }
  }
  
  boolean requiresDataBuffer() {
    // A sort group needs the buffer even when the base model would not ask for one.
    return super.requiresDataBuffer() || sortGroup != null;
  }
  
  public LeafGroupList getList() {
    return list;
  }
  
  public void setRecordModelInfo(RecordModelInfo recordModelInfo) 
  {
    // The temporary records are rebuilt from the current buffer; with no buffer set only the info
    // is stored.
    super.recordModelInfo = recordModelInfo;
    
    try
    {
      if (dataBuffer != null)
      {
        if (dataBuffer.dbBufferCursor != null) 
        {
		  tempRecordForOuter = dataBuffer.dbBufferCursor.createRecord();
		  tempRecordForInner = dataBuffer.dbBufferCursor.createRecord();
        } 
        else if (dataBuffer.parallelBuffer != null) 
        {
		  tempRecordForOuter = dataBuffer.parallelBuffer.createRecord(null);
		  tempRecordForInner = dataBuffer.parallelBuffer.createRecord(null); 
        }
      }
    }
    catch(DSException e)
    {
      logger.error(4053, e);
    }
  }
}
