package com.mirevo.css.regularlib;

import java.util.Vector;

/**
 * The selectors of style sheet rules (the tags of report object classes), each with its index in
 * the order they were first met; a selector gets its regulation in CSSRegulationLibV8 when first
 * met.
 */
public class SelectorKeyWord
{
	private static Vector selectors = new Vector();

	/**
	 * The index of the selector; -1 for no selector.
	 */
	public static synchronized int getSelectorIndex(String selector)
	{
		if (selector == null || selector.length() == 0)
			return -1;
		for (int i = 0; i < selectors.size(); i++)
		{
			// Unlike property names, selectors match case-sensitively, so "Label" and "label" get
			// two indexes, and each gets its own regulation.
			if (((String)selectors.elementAt(i)).equals(selector))
				return i;
		}
		selectors.addElement(selector);
		int index = selectors.size() - 1;
		// This runs while the class lock is held, so each index is registered exactly once, before
		// its caller sees it.
		CSSRegulationLibV8.register(index, selector);
		return index;
	}
}
