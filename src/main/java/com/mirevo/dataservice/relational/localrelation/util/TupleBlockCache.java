package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.relational.ITuple;

import java.util.Comparator;
import java.util.LinkedList;

/**
 * Class used to store tuple blocks.
 */
public final class TupleBlockCache {

    private LinkedList tuples;
    private int count;
    private int capacity;
    private Comparator comparator;

    /**
     * The default capacity of the cache in number of Tuples.
     */
    private final int defaultCapacity = 100;

    /**
     * Default constructor.
     */
    public TupleBlockCache() {
        count = 0;
        capacity = defaultCapacity;
        tuples = new LinkedList();
        comparator = new TupleComparator();
    }

    /**
     * Parameterized constructor. This version allows one to specify a capacity greater
     * than the defaultCapacity.
     */
    public TupleBlockCache(int i) {

        this();

        if (i > capacity) {
            capacity = i;
        }
    }

    /**
     * Method to test whether a given tuple is in the tupleBlockCache.
     */
    public boolean hasTuple(ITuple iTupleInterface) {

        if (tuples.size() != 0) {
            for (int i = 0; i < tuples.size(); i++) {
                if (comparator.compare((tuples.get(i)), iTupleInterface) == 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Method to add a Tuple to the cache.
     */
    public void addTuple(ITuple iTupleInterface) {

        // Evicts the oldest tuple only once the size exceeds capacity, so the list can hold
        // capacity + 1 tuples.
        if (tuples.size() > capacity) {

            tuples.removeFirst();

        }
        tuples.add(iTupleInterface);
    }

    /**
     * Method to clear the cache.
     */
    public void clear() {

        tuples.clear();
        // The capacity stays as it was set at construction.
        count = 0;
    }

}
