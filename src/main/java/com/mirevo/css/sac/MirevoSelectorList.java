package com.mirevo.css.sac;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;

/**
 * The <code>SelectorList</code> interface provides the abstraction of
 * an ordered collection of selectors, without defining or constraining
 * how this collection is implemented.
 */

public interface MirevoSelectorList extends SelectorList {
	/**
	 * Adds a new selector to the list,
	 */
	void addSelector(Selector newSelector);

	/**
	 * Removes the nth selector from the list, if there is no selector with 
	 * such index in the list does nothing.
	 */
	public void remove(int index);
	
	//this method is used to duplicate SelectorList object. 
	public SelectorList duplate(); 
}
