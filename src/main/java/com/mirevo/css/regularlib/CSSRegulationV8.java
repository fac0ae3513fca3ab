package com.mirevo.css.regularlib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What a style sheet may set on the objects of one class: the properties the class has.
 */
public class CSSRegulationV8
{
	/**
	 * Taken once, when the regulation is made. Properties added to the class later are not seen.
	 */
	private Vector propertyNames = new Vector();

	/**
	 * properties: the properties of an object of the class, by name.
	 */
	public CSSRegulationV8(Hashtable properties)
	{
		// The keys are stored as strings, to be matched ignoring case.
		for (Enumeration e = properties.keys(); e.hasMoreElements();)
			propertyNames.addElement(e.nextElement().toString());
	}

	/**
	 * Whether a declaration of the property (its index in PropertyKeyWord) applies to the class.
	 */
	public boolean checkDeclaration(int propertyIndex)
	{
		String name = PropertyKeyWord.getPropertyName(propertyIndex);
		// An index that PropertyKeyWord never handed out matches no class.
		if (name == null)
			return false;
		for (int i = 0; i < propertyNames.size(); i++)
		{
			if (((String)propertyNames.elementAt(i)).equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
}
