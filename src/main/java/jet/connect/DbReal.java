/*
 * Holds one single-precision database value with a null flag, filled from a JDBC ResultSet, a
 * hierarchical dataset, another number or a string. Each setter updates value and bNull together.
 * Equality and ordering treat two nulls as equal and any null as below a non-null value, and the
 * numeric views narrow by plain Java casts.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbReal extends DbNumber {

	public float value;

	public DbReal() {
	}

	public DbReal(DbColDesc desc) {
		super(desc);
	}

	public float get() {
		return value;
	}

	public void set(float val) {
		this.value = val;
		bNull = false;
	}

	public void set(ResultSet rs, int column) throws SQLException {
		// wasNull only reports on the column just read, so it must be called after getFloat.
		value  = rs.getFloat(column);
		bNull = rs.wasNull();
	}

	public void set(JRHierarchicalDataset rs, int column) throws SQLException {
		value  = rs.getFloat(column);
		bNull = rs.wasNull();
	}

	public String toString() {
		if (bNull) return "NULL";
		return String.valueOf(value);
	}

	public Object clone() {
		DbReal v = new DbReal(desc);
		v.bNull = this.bNull;
		v.value = this.value;
		return v;
	}

	public boolean equals(DbValue o) {
		DbReal  oo = (DbReal )o;

		if (oo.bNull != this.bNull)
			return false;

		if (this.bNull == true)
			return true;

		return this.value == oo.value;
	}

	public int compareTo(DbValue o) {
		DbReal  oo = (DbReal )o;

		// Nulls sort first: comparing null with 2.5f gives -1, and 2.5f with null gives 1.
		if (oo.bNull == true) {
			if (this.bNull == true)
				return 0;
			else
				return 1;
		}
		else if (this.bNull == true) {
			if (oo.bNull == true)
				return 0;
			else
				return -1;
		}

		if (this.value == oo.value)
			return 0;
		else if (this.value < oo.value)
			return -1;
		else
			return 1;
	}

	public byte byteValue() {
		return (byte)value;
	}

	public short shortValue() {
		return (short)value;
	}

	/**
	 * The cast truncates toward zero, so 3.9f gives 3 and -3.9f gives -3.
	 */
	public int intValue() {
		return (int)value;
	}

	public long longValue() {
		return (long)value;
	}

	public float floatValue() {
		return (float)value;
	}

	public double doubleValue() {
		return (double)value;
	}

	public void set(DbValue v) {
		value = ((DbReal)v).value;
		bNull = v.bNull;
	}

	public void setValue(DbNumber v) {
		if (v instanceof DbReal)
			set(v);
		else {
			// When the source is null, value keeps its old contents and only the flag changes.
			bNull = v.bNull;
			if (!bNull) value = (float)v.floatValue();
		}
	}

	public void setValue(String nnn) {
		value = (new Float(nnn)).floatValue();
		bNull = false;
	}

}
