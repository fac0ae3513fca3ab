package jet.dataengine8.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 *	A growable list of long values.
 */
public class LongArrayList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient because serialization writes the array by hand. Only the first size slots hold
     * elements, and slots past size are spare capacity.
     */
    private transient long[] elements;

    private int size;

    /**
     * Constructs an empty list with the specified initial capacity
     * 
     * @param initialCapacity
     *            the initial capacity of the list
     * @exception IllegalArgumentException
     *                if the specified initial capacity is negative
     */
    public LongArrayList(int initialCapacity) {
        super();
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "
                    + initialCapacity);
        // A capacity of zero is allowed; the first add grows it to one.
        this.elements = new long[initialCapacity];
    }

    /**
     * Constructs an empty list with an initial capacity of thirty.
     */
    public LongArrayList() {
        this(30);
    }

    /**
     * Trims the capacity of this list to be the list's current size.
     */
    public void trimToSize() {
        // Afterwards the capacity equals the size, so the next add has to grow the array again.
        if (size < elements.length) {
            long oldData[] = elements;
            elements = new long[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    /**
     * Increases the capacity of this list, if necessary, so that it can hold
     * at least minCapacity elements.
     */
    public void ensureCapacity(int minCapacity) {
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            long oldData[] = elements;
            // Twice plus one, so a capacity of zero still grows: 0 becomes 1 and 30 becomes 61; a
            // larger request wins.
            int newCapacity = (oldCapacity * 2) + 1;
            elements = new long[newCapacity > minCapacity ? newCapacity : minCapacity];
            // Only the first size slots are copied, since the slots past size hold no elements.
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    /**
     * Returns the number of elements in this list.
     */
    public int size() {
        return size;
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * correct order.
     */
    public long[] toArray() {
        long[] result = new long[size];
        System.arraycopy(elements, 0, result, 0, size);
        return result;
    }

    /**
     * Returns the element at the specified position in this list.
     * 
     * @exception IndexOutOfBoundsException
     *                index is out of range (index < 0 || index >= size()).
     */
    public long get(int index) {
        // Checked against size, not capacity, so the spare slots are never read.
        if (index >= size || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                    + size);
        return elements[index];
    }

    /**
     * Appends the specified element to the end of this list.
     */
    public boolean add(long o) {
        ensureCapacity(size + 1);
        elements[size++] = o;
        return true;
    }

    /**
     * Appends all of the elements in the specified array to the end of this
     * list, in order.
     * 
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean addAll(long[] c) {
        // A null array throws NullPointerException here; an empty one leaves the list as it was
        // and returns false.
        int numNew = c.length;
        ensureCapacity(size + numNew);
        System.arraycopy(c, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    /**
     * Save the state of this list to a stream: the length of the backing
     * array (int), followed by the elements (each a <tt>long</tt>).
     */
    private synchronized void writeObject(ObjectOutputStream s)
            throws IOException {
        // Writes size among the default fields ahead of the array, the order readObject reads them
        // back in.
        s.defaultWriteObject();
        // The capacity is written, not the size, so the reader can rebuild the same spare room;
        // only size elements follow.
        s.writeInt(elements.length);
        for (int i = 0; i < size; i++)
            s.writeLong(elements[i]);
    }

    /**
     * Reconstitute this list from a stream (that is, deserialize it).
     */
    private synchronized void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        int arrayLength = s.readInt();
        // Math.max keeps the read loop inside the array even if the stream gives a capacity
        // smaller than size.
        elements = new long[Math.max(arrayLength, size)];
        for (int i = 0; i < size; i++)
            elements[i] = s.readLong();
    }
}
