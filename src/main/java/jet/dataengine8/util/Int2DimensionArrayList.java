/*
 * Keeps values in 4096-int blocks reached through a table of block references that doubles when
 * full; an index splits into a block number (high bits) and an offset (low 12 bits). Blocks are
 * allocated on first use by add and stay allocated across clear, so refilling reuses them; close
 * drops them. Removal shifts the tail one element at a time, and merge goes through a
 * OneDimensionIntArrayList.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

/**
 * An IntList held in blocks of a fixed size, so that a long list of row ids grows without copying
 * one large array.
 */
public class Int2DimensionArrayList implements IntList
{
  private static final int BLOCK_BITS = 12;
  private static final int BLOCK_SIZE = 1 << BLOCK_BITS;
  private static final int BLOCK_MASK = BLOCK_SIZE - 1;

  private int[][] blocks;
  private int size;

  public Int2DimensionArrayList()
  {
    blocks = new int[4][];
    size = 0;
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
    // Index 5000 is block 1 (5000 >> 12), offset 904 (5000 & 4095).
    return blocks[index >> BLOCK_BITS][index & BLOCK_MASK];
  }

  private void set(int index, int value)
  {
    blocks[index >> BLOCK_BITS][index & BLOCK_MASK] = value;
  }

  public void add(int value)
  {
    int block = size >> BLOCK_BITS;
    // The table starts with 4 entries, so the first doubling comes when size reaches 16384.
    if (block >= blocks.length) {
      int[][] newBlocks = new int[blocks.length * 2][];
      System.arraycopy(blocks, 0, newBlocks, 0, blocks.length);
      blocks = newBlocks;
    }
    if (blocks[block] == null)
      blocks[block] = new int[BLOCK_SIZE];
    blocks[block][size & BLOCK_MASK] = value;
    size++;
  }

  public void addAll(IntList list)
  {
    for (int i = 0, n = list.size(); i < n; i++)
      add(list.get(i));
  }

  public void merge(IntList list)
  {
    // The flat copy sorts the values and drops duplicates; this list is then refilled from it.
    OneDimensionIntArrayList merged = new OneDimensionIntArrayList(size);
    merged.addAll(this);
    merged.merge(list);
    clear();
    addAll(merged);
  }

  public int indexOf(int value)
  {
    for (int i = 0; i < size; i++)
      if (get(i) == value)
        return i;
    return -1;
  }

  public int remove(int index)
  {
    int old = get(index);
    for (int i = index; i < size - 1; i++)
      set(i, get(i + 1));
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

  /**
   * Blocks are of a fixed size, so there is no spare capacity to give back.
   */
  public void trimToSize()
  {
  }

  public int[] getIntArray()
  {
    int[] result = new int[size];
    // Copies one block per step: for size 5000, 4096 values from block 0 and then 904 from block
    // 1.
    for (int i = 0; i < size; i += BLOCK_SIZE)
      System.arraycopy(blocks[i >> BLOCK_BITS], 0, result, i, Math.min(BLOCK_SIZE, size - i));
    return result;
  }

  public void close()
  {
    blocks = new int[4][];
    size = 0;
  }

  public Object clone()
  {
    Int2DimensionArrayList copy = new Int2DimensionArrayList();
    copy.addAll(this);
    return copy;
  }
}
