package jet.dataengine8.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

/**
 *	A growable list of double values.
 */
public class DoubleArrayList implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Transient because serialization writes the array by hand. Only the first size slots hold
     * elements, and slots past size are spare capacity.
     */
    private transient double[] elements;

    private int size;

    private int modCount = 0;

    /**
     * Constructs an empty list with the specified initial capacity
     * 
     * @param initialCapacity
     *            the initial capacity of the list
     * @exception IllegalArgumentException
     *                if the specified initial capacity is negative
     */
    public DoubleArrayList(int initialCapacity) {
        // A capacity of 0 is allowed. The first add grows it to 1.
        super();
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "
                    + initialCapacity);
        this.elements = new double[initialCapacity];
    }

    /**
     * Constructs an empty list with an initial capacity of thirty.
     */
    	public DoubleArrayList() {
		this(30);
	}

    /**
     * Constructs a list backed by the specified array; all of its values
     * become elements of the list.
     * 
     * @param data
     *            the array whose values are the elements of this list
     */
    public DoubleArrayList(double[] data) {
        // The list uses data itself, not a copy. Changes show in both until growth replaces the
        // array, and null throws NullPointerException.
        elements = data;
        size = elements.length;
    }

    /**
     * Trims the capacity of this list to be the list's current size.
     */
    public void trimToSize() {
        modCount++;
        int oldCapacity = elements.length;
        if (size < oldCapacity) {
            double oldData[] = elements;
            elements = new double[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    /**
     * Increases the capacity of this list, if necessary, to ensure that it
     * can hold at least the number of elements specified by the minimum
     * capacity argument.
     * 
     * @param minCapacity
     *            the desired minimum capacity
     */
    public void ensureCapacity(int minCapacity) {
        modCount++;
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            double oldData[] = elements;
            // Grows to 2n + 1, so 30 becomes 61. minCapacity is used when it is larger, as with a
            // big addAll, or when 2n + 1 overflows to a negative number.
            int newCapacity = (oldCapacity * 2) + 1;
            if (newCapacity > minCapacity) {
                elements = new double[newCapacity];
            } else {
                elements = new double[minCapacity];
            }
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    /**
     * Returns the number of elements in this list.
     * 
     * @return the number of elements in this list.
     */
    public int size() {
        return size;
    }

    /**
     * Tests if this list has no elements.
     * 
     * @return <tt>true</tt> if this list has no elements; <tt>false</tt>
     *         otherwise.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Tests if the specified value is an element in this list.
     * 
     * @param elem
     *            a value.
     * @return <tt>true</tt> if the specified value is an element in this
     *         list; <tt>false</tt> otherwise.
     */
    public boolean contains(double elem) {
        return indexOf(elem) >= 0;
    }

    /**
     * Searches for the first occurence of the given argument, treating values
     * closer than 4e-16 as equal. Values outside the int range are never
     * found.
     * 
     * @param elem
     *            a value.
     * @return the index of the first occurrence of the argument in this list;
     *         returns <tt>-1</tt> if the value is not found.
     */
    public int indexOf(double elem) {
        // Values outside the int range return -1 even when present. NaN passes this check but
        // never matches below.
        if (elem < Integer.MIN_VALUE || elem > Integer.MAX_VALUE) {
            return -1;
        }
        for (int i = 0; i < size; i++) {
            // The tolerance is absolute. Near zero, 1e-16 matches 0. For larger values such as
            // 1000.0, the gap between neighbouring doubles is far above 4e-16, so only an exact
            // match counts.
            if (Math.abs(elements[i] - elem) < 0.0000000000000004) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified value in this
     * list.
     * 
     * @param elem
     *            the desired element.
     * @return the index of the last occurrence of the specified value in this
     *         list; returns <tt>-1</tt> if the value is not found.
     */
    public int lastIndexOf(double elem) {
        if (elem < Integer.MIN_VALUE || elem > Integer.MAX_VALUE) {
            return -1;
        }
        for (int i = size - 1; i >= 0; i--) {
            if (Math.abs(elements[i] - elem) < 0.0000000000000004) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * correct order.
     * 
     * @return an array containing all of the elements in this list in the
     *         correct order.
     */
    public double[] toArray() {
        double[] result = new double[size];
        System.arraycopy(elements, 0, result, 0, size);
        return result;
    }

    /**
     * Returns an array containing all of the elements in this list in the
     * correct order. If the list fits in the specified array, it is returned
     * therein. Otherwise, a new array of the size of this list is allocated.
     * 
     * @param a
     *            the array into which the elements of the list are to be
     *            stored, if it is big enough; otherwise, a new array is
     *            allocated for this purpose.
     * @return an array containing the elements of the list.
     */
    public double[] toArray(double[] a) {
        // Array.newInstance with component type double simply allocates double[size]. A null array
        // throws NullPointerException.
        if (a.length < size)
            a = (double[]) Array.newInstance(a.getClass()
                    .getComponentType(), size);

        System.arraycopy(elements, 0, a, 0, size);

        // A 0.0 is placed just past the last element when the array has room, in the way
        // Collection.toArray marks the end with null.
        if (a.length > size)
            a[size] = 0.0;

        return a;
    }

    // Positional Access Operations

    /**
     * Returns the element at the specified position in this list.
     * 
     * @param index
     *            index of element to return.
     * @return the element at the specified position in this list.
     * 
     * @exception IndexOutOfBoundsException
     *                index is out of range (index < 0 || index >= size()).
     */
    public double get(int index) {
        checkIndex(index);
        return elements[index];
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     * 
     * @param index
     *            index of element to replace.
     * @param element
     *            element to be stored at the specified position.
     * @return the element previously at the specified position.
     * 
     * @exception IndexOutOfBoundsException
     *                index is out of range (index < 0 || index >= size()).
     */
    public double set(int index, double element) {
        checkIndex(index);
        double oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }

    /**
     * Appends the specified element to the end of this list.
     * 
     * @param o
     *            element to be appended to this list.
     * @return <tt>true</tt>
     */
    public boolean add(double o) {
        ensureCapacity(size + 1); // Increments modCount!!
        elements[size++] = o;
        return true;
    }

    /**
     * Appends all of the elements in the specified array to the end of this
     * list, in order.
     * 
     * @param c
     *            the elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * 
     * @throws NullPointerException
     *             if the specified array is null.
     */
    public boolean addAll(double[] c) {
        double[] a = c;
        int numNew = a.length;
        ensureCapacity(size + numNew); // Increments modCount
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices).
     * 
     * @param index
     *            index at which the specified element is to be inserted.
     * @param element
     *            element to be inserted.
     * 
     * @exception IndexOutOfBoundsException
     *                index is out of range (index < 0 || index > size()).
     */
    public void add(int index, double element) {
        // index == size is allowed and appends.
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                    + size);

        ensureCapacity(size + 1); // Increments modCount!!
        // Shifts the tail right by one slot. This copies nothing when index == size.
        System.arraycopy(elements, index, elements, index + 1, size - index);
        elements[index] = element;
        size++;
    }

    /**
     * Removes all of the elements from this list. The list will be empty after
     * this call returns.
     */
    public void clear() {
        modCount++;
        // Zeroes the used slots but keeps the capacity.
        for (int i = 0; i < size; i++) {
            elements[i] = 0;
        }
        size = 0;
    }

    /**
     * Check if the given index is in range. If not, throw an
     * IndexOutOfBoundsException.
     */
    private void checkIndex(int index) {
        if (index >= size || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
                    + size);
    }

    /**
     * Save the state of this list to a stream (that is, serialize it).
     * 
     * @serialData The length of the backing array is emitted (int), followed
     *             by all of its elements (each a <tt>double</tt>) in the
     *             proper order.
     */
    private synchronized void writeObject(ObjectOutputStream s)
            throws IOException {
        // Write out element count, and any hidden stuff
        s.defaultWriteObject();

        // Write out array length
        s.writeInt(elements.length);

        // Write out all elements in the proper order.
        for (int i = 0; i < size; i++)
            s.writeDouble(elements[i]);
    }

    /**
     * Reconstitute this list from a stream (that is, deserialize it).
     */
    private synchronized void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        // Read in element count, and any hidden stuff
        s.defaultReadObject();

        // Read in array length and allocate array
        int arrayLength = s.readInt();
        // writeObject emits the capacity, then only size values, and size comes back through
        // defaultReadObject. The stored capacity must be at least size, or the read loop overruns
        // the array.
        elements = new double[arrayLength];

        // Read in all elements in the proper order.
        for (int i = 0; i < size; i++)
            elements[i] = s.readDouble();
    }
}
