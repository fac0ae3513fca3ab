/*
 * Adapts a java.util.Collection to JCollection and wraps its iterator in a CIterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;

public class CCollection implements JCollection {
	Collection collection;

	public CCollection(Collection c) {
		collection = c;
	}

	public int size() {
		return collection.size();
	}

	public JIterator getIterator() {
		return new CIterator(collection.iterator());
	}

	/**
	 * Any argument that is not a Collection fails the cast.
	 */
	public void setCollection(Object obj) {
		collection = (Collection) obj;
	}
}
