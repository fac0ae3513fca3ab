package jet.formula;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * An array value of the formula language: its elements are DbValues of one type. Subclasses
 * fix the element type (fIntArray, fStrArray...); an array type code is its element type
 * code plus 11 (DataTypeDef).
 */
public abstract class fArray extends DbValue {
	/**
	 * Null when no array is held. An element may be null or a null-valued DbValue, and getArray
	 * treats both as unset.
	 */
	public DbValue[] value;

	public fArray() {
		super();
	}

	public fArray(int length) {
		super();
		value = new DbValue[length];
		// A sized array is not null from the start, though its elements start as null.
		bNull = false;
	}

	public fArray(DbValue[] v, boolean b) {
		super();
		value = v;
		bNull = b;
	}

	public void set(DbValue[] v) {
		value = v;
		// A null array makes a null value; an empty array does not.
		bNull = (v == null);
	}

	public int size() {
		return value == null ? 0 : value.length;
	}

	/**
	 * The array of the given formula array type; an array type code not in 12..22 gives null.
	 */
	public static fArray getInstance(int type, DbColDesc desc) {
		fArray ret = null;
		switch (type) {
		case DataTypeDef.INTEGERARRAY:
			ret = new fIntArray();
			break;
		case DataTypeDef.NUMBERARRAY:
			ret = new fNumArray();
			break;
		case DataTypeDef.CURRENCYARRAY:
			ret = new fCurArray();
			break;
		case DataTypeDef.BOOLEANARRAY:
			ret = new fBoolArray();
			break;
		case DataTypeDef.STRINGARRAY:
			ret = new fStrArray();
			break;
		case DataTypeDef.DATEARRAY:
			ret = new fDateArray();
			break;
		case DataTypeDef.TIMEARRAY:
			ret = new fTimeArray();
			break;
		case DataTypeDef.DATETIMEARRAY:
			ret = new fDateTimeArray();
			break;
		case DataTypeDef.BINARYARRAY:
			ret = new fBinaryArray();
			break;
		case DataTypeDef.TEXTARRAY:
			ret = new fTextArray();
			break;
		case DataTypeDef.IMAGEARRAY:
			ret = new fImageArray();
			break;
		default:
			return null;
		}
		// The description is what set(ResultSet) and setValue use to make elements of the column's
		// type.
		if (desc != null)
			ret.setColDesc(desc);
		return ret;
	}

	/**
	 * The "all values" array of the given type: an array that stands for every value.
	 */
	public static fArray getSpecialInstance(int type, DbColDesc desc) {
		// Takes any type code, even one getInstance rejects; the result is empty but not null.
		fArray ret = new AllValues(type);
		if (desc != null)
			ret.setColDesc(desc);
		return ret;
	}

	/** The array value that stands for all the values of a type. */
	static class AllValues extends fArray implements IAllValue {
		private final int type;

		AllValues(int type) {
			super(0);
			this.type = type;
		}

		public Object clone() {
			// A clone keeps the type, so it still stands for all values.
			return new AllValues(type);
		}

		public String toString() {
			return "ALLVALUE";
		}
	}

	/**
	 * The elements as a Java array for the formula array type given: long[] for integers and
	 * the milliseconds of dates and times, double[], BigDecimal[], boolean[] or String[]. Null
	 * elements give 0, false or null.
	 */
	public Object getArray(int arrayType) {
		int n = size();
		switch (arrayType) {
		case DataTypeDef.INTEGERARRAY: {
			long[] a = new long[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) ? ((DbNumber) value[i]).longValue() : 0;
			return a;
		}
		case DataTypeDef.NUMBERARRAY: {
			double[] a = new double[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) ? ((DbNumber) value[i]).doubleValue() : 0;
			return a;
		}
		case DataTypeDef.CURRENCYARRAY: {
			BigDecimal[] a = new BigDecimal[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) ? new BigDecimal(value[i].toString()) : null;
			return a;
		}
		case DataTypeDef.BOOLEANARRAY: {
			boolean[] a = new boolean[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) && ((DbBit) value[i]).value;
			return a;
		}
		case DataTypeDef.DATEARRAY:
		case DataTypeDef.TIMEARRAY:
		case DataTypeDef.DATETIMEARRAY: {
			long[] a = new long[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) ? ((DbDateTime) value[i]).value : 0;
			return a;
		}
		default: {
			String[] a = new String[n];
			for (int i = 0; i < n; i++)
				a[i] = isSet(i) ? (value[i] instanceof DbChar ? ((DbChar) value[i]).value : value[i].toString()) : null;
			return a;
		}
		}
	}

	private boolean isSet(int i) {
		return value[i] != null && !value[i].bNull;
	}

	/**
	 * Reads a column of SQL array type: each element becomes a value of the array's element
	 * type.
	 */
	public void set(ResultSet rs, int colIndex) throws SQLException {
		Array a = rs.getArray(colIndex);
		if (a == null) {
			value = null;
			bNull = true;
			return;
		}
		// Each element is made from its text through the column's description, so it has the
		// column's type.
		Object[] elems = (Object[]) a.getArray();
		value = new DbValue[elems.length];
		for (int i = 0; i < elems.length; i++) {
			DbValue v = DbValue.makeDbValue(desc);
			// A null SQL element stays a value that makeDbValue made but that was never set.
			if (elems[i] != null)
				v.setValue(elems[i].toString());
			value[i] = v;
		}
		bNull = false;
	}

	/**
	 * Takes the elements of another array, or makes a one-element array of a single value.
	 */
	public void set(DbValue source) {
		if (source instanceof fArray) {
			fArray src = (fArray) source;
			// Copies only the array of references, so both arrays share the same element DbValues.
			value = src.value == null ? null : src.value.clone();
			bNull = src.bNull;
		} else if (source == null) {
			value = null;
			bNull = true;
		} else {
			// A single value is wrapped, not copied, and its null flag becomes the array's.
			value = new DbValue[] { source };
			bNull = source.bNull;
		}
	}

	/**
	 * Sets one element from its text; the text must be the text of one element.
	 */
	public void setValue(String source) {
		// Replaces all elements with this one; for example, setValue("5") on a three-element array
		// leaves [5].
		DbValue v = DbValue.makeDbValue(desc);
		v.setValue(source);
		value = new DbValue[] { v };
		bNull = false;
	}

	public boolean equals(DbValue source) {
		if (!(source instanceof fArray))
			return false;
		fArray o = (fArray) source;
		// Two null arrays are equal; a null array and a non-null one are not.
		if (bNull || o.bNull)
			return bNull == o.bNull;
		if (size() != o.size())
			return false;
		for (int i = 0; i < size(); i++) {
			// Elements are compared by position, and a null element equals only a null element.
			if (value[i] == null ? o.value[i] != null : !value[i].equals(o.value[i]))
				return false;
		}
		return true;
	}

	/** Arrays compare element by element; the shorter one is less when one begins the other. */
	public int compareTo(DbValue source) {
		// Only another fArray can be compared; any other value throws ClassCastException.
		fArray o = (fArray) source;
		int n = Math.min(size(), o.size());
		for (int i = 0; i < n; i++) {
			// A null element sorts before a non-null one.
			int c = value[i] == null ? (o.value[i] == null ? 0 : -1) : o.value[i] == null ? 1 : value[i].compareTo(o.value[i]);
			if (c != 0)
				return c;
		}
		// For example, [1, 2] against [1, 2, 3] gives 2 - 3 = -1.
		return size() - o.size();
	}

	public String toString() {
		if (bNull || value == null)
			return "null";
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < value.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(value[i] == null ? "null" : value[i].toString());
		}
		return sb.append("]").toString();
	}
}
