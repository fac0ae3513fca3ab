/*
 * Models an element declaration whose content is a simple type or no type, with optional
 * attributes, default and fixed values, nillable and list flags and a pattern. createSimpleByNode
 * fills the model from a DOM element node. It resolves the type from the type attribute or an
 * inline list or enumeration simpleType, and collects descendant attribute declarations when no
 * type was found. createElement writes the model back either as an element with a type attribute
 * or, when attributes exist, wrapped in complexType and, with a type, in simpleContent and
 * extension. isIncluded is the shared by-name lookup for the attribute list and for subclasses'
 * lists.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import jet.Resource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XSSimpleElement extends RefElement {
    //for tag xsd:attribute
    Vector attributes = new Vector<XSAttribute>(2);
    /**
     * When isExternalType is false, createElement adds this object's prefix to type; when true the
     * type is written as stored.
     */
    protected String type = null;
    protected String defValue = null;
    protected String fixValue = null;
    protected static final boolean needSort = true;
    protected boolean isExternalType = false;
    /**
     * Elements are nillable unless a nillable attribute says otherwise.
     */
    boolean nullable = true;
    boolean listType = false;
    boolean extension = true;
    String pattern;

    public XSSimpleElement(String name, String type, String dvalue) {
        this(name, type, dvalue, false);
    }

    public XSSimpleElement(String name, String type, String dvalue, boolean isExternalType) {
        super(name);
        this.type = type;
        this.defValue = dvalue;
        this.isExternalType = isExternalType;
    }

    public XSSimpleElement(String name, String type) {
        this(name, type, null, false);
    }

    public XSSimpleElement(String name) {
        this(name, "", null, false);
    }

    public void setDefault(String dvalue) {
        defValue = dvalue;
    }

    public String getDefault() {
        return defValue;
    }

    public void setFixed(String fixed) {
        fixValue = fixed;
    }

    public String getFixed() {
        return fixValue;
    }

    /**
     * The second argument becomes isExternalType, so it decides whether createElement prefixes the
     * type.
     */
    public void setType(String type, boolean isSelfDefined) {
        this.type = type;
        this.isExternalType = isSelfDefined;
    }

    public String getType() {
        return type;
    }

    public void setPattern(String str) {
        pattern = str;
    }

    public String getPattern() {
        return pattern;
    }

    public void setNullable(boolean nillabel) {
        this.nullable = nillabel;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setExtension(boolean b) {
        extension = b;
    }

    public boolean isExtension() {
        return extension;
    }

    public void setListType(boolean ls) {
        listType = ls;
    }

    public boolean isListType() {
        return listType;
    }

    public void addAttribute(XSAttribute att) {
        attributes.addElement(att);
    }

    /**
     * Adds an attribute not yet held by name and returns true unless it is required; for a name
     * already present only its default is passed on, and that call's result is returned.
     */
    public boolean setAttribute(XSAttribute att) {
        XSAttribute atti = (XSAttribute) isIncluded(attributes, att.getName());
        if (atti == null) {
            attributes.addElement(att);
            return !att.bRequired;
        }
        else {
            return atti.setDefault(att.getDefault());
        }
    }

    public XSAttribute getAttribute(String attName) {
        return (XSAttribute) isIncluded(attributes, attName);
    }

    public String getAttDefault(String attName) {
        XSAttribute xa = (XSAttribute) getAttribute(attName);
        if (xa != null) {
            return xa.getDefault();
        }
        return null;
    }

    /**
     * Linear search by getName, returning the first match or null; with duplicate names the later
     * entries are never returned.
     */
    protected XSObject isIncluded(Vector vec, String name) {
        XSObject ret = null;
        for (int i = 0; i < vec.size() && ret == null; i++) {
            XSObject e = (XSObject) vec.elementAt(i);
            if (e.getName().equals(name))
                ret = e;
        }
        return ret;
    }

    /**
     * Example: name qty, type int, prefix xs and no attributes give an xs:element with name qty
     * and type xs:int. With attributes the type moves into complexType, simpleContent and an
     * extension whose base is xs:int, and the attributes go inside the extension; with attributes
     * and no type they go straight into the complexType.
     */
    public Element createElement(Document doc) {
        Element el = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
        el.setAttribute(SchemaSymbols.ATT_NAME, getValidName());
        int ct = attributes.size();
        //without attributes the type is written as an attribute of the element
        if (type != null && ct == 0) {
            el.setAttribute(SchemaSymbols.ATT_TYPE, isExternalType ? type : getXSTag(type));
        }
        if (defValue != null)
            el.setAttribute(SchemaSymbols.ATT_DEFAULT, defValue);
        Element subNode = null;
        if (ct > 0) {
            Element temp = doc.createElement(getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
            el.appendChild(temp);
            subNode = temp;
            if (type != null) {
                temp = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
                subNode.appendChild(temp);
                subNode = temp;
                temp = doc.createElement(getXSTag("extension"));
                // An external type keeps its own prefix; others get the schema prefix.
                temp.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type : getXSTag(type));
                subNode.appendChild(temp);
                subNode = temp;
            }
            for (int i = 0; i < ct; i++) {
                subNode.appendChild(((XSAttribute) attributes.elementAt(i)).createElement(doc));
            }
        }
        return el;
    }

    /**
     * Returns the Vector untouched when Resource.isJDK11() is true; otherwise returns a new Vector
     * ordered by name ignoring case, e.g. b, A, c becomes A, b, c.
     */
    protected Vector sort(Vector vec) {
        if (Resource.isJDK11()) {
            return vec;
        }
        Object[] arNames = vec.toArray();
        Arrays.sort(arNames, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((XSObject) o1).name.toUpperCase().compareTo(
                    ((XSObject) o2).name.toUpperCase());
            }
        });
        return new Vector(Arrays.asList(arNames));
    }

    /**
     * False whenever type is null, whatever the flag holds.
     */
    public boolean isExternalType() {
        return type != null && isExternalType;
    }

    public static XSSimpleElement createSimpleByNode(Node node) {
        return createSimpleByNode(node, DEFAULT_NAMESPACE);
    }

    /**
     * Returns null when the node has no name attribute; with an empty name only the name,
     * namespace and maxOccurs are set.
     */
    public static XSSimpleElement createSimpleByNode(Node node, String ns) {
        XSSimpleElement el = null;
        NamedNodeMap nnm = node.getAttributes();
        Node nameNode = nnm.getNamedItem(SchemaSymbols.ATT_NAME);
        Node node2 = null;
        String maxValue = null;
        node2 = nnm.getNamedItem(SchemaSymbols.ATT_MAXOCCURS);
        if (node2 != null)
            maxValue = node2.getNodeValue();
        if (nameNode != null) {
            String name = nameNode.getNodeValue();
            el = new XSSimpleElement(name);
            el.setNamespace(ns);
            el.maxOccurs = maxValue;
            if (name != null && name.length() > 0) {
                node2 = nnm.getNamedItem(SchemaSymbols.ATT_DEFAULT);
                String def = node2 != null ? node2.getNodeValue() : null;
                node2 = nnm.getNamedItem(SchemaSymbols.ATT_FIXED);
                String fixed = node2 != null ? node2.getNodeValue() : null;

                XSListSimpleType listtype = null;
                node2 = nnm.getNamedItem(SchemaSymbols.ATT_TYPE);
                String typeValue = node2 != null ? node2.getNodeValue() : null;
                // A type without the namespace prefix is external and kept whole; a schema type
                // loses its prefix, e.g. "xs:decimal" becomes "decimal" with ns xs.
                boolean isExternal = typeValue != null ? !el.isXSTag(typeValue)
                    : false;
                if (typeValue != null && !isExternal)
                    typeValue = typeValue.substring(ns.length() + COLON.length());
                // An inline simpleType is read only when there is no type attribute: a list gives
                // its item type, otherwise an enumeration gives its restriction base, and a
                // pattern is taken when createByNode yields one.
                if (typeValue == null) {
                    Node simp = findNode(node.getChildNodes(), el
                        .getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
                    if (simp != null) {
                        listtype = XSListSimpleType.createListByNode(simp, ns);
                        if (listtype != null)
                            typeValue = listtype.getType();
                        else {
                            XSEnumSimpleType enumer = XSEnumSimpleType.createEnumByNode(simp, ns);
                            if (enumer != null)
                                typeValue = enumer.getType();
                        }
                        XSSimpleType sst = XSSimpleType.createByNode(simp, ns);
                        if (sst != null) {
                            el.setPattern(sst.getPattern());
                        }
                    }
                }
                // When the type came from an inline simpleType, isExternal is still false.
                el.setType(typeValue, isExternal);
                el.setDefault(def);
                // Marks a list only when the inline simpleType was a list.
                el.setListType(listtype != null);
                if (fixed != null)
                    el.setFixed(fixed);

                String attValue = getAttValue(node, SchemaSymbols.ATT_NILLABLE);
                if (attValue != null && attValue.trim().length() > 0) {
                    el.setNullable(new Boolean(attValue));
                }

                // Attributes are gathered only when no type was found and default and fixed are
                // not both set. getElementsByTagName searches all descendants, so attribute
                // declarations inside nested declarations are collected too.
                if (typeValue == null && (def == null || fixed == null)) {
                    Element root2 = (Element) node;
                    NodeList nlt = root2.getElementsByTagName(el.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
                    for (int j = 0; j < nlt.getLength(); j++) {
                        Node nt2 = nlt.item(j);
                        // Each attribute is built from its name, type and default attributes, with
                        // fixed and an inline simpleType pattern added when present.
                        XSAttribute attr = new XSAttribute(getAttValue(
                            nt2, SchemaSymbols.ATT_NAME), getAttValue(nt2, SchemaSymbols.ATT_TYPE),
                            getAttValue(nt2, SchemaSymbols.ATT_DEFAULT));
                        String fixed2 = getAttValue(nt2, SchemaSymbols.ATT_FIXED);
                        if (fixed2 != null)
                            attr.setFixed(fixed2);
                        Node tsimp = findNode(nt2.getChildNodes(), attr
                            .getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
                        if (tsimp != null) {
                            XSSimpleType sst = XSSimpleType.createByNode(tsimp, ns);
                            attr.setPattern(sst.getPattern());
                        }
                        attr.setNamespace(ns);
                        el.addAttribute(attr);
                    }
                }
            }
        }
        return el;
    }

    /**
     * Returns the field itself, so changes made by the caller affect this element.
     */
    public Vector getAttElements() {
        return attributes;
    }

    public String toString() {
        String ret = super.toString() + " Type=" + type + " ExternalType="
            + this.isExternalType + " default=" + defValue;
        if (attributes.size() > 0) {
            ret += "\n\tAttributes: " + attributes;
        }
        return ret;
    }

    /**
     * Empties the attribute list in place and drops type and default before the inherited cleanup.
     */
    public void clearMem() {
        if (attributes != null) {
            attributes.clear();
        }
        type = null;
        defValue = null;
        super.clearMem();
    }
}
