/*
 * Models a named simpleType that restricts a base type to a fixed set of enumeration values.
 * createEnumByNode reads the restriction base and its enumeration children from a simpleType node,
 * and createElement writes them back as simpleType, restriction and one enumeration per value.
 */
package jet.export.xml.xs;

import java.util.Arrays;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSEnumSimpleType extends XSSimpleElement {
    String[] values = null;

    public XSEnumSimpleType(String name, String type) {
        this(name, type, null);
    }

    public XSEnumSimpleType(String name, String type, String[] values) {
        super(name, type);
        isExternalType = false;
        this.values = values;
    }

    public XSEnumSimpleType(String name) {
        this(name, "");
    }

    public void setValues(String[] vs) {
        values = vs;
    }

    @Override
    public Element createElement(Document doc) {
        Element el = doc.createElement(getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
        el.setAttribute(SchemaSymbols.ATT_NAME, name);
        // A missing type falls back to string; with isExternalType false and prefix xs the base
        // becomes "xs:string".
        if (type == null)
            type = "string";
        Element subNode = doc.createElement(getXSTag(SchemaSymbols.ELT_RESTRICTION));
        subNode.setAttribute(SchemaSymbols.ATT_BASE, isExternalType ? type : getXSTag(type));
        el.appendChild(subNode);

        // Enumeration children follow the array order.
        int ct = values.length;
        if (ct > 0) {
            for (int i = 0; i < ct; i++) {
                Element sub = doc.createElement(getXSTag(SchemaSymbols.ELT_ENUMERATION));
                sub.setAttribute(SchemaSymbols.ATT_VALUE, values[i]);
                subNode.appendChild(sub);
            }
        }
        return el;
    }

    public static XSEnumSimpleType createEnumByNode(Node node) {
        return createEnumByNode(node, DEFAULT_NAMESPACE);
    }

    /**
     * Returns null when the node has no direct restriction child or that restriction has no
     * enumeration children, so callers can tell an enumeration from other simple types.
     */
    public static XSEnumSimpleType createEnumByNode(Node node, String ns) {
        XSEnumSimpleType enumer = null;
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        if (node != null) {
            enumer = new XSEnumSimpleType(name);
            enumer.setNamespace(ns);
            Node cur = findNode(node.getChildNodes(), enumer.getXSTag(SchemaSymbols.ELT_RESTRICTION));
            if (cur != null) {
                String ncur = getAttValue(cur, SchemaSymbols.ATT_BASE);
                Vector<Node> vec = XSObject.findNodes(cur.getChildNodes(), enumer.getXSTag(SchemaSymbols.ELT_ENUMERATION));
                int ct = vec.size();
                if (ct > 0) {
                    String[] arstr = new String[ct];
                    for (int i = 0; i < ct; i++) {
                        // A facet without a value attribute leaves null in the array.
                        arstr[i] = getAttValue((Node) vec.elementAt(i), SchemaSymbols.ATT_VALUE);
                    }
                    enumer.setValues(arstr);
                    // The base is stored as written, prefix included, and flagged as not external.
                    enumer.setType(ncur, false);
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }
        return enumer;
    }

    public String toString() {
        String ret = super.toString();
        if (values != null && values.length > 0) {
            ret += "\n\tEnumValues: " + Arrays.asList(values);
        }
        return ret;
    }

    /**
     * Drops the values before the inherited cleanup.
     */
    public void clearMem() {
        values = null;
        super.clearMem();
    }
}
