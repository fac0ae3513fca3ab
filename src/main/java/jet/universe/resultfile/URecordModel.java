package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel {
	/**
	 * Set before write, and restored by read from the description file.
	 */
	private int recordCount; // record count in file buffer

	public URecordModel(DbColDesc[] colDescs) {
		super(colDescs, (Groupable) null);
	}

	public void setRecordCount(int rc) {
		recordCount = rc;
	}

	public int getRecordCount() {
		return recordCount;
	}

	/**
	 *	write DbRecordModel to disk file in order to be read when needed
	 *	@param out output to write to
	 */
	public void write(DataOutput out) throws IOException {

		DbColDesc[] colDescs = (DbColDesc[])getColDescs();
		// firstly write column descriptions
		out.writeInt(colDescs.length);
		// With zero columns nothing follows the count, not even the record count; read mirrors
		// this by returning null.
		if (colDescs.length != 0) {
			for (int i = 0; i < colDescs.length; i++) {

				// write column name
				out.writeUTF(colDescs[i].getColName());

				// write sqltype
				int sqlType = colDescs[i].getSqlType();
				out.writeInt(sqlType);

				// write precision
				out.writeInt(colDescs[i].getPrecision());
				out.writeInt(colDescs[i].getScale());
				// write nullable
				out.writeInt(colDescs[i].getNullable());

				// write flag
				out.writeInt(colDescs[i].getFlag());

				// write encoding name
				out.writeUTF(colDescs[i].getEncodingName());
			}

			// finally write internal record count
			out.writeInt(recordCount);
		}
	}
	/**
	 *	read DbRecordModel from disk file
	 *	@param in input to read from
	 */
	public static URecordModel read(DataInput in) throws IOException {

		URecordModel recordModel = null;
		int colNum = in.readInt();
		if (colNum != 0) {
			DbColDesc[] cds = new DbColDesc[colNum];
			for (int i = 0; i < cds.length; i++) {

				// Argument order must match write: name, SQL type, precision, scale, nullable.
				cds[i] =
					new DbColDesc(
						in.readUTF(),
						in.readInt(),
						in.readInt(),
						in.readInt(),
						in.readInt());
				cds[i].setFlag(in.readInt());
				cds[i].setEncodingName(in.readUTF());
			}
			recordModel = new URecordModel(cds);
			recordModel.setRecordCount(in.readInt());
		}

		return recordModel;
	}
}
