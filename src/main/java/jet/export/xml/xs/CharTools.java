package jet.export.xml.xs;

import org.apache.xerces.util.XMLChar;

/**
 * XML names for the report's own names; what makes a name valid is Xerces's rule.
 */
public class CharTools
{
	public static boolean isValidName(String name)
	{
		return name != null && XMLChar.isValidName(name);
	}

	/**
	 * The name with each character that may not stand in an XML name made '_', and '_' before a
	 * first character that may not begin one.
	 */
	public static String getValidName(String name)
	{
		// Null or empty becomes "_", since an XML name needs at least one character.
		if (name == null || name.length() == 0)
			return "_";
		StringBuffer sb = new StringBuffer(name.length() + 1);
		// For example "1a b" gives "_1a_b": '_' goes before the digit, which is still kept because
		// it may stand inside a name.
		if (!XMLChar.isNameStart(name.charAt(0)))
			sb.append('_');
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			sb.append(XMLChar.isName(c) ? c : '_');
		}
		return sb.toString();
	}
}
