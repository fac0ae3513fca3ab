package com.mirevo.dom.css;

import org.w3c.dom.stylesheets.MediaList;

/**
 * The media of a rule.
 */
public interface JMediaList extends MediaList
{
	/**
	 * True when the medium is in the list, compared ignoring case.
	 */
	public boolean contains(String medium);
}
