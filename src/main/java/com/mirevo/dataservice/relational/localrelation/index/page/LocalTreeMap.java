package com.mirevo.dataservice.relational.localrelation.index.page;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The sorted map of one index page: each key maps to the chain of the row ids that hold it, in the
 * order they were put. It can be split in two halves, and written to and read from a stream when
 * its page is swapped to disk.
 */
public class LocalTreeMap {

	/**
	 * A key and the chain of its row ids.
	 */
	public static class Entry {
		private final Object key;
		private RowIDChain value;
		private RowIDChain last;

		Entry(Object key, RowIDChain value) {
			this.key = key;
			this.value = value;
			// Walks to the end of the chain once, so add can append without walking it again.
			this.last = value;
			while (last.getNext() != null)
				last = last.getNext();
		}

		public Object getKey() {
			return key;
		}

		public Object getValue() {
			return value;
		}

		/**
		 * Row ids go on the end, keeping the order they were put in.
		 */
		void add(int rowID) {
			RowIDChain chain = new RowIDChain(rowID);
			last.setNext(chain);
			last = chain;
		}

		public String toString() {
			return key + "=" + value;
		}
	}

	private TreeMap map = new TreeMap();
	// the number of row ids held, that is the memory the page takes
	private int memSize = 0;

	public void put(Object key, int value) {
		Entry e = (Entry) map.get(key);
		if (e == null)
			map.put(key, new Entry(key, new RowIDChain(value)));
		else
			e.add(value);
		// Counts every put, including those of a key already present.
		memSize++;
	}

	/**
	 * @return the entry of the key, or null when the key is absent
	 */
	public Entry getEntry(Object key) {
		return (Entry) map.get(key);
	}

	/**
	 * @return the entry of the next greater key, or null when there is none or e is null
	 */
	public Entry successor(Entry e) {
		if (e == null)
			return null;
		// Uses the key of the given entry, so the entry need not be in this map, but its key must
		// compare with this map's keys.
		Map.Entry next = map.higherEntry(e.getKey());
		return next == null ? null : (Entry) next.getValue();
	}

	/**
	 * @return the entry of the next smaller key, or null when there is none or e is null
	 */
	public Entry predecessor(Entry e) {
		if (e == null)
			return null;
		Map.Entry prev = map.lowerEntry(e.getKey());
		return prev == null ? null : (Entry) prev.getValue();
	}

	/**
	 * @return the entries in ascending key order
	 */
	public Set entrySet() {
		// A new set that keeps the map's ascending key order. The Entry objects in it are those of
		// the map.
		return new LinkedHashSet(map.values());
	}

	/**
	 * @return the number of keys
	 */
	public int size() {
		return map.size();
	}

	/**
	 * @return the number of row ids, counting each key once per put
	 */
	public int menSize() {
		return memSize;
	}

	public void clear() {
		map.clear();
		memSize = 0;
	}

	/**
	 * @return a map of the smaller half of the keys
	 */
	public LocalTreeMap headMap() {
		return half(true);
	}

	/**
	 * @return a map of the greater half of the keys
	 */
	public LocalTreeMap tailMap() {
		return half(false);
	}

	private LocalTreeMap half(boolean head) {
		// The head takes the first size/2 keys and the tail the rest. With 5 keys the head gets 2
		// and the tail 3; with 1 key the head is empty.
		int split = map.size() / 2;
		LocalTreeMap result = new LocalTreeMap();
		int i = 0;
		for (Iterator it = map.values().iterator(); it.hasNext(); i++) {
			Entry e = (Entry) it.next();
			if ((i < split) == head) {
				// The Entry is shared, not copied, so a later add on it changes this map's chain
				// as well.
				result.map.put(e.getKey(), e);
				// The size is recounted from the chains, since the halves cannot be taken from
				// this map's total.
				result.memSize += chainLength((RowIDChain) e.getValue());
			}
		}
		return result;
	}

	/**
	 * @return the last entry of the head half and the first entry of the tail half
	 */
	public Entry[] getSplitter() {
		// With 5 keys, split is 2, so result[0] is the key at index 1 and result[1] the key at
		// index 2. With 1 key only result[1] is set, and with none both are null.
		int split = map.size() / 2;
		Entry[] result = new Entry[2];
		int i = 0;
		// Stops once index split has been read.
		for (Iterator it = map.values().iterator(); it.hasNext() && i <= split; i++) {
			Entry e = (Entry) it.next();
			if (i == split - 1)
				result[0] = e;
			else if (i == split)
				result[1] = e;
		}
		return result;
	}

	private static int chainLength(RowIDChain chain) {
		int n = 0;
		for (; chain != null; chain = chain.getNext())
			n++;
		return n;
	}

	/**
	 * Writes the data type, then each key with its row ids.
	 */
	public void write(ObjectOutputStream out, int dataType) throws IOException {
		// Layout: the data type, the key count, then for each key the key object, its chain length
		// and its row ids in chain order.
		out.writeInt(dataType);
		out.writeInt(map.size());
		for (Iterator it = map.values().iterator(); it.hasNext();) {
			Entry e = (Entry) it.next();
			out.writeObject(e.getKey());
			RowIDChain chain = (RowIDChain) e.getValue();
			out.writeInt(chainLength(chain));
			for (; chain != null; chain = chain.getNext())
				out.writeInt(chain.getValue());
		}
		out.flush();
	}

	/**
	 * Reads back what write wrote, adding it to this map.
	 */
	public void read(ObjectInputStream in) throws IOException {
		// The data type is read and dropped.
		in.readInt();
		int n = in.readInt();
		try {
			for (int i = 0; i < n; i++) {
				Object key = in.readObject();
				int len = in.readInt();
				for (int j = 0; j < len; j++)
					put(key, in.readInt());
			}
		} catch (ClassNotFoundException e) {
			// Only the message of the ClassNotFoundException is carried over.
			throw new IOException(e.getMessage());
		}
	}
}
