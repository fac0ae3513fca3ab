package com.mirevo.css.sac.impl;

import com.mirevo.css.sac.MirevoSelectorList;

import java.util.Vector;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * This class provides an implementation of the W3C CSS org.w3c.css.sac
 * {@link org.w3c.css.sac.SelectorList} interface.
 * 
 * @see com.mirevo.css.sac.MirevoSelectorList MirevoSelectorList
 */
public class JRSelectorListImpl implements MirevoSelectorList {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new JRSelectorListImpl.
	 */
	public JRSelectorListImpl() {
		// Every constructor sets the vector here, and duplate replaces it with a clone, so it is
		// never null.
		mediaItems = new Vector(10, 10);
	}

	public JRSelectorListImpl(Selector selector) {
		this();
		mediaItems.add(selector);
	}

	/**
	 * The number of <code>Selector</code>s in the list. The range of valid
	 * child selector indices is 0 to <code>length - 1</code> inclusive.
	 */
	public int getLength() {
		return mediaItems.size();
	}

	/**
	 * Returns the <code>index</code>th element in the <code>SelectorList</code>.
	 * 
	 * @param index
	 *            Index into the list.
	 * @return The <code>index</code>th selector.
	 */
	public Selector item(int index) {
		// Out-of-range indices throw from Vector.elementAt, unlike remove, which ignores them.
		return (Selector) mediaItems.elementAt(index);
	}

	/**
	 * Adds the selector.
	 * 
	 * @param newSel
	 *            The new selector.
	 */
	public void addSelector(Selector newSel) {
		mediaItems.addElement(newSel);
	}

	/**
	 * Returns this <code>SelectorList</code> as a string. The string is a
	 * comma-separated list of items in the list.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		int len = getLength();
		for (int i = 0; i < len; i++) {
			// A null entry added through addSelector would throw NullPointerException here.
			buf.append(item(i).toString());
			if (i < len - 1) {
				buf.append(", ");
			}
		}
		return buf.toString();
	}

	/**
	 * Removes the item.
	 */
	public void remove(int index) {
		// Out-of-range indices, including negatives, are silently ignored to match the interface
		// contract.
		if ((index < 0) || (index >= getLength())) {
			return;
		}
		mediaItems.remove(index);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Variables
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * The list of selectors.
	 */
	private Vector mediaItems;

	// Returns a copy holding a shallow clone of the selector vector.
	public SelectorList duplate() {
		JRSelectorListImpl copySL = new JRSelectorListImpl();
		// Only the vector is cloned; both lists share the same Selector objects, so changes to a
		// selector show in both, while adding or removing in one does not affect the other.
		copySL.mediaItems = (Vector) mediaItems.clone();
		return copySL;
	}
}
