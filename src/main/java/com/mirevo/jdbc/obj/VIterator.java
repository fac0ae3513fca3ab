/*
 * Walks a Vector by index from zero; next does no bounds check, and both methods read the live
 * Vector, so a change in its size is seen at once.
 */
package com.mirevo.jdbc.obj;

import java.util.Vector;

class VIterator implements JIterator {
    Vector items;
    int index = 0;

    VIterator(Vector items) {
        this.items = items;
    }

    public boolean hasNext() {
        return (index < items.size());
    }

    public Object next() {
        return items.elementAt(index++);
    }
}
