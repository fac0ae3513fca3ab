/*
 * Steps a row index over column arrays, returning from every next call the same RecordResult,
 * whose getters read the row this index points to.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JIterator;

public class SQLIterator implements JIterator {

	Object[] items;
	int index;
	int lastIndex;

	RecordResult record;

	public SQLIterator(Object[] items, int count) {
		this.items = items;
		// A count of 0 gives lastIndex -1, so hasNext is false at once.
		this.lastIndex = count-1;
		this.index = -1;

		record = new RecordResult(this);
	}

	public boolean hasNext() {
		return (index < lastIndex);
	}

	public Object next() {
		index++;
		return record;
	}

	Object getItem(int pointer) { //from record
		return items[pointer];
	}

}
