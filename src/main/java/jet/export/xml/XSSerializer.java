package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import jet.export.xml.xs.RefElement;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.export.xml.xs.XSObject;
import jet.export.xml.xs.XSSimpleElement;
import jet.export.xml.xs.XSEnumSimpleType;
import jet.export.xml.xs.XSListSimpleType;
import jet.export.xml.xs.XSSimpleType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The XML Schema of an XML export. A new schema (isNewXS) is built while the export writes: the
 * elements met, where they stand and their attributes are registered, and the object types get
 * complex types whose child elements default to the objects' property values; addAllNodes then
 * writes it into its document. An existing schema is read from a file or stream, and the export
 * then only writes what it declares. The schema's notation names the kind of document.
 */
public class XSSerializer
{
	public static final String NS_PREFIX = "xmlns";
	public static final String NS_SEPARATOR = ":";
	public static final String XMLNS_PREFIX = "xmlns";
	public static final String PREFIX_SEPARATOR = ":";
	public static final String DEFAULT_NOTATION = "ResultToXML";

	/**
	 * The attribute that holds the value of an element whose value is not its text.
	 */
	public static final String DEFAULT_ATTR = "value";

	/**
	 * Wraps a value that is a formula or was set by another object rather than typed.
	 */
	public static final String EXPR_DELIM = "`";

	private Document doc;
	private Element schemaNode;
	private boolean onlyData;
	private String version;
	private String notation = DEFAULT_NOTATION;
	private boolean newXS;
	private String existFullPath;

	/**
	 * Global elements by tag.
	 */
	private Hashtable elements = new Hashtable();
	private Hashtable complexTypes = new Hashtable();
	/**
	 * The object class name of each created complex type, by type name.
	 */
	private Hashtable objectNames = new Hashtable();
	/**
	 * Tag to complex type name, used when writing the elements and when looking a type up by tag.
	 */
	private Hashtable typeNames = new Hashtable();
	/**
	 * Enumeration type names in the order first declared, without repeats.
	 */
	private Vector enumTypes = new Vector();
	/**
	 * For each parent DOM node, the child tags in the order first met. The key is the node itself,
	 * so two parents with one tag are tracked apart.
	 */
	private Hashtable positions = new Hashtable();
	// the named simple types of an existing schema: all, the list types and the enumerations
	private Hashtable simpleTypes = new Hashtable();
	private Hashtable listTypes = new Hashtable();
	private Hashtable enumTypeTable = new Hashtable();

	/**
	 * A new schema, written into doc.
	 */
	public XSSerializer(Document doc, boolean onlyData, String version)
	{
		this.doc = doc;
		this.onlyData = onlyData;
		this.version = version;
		this.newXS = true;
	}

	public static XSSerializer setExistXSFile(String path, boolean onlyData) throws IOException
	{
		InputStream in = new FileInputStream(path);
		try
		{
			XSSerializer s = setExistXSInputStream(in, onlyData);
			// Set only after a successful read, replacing the "" a stream read leaves.
			s.existFullPath = new File(path).getAbsolutePath();
			return s;
		}
		finally
		{
			// The file is closed even when parsing fails.
			in.close();
		}
	}

	/**
	 * As setExistXSFile(path, onlyData); with requireNotation, a schema without a notation (not
	 * one of the report's own) gives null.
	 */
	public static XSSerializer setExistXSFile(String path, boolean onlyData, boolean requireNotation) throws IOException
	{
		XSSerializer s = setExistXSFile(path, onlyData);
		// A schema without a notation child has a null notation, because reading clears the
		// default.
		return requireNotation && s.notation == null ? null : s;
	}

	/**
	 * Reads a schema: its notation, its global elements and named complex types.
	 */
	public static XSSerializer setExistXSInputStream(InputStream in, boolean onlyData) throws IOException
	{
		Document doc;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// External entities and external DTDs are not loaded, and XInclude is off, so parsing
			// reads only the given input.
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			f.setXIncludeAware(false);
			doc = f.newDocumentBuilder().parse(in);
		}
		catch (Exception e)
		{
			// Any parser or configuration failure reaches the caller as an IOException carrying
			// its message.
			throw new IOException(e.getMessage());
		}
		XSSerializer s = new XSSerializer(doc, onlyData, null);
		s.newXS = false;
		s.existFullPath = "";
		s.schemaNode = doc.getDocumentElement();
		String root = s.schemaNode.getNodeName();
		// The prefix comes from the root's name, so "xsd:schema" gives "xsd"; a root without a
		// prefix uses DEFAULT_NAMESPACE.
		String ns = root.indexOf(':') > 0 ? root.substring(0, root.indexOf(':')) : XSObject.DEFAULT_NAMESPACE;
		s.notation = null;
		// Only the root's direct children are read. When there are several notations, the last one
		// wins.
		for (Node n = s.schemaNode.getFirstChild(); n != null; n = n.getNextSibling())
		{
			String name = n.getNodeName();
			if (name.equals(ns + ":" + SchemaSymbols.ELT_NOTATION))
			{
				s.notation = XSObject.getAttValue(n, SchemaSymbols.ATT_NAME);
				// The version comes from the notation's public attribute and replaces the null
				// passed to the constructor.
				s.version = XSObject.getAttValue(n, SchemaSymbols.ATT_PUBLIC);
			}
			else if (name.equals(ns + ":" + SchemaSymbols.ELT_ELEMENT))
			{
				XSElement e = XSElement.createElemByNode(n, ns);
				// A later element of the same name replaces an earlier one; complex types do the
				// same.
				if (e != null)
					s.elements.put(e.getName(), e);
			}
			else if (name.equals(ns + ":" + SchemaSymbols.ELT_COMPLEXTYPE))
			{
				XSComplexType t = XSComplexType.createTypeByNode(n, ns);
				if (t != null)
					s.complexTypes.put(t.getName(), t);
			}
			else if (name.equals(ns + ":" + SchemaSymbols.ELT_SIMPLETYPE))
				s.addSimpleType(n, ns);
		}
		// elements typed by a named complex type take its content
		for (Enumeration e = s.elements.keys(); e.hasMoreElements();)
		{
			String tag = (String)e.nextElement();
			XSElement el = (XSElement)s.elements.get(tag);
			if (el.getType() != null && s.complexTypes.get(el.getType()) != null)
				s.typeNames.put(tag, el.getType());
		}
		return s;
	}

	public void setNotation(String notation)
	{
		this.notation = notation;
	}

	public String getNotation()
	{
		return notation;
	}

	public boolean isNewXS()
	{
		return newXS;
	}

	public boolean isOnlyData()
	{
		return onlyData;
	}

	/**
	 * Whether the schema holds the objects' property values, as the defaults of their types'
	 * elements.
	 */
	public boolean isDataSchema()
	{
		// With onlyData or no complex types, the schema carries no property values.
		return !onlyData && !complexTypes.isEmpty();
	}

	/**
	 * Whether property names are turned into tags; an existing schema's tags are used as they are.
	 */
	public boolean useTagMapping()
	{
		return newXS;
	}

	/**
	 * The path of the existing schema read, "" when it came from a stream.
	 */
	public String getExistFullPath()
	{
		return existFullPath;
	}

	private void addSimpleType(Node n, String ns)
	{
		String name = XSObject.getAttValue(n, SchemaSymbols.ATT_NAME);
		if (name == null)
			return;
		// One simple type may be entered in several of these tables at once.
		XSSimpleElement list = XSListSimpleType.createListByNode(n, ns);
		if (list != null)
			listTypes.put(name, list);
		XSSimpleElement en = XSEnumSimpleType.createEnumByNode(n, ns);
		if (en != null)
			enumTypeTable.put(name, en);
		XSSimpleType st = XSSimpleType.createByNode(n, ns);
		if (st != null)
			simpleTypes.put(name, st);
	}

	private static Object byTypeName(Hashtable table, String type)
	{
		if (type == null)
			return null;
		Object o = table.get(type);
		// Tries the exact name first, then the part after the first colon, so "xs:Color" finds
		// "Color".
		return o != null || type.indexOf(':') < 0 ? o : table.get(type.substring(type.indexOf(':') + 1));
	}

	/**
	 * The global elements of the schema, by name.
	 */
	public Hashtable getElements()
	{
		return elements;
	}

	public XSSimpleElement getListType(String type)
	{
		return (XSSimpleElement)byTypeName(listTypes, type);
	}

	public XSSimpleElement getEnumType(String type)
	{
		return (XSSimpleElement)byTypeName(enumTypeTable, type);
	}

	public XSSimpleType getSimpleType(String type)
	{
		return (XSSimpleType)byTypeName(simpleTypes, type);
	}

	public XSElement getElement(String tag)
	{
		return tag == null ? null : (XSElement)elements.get(tag);
	}

	public XSElement findElement(String tag)
	{
		return getElement(tag);
	}

	/**
	 * The element declared at the root of the schema by that tag.
	 */
	public XSElement getRootElement(String tag)
	{
		return getElement(tag);
	}

	/**
	 * The complex type of that name, or the one of the element of that tag.
	 */
	public XSComplexType getComplexType(String name)
	{
		if (name == null)
			return null;
		// Looks first for a type of that name, then for the type mapped to that tag, then for the
		// element itself.
		XSComplexType t = (XSComplexType)complexTypes.get(name);
		if (t == null && typeNames.get(name) != null)
			t = (XSComplexType)complexTypes.get(typeNames.get(name));
		if (t == null)
			t = getElement(name);
		return t;
	}

	/**
	 * A new complex type; null when one of that name is there.
	 */
	public XSComplexType createComplexType(String name)
	{
		// An existing type is never replaced, and the caller gets null instead.
		if (name == null || complexTypes.get(name) != null)
			return null;
		XSComplexType t = new XSComplexType(name, null, false);
		complexTypes.put(name, t);
		return t;
	}

	/**
	 * A new complex type for the objects of the class named objectName.
	 */
	public XSComplexType createComplexType(String name, String objectName)
	{
		XSComplexType t = createComplexType(name);
		// The object name is recorded only when the type was newly created.
		if (t != null && objectName != null)
			objectNames.put(name, objectName);
		return t;
	}

	/**
	 * Elements of that tag are of that complex type.
	 */
	public void mapTypeName(String tag, String typeName)
	{
		typeNames.put(tag, typeName);
	}

	/**
	 * Adds a child element of the type: its value is the default unless set by another object or
	 * a formula.
	 */
	public void addElement(XSComplexType type, String tag, String xsType, boolean isEnum, String value, boolean changed)
	{
		if (type == null || tag == null)
			return;
		// A changed value is stored as null, so the schema states no default for it.
		type.addSimpleElement(new XSSimpleElement(tag, xsType, changed ? null : value, isEnum));
	}

	/**
	 * Declares an enumeration type of that name, with string values.
	 */
	public void addEnumType(String xsType)
	{
		if (xsType != null && !enumTypes.contains(xsType))
			enumTypes.addElement(xsType);
	}

	/**
	 * Declares an element of that tag; of the simple type given, or with content when none is.
	 */
	public void registerElement(String tag, String type)
	{
		// The first registration of a tag wins; a later type for it is ignored.
		if (tag != null && elements.get(tag) == null)
			elements.put(tag, new XSElement(tag, type));
	}

	/**
	 * child stands in parent: the parent's element gets a reference to it, repeated when it occurs
	 * more than once in one parent, and loses its sequence when the order differs.
	 */
	public void registerPosition(Element parent, Element child)
	{
		if (parent == null || child == null)
			return;
		XSElement el = getElement(parent.getTagName());
		if (el == null)
		{
			// A parent that was never declared gets an element with no simple type.
			registerElement(parent.getTagName(), null);
			el = getElement(parent.getTagName());
		}
		Vector seen = (Vector)positions.get(parent);
		if (seen == null)
			positions.put(parent, seen = new Vector());
		String name = child.getTagName();
		// A tag already met in this parent is added with addRefElement(name, 0). A new one joins
		// the order, and the sequence is checked against that order.
		if (seen.contains(name))
			el.addRefElement(name, 0);
		else
		{
			el.addRefElement(name);
			seen.addElement(name);
			el.checkSequence(seen);
		}
	}

	/**
	 * Declares the attribute on the parent's element; true when its value is the declared default,
	 * so that it need not be written.
	 */
	public boolean registerAttribute(Element parent, XSAttribute attribute)
	{
		if (parent == null || attribute == null)
			return false;
		XSElement el = getElement(parent.getTagName());
		if (el == null)
		{
			registerElement(parent.getTagName(), null);
			el = getElement(parent.getTagName());
		}
		// Undeclared parents are declared first, as in registerPosition.
		return el.setAttribute(attribute);
	}

	/**
	 * The attribute an existing schema declares on the parent's element.
	 */
	public XSAttribute getAttribute(Element parent, String tag)
	{
		XSComplexType t = parent == null ? null : getComplexType(parent.getTagName());
		return t == null ? null : t.getAttribute(tag);
	}

	/**
	 * The tag when the schema lets it stand in parent (at the root when parent is null), else null.
	 */
	public String findChild(Element parent, String tag)
	{
		// A null parent means the root, where only global elements may stand.
		if (parent == null)
			return getElement(tag) != null ? tag : null;
		XSComplexType t = getComplexType(parent.getTagName());
		if (t == null)
			return null;
		if (t.getSimpleElement(tag) != null)
			return tag;
		// Only an element, not a named complex type, carries references to other elements.
		if (t instanceof XSElement)
		{
			Vector refs = ((XSElement)t).getRefElements();
			for (int i = 0; i < refs.size(); i++)
				if (tag.equals(((RefElement)refs.elementAt(i)).getName()))
					return tag;
		}
		return null;
	}

	/**
	 * Writes the schema into its document: the notation, the enumeration and complex types, then
	 * the elements.
	 */
	public void addAllNodes()
	{
		// An existing schema already has its document, so nothing is written for it.
		if (!newXS)
			return;
		String xs = XSObject.DEFAULT_NAMESPACE + XSObject.COLON;
		// The whole tree is rebuilt on each call from the tables filled so far.
		schemaNode = doc.createElement(xs + "schema");
		schemaNode.setAttribute(XMLNS_PREFIX + PREFIX_SEPARATOR + XSObject.DEFAULT_NAMESPACE, SchemaSymbols.URI_SCHEMAFORSCHEMA);
		Element not = doc.createElement(xs + SchemaSymbols.ELT_NOTATION);
		// A null notation is written as the default one, and a null version as "".
		not.setAttribute(SchemaSymbols.ATT_NAME, notation == null ? DEFAULT_NOTATION : notation);
		not.setAttribute(SchemaSymbols.ATT_PUBLIC, version == null ? "" : version);
		schemaNode.appendChild(not);
		for (int i = 0; i < enumTypes.size(); i++)
		{
			Element st = doc.createElement(xs + SchemaSymbols.ELT_SIMPLETYPE);
			st.setAttribute(SchemaSymbols.ATT_NAME, (String)enumTypes.elementAt(i));
			Element r = doc.createElement(xs + SchemaSymbols.ELT_RESTRICTION);
			// Enumeration types are written as string restrictions with no values listed.
			r.setAttribute(SchemaSymbols.ATT_BASE, xs + "string");
			st.appendChild(r);
			schemaNode.appendChild(st);
		}
		// Types and elements are sorted by name, so the output order does not depend on hashtable
		// order.
		Object[] types = sortPropKey(complexTypes, false);
		for (int i = 0; i < types.length; i++)
			schemaNode.appendChild(((XSComplexType)complexTypes.get(types[i])).createTypeElement(doc));
		Object[] tags = sortPropKey(elements, false);
		for (int i = 0; i < tags.length; i++)
		{
			XSElement el = (XSElement)elements.get(tags[i]);
			String type = (String)typeNames.get(tags[i]);
			// The type is set only when the mapped complex type exists.
			if (type != null && complexTypes.get(type) != null)
				el.setType(type, true);
			schemaNode.appendChild(el.createElement(doc));
		}
		// The schema becomes the root only of an empty document; otherwise the caller places
		// getSchemaNode.
		if (doc.getDocumentElement() == null)
			doc.appendChild(schemaNode);
	}

	public Node getSchemaNode()
	{
		return schemaNode;
	}

	/**
	 * The keys of the table in order, of case when ignoreCase is false.
	 */
	public static Object[] sortPropKey(Hashtable props, final boolean ignoreCase)
	{
		if (props == null)
			return new Object[0];
		// Keys are compared by toString. Without ignoreCase, upper case sorts before lower case,
		// so "B" comes before "a".
		Object[] keys = new Vector(props.keySet()).toArray();
		Arrays.sort(keys, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ignoreCase ? a.toString().compareToIgnoreCase(b.toString()) : a.toString().compareTo(b.toString());
			}
		});
		return keys;
	}
}
