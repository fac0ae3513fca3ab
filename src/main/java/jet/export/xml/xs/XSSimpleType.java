package jet.export.xml.xs;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Schema simpleType with an optional restriction base and an optional pattern. ATT_NAME holds the
 * pattern, not the type name.
 */
public class XSSimpleType extends XSObject
{
	
	String ATT_BASE = null;
	String ATT_NAME = null;	
		
	/**
	 * Constructor for XSSimpleType.
	 * @param name
	 */
	public XSSimpleType(String name)
	{
		this(name, null);
	}

	/**
	 * Constructor for XSSimpleType.
	 * @param name
	 * @param base
	 */
	public XSSimpleType(String name, String base)
	{
		super();
		setName(name);
		ATT_BASE = base;
	}

    /**
     * Sets the pattern of this SimpleType.
     * @param newName The new pattern to be set.
     */
	public void setPattern(String newName)
	{
		// Null or empty input is ignored, so this method cannot clear a pattern once set.
		if (newName != null && newName.length() > 0)
		{
			ATT_NAME = newName;
		}
	}

    /**
     * Gets the pattern of this SimpleType.
     * @return The pattern of this SimpleType.
     */
	public String getPattern()
	{
		return ATT_NAME;
	}
	
	/**
	 * 
	 * @return the type of this SimpleType
	 */
	public String getType()
	{
		return ATT_BASE;
	}

	/**
	 * Creates XSD element by DOM document.
	 */
	public Element createElement(Document doc)
	{
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		element.setAttribute(SchemaSymbols.ATT_NAME, this.name);
		Element restri = null;
		
		Node elem = null;
		// The pattern element is built here but only attached inside a restriction. Without a
		// base, the pattern is dropped and the simpleType has no children.
		if (ATT_NAME != null)
		{
			elem = doc.createElement(getXSTag(jet.export.xml.xs.SchemaSymbols.ELT_PATTERN));
			((Element)elem).setAttribute(jet.export.xml.xs.SchemaSymbols.ATT_VALUE, ATT_NAME);
		}
		
		if (ATT_BASE != null )
		{
			restri = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
			// The base is written with the schema tag prefix.
			restri.setAttribute(SchemaSymbols.ATT_BASE, getXSTag(ATT_BASE) );
			if (elem != null)
				restri.appendChild(elem);
			element.appendChild(restri);			
		}
		
		return element;
	}
	
	/**
	 * Creates XSSimpleType object by Node of type define.
	 * 
	 * @param XSSimpletype Node
	 * @return XSSimpleType object
	 */
	public static XSSimpleType createByNode(Node fmEle)
	{
		return createByNode(fmEle, XSObject.DEFAULT_NAMESPACE);
	}
	
	public static XSSimpleType createByNode(Node fmEle, String namespace)
	{
		XSSimpleType fm = null; 
		// The name is read before the null check on the node.
		String nm = XSObject.getAttValue(fmEle, SchemaSymbols.ATT_NAME);
		if (fmEle != null)
		{
			fm = new XSSimpleType(nm);
			fm.setNamespace(namespace);
			Node node = XSObject.findNode(fmEle.getChildNodes(), fm.getXSTag(SchemaSymbols.ELT_RESTRICTION));
			if (node != null)
			{
				String base = XSObject.getAttValue(node, SchemaSymbols.ATT_BASE);
				fm.ATT_BASE = base;
				// A base that is already a schema tag is kept as read. Any other base has its
				// namespace prefix cut off.
				boolean inSchema = base != null ? ! fm.isXSTag(base) : false;
				if (base != null && inSchema == false)
					fm.ATT_BASE = base.substring(namespace.length() + XSObject.COLON.length());
				Node pattern = XSObject.findNode(node.getChildNodes(), fm.getXSTag(SchemaSymbols.ELT_PATTERN));
				if (pattern != null)
					fm.ATT_NAME = XSObject.getAttValue(pattern, SchemaSymbols.ATT_VALUE);
			}
			else
				fm = null;
		}
		return fm;
	}
	

	/**
	 * Returns SimpleType description.
	 * @return description
	 */
	public String toString()
	{
		String s = super.toString();
		if (ATT_BASE != null)
			s += "type: " + ATT_BASE;
		if (ATT_NAME != null)
			s += "pattern: " + ATT_NAME;
		return s;
	}
	
	/**
	 * Sets the base type to null.
	 */
	public void clearMem()
	{
		// Only the base is cleared; the pattern stays.
		ATT_BASE = null;
		super.clearMem();
	}

}
