package com.mirevo.css.sac;

import org.w3c.css.sac.SACMediaList;

/**
 * The <code>SACMediaList</code> interface provides the abstraction
 * of an ordered collection of media, without defining or constraining
 * how this collection is implemented.
 */

public interface MirevoSACMediaList extends SACMediaList {
	/**
	 * Adds the medium <code>newMedium</code> to the end of the list.
	 * @param newMedium The new medium to be added.
	 */
	void add(String newMedium);
}
