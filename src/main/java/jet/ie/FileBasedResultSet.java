/*
 * Reads a stream of column descriptions, a record count and length-prefixed records, and exposes
 * them through the ResultSetAdapterRelationData base. The constructor parses the header, then
 * builds the relation metadata, one reusable VersionRecord and a Buffered4ReadRsd over the same
 * input. readRecord then pulls records one at a time until the stated count is reached.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataInput;
import java.io.IOException;

import jet.dataengine.api.DSException;

/** Reads RSD records, each preceded by its length, from a stream.
 */
public class FileBasedResultSet extends ResultSetAdapterRelationData  implements IRecordReader {

  protected long recordCount;

  protected IRelationData relationData;
  protected VersionRecord rsdRecord;
  protected Buffered4ReadRsd readBuff;
  protected byte[] data;

  /** @param inputStream column descriptions and record count, followed by records with length */
  public FileBasedResultSet(DataInput inputStream, boolean clientJenCharSet4Strings) throws DSException, IOException
  {
    // Each column holds an int SQL type, a UTF name, an int precision, a short scale, a short
    // display width, one short that is read and discarded, and a boolean nullable flag. All seven
    // fields must be read to stay aligned with the next column.
    int fieldCount = inputStream.readShort();
    JAttribute[] attributes =new JAttribute[fieldCount];

    for (int i=0; i<fieldCount; i++)
    {
      int attrSqlType=inputStream.readInt(), dq=Types.sqlTypeToType(attrSqlType);
      String fname=inputStream.readUTF();
      // An empty column name becomes "NULL".
      if(fname.equals("")) fname="NULL";
      int precision=inputStream.readInt(), scale=inputStream.readShort();
      int displayWidth=inputStream.readShort();
      inputStream.readShort();

      boolean isNullable=inputStream.readBoolean();
      attributes[i] = new Attribute(fname, dq, precision, scale, precision, displayWidth, isNullable);
    }
    
    recordCount = inputStream.readLong();
    
    relationMetaData = new RelationMetaData(attributes);
    relationData = new SelfIncreaseRelationPool(null, relationMetaData, this);
    rsdRecord = new VersionRecord(relationMetaData);
    data = rsdRecord.getRecordData();
    // The buffered reader is created only after the header has been read directly, so it starts at
    // the first record.
    readBuff = new Buffered4ReadRsd(inputStream, clientJenCharSet4Strings);

    init(relationData);
  }

  /** Returns total number of records in the result set */
  public long getRecordCount()
  {
    return recordCount;
  }

  
  protected long recordsRead =0;

  /** Returns total number of records read from the stream */
  public long getRecordsRead()
  {
    return recordsRead;
  }

  public ITuple readRecord() throws IOException {
    // Returns null once recordCount records have been read, whatever bytes remain.
    if(recordsRead>=recordCount) return null;

    int dataLength=readBuff.readInt();
    rsdRecord.setDataLength(dataLength);
    // The record array only grows. For example, a 64-byte array and a 100-byte record trigger a
    // resize to 100, and the array is fetched again because the resize may replace it.
    if(data.length<dataLength) {
      rsdRecord.resetRecordSize(dataLength);
      data=rsdRecord.getRecordData();
    }
    readBuff.stuffData(data,dataLength);
    recordsRead++;
    // The same VersionRecord is returned on every call and overwritten by the next, so callers
    // must copy whatever they keep.
    return rsdRecord;
  }
}
