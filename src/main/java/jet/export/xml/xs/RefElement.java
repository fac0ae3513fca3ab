package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A reference to an element declared elsewhere in the schema, and how often it may occur: once
 * when maxOccurs is null, else as its text says ("unbounded").
 */
public class RefElement extends XSObject
{
	static final String UNBOUNDED = "unbounded";

	String maxOccurs = null;

	public RefElement(String name)
	{
		setName(name);
	}

	/**
	 * maxOccur 1 allows one occurrence; 0 or more than one, any number.
	 */
	public RefElement(String name, int maxOccur)
	{
		this(name);
		setOccur(maxOccur);
	}

	public void setOccur(int maxOccur)
	{
		// Any value other than 1 counts as unbounded, 0 included.
		maxOccurs = maxOccur == 1 ? null : UNBOUNDED;
	}

	/**
	 * Takes the other reference's occurrences when they allow more.
	 */
	public void setOccur(RefElement other)
	{
		// Only ever moves toward unbounded: a reference that occurs once never turns an unbounded
		// one back to once.
		if (other != null && other.maxOccurs != null)
			maxOccurs = other.maxOccurs;
	}

	public String getMaxOccurs()
	{
		return maxOccurs;
	}

	public Element createElement(Document doc)
	{
		Element el = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		el.setAttribute(SchemaSymbols.ATT_REF, getValidName());
		if (maxOccurs != null)
		{
			// minOccurs 0 goes with unbounded, so the referenced element may also be absent.
			el.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");
			el.setAttribute(SchemaSymbols.ATT_MAXOCCURS, maxOccurs);
		}
		return el;
	}

	public static RefElement createRefEleByNode(Node node, String ns)
	{
		RefElement el = new RefElement(getAttValue(node, SchemaSymbols.ATT_REF));
		el.setNamespace(ns);
		el.maxOccurs = getAttValue(node, SchemaSymbols.ATT_MAXOCCURS);
		// "1" is stored as null, the same as once, so setOccur and createElement treat it alike.
		if ("1".equals(el.maxOccurs))
			el.maxOccurs = null;
		return el;
	}

	public void clearMem()
	{
		maxOccurs = null;
	}
}
