package com.mirevo.dataservice.util;

/**
 * An ordered list of int values, such as the row ids of a relation, kept without boxing.
 */
public interface IntList extends Cloneable {

    public int size();

    public boolean isEmpty();

    public int get(int index);

    /**
     * Appends at the end, so values keep insertion order unless merge reorders them.
     */
    public void add(int value);

    /**
     * Appends every value of the list, in its order.
     */
    public void addAll(IntList list);

    /**
     * Adds the values of the list that this one lacks, and leaves the whole list in ascending
     * order.
     */
    public void merge(IntList list);

    /**
     * @return the first index of the value, or -1
     */
    public int indexOf(int value);

    /**
     * Removes the value at the index and shifts the later values down.
     */
    public int remove(int index);

    /**
     * Removes the first occurrence of the value.
     * @return whether the value was found
     */
    public boolean removeElement(int value);

    public void clear();

    /**
     * Frees the capacity past the last element.
     */
    public void trimToSize();

    /**
     * @return the values as a new array of exactly size() entries
     */
    public int[] getIntArray();

    /**
     * Frees the storage; the list is empty afterwards.
     */
    public void close();

    /**
     * Declared here because Object.clone is protected; Cloneable alone does not make it callable
     * through this interface.
     */
    public Object clone();
}
