/*
 * Recognises a simpleType whose list child names an item type from the schema namespace and keeps
 * that item type without its prefix; createListByNode returns null for every other simpleType.
 */
package jet.export.xml.xs;

import org.w3c.dom.Node;

public class XSListSimpleType extends XSSimpleElement {

    public XSListSimpleType(String name, String type) {
        super(name, type, null);
        isExternalType = false;
    }

    public XSListSimpleType(String name, String type, String ns) {
        super(name, type, null);
        setNamespace(ns);
        isExternalType = false;
    }

    public XSListSimpleType(String name, String type, boolean  external) {
        super(name, type, null);
        isExternalType = external;
    }

    public static XSListSimpleType createListByNode(Node node) {
        return createListByNode(node, DEFAULT_NAMESPACE);
    }

    public static XSListSimpleType createListByNode(Node node, String ns) {
        XSListSimpleType listtype = null;
        Node cur = null;
        String name = getAttValue(node, SchemaSymbols.ATT_NAME);
        listtype = new XSListSimpleType(name, "", ns);
        cur = findNode(node.getChildNodes(), listtype.getXSTag(SchemaSymbols.ELT_LIST));
        if (cur != null) {
            String type = getAttValue(cur, SchemaSymbols.ATT_ITEMTYPE);
            // An item type is external when it lacks the namespace prefix; a missing itemType
            // counts as not external but still yields null below.
            boolean isExternal = type != null ? !listtype.isXSTag(type): false;
            //only item types of the schema namespace make a list type
            if (!isExternal && type != null) {
                // Strips the prefix and colon: with ns "xs", "xs:int" becomes "int".
                listtype.setType(type.substring(ns.length() + COLON.length()), isExternal);
                return listtype;
            }
        }
        return null;
    }

}
