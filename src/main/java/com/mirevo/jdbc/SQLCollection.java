/*
 * Holds a row count and an array of column arrays; each getIterator call builds a new SQLIterator
 * over the items present at that moment, so setCollection affects only iterators created
 * afterwards.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

public class  SQLCollection implements JCollection {

	int count;

	Object[] items;

	public SQLCollection(int count, Object[] collection) {
		this.count = count;
		this.items = collection;
	}

	public int size() {
		return count;
	}

	public JIterator getIterator() {
		return new SQLIterator(items, count);
	}

	public void setCollection(Object collection) {
		this.items  = (Object[])collection;
	}

}
