package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An attribute of an element type: its name, type, default or fixed value, pattern and whether
 * it is required.
 */
public class XSAttribute extends XSObject
{
	String type;
	String defValue;
	String fixValue;
	String pattern;
	boolean bRequired = false;
	boolean bProhibit = false;
	boolean listType = false;

	/**
	 * Whether the attribute is declared use="prohibited" (it must not appear).
	 */
	public boolean isProhibit()
	{
		return bProhibit;
	}

	/**
	 * Whether the attribute's values are a whitespace separated list (an xs:list type).
	 */
	public boolean isListType()
	{
		return listType;
	}

	public XSAttribute(String name, String type, String defValue)
	{
		setName(name);
		this.type = type;
		this.defValue = defValue;
	}

	public XSAttribute(String name, String type)
	{
		this(name, type, null);
	}

	public void setRequired(boolean required)
	{
		bRequired = required;
	}

	public String getType()
	{
		return type;
	}

	public String getDefault()
	{
		return defValue;
	}

	/**
	 * Takes value as the default when there is none yet. True when an optional attribute of that
	 * value then need not be written: the value is the default.
	 */
	public boolean setDefault(String value)
	{
		if (defValue == null)
			defValue = value;
		// Only the first default sticks. For example setDefault("a") with no default stores "a"
		// and returns true; a later setDefault("b") keeps "a" and returns false, so "b" must be
		// written.
		return !bRequired && defValue != null && defValue.equals(value);
	}

	public void setFixed(String fixed)
	{
		fixValue = fixed;
	}

	public String getFixed()
	{
		return fixValue;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public String getPattern()
	{
		return pattern;
	}

	public Element createElement(Document doc)
	{
		Element el = doc.createElement(getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		el.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		// A pattern needs an inline simple type restricting the base, so in that case no type
		// attribute is written.
		if (pattern != null)
		{
			Element simple = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
			Element restriction = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
			// Without a type the pattern restricts string.
			restriction.setAttribute(SchemaSymbols.ATT_BASE, getXSTag(type == null ? "string" : type));
			Element pat = doc.createElement(getXSTag(SchemaSymbols.ELT_PATTERN));
			pat.setAttribute(SchemaSymbols.ATT_VALUE, pattern);
			restriction.appendChild(pat);
			simple.appendChild(restriction);
			el.appendChild(simple);
		}
		else if (type != null)
			el.setAttribute(SchemaSymbols.ATT_TYPE, type.indexOf(COLON) > 0 ? type : getXSTag(type));
		// Only one of these is written. A required attribute gets neither default nor fixed, and a
		// fixed value wins over a default.
		if (bRequired)
			el.setAttribute(SchemaSymbols.ATT_USE, "required");
		else if (fixValue != null)
			el.setAttribute(SchemaSymbols.ATT_FIXED, fixValue);
		else if (defValue != null)
			el.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
		return el;
	}

	/**
	 * The attribute declared by the node, null without a name.
	 */
	public static XSAttribute createAttrByNode(Node node, String ns)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if (name == null || name.length() == 0)
			return null;
		String type = getAttValue(node, SchemaSymbols.ATT_TYPE);
		// The namespace's own prefix is stripped, e.g. "xs:string" becomes "string" for ns "xs";
		// createElement adds it back through getXSTag.
		String prefix = ns + COLON;
		if (type != null && type.startsWith(prefix))
			type = type.substring(prefix.length());
		XSAttribute att = new XSAttribute(name, type, getAttValue(node, SchemaSymbols.ATT_DEFAULT));
		att.setNamespace(ns);
		att.setFixed(getAttValue(node, SchemaSymbols.ATT_FIXED));
		att.setRequired("required".equals(getAttValue(node, SchemaSymbols.ATT_USE)));
		att.bProhibit = "prohibited".equals(getAttValue(node, SchemaSymbols.ATT_USE));
		Node simple = findNode(node.getChildNodes(), att.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		if (simple != null)
		{
			// A list type is read first, so its item type wins when the type attribute is missing.
			XSListSimpleType list = XSListSimpleType.createListByNode(simple, ns);
			if (list != null)
			{
				att.listType = true;
				if (att.type == null)
					att.type = list.getType();
			}
			// The pattern is taken even when null, which leaves the attribute without one.
			XSSimpleType sst = XSSimpleType.createByNode(simple, ns);
			if (sst != null)
			{
				att.setPattern(sst.getPattern());
				if (att.type == null)
					att.type = sst.getType();
			}
		}
		return att;
	}
}
