package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * a list enumeration
 *
 */
class DblLinkedListEnumeration implements Enumeration {
	/**
	 * the list to enumerate
	 */
	DblLinkedList list;
	/**
	 * reference to the next item to enumerate
	 */
	DblLinkable next;

	{
		next = null;
	}
	/**
	 * constructs the enumeration with the specified list
	 *
	 * @param linkedList 	the list to enumerate
	 */
	public DblLinkedListEnumeration(DblLinkedList linkedList) {
		list = linkedList;
		next = linkedList.getHead();
	}
	/**
	 * determines whether there are more elements
	 *
	 * @return 		true if has more, false otherwise
	 */
	public boolean hasMoreElements() {
		return next != null;
	}
	/**
	 * gets the next element
	 *
	 * @return 		the next element
	 */
	public Object nextElement() {
		if (next == null) {
			throw new NoSuchElementException();
		}
			DblLinkable current = next;
			// next is advanced before current is returned, so unlinking the returned item does not
			// cut the walk short.
			next = next.getNext();
			return current;
	}
}
