package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The cursor that writes the records of a DbBufferDataImpl; it also reads them like the other
 * cursors of the buffer.
 */
public class WriteAbleCurosrImpl extends DbBufferCursorImpl implements JDbBufferWriteAbleCursor
{
	WriteAbleCurosrImpl(DbBufferDataImpl data) throws DSException
	{
		super(data);
	}

	/**
	 * Appends the record and returns its position (positions start from 1).
	 */
	public int addRecord(JRecord record) throws DSException
	{
		implBufferData.addRecord(record);
		// The record count after the append is the new record's 1-based position: the first record
		// returns 1.
		return implBufferData.getRecords();
	}

	public int addRecord(JRecord record, int mainRowPosition) throws DSException
	{
		// Also returns the 1-based position, like addRecord(record).
		implBufferData.addRecord(record, mainRowPosition);
		return implBufferData.getRecords();
	}

	public void finish()
	{
		implBufferData.finish();
	}

	public int getType()
	{
		return implBufferData.getType();
	}
}
