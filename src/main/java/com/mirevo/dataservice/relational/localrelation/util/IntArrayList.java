/*
 * Growable list of primitive ints: elements is the backing array and size counts its valid leading
 * entries, so reads, writes and removals are bounded by size, not capacity. Adds grow the array
 * through ensureCapacity, and removals shift the tail left and zero the freed slot. Because the
 * array is transient, serialization writes the capacity and the valid values by hand. merge, sort
 * and interSectionForDataTeam add set-style helpers on top.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

/**
 * @description int型的ArrayList,用IntArrayList来减少对象用Integer实现的开销
 *
 */
public class IntArrayList implements Cloneable,Serializable {

    /**
     * Only indexes below size hold list values; slots beyond it are zero or unused capacity.
     */
    private transient int [] elements;
    private int size;
    private int modCount = 0;

    public IntArrayList(int initialCapacity) {
        super();
        if (initialCapacity < 0) {
            throw new IllegalArgumentException("Illegal Capacity: "+ initialCapacity);
        }

        this.elements = new int[initialCapacity];
    }

    public IntArrayList() {
        this(30);
    }

    public void trimToSize() {
        modCount++;
        int oldCapacity = elements.length;
        if (size < oldCapacity) {
            int oldData[] = elements;
            elements = new int[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    /**
     * Capacity doubles, or jumps straight to minCapacity when doubling falls short: 30 needing 31
     * becomes 60, while 0 needing 1 becomes 1.
     */
    public void ensureCapacity(int minCapacity) {
        modCount++;
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            int oldData[] = elements;
            int newCapacity = (oldCapacity * 2);
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            elements = new int[newCapacity];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public boolean contains(int elem) {
        return indexOf(elem) >= 0;
    }

    public int indexOf(int elem) {
        for (int i = 0; i < size; i++) {
            if (elem == elements[i]) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(int elem) {
    	if (elem < Integer.MIN_VALUE || elem > Integer.MAX_VALUE) {
    		return -1;
    	}
        for (int i = size-1; i >= 0; i--) {
            if (elem == elements[i]) {
                return i;
            }
        }
        return -1;
    }

    public Object clone() {
        try {
            IntArrayList v = (IntArrayList) super.clone();
            // The copy's array is exactly size long, so its capacity matches its length and its
            // next add grows it.
            v.elements = new int[size];
            System.arraycopy(elements, 0, v.elements, 0, size);
            v.modCount = 0;
            return v;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public int[] toArray() {
        int[] result = new int[size];
        System.arraycopy(elements, 0, result, 0, size);
        return result;
    }

    /**
     * When a is longer than the list, the slot right after the copied values is set to 0: size 2
     * into length 5 fills a[0] and a[1], zeroes a[2] and leaves a[3] and a[4] untouched.
     */
    public int[] toArray(int a[]) {
        if (a.length < size) {
            a = (int[]) java.lang.reflect.Array.newInstance(
                a.getClass().getComponentType(), size);
        }

        System.arraycopy(elements, 0, a, 0, size);

        if (a.length > size) {
            a[size] = 0;
        }

        return a;
    }

    /**
     * append is only a bounds check against size, so index size throws even when the array has
     * spare room.
     */
    public int get(int index) {
        append(index);
        return elements[index];
    }

    public int set(int index, int element) {
        append(index);
        int oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }

    public boolean add(int e) {
        ensureCapacity(size+1);
        elements[size++] = e;
        return true;
    }

    public boolean addAll(int c[]) {
        int numNew = c.length;
        ensureCapacity(size + numNew);
        System.arraycopy(c, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    public boolean addAll(IntArrayList c) {
        return appendArray(c.elements, c.size());
    }

    private boolean appendArray(int c[], int numNew)
    {
        ensureCapacity(size + numNew);
        System.arraycopy(c, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    /**
     * Shifts the tail right to open a slot: [1,2,3] with add(1, 9) becomes [1,9,2,3]. An index
     * equal to size appends.
     */
    public void add(int index, int element) {
        if (index > size || index < 0) {
            throw new IndexOutOfBoundsException(
                "Index: "+index+", Size: "+size);
        }

        ensureCapacity(size+1);
        System.arraycopy(elements, index, elements, index + 1,
            size - index);
        elements[index] = element;
        size++;
    }

    /**
     * Zeroes the used slots but keeps the capacity.
     */
    public void clear() {
        modCount++;

        for (int i = 0; i < size; i++) {
            elements[i] = 0;
        }

        size = 0;
    }

    /**
     * Moves the entries from toIndex onward down to fromIndex, then zeroes the vacated tail: size
     * 5 removing [1,3) leaves size 3.
     */
    protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        int numMoved = size - toIndex;
        System.arraycopy(elements, toIndex, elements, fromIndex,
                         numMoved);

        int newSize = size - (toIndex-fromIndex);

        while (size != newSize) {
            elements[--size] = 0;
        }
    }

    private void append(int index) {
        if (index >= size || index < 0) {
            throw new IndexOutOfBoundsException(
                "Index: "+index+", Size: "+size);
        }
    }

    /**
     * Equal means the same size and the same first size values; capacity is ignored.
     */
    public synchronized boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if ( !(o instanceof IntArrayList)) {
            return false;
        }

        IntArrayList t = (IntArrayList)o;

        try {
            if (t.size() != size()) {
                return false;
            }
            for (int i = 0; i < t.size; i++) {
                if (elements[i] != t.elements[i]) {
                    return false;
                }
            }
            return true;
        }
        catch (ClassCastException classCastException) {
            return false;
        }
        catch (NullPointerException objectNullPointerException) {
            return false;
        }
    }

    public int remove(int index) {
        append(index);
        modCount++;
        int oldValue = elements[index];
        int numMoved = size - index - 1;

        if (numMoved > 0) {
            System.arraycopy(elements, index + 1, elements, index, numMoved);
        }

        elements[--size] = 0;
        return oldValue;
    }

    /**
     * When the value is absent, element-1 is returned, so a result equal to element means it was
     * removed: removeElement(5) on a list without 5 returns 4.
     */
    public int removeElement (int element)
    {
    	int index = indexOf(element);

    	if ( index >= 0 )
    	{
    		return remove(index);
    	}
    	else
    	{
    		return (element-1);
    	}

    }


    /**
     * Writes size and the other default fields, then the capacity, then the size valid values;
     * readObject must read them back in this order.
     */
    private synchronized void writeObject(ObjectOutputStream s)
        throws IOException {
        s.defaultWriteObject();
        s.writeInt(elements.length);

        for (int i = 0; i < size; i++) {
            s.writeInt(elements[i]);
        }
    }

    private synchronized void readObject(ObjectInputStream s)
        throws IOException,
            ClassNotFoundException {
        s.defaultReadObject();
        int arrayLength = s.readInt();
        elements = new int[arrayLength];
        for (int i = 0; i < size; i++) {
            elements[i] = s.readInt();
        }
    }

    /**
     * @Description: <p>合并两个集合
     * @param v
     */
    public IntArrayList merge(IntArrayList v){
    	// Appends each value of v not yet present, in v's order, so [1,2] merged with v [2,3,3]
    	// becomes [1,2,3]. Each presence check is a linear scan.
    	int vSize = v.size();
    	for (int i = 0; i<vSize; i++ ) {
			if (!this.contains(v.elements[i])){
				this.add(v.elements[i]);
			}
		}
    	return this;
    }

    /**
     * @Description: <p>集合内元素排序
     */
    public IntArrayList sort(){
    	// Sorting the clone works because its array is exactly size long, so no spare zero slots
    	// are sorted in; this list keeps its order.
    	IntArrayList newIntList = (IntArrayList) this.clone();
    	Arrays.sort(newIntList.elements);
    	return newIntList;
    }

    /**
     * @Description: <p>求取交集
     * @param argv
     */
    public IntArrayList interSectionForDataTeam(IntArrayList argv){

    	IntArrayList resultList = new IntArrayList();

    	// The shorter list becomes listA, and on equal sizes this list is listA.
    	IntArrayList listA = this.size<=argv.size()?this:argv;
    	IntArrayList listB = this.size>argv.size()?this:argv;

    	IntArrayList sortList1 = listA.sort();
    	IntArrayList sortList2 = listB.sort();

		// 对两个有序集合同步推进求交集
		int pointer1 = 0;
		int pointer2 = 0;
		int index1 = 0;
		int index2 = 0;
		int size1 = sortList1.size();
		int size2 = sortList2.size();

		while (index1 < size1 && index2 < size2) {
			int iterator1 = sortList1.elements[index1];
			int iterator2 = sortList2.elements[index2];

			// Equal values advance both sides, so duplicates pair up: [1,1,2] and [1,1,1] give
			// [1,1]. Otherwise the smaller value is skipped, because nothing later in the other
			// sorted list can match it.
			if (iterator1 == iterator2) {
				resultList.add(iterator1);
				index1++;
				index2++;
			} else {
				if (iterator1 > iterator2) {
					index2++;
				} else {
					index1++;
				}
			}
		}
    	return resultList;
    }

}
