package jet.util;

import java.util.NoSuchElementException;

/**
 * A growable int array modelled on java.util.Vector. Only indices below elementCount hold
 * valid data.
 */
public class IntVector
{
  /**
   * Instantiates a new int vector.
   * 
   * @param initialCapacity
   *            the size of the backing array
   * @param capacityIncrement
   *            the increment the size of the backing array
   */
  public IntVector(int initialCapacity, int capacityIncrement)
  {
    super();
    // A negative initialCapacity throws NegativeArraySizeException here.
    elementData = new int[initialCapacity];
    this.capacityIncrement = capacityIncrement;
  }

  /**
   * Instantiates a new int vector.
   * 
   * @param initialCapacity
   *            initial size of the vector
   */
  public IntVector(int initialCapacity)
  {
    this(initialCapacity, 0);
  }

  public IntVector()
  {
    // The default capacity is 10 and it doubles on growth.
    this(10);
  }

  /**
   * The buffer.
   * 
   * @uml.property name="elementData"
   */
  protected int[] elementData;

  /**
   * The number of elements.
   * 
   * @uml.property name="elementCount"
   */
  protected int elementCount;

  /**
   * The amount of element the buffer can increment each time.
   * 
   * @uml.property name="capacityIncrement"
   */
  protected int capacityIncrement;

  /**
   * Copy into.
   * 
   * @param elementsInt
   *            the target array
   */
  public final synchronized void copyInto(int[] elementsInt)
  {
    // The target must be at least size() long, or it throws ArrayIndexOutOfBoundsException.
    int i = elementCount;
    while (i-- > 0)
    {
      elementsInt[i] = elementData[i];
    }
  }

  /**
   * Trim to size.
   */
  public final synchronized void trimToSize()
  {
    // After this, capacity equals size, and an empty vector gets a zero-length buffer.
    int oldCapacity = elementData.length;
    if (elementCount < oldCapacity)
    {
      int[] oldData = elementData;
      elementData = new int[elementCount];
      System.arraycopy(oldData, 0, elementData, 0, elementCount);
    }
  }

  /**
   * Ensure capacity.
   * 
   * @param minCapacity
   *            minimum capacity
   */
  public final synchronized void ensureCapacity(int minCapacity)
  {
    int oldCapacity = elementData.length;
    if (minCapacity > oldCapacity)
    {
      int[] oldData = elementData;
      // A capacityIncrement of 0 or less doubles the capacity. A starting capacity of 0 never
      // grows by doubling, so minCapacity is used instead. For example, capacity 10 with increment
      // 0 grows to 20.
      int newCapacity = (capacityIncrement > 0) ? (oldCapacity + capacityIncrement)
                                               : (oldCapacity * 2);
      // Covers bulk growth: capacity 10 asked for 25 goes to 25, not 20.
      if (newCapacity < minCapacity)
        newCapacity = minCapacity;
      elementData = new int[newCapacity];
      // Only the first elementCount values are carried over, and the new slots start at 0.
      System.arraycopy(oldData, 0, elementData, 0, elementCount);
    }
  }

  /**
   * Sets the size.
   * 
   * @param newSize
   *            the new size
   */
  public final synchronized void setSize(int newSize)
  {
    // When the vector shrinks, the stale values remain in the buffer. Growing back after a shrink
    // shows them again, unless the buffer had to be reallocated.
    if (newSize > elementCount)
    {
      ensureCapacity(newSize);
    }
    elementCount = newSize;
  }

  /**
   * Capacity.
   * 
   * @return the capacity
   */
  public final int capacity()
  {
    return elementData.length;
  }

  /**
   * Size.
   * 
   * @return the size
   */
  public final int size()
  {
    return elementCount;
  }

  /**
   * Checks if is empty.
   * 
   * @return true, if is empty
   */
  public final boolean isEmpty()
  {
    return elementCount == 0;
  }

  /**
   * Contains.
   * 
   * @param elements
   *            the value
   * @return boolean state
   */
  public final boolean contains(int elements)
  {
    return indexOf(elements, 0) >= 0;
  }

  /**
   * Index of.
   * 
   * @param elem
   *            the value
   * @return index of value
   */
  public final int indexOf(int elem)
  {
    return indexOf(elem, 0);
  }

  /**
   * Index of.
   * 
   * @param elem
   *            the value
   * @param index
   *            the index
   * @return the index
   */
  public final synchronized int indexOf(int elem, int index)
  {
    // A negative start index always throws ArrayIndexOutOfBoundsException from the array access.
    for (int i = index; i < elementCount; i++)
    {
      if (elem == elementData[i])
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * Last index of.
   * 
   * @param elem
   *            the value
   * @return the int
   */
  public final int lastIndexOf(int elem)
  {
    // On an empty vector this searches from -1 and returns -1 without reading the buffer.
    return lastIndexOf(elem, elementCount - 1);
  }

  /**
   * Last index of.
   * 
   * @param elem
   *            the value
   * @param index
   *            the index
   * @return the int
   */
  public final synchronized int lastIndexOf(int elem, int index)
  {
    // Searches backward from index inclusive. An index below 0 returns -1.
    if (index >= elementCount)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= "
                                               + elementCount);
    }

    for (int i = index; i >= 0; i--)
    {
      if (elem == elementData[i])
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * @param index
   * @return the value at the index
   * @throws ArrayIndexOutOfBoundsException
   */
  public final synchronized int elementAt(int index)
  {
    if (index >= elementCount)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= "
                                               + elementCount);
    }

    // An index below elementCount passes the first check but may be negative. The array access
    // then reports it as "< 0".
    try
    {
      return elementData[index];
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      throw new ArrayIndexOutOfBoundsException(index + " < 0");
    }
  }

  /**
   * Gets the first element.
   * 
   * @return the first element
   */
  public final synchronized int firstElement()
  {
    if (elementCount == 0)
    {
      throw new NoSuchElementException();
    }
    return elementData[0];
  }

  /**
   * Last element.
   * 
   * @return the last element
   */
  public final synchronized int lastElement()
  {
    if (elementCount == 0)
    {
      throw new NoSuchElementException();
    }
    return elementData[elementCount - 1];
  }

  /**
   * Sets the element at.
   * 
   * @param ele
   *            the value
   * @param index
   *            the index
   */
  public final synchronized void setElementAt(int ele, int index)
  {
    // A negative index throws from the array write, without the message used above.
    if (index >= elementCount)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= "
                                               + elementCount);
    }
    elementData[index] = ele;
  }

  /**
   * Removes the element at.
   * 
   * @param index
   *            the index
   */
  public final synchronized void removeElementAt(int index)
  {
    if (index >= elementCount)
    {
      throw new ArrayIndexOutOfBoundsException(index + " >= "
                                               + elementCount);
    }
    else if (index < 0)
    {
      throw new ArrayIndexOutOfBoundsException(index);
    }
    // j is the count of values after index that shift left by one. Removing the last element moves
    // nothing, and the freed last slot keeps a stale copy outside elementCount.
    int j = elementCount - index - 1;
    if (j > 0)
    {
      System.arraycopy(elementData, index + 1, elementData, index, j);
    }
    elementCount--;
  }

  /**
   * Insert element at.
   * 
   * @param elements
   *            the value
   * @param index
   *            the index
   */
  public final synchronized void insertElementAt(int elements,
                                                 int index)
  {
    // index may equal elementCount, which appends. A negative index ends in an exception from
    // arraycopy.
    if (index >= elementCount + 1)
    {
      throw new ArrayIndexOutOfBoundsException(index + " > "
                                               + elementCount);
    }

    ensureCapacity(elementCount + 1);
    // Shifts the tail right by one to open the slot. When index equals elementCount it copies
    // nothing.
    System.arraycopy(elementData, index, elementData, index + 1,
                     elementCount - index);
    elementData[index] = elements;
    elementCount++;
  }

  /**
   * Adds the element.
   * 
   * @param elements
   *            the value
   */
  public final synchronized void addElement(int elements)
  {
    ensureCapacity(elementCount + 1);
    elementData[elementCount++] = elements;
  }

  /**
   * Removes the element.
   * 
   * @param elements
   *            the value to be removed
   * 
   * @return true, if successful
   */
  public final synchronized boolean removeElement(int elements)
  {
    // Only the first occurrence is removed.
    int i = indexOf(elements);
    if (i >= 0)
      removeElementAt(i);
    else
      return false;
    return true;
  }

  /**
   * Removes the all elements.
   */
  public final synchronized void removeAllElements()
  {
    elementCount = 0;
    // Drops the buffer entirely, so the next add grows the capacity from 0 up to 1.
    elementData = new int[0];
  }

  /**
   * Returns the raw buffer, which may be longer than size() and is shared with the vector.
   */
  public int[] getAllElements()
  {
    return elementData;
  }

  /**
   * @see Object#toString()
   * @return the values in strings
   */
  public final synchronized String toString()
  {
    int max = size() - 1;
    StringBuffer retBuffer = new StringBuffer();
    retBuffer.append("[");
    for (int i = 0; i <= max; i++)
    {
      // An empty vector prints as "[]".
      retBuffer.append(elementAt(i));
      if (i < max)
        retBuffer.append(", ");
    }
    retBuffer.append("]");
    return retBuffer.toString();
  }

  /**
   * Gets the int array.
   * 
   * @return the Array of this Vector
   */
  public final synchronized int[] toArray()
  {
    // Shrinks the buffer to the exact size and returns it uncopied, so later changes to the vector
    // can show through.
    trimToSize();
    return elementData;
  }

  /**
   * Clone.
   * 
   * @return the object
   */
  public synchronized Object clone()
  {
    // The clone's capacity equals the current count.
    IntVector v = new IntVector(elementCount, capacityIncrement);
    // Values are copied, so the clone and this vector never share a buffer.
    System.arraycopy(elementData, 0, v.elementData, 0, elementCount);
    v.elementCount = elementCount;
    return v;
  }

  /**
   * When distinct is true, a value is skipped if it is already present, including one added
   * earlier from bv. Passing
   * this as bv with distinct false loops forever, because elementCount keeps growing.
   */
  public synchronized void addElements(IntVector bv, boolean distinct)
  {
    int[] vc = bv.elementData;

    for (int index = 0; index < bv.elementCount; index++)
    {
      int be = bv.elementAt(index);
      // contains scans this vector on every pass, so distinct adding costs about size() times
      // bv.size().
      if (distinct && !contains(be))
      {

        addElement(be);
      }
      else if (!distinct)
      {

        addElement(be);
      }
    }
  }

  /**
   * Appends every value of the array.
   */
  public synchronized void append(int[] values)
  {
    // A null array appends nothing.
    if (values == null)
      return;
    // Grows once for the whole array. For example, 5 values into count 8 with capacity 10 grows
    // the capacity to 20.
    ensureCapacity(elementCount + values.length);
    System.arraycopy(values, 0, elementData, elementCount, values.length);
    elementCount += values.length;
  }

  /**
   * A copy of the values, exactly size() long.
   */
  public final synchronized int[] toIntArray()
  {
    // Unlike toArray, this never hands out the internal buffer.
    int[] ret = new int[elementCount];
    System.arraycopy(elementData, 0, ret, 0, elementCount);
    return ret;
  }
}
