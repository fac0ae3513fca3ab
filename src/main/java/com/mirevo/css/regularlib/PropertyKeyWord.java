package com.mirevo.css.regularlib;

import java.util.Vector;

/**
 * The names of the properties that style sheet declarations name, each with its index in the
 * order they were first met.
 */
public class PropertyKeyWord
{
	private static Vector names = new Vector();

	/**
	 * The index of the property name; -1 for no name.
	 */
	public static synchronized int getPropertyIndex(String name)
	{
		if (name == null || name.length() == 0)
			return -1;
		// Names match ignoring case, so "Color" and "color" share one index. getPropertyName
		// returns the spelling met first.
		for (int i = 0; i < names.size(); i++)
		{
			if (((String)names.elementAt(i)).equalsIgnoreCase(name))
				return i;
		}
		// Indexes are never removed or reused, so an index stays valid for the life of the class.
		names.addElement(name);
		return names.size() - 1;
	}

	public static synchronized String getPropertyName(int index)
	{
		return index < 0 || index >= names.size() ? null : (String)names.elementAt(index);
	}
}
