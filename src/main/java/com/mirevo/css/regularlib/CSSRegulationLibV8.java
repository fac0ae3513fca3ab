package com.mirevo.css.regularlib;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.naming.ClassType;

/**
 * The regulations of the selectors met (SelectorKeyWord): for a selector that names a report
 * object class (its class tag, or its name in jet.report with or without the "JetRpt" prefix),
 * what its objects may take from a style sheet. A selector that names no such class has none.
 */
public class CSSRegulationLibV8
{
	/**
	 * Filled only by register, under a key of new Integer(selector index). A selector whose class
	 * can't be made, or whose object has no properties, gets no entry, so a lookup by its index
	 * yields null.
	 */
	private static Hashtable regulations = new Hashtable();

	/**
	 * Integer selector index -> CSSRegulationV8.
	 */
	public static Hashtable getRegulationLibHash()
	{
		return regulations;
	}

	static void register(int index, String selector)
	{
		JetObject object = instance(selector);
		if (object != null && object.getProperties() != null)
			regulations.put(new Integer(index), new CSSRegulationV8(object.getProperties()));
	}

	private static JetObject instance(String selector)
	{
		// Tried in this order; the first name that makes a JetObject wins. A null from the
		// class-tag lookup is skipped.
		String[] names = {ClassType.getClassNameByClassTag(selector), "jet.report." + selector, "jet.report.JetRpt" + selector};
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] == null)
				continue;
			try
			{
				// Any Throwable here, such as no such class, no no-argument constructor or a
				// failing static initializer, only moves on to the next name.
				Object o = Class.forName(names[i]).newInstance();
				if (o instanceof JetObject)
					return (JetObject)o;
			}
			catch (Throwable e)
			{
				// not a class that can be made here: try the next name
			}
		}
		return null;
	}
}
