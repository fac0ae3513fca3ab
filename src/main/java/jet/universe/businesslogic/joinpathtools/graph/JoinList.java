package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import toolkit.db.PsqlJoin;

/**
 * List of PsqlJoin values whose membership test compares join names rather than object identity.
 */
public class JoinList extends ArrayList {
	/** Constructs a new, empty collection. */
	public JoinList() {
		super();
	}

	/**
	 * Adds a object to the collection.
	 * 
	 * @param o the object to add to the collection
	 */
	public boolean add(PsqlJoin o) {
		return super.add(o);
	}

	/**
	 * Inserts the specified object at the specified position in this list.
	 * 
	 * @param index at which the specified object is to be inserted
	 * @param o to be inserted
	 */
	public void add(int index, PsqlJoin o) {
		super.add(index, o);
	}

	/**
	 * Adds all of the objects in the specified collection to this collection.
	 * 
	 * @param c whose elements are to be added to this collection
	 * @return <code>true</code> if this collection changed as a result of
	 *         the call
	 */
	public boolean addAll(JoinList c) {
		return super.addAll(c);
	}

	/**
	 * Inserts all of the objects in the specified collection into this
	 * list, starting at the specified position.
	 * 
	 * @param index at which to insert first element from the specified
	 * collection
	 * @param c whose elements are to be added to this list
	 * @return <code>true</code> if this list changed as a result of the
	 *         call
	 */
	public boolean addAll(int index, JoinList c) {
		return super.addAll(index, c);
	}

	/**
	 * Replaces the object at the specified position in this collection with
	 * the specified object.
	 * 
	 * @param index of object to replace
	 * @param o to be stored at the specified position
	 */
	public PsqlJoin set(int index, PsqlJoin o) {
		return (PsqlJoin) super.set(index, o);
	}

	/**
	 * Returns true if this list contains the specified element.
	 * 
	 * @param o to search for
	 * @return <code>true</code> is the object is in the collection
	 */
	public boolean contains(Object o) {
		PsqlJoin inObj;
		// A non-PsqlJoin argument is reported as not contained instead of throwing.
		try {
			inObj = ((PsqlJoin) o);
		} catch (RuntimeException e) {
			return false;
		}

		for (int i = 0, len = this.size(); i < len; i++) {
			// A null argument, or any stored join whose name is null, throws NullPointerException
			// here.
			if (inObj.name.equals(((PsqlJoin) get(i)).name)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Returns a string representation of this collection.
	 * @return a string representation of this collection.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer("[");
		for (int i = 0, len = this.size(); i < len; i++) {
			result.append(((PsqlJoin)super.get(i)).name 
				+ ", ");
		}
		result.append("]");
		return result.toString();
	}
}
