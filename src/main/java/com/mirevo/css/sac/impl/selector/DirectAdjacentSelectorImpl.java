/*
 * Holds the two halves of a direct adjacent selector, returned as given, and reports its type as
 * SAC_DIRECT_ADJACENT_SELECTOR.
 */
package com.mirevo.css.sac.impl.selector;

import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.css.sac.SimpleSelector;

/**
 * A direct adjacent selector: "h1 + p" matches a p right after an h1.
 */
class DirectAdjacentSelectorImpl implements SiblingSelector
{
	private short nodeType;
	private Selector selector;
	private SimpleSelector siblingSelector;

	public DirectAdjacentSelectorImpl(short nodeType, Selector child, SimpleSelector directAdjacent)
	{
		this.nodeType = nodeType;
		this.selector = child;
		this.siblingSelector = directAdjacent;
	}

	public short getSelectorType()
	{
		return SAC_DIRECT_ADJACENT_SELECTOR;
	}

	public short getNodeType()
	{
		return nodeType;
	}

	public Selector getSelector()
	{
		return selector;
	}

	public SimpleSelector getSiblingSelector()
	{
		return siblingSelector;
	}

	public String toString()
	{
		// Selector "h1" with sibling "p" prints as "h1 + p"; a null half throws
		// NullPointerException.
		return selector.toString() + " + " + siblingSelector.toString();
	}
}
