/*
 * Presents a Hashtable of values as a Record, so code that reads records can also read page level
 * values. Column indexes follow the order in which the constructor took the keys, and names are
 * looked up as given, then upper-cased. Moving, refreshing and updating do nothing, and the record
 * index is always 0.
 */
package jet.datastream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * A record made of a table of values by upper-case column name (the page level values of a
 * result), with no buffer behind it: it does not move, refresh or update.
 */
public class RecordWithFakeCursor implements Record {

	/**
	 * The caller's table is kept by reference; keys added to it after construction can be found by
	 * name but get no column index.
	 */
	private Hashtable values;
	private Vector names = new Vector();

	public RecordWithFakeCursor(Hashtable values) {
		this.values = values;
		// Column order is the Hashtable's key enumeration order, which the Hashtable does not
		// define.
		for (Enumeration e = values.keys(); e.hasMoreElements();)
			names.addElement(e.nextElement());
	}

	public void setRecordIndex(int index) {
	}

	public int getRecordIndex() {
		return 0;
	}

	public DbValue getCell(int col) {
		if (col < 0 || col >= names.size())
			return null;
		return (DbValue) values.get(names.elementAt(col));
	}

	public DbValue getCell(DbColDesc desc) {
		return desc == null ? null : getCell(desc.getColName());
	}

	public DbValue getCell(String name) {
		if (name == null)
			return null;
		Object v = values.get(name);
		if (v == null)
			v = values.get(name.toUpperCase());
		return v instanceof DbValue ? (DbValue) v : null;
	}

	public DbValue[] getValueArray() {
		DbValue[] array = new DbValue[names.size()];
		for (int i = 0; i < array.length; i++)
			array[i] = getCell(i);
		return array;
	}

	public int size() {
		return names.size();
	}

	public int indexOfCell(String name) {
		int i = names.indexOf(name);
		return i >= 0 ? i : names.indexOf(name == null ? null : name.toUpperCase());
	}

	public DbValueable getValue(int col) {
		return getCell(col);
	}

	public DbValueable getValue(String name) {
		return getCell(name);
	}

	public void refresh(boolean onlyRead) {
	}

	public void refresh(int index) {
	}

	public void refresh(String name) {
	}

	public void refresh(DbColDesc desc) {
	}

	public void update() {
	}

	public void update(int col) {
	}

	public void update(String name) {
	}

	public void update(DbColDesc desc) {
	}
}
