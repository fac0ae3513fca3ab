/*
 * Holds up to capacity keys, each with a start and end pointer, in three parallel lists that are
 * evicted oldest first. A lookup takes two steps: contains records the position of the last
 * matching key, then getStartPointer and getEndPointer read that position. After a miss, both
 * getters return Integer.MIN_VALUE.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import java.util.ArrayList;
import java.util.List;

public class LinearCache {

    private List keys;
    private List startPointers;
    private List endPointers;
    private int capacity;
    private int lastIndex = Integer.MIN_VALUE;

    public LinearCache(int capacity) {
        this.capacity = capacity;
        keys = new ArrayList();
        startPointers = new ArrayList();
        endPointers = new ArrayList();
    }

    public boolean contains(Object obj) {
        if (keys.contains(obj)) {
            lastIndex = keys.lastIndexOf(obj);
            return true;
        }
        lastIndex = Integer.MIN_VALUE;
        return false;
    }

    /**
     * Duplicate keys are not merged, and contains then finds the newest copy. An eviction shifts
     * positions, so read the pointers before adding.
     */
    public void addKey(Object key, int startPointer, int endPointer) {
        if (keys.size() >= capacity) {
            keys.remove(0);
            startPointers.remove(0);
            endPointers.remove(0);
        }
        keys.add(key);
        startPointers.add(new Integer(startPointer));
        endPointers.add(new Integer(endPointer));
    }

    public int getStartPointer() {
        if (lastIndex >= 0) {
            return ((Integer) startPointers.get(lastIndex)).intValue();
        } else {
            return Integer.MIN_VALUE;
        }
    }

    public int getEndPointer() {
        if (lastIndex >= 0) {
            return ((Integer) endPointers.get(lastIndex)).intValue();
        } else {
            return Integer.MIN_VALUE;
        }
    }

    public void close() {
        keys = null;
        startPointers = null;
        endPointers = null;
    }
}
