/*
 * Parses the record declaration header into the inherited fields, reading the column count, the
 * record size, one descriptor per column, then records per block, block size and record count, in
 * the fixed order RecordDeclWriter writes them.
 */
package jet.ie;

import java.io.IOException;

import jet.connect.DbColDesc;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class RecordDeclReader extends RecordDecl
{
	public void read(PJFDataInput di) throws IOException
	{
		int colCount = di.readShort();

		if (colCount < 0)
		{
			throw new IOException("Invalid column count: " + colCount);
		}

		if (di instanceof VersionControlable)
		{
			// Versions 1 to 10 store the record size as a short; version 0 and versions from 11 on
			// store an int.
			if ((11 > di.getVersion()) && (0 != di.getVersion()))
			{
				recSize = di.readShort();
			}
			else
			{
				recSize = di.readInt();
			}
		}

		colDescs = new DbColDesc[colCount];

		for (int i = 0; i < colCount; ++i)
		{
			int sqlType = (int) di.readShort(), precision;
			String colName = di.readUTF();

			if ((di.getVersion() < 131097)
				&& (0 != di.getVersion()))
			{
				precision = (int) di.readShort();
			}
			else
			{
				precision = (int) di.readInt();
			}

			int scale = (int) di.readShort(), nullable = di.readShort();
			// The column index short and the trailing boolean in each column entry are read and
			// discarded to stay aligned with the next field.
			di.readShort();

			int flag = di.readInt();
			String encodingName = di.readUTF();
			di.readBoolean();

			colDescs[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);
			colDescs[i].setFlag(flag);
			colDescs[i].setEncodingName(encodingName);
		}

		recordsPerBlock = di.readShort();
		blockSize = di.readInt();
		recCount = di.readInt();
	}
}
