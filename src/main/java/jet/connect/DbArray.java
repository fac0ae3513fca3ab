/*
 * Holds one SQL array cell as a typed Java array in data, chosen by desc.sqlType: primitive arrays
 * for BIT through DOUBLE, BigDecimal[] and String[] for decimal and character types, and long[]
 * epoch milliseconds for DATE, TIME and TIMESTAMP, with TIMESTAMP nanos kept in a parallel int
 * array. Values come in from JDBC result sets, from other DbArray or fArray values, or from
 * strings parsed in setValues. They go out through toString, clone, getValue and toSqlArray. Every
 * switch keys on desc.sqlType, so desc must name the element type, not Types.ARRAY, before data is
 * filled or read.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

public class DbArray extends DbValue {
	/**
	 * The Java component type must match desc.sqlType, because each switch casts it without
	 * checking.
	 */
	Object data = null;
	/**
	 * Per-element nanoseconds of a TIMESTAMP array, index-aligned with data.
	 */
	int[] nanos = null;

	public DbArray() {
	}

	public DbArray(DbColDesc colDesc) {
		super(colDesc);
	}

	public void set(int arrayType, Object arrayData) {
		// While desc still holds the generic ARRAY type, the element type is first mapped to a
		// concrete SQL type so later switches pick the matching cast. Otherwise arrayType is not
		// used.
		if (desc.sqlType==Types.ARRAY)
			desc.setSqlType(MappingSQLType.mapColType(arrayType));
		data = arrayData;
	}

	public void set(Array sqlArray) throws SQLException {
		// The driver must return the array shape this switch casts to, for example int[] for
		// INTEGER; a boxed Integer[] would throw ClassCastException. Types without a case leave
		// data as it was.
		switch (desc.sqlType) {
		case Types.BIT:
			// Cloned so the stored array does not share storage with the array the driver
			// returned.
			data = ((boolean[]) sqlArray.getArray()).clone();
			break;
		case Types.TINYINT:
			data = ((byte[]) sqlArray.getArray()).clone();
			break;
		case Types.SMALLINT:
			data = ((short[]) sqlArray.getArray()).clone();
			break;
		case Types.INTEGER:
			data = ((int[]) sqlArray.getArray()).clone();
			break;
		case Types.BIGINT:
			data = ((long[]) sqlArray.getArray()).clone();
			break;
		case Types.FLOAT:
		case Types.REAL:
			data = ((float[]) sqlArray.getArray()).clone();
			break;
		case Types.DOUBLE:
			data = ((double[]) sqlArray.getArray()).clone();
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			data = ((BigDecimal[]) sqlArray.getArray()).clone();
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			data = ((String[]) sqlArray.getArray()).clone();
			break;
		case Types.DATE:
			// Dates become epoch milliseconds, and each element must be non-null because getTime
			// is called on it.
			Date[] dateArray = (Date[])sqlArray.getArray();
			data = new long[dateArray.length];
			for (int i=0;i< dateArray.length; i++) {
				((long[])data)[i] = dateArray[i].getTime();
			}
			break;
		case Types.TIME:
			Time[] timeArray = (Time[])sqlArray.getArray();
			data = new long[timeArray.length];
			for (int i=0;i< timeArray.length; i++) {
				((long[])data)[i] = timeArray[i].getTime();
			}
			break;
		case Types.TIMESTAMP:
			Timestamp[] timestampArray = (Timestamp[])sqlArray.getArray();
			data = new long[timestampArray.length];
			// getTime already includes whole milliseconds; the full nanosecond field is kept
			// beside it so sub-millisecond precision survives.
			nanos = new int[timestampArray.length];
			for (int i=0;i< timestampArray.length; i++) {
				((long[])data)[i] = timestampArray[i].getTime();
				nanos[i] = timestampArray[i].getNanos();
			}
			break;
		}
	}

	@Override
	public String toString() {
		// A null cell prints as an empty string, not as "[ ]".
		if (bNull)
			return "";
		// Elements are joined with single spaces inside brackets: int[]{1, 2} gives "[ 1 2 ]" and
		// an empty array gives "[ ]". Types without a case also give "[ ]".
		String s = "[ ";
		switch (desc.sqlType) {
		case Types.BIT:
			boolean[] bara = (boolean[]) data;
			for (int i = 0; i < bara.length; i++)
				s = s + bara[i] + " ";
			break;
		case Types.TINYINT:
			byte[] bya = (byte[]) data;
			for (int i = 0; i < bya.length; i++)
				s = s + bya[i] + " ";
			break;
		case Types.SMALLINT:
			short[] sa = (short[]) data;
			for (int i = 0; i < sa.length; i++)
				s = s + sa[i] + " ";
			break;
		case Types.INTEGER:
			int[] ia = (int[]) data;
			for (int i = 0; i < ia.length; i++)
				s = s + ia[i] + " ";
			break;
		case Types.BIGINT:
			long[] la = (long[]) data;
			for (int i = 0; i < la.length; i++)
				s = s + la[i] + " ";
			break;
		case Types.FLOAT:
		case Types.REAL:
			float[] fa = (float[]) data;
			for (int i = 0; i < fa.length; i++)
				s = s + fa[i] + " ";
			break;
		case Types.DOUBLE:
			double[] da = (double[]) data;
			for (int i = 0; i < da.length; i++)
				s = s + da[i] + " ";
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			BigDecimal[] bda = (BigDecimal[]) data;
			for (int i = 0; i < bda.length; i++)
				s = s + bda[i] + " ";
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			String[] str = (String[]) data;
			for (int i = 0; i < str.length; i++)
				s = s + str[i] + " ";
			break;
		case Types.DATE:
		case Types.TIME:
			long[] laDate = (long[]) data;
			for (int i = 0; i < laDate.length; i++)
				s = s + new Date(laDate[i]) + " ";
			break;
		case Types.TIMESTAMP:
			long[] laTimestamp = (long[]) data;
			for (int i = 0; i < laTimestamp.length; i++)
				s = s + new Date(laTimestamp[i]+nanos[i]/1000000) + " ";
			break;
		}
		s = s + ']';
		return s;
	}

	@Override
	public void set(ResultSet rs, int colNum) throws SQLException {
		Array a = rs.getArray(colNum);
		// wasNull reports on the getArray call just made, so it must follow that call directly.
		if (rs.wasNull())
			bNull = true;
		else {
			// Mapping happens only on the first non-null row, while desc is still ARRAY. It has to
			// come before set(a) because set(a) switches on the mapped type; later rows reuse that
			// type.
			if (desc.sqlType==Types.ARRAY)
				desc.setSqlType(MappingSQLType.mapColType(a.getBaseType()));
			set(a);
			bNull = false;
		}
	}

	@Override
	public void set(JRHierarchicalDataset rs, int colNum)
			throws SQLException {
		// Unlike the ResultSet overload, this one does no base-type mapping, so desc must already
		// hold the element type.
		Array a = rs.getArray(colNum);
		if (rs.wasNull())
			bNull = true;
		else {
			set(a);
			bNull = false;
		}
	}

	@Override
	public void set(DbValue val) {
		// The null flag is copied first. For a null source nothing else is taken, and data keeps
		// its old contents.
		bNull = val.bNull;
		if (bNull)
			return;
		if (val instanceof DbArray) {
			// The arrays are shared with the source, not copied; use clone to get an independent
			// value.
			data = ((DbArray) val).data;
			nanos = ((DbArray) val).nanos;
			desc.sqlType = val.desc.sqlType;
		} else if (val instanceof fArray) {
			// Asks the formula array for its contents in the formula type that matches desc's SQL
			// type and currency flag.
			data = ((fArray) val).getArray(DataTypeDef.SqlToFml(desc.sqlType, desc.isCurrency()) + 11);
		}
	}

	@Override
	public boolean equals(DbValue val) {
		return false;
	}

	@Override
	public int compareTo(DbValue val) {
		return 0;
	}

	@Override
	public void setValue(String str) {
	}

	/**
	 * Length decides nullness: an empty array (len 0) is stored but marks the cell null, so it
	 * later prints as "".
	 */
	public void setValue(Object value, int len) {
		data = value;
		if (len > 0)
			bNull = false;
		else
			bNull = true;
	}

	public void setNanos(int[] value) {
		nanos = value;
	}

	public Object getValue() {
		return data;
	}

	public int[] getNanos() {
		return nanos;
	}
	public Array toSqlArray() {
		// Only data and the element SQL type are handed to the JArray.
		return new JArray(data, desc.sqlType);
	}

	@Override
	public Object clone() {
		DbArray dba = new DbArray(desc);
		dba.bNull = bNull;
		if (!bNull) {
			Object cloneData = null;
			// Each case copies the top-level array, so changing an element of the copy does not
			// reach the original. BigDecimal and String elements are shared, and both types are
			// immutable.
			switch (desc.sqlType) {
			case Types.BIT:
				cloneData = ((boolean[]) data).clone();
				break;
			case Types.TINYINT:
				cloneData = ((byte[]) data).clone();
				break;
			case Types.SMALLINT:
				cloneData = ((short[]) data).clone();
				break;
			case Types.INTEGER:
				cloneData = ((int[]) data).clone();
				break;
			case Types.BIGINT:
				cloneData = ((long[]) data).clone();
				break;
			case Types.FLOAT:
			case Types.REAL:
				cloneData = ((float[]) data).clone();
				break;
			case Types.DOUBLE:
				cloneData = ((double[]) data).clone();
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				cloneData = ((BigDecimal[]) data).clone();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				cloneData = ((String[]) data).clone();
				break;
			case Types.DATE:
			case Types.TIME:
			case Types.TIMESTAMP:
				// date and time values are held as milliseconds
				cloneData = ((long[]) data).clone();
				// nanos is copied for DATE and TIME too when present, and stays null otherwise.
				dba.nanos = nanos == null ? null : nanos.clone();
				break;
			}
			dba.data = cloneData;
		} else
			dba.data = null;
		return dba;
	}

	public void setValues(String[] value, String dateFormat) throws ParseException {
		// A null or empty input marks the cell null, with desc left flagged as an array.
		if (value == null || value.length == 0) {
			bNull = true;
			desc.setArray(true);
			return;
		}
		bNull = false;
		// desc is flagged as non-array only while makeDbValue builds a scalar value for the
		// element type. The flag is set back at the end of the method.
		desc.setArray(false);
		// This one scalar instance is reused to parse every element, so each string goes through
		// the same conversion a scalar column uses.
		DbValue dbValue = DbValue.makeDbValue(desc);

		switch (desc.sqlType) {
		case Types.BIT:
			boolean[] boolData = new boolean[value.length];
			if (dbValue instanceof DbBit){
				DbBit db = (DbBit) dbValue;
				for (int i = 0; i < value.length; i++) {
					db.setValue(value[i]);
					boolData[i] = db.get();
				}
				data = boolData;
			}
			break;
		case Types.TINYINT:
			byte[] tinyIntData = new byte[value.length];
			// If the scalar is not the expected class, the loop is skipped and the all-zero array
			// is still stored.
			if (dbValue instanceof DbTinyInt){
				DbTinyInt dbb = (DbTinyInt)dbValue;
				for (int i = 0;i < value.length;i++){
					dbb.setValue(value[i]);
					tinyIntData[i] = dbb.byteValue();
				}
			}
			data = tinyIntData;
			break;
		case Types.SMALLINT:
			short[] smallIntData = new short[value.length];
			if (dbValue instanceof DbSmallInt){
				DbSmallInt dbs = (DbSmallInt)dbValue;
				for (int i = 0;i < value.length;i++){
					dbs.setValue(value[i]);
					smallIntData[i] = dbs.shortValue();
				}
			}
			data = smallIntData;
			break;
		case Types.INTEGER:
			int[] intData = new int[value.length];
			if(dbValue instanceof DbInteger){
				DbInteger dbi = (DbInteger) dbValue;
				// Example: {"3", "7"} fills intData with 3 and 7.
				for (int i = 0;i < value.length;i++){
					dbi.setValue(value[i]);
					intData[i] = dbi.intValue();
				}
			}
			data = intData;
			break;
		case Types.BIGINT:
			long[] longData = new long[value.length];
			if(dbValue instanceof DbBigInt){
				DbBigInt bi = (DbBigInt) dbValue;
				for(int i = 0;i < value.length;i++){
					bi.setValue(value[i]);
					longData[i] = bi.get();
				}
			}
			data = longData;
			break;
		case Types.FLOAT:
		case Types.REAL:
			float[] floatData = new float[value.length];
			if(dbValue instanceof DbReal){
				DbReal dr = (DbReal) dbValue;
				for (int i = 0;i < value.length;i++){
					dr.setValue(value[i]);
					floatData[i] = dr.floatValue();
				}
			}
			data = floatData;
			break;
		case Types.DOUBLE:
			double[] doubleData = new double[value.length];
			if(dbValue instanceof DbDouble){
				DbDouble dd = (DbDouble) dbValue;
				for (int i = 0;i < value.length;i++){
					dd.setValue(value[i]);
					doubleData[i] = dd.doubleValue();
				}
			}
			data = doubleData;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			BigDecimal[] decData = new BigDecimal[value.length];
			if(dbValue instanceof DbDecimal){
				DbDecimal dec = (DbDecimal) dbValue;
				for (int i = 0;i < value.length;i++){
					dec.setValue(value[i]);
					decData[i] = dec.get();
				}
			}
			data = decData;
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			// The caller's string array is kept as given, without copying.
			data = value;
			break;
		case Types.TIME:
		case Types.DATE:
		case Types.TIMESTAMP:
			long[] dateData = new long[value.length];
			int[] nanoData = new int[value.length];
			String tmp;
			// Each string is parsed with this pattern. A string that does not match throws
			// ParseException, which ends the method.
			DateFormat df = new SimpleDateFormat(dateFormat);
			// The branch depends on the scalar class that makeDbValue returned; only the timestamp
			// branch fills nanos.
			if (dbValue instanceof DbTimestamp){
				DbTimestamp ts = (DbTimestamp) dbValue;
				for(int i = 0;i < value.length;i++){
					tmp = value[i];
					ts.set(df.parse(tmp).getTime());
					dateData[i] = ts.get();
					nanoData[i] = ts.getNanos();
				}
				nanos = nanoData;
			}else if(dbValue instanceof DbDateTime){
				DbDateTime dt = (DbDateTime) dbValue;
				for(int i = 0;i < value.length;i++){
					tmp = value[i];
					dt.set(df.parse(tmp).getTime());
					dateData[i] = dt.get();
				}
			}
			data = dateData;
			break;
		}
		desc.setArray(true);
	}
}
