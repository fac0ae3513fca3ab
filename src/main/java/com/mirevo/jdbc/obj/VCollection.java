/*
 * Presents a Vector as a JCollection: each getIterator call returns a new VIterator over the
 * current Vector, and setCollection replaces it and requires a Vector.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VCollection implements JCollection {
    Vector items;

    VCollection(Vector items) {
        this.items = items;
    }

    public int size() {
        return items.size();
    }

    public JIterator getIterator() {
        return new VIterator(items);
    }
	public void setCollection(Object collection){
		items = (Vector)collection;
	}
}
