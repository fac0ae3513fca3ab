/*
 * Holds objects in an array that doubles when full; additions, lookups and removals are
 * synchronized, size and elements are not.
 */
package com.mirevo.jdbc.join;

import java.util.Enumeration;

/**
 * A growable array of the results still to be joined; its fields are read in place by
 * VectorEnumerator.
 */
public class JoinVector {
  Object[] elementData;
  int elementCount;

  public JoinVector() {
    this(10);
  }

  /**
   * Capacity 0 or below becomes 1, so doubling always grows the array.
   */
  public JoinVector(int initialCapacity) {
    elementData = new Object[initialCapacity > 0 ? initialCapacity : 1];
  }

  public synchronized void addElement(Object obj) {
    if (elementCount == elementData.length) {
      Object[] old = elementData;
      // A full array of 4 becomes 8.
      elementData = new Object[old.length * 2];
      System.arraycopy(old, 0, elementData, 0, elementCount);
    }
    elementData[elementCount++] = obj;
  }

  public synchronized Object elementAt(int index) {
    // Only the upper bound is checked here.
    if (index >= elementCount) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
    }
    return elementData[index];
  }

  public synchronized void setElementAt(Object obj, int index) {
    if (index >= elementCount) {
      throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
    }
    elementData[index] = obj;
  }

  public synchronized int indexOf(Object obj) {
    for (int i = 0; i < elementCount; i++) {
      // Matches by identity, not equals.
      if (elementData[i] == obj) {
        return i;
      }
    }
    return -1;
  }

  public synchronized boolean removeElement(Object obj) {
    int i = indexOf(obj);
    if (i < 0) {
      return false;
    }
    // Shifts later elements down one, keeping their order, then clears the freed last slot.
    System.arraycopy(elementData, i + 1, elementData, i, elementCount - i - 1);
    elementData[--elementCount] = null;
    return true;
  }

  public int size() {
    return elementCount;
  }

  public Enumeration elements() {
    return new VectorEnumerator(this);
  }
}
