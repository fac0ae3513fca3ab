package jet.textobj;

import jet.util.ObjBuf;

/**
 * a buffer of objects. kept in a double linked list, which
 * is kept parallel to an ObjBuf to ensure rapid indexed access
 * to the objects
 *
 */
public class DLLBuf {
	/**
	 * the linked list
	 *
	 */
	DblLinkedList links;

  /**
   * the ObjBuf
   *
   */
	ObjBuf indexBuf;

	/**
	 * initializes DLLBuf
	 *
	 */
	public DLLBuf() {
		// links and indexBuf must always hold the same items in the same order; every change below
		// is made to both.
		links = new DblLinkedList();
		indexBuf = new ObjBuf();
	}

	/**
	 * gets the head
	 *
	 * @return 		the head
	 */
	public DblLinkable getHead() {
		return links.getHead();
	}

	/**
	 * gets the tail
	 *
	 * @return 		the tail
	 */
	public DblLinkable getTail() {
		return links.getTail();
	}

	/**
	 * gets the size
	 *
	 * @return 		the size of the DLLBuf
	 */
	public int size() {
		// size comes from indexBuf but isEmpty from links, so they agree only while the two are
		// kept in step.
		return indexBuf.size();
	}

	/**
	 * gets the DblLinkable at the specified index
	 *
	 * @param i 		the index
	 * @return 		the DblLinkable
	 */
	public Object objAt(int i) {
		return indexBuf.objAt(i);
	}

	/**
	 * gets the index of the specified DblLinkable
	 *
	 * @param obj 	the DblLinkable
	 * @return 		the index, starting from zero, of the
	 * DblLinkable if found, or -1 if not found
	 */
	public int indexOf(Object obj) {
		return indexBuf.indexOf(obj);
	}
	/**
	 * gets the index of the specified DblLinkable
	 * starting from the specified index
	 *
	 * @param obj 	the DblLinkable
	 * @param start 	where to start
	 * @return 		the index, starting from zero, of the
	 * DblLinkable if found, or -1 if not found
	 */
	public int indexOf(Object obj, int start) {
		return indexBuf.indexOf(obj, start);
	}

	/**
	 * determines whether this is empty
	 *
	 * @return 		true if it is empty, false otherwise
	 */
	public boolean isEmpty() {
		return links.isEmpty();
	}

	/**
	 * appends the first item after the second item
	 *
	 * @param added 	the item to add
	 * @param after  the item to add after
	 */
	public void append(DblLinkable added, DblLinkable after) {
		// The index of after is taken from indexBuf before the links change.
		indexBuf.append(added, indexBuf.indexOf(after));
		links.append(added, after);
	}
	/**
	 * appends the item to the tail
	 *
	 * @param added 	the item to add to the end
	 */
	public void append(DblLinkable added) {
		indexBuf.append(added);
		links.append(added);
	}
	/**
	 * adds the item to the tail
	 *
	 * @param added 	the item to add to the end
	 */
	public void add(DblLinkable added) {
		append(added);
	}
	/**
	 * inserts the first item before the second item
	 *
	 * @param added 	the item to add
	 * @param before  the item to add before
	 */
	public void insert(DblLinkable added, DblLinkable before) {
		indexBuf.insert(added, indexBuf.indexOf(before));
		links.insert(added, before);
	}
	/**
	 * insert the item at the head
	 *
	 * @param added 	the item to insert at the head
	 */
	public void insert(DblLinkable added) {
		indexBuf.insert(added);
		links.insert(added);
	}
	/**
	 * insert the item at the specified index
	 *
	 * @param added 	the item to insert
	 * @param i 	the index to insert at
	 */
	public void insert(DblLinkable added, int i) {
		// if we are inserting at the end,
		// just use add
		if (i == indexBuf.size()) {
			// There is no item at index size to insert before.
			add(added);
		}
		// insert at the specified index
		else  {
			// The item is fetched before indexBuf.insert shifts the indices.
			DblLinkable obj = (DblLinkable)indexBuf.objAt(i);
			links.insert(added, obj);
			indexBuf.insert(added, i);
		}
	}
	/**
	 * replace
	 *
	 * @param added 	the item to replace it with
	 * @param old 	the item to replace
	 */
	public void replace(DblLinkable added, DblLinkable old) {
		links.replace(added, old);
		indexBuf.replace(added, indexBuf.indexOf(old));
	}
	/**
	 * replace the item at the specified index
	 *
	 * @param added 	the item to replace it with
	 * @param i 	the index to replace
	 *
	 */
	public void replace(DblLinkable added, int i) {
		// The old item is fetched before indexBuf replaces it.
		DblLinkable obj = (DblLinkable)indexBuf.objAt(i);
		links.replace(added, obj);
		indexBuf.replace(added, i);
	}
	/**
	 * remove the specified item
	 *
	 * @param added 		the item to remove
	 *
	 */
	public void remove(DblLinkable added) {
		// The index is looked up before the links are cut.
		indexBuf.remove(indexBuf.indexOf(added));
		links.remove(added);
	}
	/**
	 * removes all items
	 *
	 */
	public void removeAll() {
		indexBuf.removeAll();
		links.removeAll();
	}
	/**
	 * split the buffer
	 *
	 * @param obj 		the DblLinkable to return the head of
	 * @return 		the DLLBuf containing the specified DblLinkable
	 * and every item in the tail
	 */
	public DLLBuf split(DblLinkable obj) {
		// The index is taken before links.split unlinks obj from its predecessor.
		ObjBuf od = indexBuf.split(indexBuf.indexOf(obj));
		DblLinkedList nl = links.split(obj);
		DLLBuf nd = new DLLBuf();
		nd.links = nl;
		nd.indexBuf = od;
		return nd;
	}
	/**
	 * verify the buffer
	 *
	 */
	public void verify() {
		links.verify();
	}
}
