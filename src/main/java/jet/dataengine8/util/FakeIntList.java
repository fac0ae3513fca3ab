/*
 * Stands in for a list of row ids that counts up from zero: while every added value equals the
 * current size it only bumps a counter, and get, indexOf and getIntArray answer from that count.
 * The first call that cannot keep the sequence (an out-of-order add, remove, removeElement or
 * merge) copies 0..size-1 into a OneDimensionIntArrayList. From then on every call goes to that
 * list, and size() stops reading the size field.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

/**
 * The IntList 0, 1, ..., size-1 kept as its size alone: a pool whose records are numbered in the
 * order they are put needs no index array. A change that breaks the sequence turns it into a
 * stored list.
 */
public class FakeIntList implements IntList
{
  private int size;
  private OneDimensionIntArrayList stored = null;

  public FakeIntList(int size)
  {
    this.size = size;
  }

  private OneDimensionIntArrayList store()
  {
    if (stored == null) {
      // Capacity size + 1 leaves room for the add that usually triggers the copy.
      stored = new OneDimensionIntArrayList(size + 1);
      for (int i = 0; i < size; i++)
        stored.add(i);
    }
    return stored;
  }

  public int size()
  {
    return (stored == null) ? size : stored.size();
  }

  public boolean isEmpty()
  {
    return size() == 0;
  }

  public int get(int index)
  {
    if (stored != null)
      return stored.get(index);
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
    return index;
  }

  public void add(int value)
  {
    // With size 3, add(3) makes size 4; a following add(7) stores [0, 1, 2, 3, 7].
    if (stored == null && value == size)
      size++;
    else
      store().add(value);
  }

  public void addAll(IntList list)
  {
    for (int i = 0, n = list.size(); i < n; i++)
      add(list.get(i));
  }

  public void merge(IntList list)
  {
    store().merge(list);
  }

  public int indexOf(int value)
  {
    if (stored != null)
      return stored.indexOf(value);
    return (value >= 0 && value < size) ? value : -1;
  }

  public int remove(int index)
  {
    return store().remove(index);
  }

  public boolean removeElement(int value)
  {
    return store().removeElement(value);
  }

  public void clear()
  {
    // Back to the counting form, so later adds of 0, 1, ... stay unstored.
    size = 0;
    stored = null;
  }

  public void trimToSize()
  {
    if (stored != null)
      stored.trimToSize();
  }

  public int[] getIntArray()
  {
    if (stored != null)
      return stored.getIntArray();
    int[] result = new int[size];
    for (int i = 0; i < size; i++)
      result[i] = i;
    return result;
  }

  public void close()
  {
    clear();
  }

  public Object clone()
  {
    FakeIntList copy = new FakeIntList(size);
    if (stored != null)
      copy.stored = (OneDimensionIntArrayList)stored.clone();
    return copy;
  }
}
