/*
 * Walks a JoinVector's elementData from index 0, reading elementCount live, so elements appended
 * during the walk are also returned.
 */
package com.mirevo.jdbc.join;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class VectorEnumerator
    implements Enumeration {

  JoinVector vector;
  int elementCount;

  VectorEnumerator(JoinVector v) {
    vector = v;
    elementCount = 0;
  }

  public boolean hasMoreElements() {
    return elementCount < vector.elementCount;
  }

  /**
   * The bounds check and the read happen under the vector's lock.
   */
  public Object nextElement() {
    synchronized (vector) {
      if (elementCount < vector.elementCount) {
        return vector.elementData[elementCount++];
      }
    }
    throw new NoSuchElementException("VectorEnumerator");
  }
}
