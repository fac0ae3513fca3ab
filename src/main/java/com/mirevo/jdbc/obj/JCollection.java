/*
 * Collection contract: size, a JIterator over elements, replaceable backing object.
 */
package com.mirevo.jdbc.obj;

public interface JCollection {
	public int size();

	public JIterator getIterator();

	public void setCollection(Object obj);
}
