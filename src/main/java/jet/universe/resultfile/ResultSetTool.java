/*
 * Serializes a JDBC ResultSet to a binary stream and rebuilds it as a relation-backed ResultSet.
 * writeResultSet writes a column header, then encodes each row through a single reusable
 * VersionRecord into a temporary file, then appends the row count and the file's bytes.
 * loadIRelationData reads the same layout back into a RelationPool, and loadResultSet wraps that
 * pool in a ResultSet whose close also closes the pool. Both sides must agree field by field on
 * the layout: a change to the order or width of any written value must be made in both
 * writeResultSet and loadIRelationData.
 */
package jet.universe.resultfile;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.ie.VersionRecord;
import jet.util.TempFile;

public class ResultSetTool {

	/**
	 * Layout written to output: a short column count; then for each column an int SQL type, a UTF
	 * name, an int precision, a short scale, a short nullability, a short 1-based column index and
	 * a boolean currency flag; then a long row count; then an int byte length; then each row as an
	 * int size followed by that many record bytes. The caller keeps ownership of output and rs,
	 * because neither is closed here.
	 */
	public static void writeResultSet(DataOutputStream output, ResultSet rs) throws IOException, DSException, SQLException {
		ResultSetMetaData rsMetaData = rs.getMetaData();
		// Rows are staged in a temporary file because the row count and total byte length must
		// precede the row bytes in output, and neither is known until rs has been read to the end.
		File temfile = new TempFile(EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath(), "ResultSet", "tem").createTempFile();
		RandomAccessFile treeFile = new RandomAccessFile(temfile,"rw");
		int columnCount = rsMetaData.getColumnCount();
		long rsCounts=0;
		
		// write column descriptions first:
		output.writeShort(columnCount);
		// The same column descriptions are collected as attributes so that the VersionRecord
		// encodes each row against exactly the types announced in the header.
		JAttribute attributes[] = new JAttribute[columnCount];
		for (int i = 0; i < columnCount; i++) {
			// write column type
			int sqltype = rsMetaData.getColumnType(i + 1);
			output.writeInt(sqltype);
			
			// write column name
			String name = rsMetaData.getColumnName(i + 1);
			// writeUTF does not accept null, so a missing name is sent as an empty string, which
			// loadIRelationData later reads back as "NULL".
			if (name == null)
				name = "";
			output.writeUTF(name);

			int precision = rsMetaData.getPrecision(i + 1);
			output.writeInt(precision);
			int scale = rsMetaData.getScale(i + 1);
			// Scale and nullability are narrowed to shorts because loadIRelationData reads them
			// with readShort.
			output.writeShort((short)scale);
			int nullable = rsMetaData.isNullable(i + 1);
			output.writeShort((short)nullable);
			// write column's index;
			output.writeShort((short)(i+1));
			// write isCurrency
			boolean signBit = rsMetaData.isCurrency(i + 1);
			output.writeBoolean(signBit);

			attributes[i] = new Attribute(name,Types.sqlTypeToType(sqltype),precision,(short)scale,precision,(short)nullable,signBit);
		}
		RelationMetaData rdmd = new RelationMetaData(attributes);
		// A single VersionRecord is reused for every row, and reset() clears it after each row has
		// been copied out.
		VersionRecord treeRecord = new VersionRecord(rdmd);
		while (rs.next()) {
			rsCounts++;
			int index = 0;
			// write record
			for (int i = 1; i <= columnCount; i++) {
				// Each case reads the value with a typed getter and then checks wasNull, because
				// primitive getters return 0 or false for SQL NULL. A null value is therefore
				// stored explicitly with putNull.
				int JdbcType = rsMetaData.getColumnType(i);
				switch (JdbcType) {
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
					String s = rs.getString(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.VARCHAR);
					else
						treeRecord.putString(s);
					break;
				case java.sql.Types.NUMERIC:
				case java.sql.Types.DECIMAL:
					BigDecimal BigDec = rs.getBigDecimal(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.DECIMAL);
					else
						treeRecord.putBigDecimal(BigDec);
					break;
				case java.sql.Types.BIT:
				case java.sql.Types.BOOLEAN:
					boolean bit = rs.getBoolean(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.BIT);
					else
						treeRecord.putBoolean(bit);
					break;
				case java.sql.Types.TINYINT:
					byte tinyint = rs.getByte(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.TINYINT);
					else
						treeRecord.putByte(tinyint);
					break;
				case java.sql.Types.SMALLINT:
					short smallint = rs.getShort(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.SMALLINT);
					else
						treeRecord.putLong(smallint);
					break;
				case java.sql.Types.INTEGER:
					int intt = rs.getInt(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.INTEGER);
					else
						treeRecord.putInt(intt);
					break;
				case java.sql.Types.BIGINT:
					long bigint = rs.getLong(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.BIGINT);
					else
						treeRecord.putLong(bigint);
					break;
				case java.sql.Types.FLOAT:
					float flo = rs.getFloat(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.FLOAT);
					else
						treeRecord.putFloat(flo);
					break;
				case java.sql.Types.DOUBLE:
					double dou = rs.getDouble(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.DOUBLE);
					else
						treeRecord.putDouble(dou);
					break;
				case java.sql.Types.NULL:
					treeRecord.putNull(java.sql.Types.NULL);
					break;
				case java.sql.Types.BINARY:
				case java.sql.Types.VARBINARY:
				case java.sql.Types.LONGVARBINARY:
					byte[] bys = rs.getBytes(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.BINARY);
					else
						treeRecord.putBytes(bys);
					break;

				case java.sql.Types.DATE:
					java.sql.Date da = rs.getDate(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.DATE);
					else
						treeRecord.putDate(new MirevoDate(da.getTime()));
					break;
				case java.sql.Types.TIME:
					Time tim = rs.getTime(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.TIME);
					else
						treeRecord.putTime(new MirevoTime(tim.getTime()));
					break;
				case java.sql.Types.TIMESTAMP:
					java.sql.Timestamp tms = rs.getTimestamp(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.TIMESTAMP);
					else
						treeRecord.putTimeStamp(new MirevoTimeStamp(tms.getTime()));
					break;
				case java.sql.Types.ARRAY:
					java.sql.Array arr = rs.getArray(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.ARRAY);
					else
						treeRecord.putArray(new MirevoArray(arr));
					break;
				case java.sql.Types.BLOB:
					java.sql.Blob blo = rs.getBlob(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.BLOB);
					else
						treeRecord.putBlob(new MirevoBlob(blo));
					break;
				case java.sql.Types.CLOB:
					java.sql.Clob clo = rs.getClob(i);
					if(rs.wasNull())
						treeRecord.putNull(java.sql.Types.CLOB);
					else
						treeRecord.putClob(new MirevoClob(clo));
					break;
				case java.sql.Types.DISTINCT:
				case java.sql.Types.JAVA_OBJECT:
				case java.sql.Types.NCHAR:
				case java.sql.Types.NCLOB:
				case java.sql.Types.NVARCHAR:
				case java.sql.Types.OTHER:
				case java.sql.Types.SQLXML:
				case java.sql.Types.STRUCT:
				// Any type that has no case aborts the write. By this point only the column header
				// has reached output.
				default:
					throw new UnsupportedOperationException();
				}

			}
			// Each row is framed by its length. For example, a 37-byte row takes 41 bytes in the
			// temporary file: a 4-byte size followed by the 37 record bytes.
			int recordSize = treeRecord.getRecordSize();
			treeFile.writeInt(recordSize);
			treeFile.write(treeRecord.getRecordData(), 0, recordSize);
			
			treeRecord.reset();
		}
		// write record count, then the record data
		treeFile.close();
		// The count is only known once rs.next() has returned false. For example, a result set
		// with 3 rows writes 3L here.
		output.writeLong(rsCounts);
		writeFileBytes(output,temfile);
		temfile.delete();
		
	}
	
	/**
	 * Writes the file's length as an int, then copies the file one byte at a time through a
	 * buffered stream. loadIRelationData reads this length and ignores it.
	 */
	private static void writeFileBytes(DataOutputStream output, File temfile) throws IOException {
		InputStream os = new BufferedInputStream(new FileInputStream(temfile));
		output.writeInt((int)temfile.length());
		
		int i;
		while ((i=os.read())!=-1) {
			output.write(i);
		
		}
		os.close();
	}

	/**
	 * Reads the layout written by writeResultSet and returns a ResultSet whose close also releases
	 * the relation data behind it.
	 */
	public static ResultSet loadResultSet(DataInput input) throws IOException, DSException {
		IRelationData relationData = loadIRelationData(input);
		return new ResultSetTool().new ResultSetAdapterRelationDataCanClose(relationData);
	}
	/**
	 * This is an inner, non-static class, so loadResultSet must create a ResultSetTool instance to
	 * construct it.
	 */
	class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData {
		IRelationData relationData;
		public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException {
			super(relationData);
			this.relationData = relationData;
		}

		@Override
		public void close() throws SQLException {
			// The adapter is closed first and the relation data second. A DSException raised by
			// the relation data is rethrown as an SQLException that carries only the message.
			super.close();
			try {
				relationData.close();
			} catch (DSException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * The fields are read in exactly the order that writeResultSet writes them. The data is loaded
	 * into a RelationPool, which is finished before it is returned.
	 */
	public static IRelationData loadIRelationData(DataInput input) throws IOException, DSException {
		int columnCount = input.readShort();
		JAttribute[] metas = new JAttribute[columnCount];
		for (int i = 0; i < columnCount; i++) {
			int sqltype = input.readInt();
			int type = Types.sqlTypeToType(sqltype);
			String colName = input.readUTF();
			// An empty name is the marker writeResultSet uses for a null column name.
			if ("".equals(colName)) {
				colName = "NULL";
			}
			int precision = input.readInt();
			short scale = (short)input.readShort();
			short nullable = (short)input.readShort();
			// column index, not needed here
			input.readShort();
			boolean signBit = input.readBoolean();
			JAttribute meta = new Attribute(colName,type,precision,scale,precision,nullable,signBit);
			metas[i] = meta;
		}
		RelationMetaData relationMetaData = new RelationMetaData(metas);
		
		// appendRecord and appendFinished are called through casts, so iRData must remain a
		// RelationPool.
		IRelationData iRData = new RelationPool(null, relationMetaData);
		VersionRecord treeRecord = new VersionRecord(relationMetaData);
		long records = input.readLong();
		// total data length, not needed here
		input.readInt();
		// b is the record's own buffer, so readFully fills treeRecord directly. When a row is
		// larger than b, the buffer is replaced. For example, a 256-byte buffer and a 300-byte row
		// lead to resetRecordSize(300) and a fresh buffer.
		byte[] b = treeRecord.getRecordData();
		for(int i=0;i<records;i++){
			int recordSize = input.readInt();
			// The data length is set before the bytes are read, so the record already knows how
			// many of its buffer bytes form this row.
			treeRecord.setDataLength(recordSize);
			if(b.length<recordSize){
				treeRecord.resetRecordSize(recordSize);
				b = treeRecord.getRecordData();
			}
			input.readFully(b, 0, recordSize);
			((RelationPool)iRData).appendRecord(treeRecord);
		}
		((RelationPool)iRData).appendFinished();
		// appendFinished has been called after the last row, so the pool is complete before
		// callers read from it.
		return iRData;
	}

}
