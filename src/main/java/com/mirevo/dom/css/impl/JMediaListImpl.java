/*
 * Keeps media names in insertion order, compared case-insensitively by contains, appendMedium and
 * deleteMedium.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JMediaList;

import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.css.sac.SACMediaList;
import org.w3c.dom.DOMException;

/**
 * The media of a rule, by name.
 */
public class JMediaListImpl implements JMediaList
{
	private Vector media = new Vector();

	public JMediaListImpl()
	{
	}

	public JMediaListImpl(SACMediaList list)
	{
		// A null list gives an empty one.
		for (int i = 0; list != null && i < list.getLength(); i++)
			media.addElement(list.item(i));
	}

	public String getMediaText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < media.size(); i++)
			sb.append(i > 0 ? ", " : "").append(media.elementAt(i));
		return sb.toString();
	}

	public void setMediaText(String mediaText) throws DOMException
	{
		media.removeAllElements();
		// The text is split at commas, each part trimmed and empty parts dropped: " print, ,screen
		// " gives print and screen. Unlike appendMedium this keeps duplicates.
		StringTokenizer st = new StringTokenizer(mediaText == null ? "" : mediaText, ",");
		while (st.hasMoreTokens())
		{
			String m = st.nextToken().trim();
			if (m.length() > 0)
				media.addElement(m);
		}
	}

	public int getLength()
	{
		return media.size();
	}

	public String item(int index)
	{
		// An index out of range gives null rather than an exception.
		return index >= 0 && index < media.size() ? (String)media.elementAt(index) : null;
	}

	public void deleteMedium(String oldMedium) throws DOMException
	{
		for (int i = 0; i < media.size(); i++)
			if (((String)media.elementAt(i)).equalsIgnoreCase(oldMedium))
			{
				media.removeElementAt(i);
				return;
			}
		throw new JDOMException(DOMException.NOT_FOUND_ERR, 0, oldMedium);
	}

	public void appendMedium(String newMedium) throws DOMException
	{
		if (!contains(newMedium))
			media.addElement(newMedium);
	}

	public boolean contains(String medium)
	{
		for (int i = 0; i < media.size(); i++)
			if (((String)media.elementAt(i)).equalsIgnoreCase(medium))
				return true;
		return false;
	}

	JMediaListImpl duplate()
	{
		JMediaListImpl copy = new JMediaListImpl();
		// The vector is cloned, so adding to or removing from the copy does not change this list.
		copy.media = (Vector)media.clone();
		return copy;
	}

	public String toString()
	{
		return getMediaText();
	}
}
