/*
 * Keeps size ints at the front of data; data never has length zero, since the constructor, merge,
 * trimToSize and close all keep at least one slot. Growth goes through ensureCapacity, and merge
 * turns the list into the sorted, duplicate-free union of itself and another list.
 */
package jet.dataengine8.util;

import java.util.Arrays;

import com.mirevo.dataservice.util.IntList;

/**
 * An IntList held in one int array that grows by half its size when full.
 */
public class OneDimensionIntArrayList implements IntList
{
  protected int[] data;
  protected int size;

  public OneDimensionIntArrayList()
  {
    this(10);
  }

  public OneDimensionIntArrayList(int initialCapacity)
  {
    data = new int[Math.max(initialCapacity, 1)];
    size = 0;
  }

  private void ensureCapacity(int capacity)
  {
    if (capacity > data.length) {
      // Grows to the larger of the request and one and a half times plus one: a full array of 10
      // needing 11 becomes 16.
      int newCapacity = Math.max(capacity, data.length + (data.length >> 1) + 1);
      int[] newData = new int[newCapacity];
      System.arraycopy(data, 0, newData, 0, size);
      data = newData;
    }
  }

  public int size()
  {
    return size;
  }

  public boolean isEmpty()
  {
    return size == 0;
  }

  public int get(int index)
  {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return data[index];
  }

  public void add(int value)
  {
    ensureCapacity(size + 1);
    data[size++] = value;
  }

  public void addAll(IntList list)
  {
    int n = list.size();
    ensureCapacity(size + n);
    // Another list of this class is copied straight from its backing array; other lists are read
    // one get at a time.
    if (list instanceof OneDimensionIntArrayList) {
      System.arraycopy(((OneDimensionIntArrayList)list).data, 0, data, size, n);
      size += n;
    }
    else {
      for (int i = 0; i < n; i++)
        data[size++] = list.get(i);
    }
  }

  public void merge(IntList list)
  {
    int[] other = list.getIntArray();
    Arrays.sort(other);
    // Sorts this list in place, so its insertion order is lost even before the merge.
    Arrays.sort(data, 0, size);
    int[] result = new int[size + other.length];
    int i = 0, j = 0, n = 0;
    while (i < size || j < other.length) {
      int v;
      if (j >= other.length || (i < size && data[i] <= other[j]))
        v = data[i++];
      else
        v = other[j++];
      // Skipping a value equal to the last one written drops duplicates from both lists: [3, 1, 3]
      // merged with [2, 3] gives [1, 2, 3].
      if (n == 0 || result[n - 1] != v)
        result[n++] = v;
    }
    data = (result.length == 0) ? new int[1] : result;
    size = n;
  }

  public int indexOf(int value)
  {
    for (int i = 0; i < size; i++)
      if (data[i] == value)
        return i;
    return -1;
  }

  public int remove(int index)
  {
    int old = get(index);
    // Shifts the size - index - 1 later values down one slot; the freed last slot is left as is.
    System.arraycopy(data, index + 1, data, index, size - index - 1);
    size--;
    return old;
  }

  public boolean removeElement(int value)
  {
    int index = indexOf(value);
    if (index < 0)
      return false;
    remove(index);
    return true;
  }

  public void clear()
  {
    size = 0;
  }

  public void trimToSize()
  {
    if (data.length > Math.max(size, 1)) {
      int[] newData = new int[Math.max(size, 1)];
      System.arraycopy(data, 0, newData, 0, size);
      data = newData;
    }
  }

  public int[] getIntArray()
  {
    int[] result = new int[size];
    System.arraycopy(data, 0, result, 0, size);
    return result;
  }

  public void close()
  {
    data = new int[1];
    size = 0;
  }

  public Object clone()
  {
    OneDimensionIntArrayList copy = new OneDimensionIntArrayList(size);
    System.arraycopy(data, 0, copy.data, 0, size);
    copy.size = size;
    return copy;
  }
}
