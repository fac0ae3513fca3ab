/*
 * Collects the string values found for each column of one XML-derived row and turns them into
 * typed entries of a Record. Callers append values by column name through setValue, possibly
 * several per column, then call convertToRecord. That method picks one value per column by its
 * multi-occurrence rule, parses it by the column type from the metadata and writes the columns in
 * order. It then clears all non-fixed columns so the same instance can collect the next row. The
 * per-column values lists, filled flags, fixedValue flags and date formatters are shared state,
 * indexed from 0 while column numbers start at 1.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;

public class XMLTuple {
	private int columnCount = 0;
	private JRelationMetaData metaData;
	private DateTimeFormatter[] formatters;
	/**
	 * True once a column has a usable value for the current row; convertToRecord writes null for
	 * every column left false.
	 */
	private boolean[] filled;
	/**
	 * Marks columns whose default value is set once in the constructor and survives clearValue, so
	 * it appears in every row.
	 */
	private boolean[] fixedValue;
	private XmlTupleDesc[] descs;
	/**
	 * One ArrayList per column holding every value collected for the current row, in arrival
	 * order.
	 */
	private List[] values;
	private Vector beginXpath = new Vector();
	/**
	 * Maps each column name to its 1-based column number; if two descs share a name, the later one
	 * wins.
	 */
	private HashMap columnIndexByName = new HashMap();
	// timezone
	private TimeZone timeZone;
	private Locale locale;

	/** Creates a new instance of XMLTuple */
	public XMLTuple(JRelationMetaData metaData, XmlTupleDesc[] descs,
			TimeZone timeZone, Locale locale) throws DSException {
		this.timeZone = timeZone;
		this.locale = locale;
		this.metaData = metaData;
		this.descs = descs;
		this.columnCount = this.metaData.getColumnCount();
		formatters = new DateTimeFormatter[columnCount];
		values = new List[columnCount];
		filled = new boolean[columnCount];
		fixedValue = new boolean[columnCount];
		for (int i = 0; i < columnCount; i++) {
			values[i] = new ArrayList();
			filled[i] = false;
			fixedValue[i] = false;
			// descs must hold at least getColumnCount() entries, because each is read by position
			// here.
			columnIndexByName.put(descs[i].getColumnName(), new Integer(i + 1));
			// default Value
			if (this.descs[i].isFixedValue()) {
				values[i].add(this.descs[i].getDefaultValue());
				filled[i] = true;
				fixedValue[i] = true;
			}
		}
		createFormatters();
	}

	public void setValue(String columnName, String value) {
		// An unknown column name makes columnIndex unbox null and throw NullPointerException.
		int index = columnIndex(columnName);
		// A null or whitespace-only value is replaced by the column's default, which is then
		// appended like any other value.
		if (value == null || value.trim().equals(""))
			value = descs[index - 1].getDefaultValue();
		// Each call appends, so an element that repeats in the XML adds several values; getValue
		// chooses among them later.
		values[index - 1].add(value);
		filled[index - 1] = true;
	}

	public void convertToRecord(Record record) throws DSException {
		if (record == null)
			return;
		// When every filled column is an NpkNfk column, only those columns are written as ints and
		// all others as null. This path returns before the clearValue step at the end.
		if (this.noNonKeyValues()) /* we only have keys */
		{
			this.putKeyColumns(record, this.metaData);
			return;
		}

		// fill empty values
		this.fillEmptyValues();

		// Columns are written strictly in metadata order, from 1 to getColumnCount(), because the
		// Record is filled positionally.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			int columnType = metaData.getColumnType(i);
			if (!filled[i - 1]) {
				record.putNull(columnType);
				continue;
			}
			// For a column filled only with a fixed or default value, this is that single value;
			// with multi-occurrence type 5 it is null.
			String value = getValue(i);
			// An array column that collected a value is converted below even when no single value
			// is chosen; one that collected none is null.
			if (value == null && (columnType != 2003 || descs[i - 1].isList()
					|| Collections.frequency(values[i - 1], null) == values[i - 1].size())) {
				record.putNull(columnType);
				continue;
			}
			if (columnType == 2003) {
				putArrayColumn(record, i);
				// array
				continue;
			} else if (value.trim().equals("") && columnType != 12) {
				record.putNull(columnType);
			} else
				switch (columnType) {
				case -7:
					record.putBoolean(DataConverterImpl.parseBoolean(value));
					break;
				case -6:
					record.putByte(DataConverterImpl.parseByte(value));
					break;
				case -5:
					record.putLong(DataConverterImpl.parseLong(value));
					break;
				case -2:
					record.putNull(columnType);
					assert false : "unsupport data type: BYTES";
					break;
				case 0:
					record.putNull(columnType);
					break;
				case 3:
					record.putBigDecimal(DataConverterImpl.parseDecimal(value));
					break;
				case 4:
					record.putInt(DataConverterImpl.parseInt(value));
					break;
				case 5:
					record.putShort(DataConverterImpl.parseShort(value));
					break;
				case 6:
					record.putFloat(DataConverterImpl.parseFloat(value));
					break;
				case 8:
					record.putDouble(DataConverterImpl.parseDouble(value));
					break;
				case 12:
					record.putString(DataConverterImpl.parseString(value));
					break;
				case 91: {
					// The formatter exists because createFormatters builds one for types 91, 92
					// and 93. A value the formatter cannot parse returns null and is written as
					// null.
					Date date = formatters[i - 1].parser(value);
					if (date == null)
						record.putNull(91);
					else {
						record.putDate(new MirevoDate(date.getTime()));
					}
				}
					break;
				case 92: {
					Date date = formatters[i - 1].parser(value);
					if (date == null)
						record.putNull(92);
					else
						record.putTime(new MirevoTime(date.getTime()));
				}
					break;
				case 93: {
					Date date = formatters[i - 1].parser(value);
					if (date == null)
						record.putNull(93);
					else
						record.putTimeStamp(new MirevoTimeStamp(
								date.getTime()));
				}
					break;
				case 2004:
					// Only XSD types 28 and 21 produce a blob; any other XSD type puts null for
					// this column.
					if (this.descs[i - 1].getColumnXsdType() == 28) {
						byte[] bytes = DataConverterImpl
								.parseBase64Binary(value);
						record.putBlob(new MirevoBlobBaseBytes(bytes));
					} else if (this.descs[i - 1].getColumnXsdType() == 21) {
						byte[] bytes = DataConverterImpl.parseHexBinary(value);
						record.putBlob(new MirevoBlobBaseBytes(bytes));
					} else {
						record.putNull(columnType);
					}
					break;
				case 2005:
					record.putNull(columnType);
					break;
				case 2147483644:
					record.putNull(columnType);
					assert false : "unsupport data type: UNKNOW";
					break;
				case 2147483645:
					record.putNull(columnType);
					assert false : "unsupport data type: CUSTOMER";
					break;
				default:
					record.putNull(columnType);
					assert false : "unsupport data type: "
							+ Types.getDataTypeName(columnType);
				}
		}
		// clear
		this.clearValue();
	}

	/**
	 * Returns true when no column outside the NpkNfk set is filled, including the case where
	 * nothing at all is filled.
	 */
	private boolean noNonKeyValues() {
		boolean fRet = true;
		int length = filled.length;
		for (int i = 0; i < length; i++) {
			if (!(this.descs[i].isNpkNfk()) && (filled[i])) {
				fRet = false;
				break;
			}
		}

		return fRet;
	}

	/**
	 * Splits on single spaces and drops the empty pieces that runs of spaces produce, e.g. "1  2
	 * 3" gives "1","","2","3" and then {"1","2","3"}. Tabs are not split on; trim only strips them
	 * at the ends of a token.
	 */
	private String[] splitTokens(String orignal) {
		String[] temp = orignal.split(" ");
		List ret = new ArrayList();
		for (int i = 0; i < temp.length; i++)
			if (!temp[i].equals(""))
				ret.add(temp[i].trim());
		String[] arr = new String[ret.size()];
		ret.toArray(arr);
		return arr;
	}

	/**
	 * Builds the array value for column index from its base type. For a non-list column, each
	 * collected value is one element. For a list column, the single chosen value is split on the
	 * array delimiter.
	 */
	private void putArrayColumn(Record rec, int index) throws DSException {
		XmlTupleDesc xmlTupleDesc = descs[index - 1];
		int baseType = metaData.getAttribute(index).getBaseType();
		String[] array = null;
		List vector = new ArrayList();
		if (!xmlTupleDesc.isList()) {
			// convert to String array
			int length = values[index - 1].size();
			array = new String[length];
			for (int i = 0; i < length; i++) {
				array[i] = (String) values[index - 1].get(i);
			}
		} else { // list
			String value = getValue(index);
			// Line breaks are removed before splitting, so a list wrapped across lines joins into
			// one token sequence. value is non-null here because convertToRecord puts null for a
			// list column with no chosen value.
			value = value.replaceAll("\n", "");
			// A single-space delimiter goes through splitTokens so repeated spaces do not create
			// empty elements; any other delimiter is used as a String.split regular expression.
			if (xmlTupleDesc.getArrayDelim().equals(" "))
				array = this.splitTokens(value);
			else
				array = value.split(xmlTupleDesc.getArrayDelim());
		}
		int length = array.length;
		switch (baseType) {
		// In each numeric and date case, null or empty tokens are skipped, so the array can be
		// shorter than the token list. For example, "1,,3" with delimiter "," and base type 4
		// gives int[]{1,3}. Boolean and byte tokens are parsed untrimmed; the other numeric cases
		// trim first.
		case -7:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector.add(Boolean.valueOf(DataConverterImpl
						.parseBoolean(array[i])));
			}
			boolean[] bytes = new boolean[vector.size()];
			for (int i = 0, j = bytes.length; i < j; i++)
				bytes[i] = ((Boolean) vector.get(i)).booleanValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, bytes));
			vector.clear();
			break;
		case -5:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector.add(new Long(DataConverterImpl.parseLong((array[i]
						.trim()))));
			}
			long[] lBytes = new long[vector.size()];
			for (int i = 0, j = lBytes.length; i < j; i++)
				lBytes[i] = ((Long) vector.get(i)).longValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, lBytes));
			vector.clear();
			break;
		case -6:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector.add(new Byte(DataConverterImpl.parseByte(array[i])));
			}
			byte[] gBytes = new byte[vector.size()];
			for (int i = 0, j = gBytes.length; i < j; i++)
				gBytes[i] = ((Byte) vector.get(i)).byteValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, gBytes));
			vector.clear();
			break;
		case -2:
			rec.putNull(baseType);
			assert false : "unsupport data type: BYTES";
			break;
		case 0:
			rec.putNull(baseType);
			break;

		case 3:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector.add(DataConverterImpl.parseDecimal((array[i].trim())));
			}
			BigDecimal decimals[] = new BigDecimal[vector.size()];
			vector.toArray(decimals);
			rec.putArray(new MirevoArrayBaseObject(baseType, decimals));
			vector.clear();
			break;
		case 4:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector.add(new Integer(DataConverterImpl.parseInt((array[i]
						.trim()))));
			}
			int intBytes[] = new int[vector.size()];
			for (int i = 0, j = intBytes.length; i < j; i++)
				intBytes[i] = ((Integer) vector.get(i)).intValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, intBytes));
			vector.clear();
			break;
		case 5:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector
						.add(new Short(DataConverterImpl.parseShort((array[i]
								.trim()))));
			}
			short shortBytes[] = new short[vector.size()];
			for (int i = 0, j = shortBytes.length; i < j; i++)
				shortBytes[i] = ((Short) vector.get(i)).shortValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, shortBytes));
			vector.clear();

			break;
		case 6:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector
						.add(new Float(DataConverterImpl.parseFloat((array[i]
								.trim()))));
			}
			float floatBytes[] = new float[vector.size()];
			for (int i = 0, j = floatBytes.length; i < j; i++)
				floatBytes[i] = ((Float) vector.get(i)).floatValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, floatBytes));
			vector.clear();
			break;
		case 8:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				vector
						.add(new Double(DataConverterImpl.parseDouble((array[i]
								.trim()))));
			}
			double doubleBytes[] = new double[vector.size()];
			for (int i = 0, j = doubleBytes.length; i < j; i++)
				doubleBytes[i] = ((Double) vector.get(i)).doubleValue();
			rec.putArray(new MirevoArrayBaseObject(baseType, doubleBytes));
			vector.clear();
			break;
		case 12:
			// Type 12 passes the tokens through unchanged, empty strings included.
			rec.putArray(new MirevoArrayBaseObject(baseType, array));
			break;
		case 91:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				// Tokens the formatter cannot parse are dropped instead of stored as null.
				Date date = formatters[index - 1].parser(array[i]);
				if (date != null)
					vector.add(new MirevoDate(date.getTime()));
			}
			MirevoDate[] dates = new MirevoDate[vector.size()];
			vector.toArray(dates);
			rec.putArray(new MirevoArrayBaseObject(baseType, dates));
			vector.clear();
			break;
		case 92:
			for (int i = 0, j = array.length; i < j; i++) {
				if (array[i] == null || array[i].equals(""))
					continue;
				Date date = formatters[index - 1].parser(array[i]);
				if (date != null)
					vector.add(new MirevoTime(date.getTime()));
			}
			MirevoTime[] times = new MirevoTime[vector.size()];
			vector.toArray(times);
			rec.putArray(new MirevoArrayBaseObject(baseType, times));
			vector.clear();
			break;
		case 93:
			// With a list column whose delimiter is blank, the tokens may have been cut inside a
			// timestamp. They go with the formatter's original pattern to
			// SpecialDateTimeConverter, and each element it returns is parsed here.
			if (xmlTupleDesc.isList()
					&& isBlank(xmlTupleDesc.getArrayDelim())) {
				SpecialDateTimeConverter specialDate = new SpecialDateTimeConverter(
						formatters[index - 1].getOriginalPattern(),
						xmlTupleDesc.getArrayDelim());
				Vector dateList = specialDate.parseValue(array);
				for (int i = 0, j = dateList.size(); i < j; i++) {
					if (dateList.get(i) == null
							|| dateList.get(i).equals(""))
						continue;
					Date date = formatters[index - 1]
							.parser((String) dateList.get(i));
					if (date != null)
						vector.add(new MirevoTimeStamp(date.getTime()));
				}
			} else
				for (int i = 0, j = array.length; i < j; i++) {
					if (array[i] == null || array[i].equals(""))
						continue;
					Date date = formatters[index - 1].parser(array[i]);
					if (date != null)
						vector.add(new MirevoTimeStamp(date.getTime()));
				}
			MirevoTimeStamp[] timeStamps = new MirevoTimeStamp[vector
					.size()];
			vector.toArray(timeStamps);
			rec.putArray(new MirevoArrayBaseObject(baseType, timeStamps));
			vector.clear();
			break;
		case 2004:
			assert false : "unSupported Array's base-dataType: blob";
			// Unlike the other cases, empty or undecodable tokens leave null slots, so this array
			// keeps the token count.
			MirevoBlobBaseBytes[] bytesArray = new MirevoBlobBaseBytes[length];
			if (xmlTupleDesc.getColumnXsdType() == 28) {
				byte[] decoded;
				for (int i = 0; i < length; i++) {
					if (array[i] == null || array[i].equals(""))
						continue;

					decoded = DataConverterImpl.parseBase64Binary(array[i]);
					if (decoded == null)
						bytesArray[i] = null;
					else
						bytesArray[i] = new MirevoBlobBaseBytes(decoded);
				}
			} else if (xmlTupleDesc.getColumnXsdType() == 21) {
				byte[] decoded;
				for (int i = 0; i < length; i++) {
					if (array[i] == null || array[i].equals(""))
						continue;
					decoded = DataConverterImpl.parseHexBinary(array[i]);
					if (decoded == null)
						bytesArray[i] = null;
					else
						bytesArray[i] = new MirevoBlobBaseBytes(decoded);
				}
			} else {
				// other binary encodings put nothing
				break;
			}
			rec.putArray(new MirevoArrayBaseObject(baseType, bytesArray));
			break;
		case 2005:
			rec.putNull(baseType);
			assert false : "unsupport data type Clob";
			break;
		case 2147483644:
			rec.putNull(baseType);
			assert false : "unsupport data type: UNKNOW";
			break;
		case 2147483645:
			rec.putNull(baseType);
			assert false : "unsupport data type: CUSTOMER";
			break;
		default:
			rec.putNull(baseType);
			assert false : "unsupport data type: "
					+ Types.getDataTypeName(baseType);
		}
	}

	/**
	 * For unfilled, non-fixed columns, attribute nodes take their default and become filled. Other
	 * nodes get a null entry but stay unfilled, so convertToRecord writes null for them.
	 */
	private void fillEmptyValues() {
		for (int i = 0, k = descs.length; i < k; i++) {
			if (filled[i] || descs[i].isFixedValue())
				continue;
			else if (descs[i].isAttNode()) {
				filled[i] = true;
				values[i].add(descs[i].getDefaultValue());
			} else
			// set value to null
			{
				values[i].add(null);
			}

		}
	}

	/**
	 * get value of the specified column, chosen by its multi-occurrence type
	 * 
	 * @param index
	 *            column number,from 1
	 * @return String
	 */
	private String getValue(int index) {
		String ret = null;
		XmlTupleDesc desc = descs[index - 1];
		// The cast holds because the constructor creates every column list as an ArrayList.
		ArrayList al = (ArrayList) values[index - 1];
		if (al.size() <= 0) {// have not found out match value
			return ret;
		}
		// Types 1 and 3 take the last value and 2 takes the first. Any other number n except 5
		// takes the n-th value: type 4 reads al.get(3) and throws IndexOutOfBoundsException when
		// fewer than four values were collected.
		int occurType = desc.getMultiOccurType();
		switch (occurType) {
		case 1:
		case 3: // last value
			ret = (String) al.get(al.size() - 1);
			break;
		case 2: // first value
			ret = (String) al.get(0);
			break;
		case 5: // no single value
			break;
		default: // nth value
			ret = (String) al.get(occurType - 1);
			break;
		}
		return ret;
	}

	/**
	 * Every NpkNfk column is parsed as an int from its chosen value; all other columns are written
	 * as null with their metadata type.
	 */
	private void putKeyColumns(Record record, JRelationMetaData metaData)
			throws DSException {
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			if (this.descs[i - 1].isNpkNfk())
				record.putInt(DataConverterImpl.parseInt(getValue(i)));
			else
				record.putNull(metaData.getColumnType(i));
		}
	}

	/**
	 * Fixed-value columns keep their single value and filled flag, so they carry over unchanged
	 * into every later row.
	 */
	public void clearValue() {
		for (int i = 0; i < columnCount; i++)
			if (!fixedValue[i]) {
				values[i].clear();
				filled[i] = false;
			}
	}

	public boolean hasValue(String column) {
		int i = columnIndex(column);
		// Reports whether the named column already holds a value for the current row; an unknown
		// name throws as in setValue.
		return filled[i - 1];
	}

	private int columnIndex(String column) {
		return ((Integer) columnIndexByName.get(column)).intValue();
	}

	private void createFormatters() throws DSException {
		int dataType;
		// An array column uses its base type, so date, time and timestamp arrays also get a
		// formatter. Every other column gets null and is never parsed with one.
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			dataType = metaData.getColumnType(i + 1);
			if (dataType == 2003)
				dataType = metaData.getAttribute(i + 1).getBaseType();
			switch (dataType) {
			case 91:
			case 92:
			case 93:
				// Each formatter combines the column's XSD pattern and pattern type with the
				// tuple's time zone and locale, so all date columns of a row share the same zone
				// and locale.
				formatters[i] = new DateTimeFormatter(descs[i]
						.getXsdPattren(), descs[i].getPatternType(), timeZone,
						locale);
				break;
			default:
				formatters[i] = null;
			}
		}
	}

	/**
	 * return true if the string is not null and contains only whitespace
	 */
	private boolean isBlank(String str) {
		if (str == null)
			return false;
		return (str.trim().equals("")) ? true : false;
	}

	public Vector getBeginXpath() {
		return beginXpath;
	}

	/**
	 * Each call appends another path instead of replacing one, and getBeginXpath returns the live
	 * Vector itself.
	 */
	public void setBeginXpath(String beginXpath) {
		this.beginXpath.add(beginXpath);
	}

	public static void main(String[] args) {
		List list = new ArrayList();
		String s = (String) list.get(0);
	}

}
