/*
 * Forwards hasNext and next to a wrapped java.util.Iterator under the JIterator interface.
 */
package com.mirevo.jdbc.obj;

import java.util.Iterator;

class CIterator implements JIterator {
	Iterator iterator;

	CIterator(Iterator i) {
		iterator = i;
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public Object next() {
		return iterator.next();
	}
}
