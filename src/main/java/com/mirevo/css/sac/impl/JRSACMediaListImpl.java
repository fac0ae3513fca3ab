package com.mirevo.css.sac.impl;

import com.mirevo.css.sac.MirevoSACMediaList;

import java.util.Vector;

/**
 * This class provides an implementation of the W3C SAC
 * {@link org.w3c.css.sac.SACMediaList} interface.
 * 
 */
public class JRSACMediaListImpl implements MirevoSACMediaList {

	/**
	 * Creates a new JRSACMediaListImpl.
	 */
	public JRSACMediaListImpl() {
	}

	/**
	 * The number of media in the list. The range of valid media indices is
	 * <code>0</code> to <code>length-1</code> inclusive.
	 */
	public int getLength() {
		return mediaItems.size();
	}

	/**
	 * Returns the <code>nth</code> element in the media list.
	 * 
	 * @param index
	 *            The index of the medium to retrieve.
	 * @return The medium at the <code>index</code>th position in the
	 *         <code>SACMediaList</code>.
	 */
	public String item(int index) {
		// The index must lie in 0 to length-1; Vector.elementAt throws
		// ArrayIndexOutOfBoundsException otherwise rather than returning null.
		return (String) mediaItems.elementAt(index);
	}

	/**
	 * Adds the medium <code>newMedium</code> to the end of the list.
	 * 
	 * @param newMedium
	 *            The new medium to be added.
	 */
	public void add(String newMedium) {
		// Duplicates and null are stored as given, and insertion order is kept, so item(i) returns
		// media in the order they were added.
		mediaItems.addElement(newMedium);
	}

	/**
	 * Returns this <code>JRSACMediaListImpl</code> as a string. The string is a
	 * comma-separated list of items in the list.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		int len = getLength();
		// For an empty list this yields an empty string; with two media it yields "a, b", with no
		// trailing separator.
		for (int i = 0; i < len; i++) {
			buf.append(item(i));
			if (i < len - 1) {
				buf.append(", ");
			}
		}
		return buf.toString();
	}

	// //////////////////////////////////////////////////////////////////////////
	// Variables
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * The list of media items.
	 */
	private Vector mediaItems = new Vector(10, 10);

}
