/*
 * Writes the record declaration header that RecordDeclReader parses, taking the layout either from
 * a DbBuffer passed to write(buff, dout) or from the cursor given to the constructor when
 * write(dout) is called. Both paths fill the inherited fields first and then call writeDecl, which
 * serializes them; write(dout) needs the cursor constructor, since the no-argument one leaves
 * cursor null.
 */
package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class RecordDeclWriter extends RecordDecl
{
	public void write(DbBuffer buff, DataOutput dout) throws IOException
	{
		colDescs = buff.getRecordModel().getColDescs();
		recordsPerBlock = buff.getRecordPerPage();
		recSize = buff.getRecordSize();
		recCount = buff.countRecords();
		writeDecl(dout);
	}

	private JDbBufferCursor cursor;

	public RecordDeclWriter()
	{
	}

	/**
	 * The declaration of a cursor's records, written by write(DataOutput); such records are
	 * stored one by one, so the block layout is left 0.
	 */
	public RecordDeclWriter(JDbBufferCursor cursor)
	{
		this.cursor = cursor;
	}

	public void write(DataOutput dout) throws IOException
	{
		JRecordModel model = cursor.getRecordModel();
		colDescs = model.getColDescs();
		recSize = model.getRecordSize();
		recordsPerBlock = 0;
		try
		{
			recCount = cursor.size();
		}
		catch (DSException e)
		{
			// Only the message of the DSException is kept, because this method may throw only
			// IOException.
			throw new IOException(e.getMessage());
		}
		writeDecl(dout);
	}

	private void writeDecl(DataOutput dout) throws IOException
	{
		int count = colDescs.length;
		dout.writeShort(count);
		dout.writeInt(recSize);

		for (int i = 0; i < count; ++i)
		{
			DbColDesc colDesc = colDescs[i];
			dout.writeShort(colDesc.getSqlType());

			String colName;
			// A null column name is written as an empty string, since writeUTF cannot encode null.
			dout.writeUTF(((colName = colDesc.getColName()) != null) ? colName : "");

			dout.writeInt(colDesc.getPrecision());
			dout.writeShort(colDesc.getScale());
			dout.writeShort(colDesc.getNullable());
			dout.writeShort(colDesc.getColIndex());
			dout.writeInt(colDesc.getFlag());
			dout.writeUTF(colDesc.getEncodingName());
			dout.writeBoolean(false);
		}

		// Computed here rather than taken from the source, e.g. 40-byte records at 25 per block
		// give 1000; a cursor's 0 records per block gives 0.
		blockSize = recSize * recordsPerBlock;
		dout.writeShort(recordsPerBlock);
		dout.writeInt(blockSize);
		dout.writeInt(recCount);
	}
}
