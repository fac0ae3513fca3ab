/*
 * Minimal iteration contract: test for more elements, then fetch the next.
 */
package com.mirevo.jdbc.obj;

public interface JIterator {
	public boolean hasNext();

	public Object next();
}
