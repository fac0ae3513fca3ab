package jet.ie;

import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

public class RecordDeclWriter extends RecordDecl
{
	/**
	 * Always writes the newest layout (int record size and int precision), which the reader
	 * selects by version.
	 */
	public void write(DbBuffer buff, DataOutput dout) throws IOException
	{
		colDescs = buff.getRecordModel().getColDescs();
		recordsPerBlock = buff.getRecordPerPage();
		recSize = buff.getRecordSize();
		recCount = buff.countRecords();

		int count = colDescs.length;
		dout.writeShort(count);
		dout.writeInt(recSize);

		for (int i = 0; i < count; ++i)
		{
			DbColDesc colDesc = colDescs[i];
			dout.writeShort(colDesc.getSqlType());

			String colName;
			// writeUTF cannot take null, so a missing column name is written as an empty string.
			dout.writeUTF(((colName = colDesc.getColName()) != null) ? colName : "");

			dout.writeInt(colDesc.getPrecision());
			dout.writeShort(colDesc.getScale());
			dout.writeShort(colDesc.getNullable());
			dout.writeShort(colDesc.getColIndex());
			dout.writeInt(colDesc.getFlag());
			dout.writeUTF(colDesc.getEncodingName());
			dout.writeBoolean(false);
		}

		// E.g. a 40-byte record with 100 records per block gives 4000.
		blockSize = recSize * recordsPerBlock;
		dout.writeShort(recordsPerBlock);
		dout.writeInt(blockSize);
		dout.writeInt(recCount);
	}
}
