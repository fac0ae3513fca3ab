/*
 * Base of the schema models: holds a name and a namespace prefix, builds prefixed tag names, and
 * offers static DOM helpers that match child nodes by their exact qualified name and read
 * attributes.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class XSObject {
	
	public static String DEFAULT_NAMESPACE = "xs".intern();
	String prefix = DEFAULT_NAMESPACE;
	
	public static String COLON = ":".intern();
	
	String name = null;

	protected void setName(String name) {
		this.name = name;
	}
	
    public String getName() {
    	return name;
    }
    
    //get the standard schema valid name
    public String getValidName() {
    	return name;
    }
	
	public abstract Element createElement(Document doc);
	
	/**
	 * E.g. prefix "xs" and tag "element" give "xs:element".
	 */
	public String getXSTag(String tag) { 
		return new StringBuffer().append(prefix).append(COLON).append(tag).toString();
	}
	
	public void setNamespace(String ns) {
		prefix = ns;
	}
	
	public String getNamespace() {
		return prefix;
	}
	
	public String toString() {
		String ret = this.getClass().getName() + ": name=" + name;
		return ret;
	}
	
	/**
	 * True only for values starting with this object's prefix and a colon, e.g. "xs:string" with
	 * prefix xs.
	 */
	public boolean isXSTag(String value) {
	    return value.startsWith(new StringBuffer().append(prefix).append(COLON).toString());
	}
	
    /**
     * Scans only the nodes in the given list, not their descendants, and returns every match in
     * list order; an empty Vector when none match.
     */
    public static Vector findNodes(NodeList list, String name) {
        Node tn;
        Vector nodes = new Vector(6);
        for(int i=0;i<list.getLength();i++) {
            tn = list.item(i);
            if(tn.getNodeName().equals(name)) {
                nodes.addElement(tn);
            }
        }
        return nodes;
    }
    
    public static String getAttValue(Node node, String name) {
    	Node n = node.getAttributes().getNamedItem(name);
    	if (n != null) 
    		return n.getNodeValue();
    	return null;
    }
    
    /**
     * Like findNodes but stops at the first match, returning null when there is none.
     */
    public static Node findNode(NodeList list, String name) {
        Node tn, ret = null;
        for(int i=0;i<list.getLength();i++) {
            tn = list.item(i);
            if(tn.getNodeName().equals(name)) {
            	ret = tn;
            	break;
            }
        }
        return ret;
    }
    
	public void clearMem() {
		name = null;
	}


}
