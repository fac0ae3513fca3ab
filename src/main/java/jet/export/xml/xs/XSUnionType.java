/*
 * Writes and reads an XML Schema simpleType whose content is a union of member type names.
 * createElement joins the stored names with single spaces into the union element's memberTypes
 * attribute, and createByNode reverses this by splitting that attribute on spaces. The array order
 * is kept both ways, so a type read and then written again lists its members in the same order.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSUnionType extends XSObject
{
	
	/**
	 * Member type names in the order they are written. It stays null when built without members or
	 * when the parsed attribute is blank.
	 */
	String[] ATT_MEMBERTYPES = null;
	/**
	 * Constructor for XSUnionType.
	 * @param name
	 */
	public XSUnionType(String name)
	{
		this(name, null);
	}

	/**
	 * Constructor for XSUnionType.
	 * @param name
	 * @param members
	 */
	public XSUnionType(String name, String[] members)
	{
		super();
		setName(name);
		ATT_MEMBERTYPES = members;
	}

	/**
	 * Creates XSD element by DOM document.
	 */
	public Element createElement(Document doc)
	{
		Element element = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
		element.setAttribute(SchemaSymbols.ATT_NAME, this.name);
		String members = null;
		if (ATT_MEMBERTYPES != null && ATT_MEMBERTYPES.length > 0)
		{
			// The names are joined with one space each, e.g. {"xs:int", "xs:string"} gives "xs:int
			// xs:string".
			members = ATT_MEMBERTYPES[0];
			for (int i = 1; i < ATT_MEMBERTYPES.length; i++)
			{
				members += " " + ATT_MEMBERTYPES[i];
			}
		}
		
		Element union = doc.createElement(getXSTag(jet.export.xml.xs.SchemaSymbols.ELT_UNION));		
		union.setAttribute(SchemaSymbols.ATT_MEMBERTYPES, members);
		element.appendChild(union);
		return element;
	}
	
	/**
	 * Creates XSUnionType object by Node of type define.
	 * 
	 * @param XSUnionType Node
	 * @return XSUnionType object
	 */
	public static XSUnionType createByNode(Node fmEle)
	{
		return createByNode(fmEle, XSObject.DEFAULT_NAMESPACE);
	}
	
	/**
	 * Returns null when the node is null or has no union child, so a caller can try this parser on
	 * a node and fall back to another type when it returns null.
	 */
	public static XSUnionType createByNode(Node fmEle, String namespace)
	{
		XSUnionType fm = null; 
		String nm = XSObject.getAttValue(fmEle, SchemaSymbols.ATT_NAME);
		if (fmEle != null)
		{
			fm = new XSUnionType(nm);
			fm.setNamespace(namespace);
			Node node = XSObject.findNode(fmEle.getChildNodes(), fm.getXSTag(SchemaSymbols.ELT_UNION));
			if (node != null)
			{
				String memberTypes = XSObject.getAttValue(node, SchemaSymbols.ATT_MEMBERTYPES);
				// A blank or missing memberTypes attribute leaves the member array null rather
				// than making an empty one.
				if (memberTypes != null && memberTypes.trim().length() > 0)
				{
					memberTypes = memberTypes.trim();
					// StringTokenizer treats a run of spaces as one separator, so "a  b" yields
					// two names and no empty entries.
					StringTokenizer tokenizer = new StringTokenizer(memberTypes, " ");
					// The array is sized from countTokens before any token is taken, so each token
					// gets exactly one slot.
					fm.ATT_MEMBERTYPES = new String[tokenizer.countTokens()];
					int i = 0;
					while (tokenizer.hasMoreElements())
					{
						fm.ATT_MEMBERTYPES[i] = (String)tokenizer.nextElement();
						i ++;
					}
				}
			}
			else
				fm = null;
		}		
		return fm;
	}
	

	/**
	 * Returns description of UnionSimple type.
	 * @return its description
	 */
	public String toString()
	{
		String s = super.toString();
		if (ATT_MEMBERTYPES != null && ATT_MEMBERTYPES.length > 0)
			s += "\n\tUnionSimpleType: " + Arrays.asList(ATT_MEMBERTYPES);
		return s;
	}
	
	/**
	 * set var with null.
	 */
	public void clearMem()
	{	
		ATT_MEMBERTYPES = null;
		super.clearMem();
	}

}
