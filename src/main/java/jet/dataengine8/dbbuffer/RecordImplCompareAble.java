/*
 * Adds value-based equals and hashCode to RecordImpl, so two records whose current cells are equal
 * compare equal and hash alike. equals compares the cell arrays pairwise. hashCode adds up a
 * per-type hash of each non-null cell, chosen by the SQL type in the cell's descriptor.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class RecordImplCompareAble extends RecordImpl {

	public RecordImplCompareAble(RecordModelInfo pm) {
		super(pm);
	}

	public RecordImplCompareAble(RecordModel le) {
		super(le);
	}

	public RecordImplCompareAble(DbColDesc[] ps) {
		super(ps);
	}

	/**
	 * when the fields are all equal, return true.
	 */
	public boolean equals(Object o) {
		// Only the current cells are compared; the saved snapshot, the position and the model are
		// ignored, and each pair of cells is judged by DbValue.equals.
		if (!(o instanceof RecordImplCompareAble))
			return false;
		RecordImplCompareAble another = (RecordImplCompareAble) o;
		DbValue[] thisFields = this.getValueArray();
		DbValue[] otherFields = another.getValueArray();
		if (thisFields.length != otherFields.length)
			return false;
		for (int i = 0; i < thisFields.length; i++) {
			if (!thisFields[i].equals(otherFields[i]))
				return false;
		}
		return true;
	}

	public int hashCode() {
		// Summing ignores column order, so a record holding INTEGER 3 then 4 and one holding 4
		// then 3 both hash to 7. Null cells add nothing, and overflow wraps silently.
		int rt = 0;
		DbValue[] dbFields = this.getValueArray();
		for (int i = 0; i < dbFields.length; i++) {
			if (dbFields[i].bNull)
				continue;
			// okay to compare the field type at runtime.
			switch (dbFields[i].desc.getSqlType()) {
			case Types.BIT:
				rt += new Boolean(((DbBit) dbFields[i]).value).hashCode();
				break;
			case Types.TINYINT:
				rt += (int) ((DbTinyInt) dbFields[i]).value;
				break;
			case Types.SMALLINT:
				rt += (int) ((DbSmallInt) dbFields[i]).value;
				break;
			case Types.INTEGER:
				rt += (int) ((DbInteger) dbFields[i]).value;
				break;
			case Types.BIGINT:
				rt += new Long(((DbBigInt) dbFields[i]).value).hashCode();
				break;
			case Types.FLOAT:
			case Types.REAL:
				rt += new Float(((DbReal) dbFields[i]).value).hashCode();
				break;
			case Types.DOUBLE:
				rt += new Double(((DbDouble) dbFields[i]).value).hashCode();
				break;
			case Types.NUMERIC:
			case Types.DECIMAL:
				rt += ((DbDecimal) dbFields[i]).value.hashCode();
				break;
			case Types.DATE:
				rt += new Long(((DbDate) dbFields[i]).value).hashCode();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
				rt += ((DbChar) dbFields[i]).value.hashCode();
				break;
			case Types.BINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				// Bytes are added as signed values, so the bytes {1, -2} contribute -1 in total.
				DbBinary dbB = (DbBinary) dbFields[i];
				byte[] bytes = dbB.value;
				int bTotal = 0;
				for (int j = 0; j < bytes.length; j++) {
					bTotal += (int) bytes[j];
				}
				rt += bTotal;
				break;
			case Types.TIME:
				rt += new Long(((DbTime) dbFields[i]).value).hashCode();
				break;
			case Types.TIMESTAMP:
				rt += new Long(((DbTimestamp) dbFields[i]).value).hashCode();
				// The nanos field is added as well, so timestamps that differ only in nanos
				// usually hash differently.
				rt += ((DbTimestamp) dbFields[i]).nanos;
				break;
			default:
				assert false;
			}
		}
		return rt;
	}
}
