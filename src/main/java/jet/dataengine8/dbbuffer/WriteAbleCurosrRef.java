package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The cursor that writes the records of a DbBufferDataRefImpl. Each record refers to a row of
 * the main buffer, so only addRecord(record, mainRowPosition) stores data.
 */
public class WriteAbleCurosrRef extends DbBufferCursorRefImpl implements JDbBufferWriteAbleCursor
{
	WriteAbleCurosrRef(DbBufferDataRefImpl data) throws DSException
	{
		super(data);
	}

	public int addRecord(JRecord record) throws DSException
	{
		implBufferData.addRecord(record);
		// Unlike WriteAbleCurosrImpl, the position returned is 0-based (count minus one): the
		// first record returns 0.
		return implBufferData.getRecords() - 1;
	}

	public int addRecord(JRecord record, int mainRowPosition) throws DSException
	{
		implBufferData.addRecord(record, mainRowPosition);
		// Also 0-based, like addRecord(record) here.
		return implBufferData.getRecords() - 1;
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
