package jet.textobj;

import java.util.Enumeration;

import jet.log.JRLogger;

/**
 * a doubly linked list
 *
 */
public class DblLinkedList {

	//
	// the item at the head of the list
	//
	DblLinkable head = null;
	//
	// the item at the tail of the list
	//
	DblLinkable tail = null;

	private static JRLogger logger = JRLogger.getLogger(DblLinkedList.class.getName());

	public DblLinkedList()
	{
		head = null;
		tail = null;
	}

	public DblLinkable getHead() {
		return head;
	}

	public DblLinkable getTail() {
		return tail;
	}
	public boolean isEmpty() {
	 	return getHead() == null;
	}

	public void insert(DblLinkable added) {
		if (isEmpty()) {
			added.setPrev(null);
			added.setNext(null);
			tail = added;
			head = tail;
		}
		else {
			insert(added, head);
		}
	}
	/**
	 * before must be in this list. The tail never changes here, because before stays after added.
	 */
	public void insert(DblLinkable added, DblLinkable before) {
			//
			// link in before the given item
			//
			added.setPrev(before.getPrev());
			added.setNext(before);
			before.setPrev(added);

			// isHead sees the prev just copied from before.
			if (added.isHead()) {
				head = added;
			} else {
				added.getPrev().setNext(added);
			}
	}
	/**
	 * appends the DblLinkable to the DLList
	 *
	 * @param added 	item to append to the list
	 */
	public void append(DblLinkable added) {
		DblLinkable obj = added;
		if (isEmpty()) {
			obj.setPrev(null);
			obj.setNext(null);
			tail = obj;
			head = tail;
		}
		else {
			append(obj, tail);
		}
	}

	public void replace(DblLinkable added, DblLinkable old) {
			//
			// O(1)
			//
			added.setNext(old.getNext());
			added.setPrev(old.getPrev());

			// old is fully unlinked and may be added to another list.
			old.setNext(null);
			old.setPrev(null);
			//
			// update links of prev and next items
			//
			if (added.getNext() != null) {
				added.getNext().setPrev(added);
			} else {
				tail = added;
			}

			if (added.getPrev() != null) {
				added.getPrev().setNext(added);
			} else {
				head = added;
			}
	}

	public void append(DblLinkable added, DblLinkable after) {
		added.setPrev(after);
		added.setNext(after.getNext());
		after.setNext(added);
		// isTail sees the next just copied from after.
		if (added.isTail()) {
			tail = added;
		} else {
			added.getNext().setPrev(added);
		}
	}

	/**
	 * obj must belong to this list, because a null prev or next is taken to mean it is this list's
	 * head or tail.
	 */
	public void remove(DblLinkable obj) {
		//
		// link the entry next to it to the entry
		// before it, and to the head or tail as appropriate
		//
		DblLinkable next = obj.getNext();
		DblLinkable prev = obj.getPrev();

		if (next != null) {
			next.setPrev(prev);
		} else {
			tail = prev;// last one
		}
		if (prev != null) {
			prev.setNext(next);
		} else {
			head = next;// first one
		}
		obj.setPrev(null);
		obj.setNext(null);

	}

	public void removeAll() {
		//
		// remove in O(n)
		//
		while(!isEmpty()) {
			// Always removing the tail keeps each step O(1) and clears every item's links.
			remove(tail);
		}
	}

	public boolean exists(DblLinkable obj) {
		Enumeration e = elements();
		while(e.hasMoreElements()) {
			if(e.nextElement() == obj) return true;
		}
		return false;
	}

	public DblLinkedList split(DblLinkable obj) {
			DblLinkedList l2;

			l2 = new DblLinkedList();

			// At the head the whole chain moves to the new list and this list becomes empty.
			if(obj.isHead())
			{// "splitting" at the head means we give away
			 // all the data to the new list.
				l2.head = this.head;
				l2.tail = this.tail;
				tail = null;
				head = null;
			}
			else
			{
				// obj must be in this list; this list keeps the items before obj.
				DblLinkable stop = obj.getPrev();
				//
				// We set the new list's head
				// and cut this list's tail
				// in prep for the big split
				//
				l2.head = obj; // have head want tail
				l2.tail = this.tail;
				obj.setPrev(null);

				this.tail = stop;
				stop.setNext(null);
			}
			return l2;
	}

	public Enumeration elements() {
		return new DblLinkedListEnumeration(this);
	}

	public void verify() {

	}

	public void dump() {

	}

}
