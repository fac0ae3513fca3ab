package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element type with content: named child elements (simpleElements) and references to
 * elements declared elsewhere (refElements), in a sequence or, when their order varies, a choice;
 * and the attributes and simple type it has as an XSSimpleElement.
 */
public class XSComplexType extends XSSimpleElement
{
	public Vector simpleElements = new Vector(3);
	Vector refElements = new Vector(3);

	public Vector getRefElements()
	{
		return refElements;
	}
	boolean isSequence = true;

	public XSComplexType(String name, String type, boolean isExternalType)
	{
		super(name, type, null, isExternalType);
	}

	/**
	 * Adds the child element unless one of that name is there; true when added.
	 */
	public boolean addSimpleElement(XSSimpleElement element)
	{
		// Names are unique among child elements; a second element of the same name is refused, not
		// merged.
		if (element == null || isIncluded(simpleElements, element.getName()) != null)
			return false;
		simpleElements.addElement(element);
		return true;
	}

	public XSSimpleElement getSimpleElement(String name)
	{
		return (XSSimpleElement)isIncluded(simpleElements, name);
	}

	/**
	 * The default value of the child element of that name, null when there is none.
	 */
	public String getValue(String name)
	{
		XSSimpleElement e = getSimpleElement(name);
		return e == null ? null : e.getDefault();
	}

	/**
	 * Reads the child elements of the extension or restriction node: those of its sequence, choice
	 * or all group.
	 */
	void parseDerivation(Node derivation)
	{
		// Sequence is looked for before choice, and choice before all. An all group is read but
		// written back as a sequence, since isSequence stays true.
		Node group = findNode(derivation.getChildNodes(), getXSTag(SchemaSymbols.ELT_SEQUENCE));
		if (group == null)
		{
			group = findNode(derivation.getChildNodes(), getXSTag(SchemaSymbols.ELT_CHOICE));
			if (group != null)
				isSequence = false;
		}
		if (group == null)
			group = findNode(derivation.getChildNodes(), getXSTag(SchemaSymbols.ELT_ALL));
		if (group == null)
			return;
		Vector nodes = findNodes(group.getChildNodes(), getXSTag(SchemaSymbols.ELT_ELEMENT));
		for (int i = 0; i < nodes.size(); i++)
		{
			Node n = (Node)nodes.elementAt(i);
			// An element with a ref attribute is a reference; any other is read as a declared
			// child. A child without a name is dropped.
			if (n.getAttributes().getNamedItem(SchemaSymbols.ATT_REF) != null)
				refElements.addElement(RefElement.createRefEleByNode(n, getNamespace()));
			else
			{
				XSSimpleElement e = XSSimpleElement.createSimpleByNode(n, getNamespace());
				if (e != null)
					simpleElements.addElement(e);
			}
		}
	}

	/**
	 * Fills the element declaration el: name and occurrences, then the type with its child
	 * elements and attributes, or just the type's name when it has neither.
	 */
	protected Element createContentElement(Document doc, Element el)
	{
		el.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		if (maxOccurs != null)
			el.setAttribute(SchemaSymbols.ATT_MAXOCCURS, maxOccurs);
		if (defValue != null)
			el.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
		if (!isNullable())
			el.setAttribute(SchemaSymbols.ATT_NILLABLE, "false");
		boolean hasChildren = simpleElements.size() > 0 || refElements.size() > 0;
		// Without children and attributes the element needs no complexType: the type attribute
		// alone says it all.
		if (!hasChildren && attributes.size() == 0)
		{
			if (type != null && type.length() > 0)
				el.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type : getXSTag(type));
			return el;
		}
		Element complex = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
		el.appendChild(complex);
		Element target = complex;
		// With a base type the content derives from it: complexContent when there are child
		// elements, simpleContent when there are only attributes.
		if (type != null && type.length() > 0)
		{
			Element content = doc.createElement(getXSTag(hasChildren ? SchemaSymbols.ELT_COMPLEXCONTENT : SchemaSymbols.ELT_SIMPLECONTENT));
			complex.appendChild(content);
			target = doc.createElement(getXSTag(isExtension() ? SchemaSymbols.ELT_EXTENSION : SchemaSymbols.ELT_RESTRICTION));
			target.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type : getXSTag(type));
			content.appendChild(target);
		}
		if (hasChildren)
		{
			// A choice is written with minOccurs 0 and maxOccurs unbounded, so the children may
			// come in any order, any number of times.
			Element group = doc.createElement(getXSTag(isSequence ? SchemaSymbols.ELT_SEQUENCE : SchemaSymbols.ELT_CHOICE));
			if (!isSequence)
			{
				group.setAttribute(SchemaSymbols.ATT_MINOCCURS, "0");
				group.setAttribute(SchemaSymbols.ATT_MAXOCCURS, RefElement.UNBOUNDED);
			}
			// Declared children are written before references, whether or not they are sorted.
			Vector elements = needSort ? sort(simpleElements) : simpleElements;
			for (int i = 0; i < elements.size(); i++)
				group.appendChild(((XSSimpleElement)elements.elementAt(i)).createElement(doc));
			for (int i = 0; i < refElements.size(); i++)
				group.appendChild(((RefElement)refElements.elementAt(i)).createElement(doc));
			target.appendChild(group);
		}
		// Attributes come after the group, the order XML Schema requires inside a type or
		// derivation.
		for (int i = 0; i < attributes.size(); i++)
			target.appendChild(((XSAttribute)attributes.elementAt(i)).createElement(doc));
		return el;
	}

	/**
	 * The type as a named complex type declaration: its child elements and attributes.
	 */
	public Element createTypeElement(Document doc)
	{
		Element complex = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
		complex.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
		if (simpleElements.size() > 0 || refElements.size() > 0)
		{
			// Unlike createContentElement, a choice here gets no occurrence attributes, so it
			// allows exactly one of its children.
			Element group = doc.createElement(getXSTag(isSequence ? SchemaSymbols.ELT_SEQUENCE : SchemaSymbols.ELT_CHOICE));
			Vector elements = needSort ? sort(simpleElements) : simpleElements;
			for (int i = 0; i < elements.size(); i++)
				group.appendChild(((XSSimpleElement)elements.elementAt(i)).createElement(doc));
			for (int i = 0; i < refElements.size(); i++)
				group.appendChild(((RefElement)refElements.elementAt(i)).createElement(doc));
			complex.appendChild(group);
		}
		for (int i = 0; i < attributes.size(); i++)
			complex.appendChild(((XSAttribute)attributes.elementAt(i)).createElement(doc));
		return complex;
	}

	/**
	 * The named complex type the node declares, null without a name.
	 */
	public static XSComplexType createTypeByNode(Node node, String ns)
	{
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		if (name == null || name.length() == 0)
			return null;
		// A type read back has no base type of its own, so createContentElement writes its group
		// straight under complexType.
		XSComplexType t = new XSComplexType(name, null, false);
		t.setNamespace(ns);
		t.parseDerivation(node);
		Vector atts = findNodes(node.getChildNodes(), t.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
		for (int i = 0; i < atts.size(); i++)
		{
			XSAttribute a = XSAttribute.createAttrByNode((Node)atts.elementAt(i), ns);
			if (a != null)
				t.attributes.addElement(a);
		}
		return t;
	}

	public Element createElement(Document doc)
	{
		return createContentElement(doc, doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT)));
	}

	public void clearMem()
	{
		simpleElements.clear();
		refElements.clear();
		super.clearMem();
	}
}
