package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;

/**
 * Implements AttributeTreeNode in order to XMLSchema parse tree.
 */
public class AttributeTreeImpl implements AttributeTreeNode, PropertyChangeListener {

    /**
     * Parent element node; its XPath is the prefix of this attribute's XPath.
     */
    private ElementTreeImpl parentElement;
    private XMLAttribute attribute;
    private String xpathCache;

    private XmlSchemaTreeNodeChangeListener changeListener = null;

    /**
     * Creates an (AttributeTree Instance) with the given parameters.
     */
    public AttributeTreeImpl(ElementTreeImpl impl, XMLAttribute attribute) {
        parentElement = impl;
        this.attribute = attribute;
    }

    public ElementTreeNode getParentTreeNode() {
        return parentElement;
    }

    public String getXPathExpression() {
        // Computed once and cached; a later setName or parent rename does not refresh it. Example:
        // parent "/a/b" and name "id" give "/a/b/@id".
        if (xpathCache == null) {
            ElementTreeNode parentTreeNode = getParentTreeNode();
            StringBuffer xpath = new StringBuffer();
            // Assumes a non-null parent; a null parent throws NullPointerException here.
            xpath.append(parentTreeNode.getXPathExpression()).append("/").append("@")
                    .append(getName());
            xpathCache = xpath.toString();
        }
        return xpathCache;
    }

    public String getDefault() {
        return attribute.getDefault();
    }

    public String getFixed() {
        return attribute.getFixed();
    }

    public String getName() {
        return attribute.getName();
    }

    public String getType() {
        return attribute.getType();
    }

    public String getPattern() {
        return attribute.getPattern();
    }

    public String getPatternType() {
        return attribute.getPatternType();
    }

    public int getPatternIntType() {
        return attribute.getPatternIntType();
    }

    public boolean isMulti() {
        return attribute.isMulti();
    }

    public boolean isArray() {
        return attribute.isArray();
    }

    public String getArrDelim() {
        return attribute.getArrDelim();
    }

    /**
     * Set the name of Attribute.
     * @param name the name of Attribute.
     */
    public void setName(String name) {
        attribute.setName(name);
    }

    /**
     * Set the type of Attribute.
     * @param type the type of Attribute.
     */
    public void setType(String type) {
        attribute.setType(type);
    }

    /**
     * Set the regular expression pattern of Attribute.
     * @param pattern the Attribute pattern after regular encoding.
     */
    public void setPattern(String pattern) {
        attribute.setPattern(pattern);
    }

    /**
     * Set the regular expression pattern type of Attribute.
     * @param patternType the pattern type of Attribute.
     */
    public void setPatternType(String patternType) {
        attribute.setPatternType(patternType);
    }

    /**
     * Set the multiValued flag of Attribute.
     * @param v true if the Attribute can appear more than once.
     */
    public void setMulti(boolean v) {
        attribute.setMulti(v);
    }

    /**
     * Set the array flag of Attribute.
     * @param v  true if the Attribute value is an array.
     */
    public void setArray(boolean v) {
        attribute.setArray(v);
    }

    /**
     * Set the separator of multiple array elements of Attribute.
     * @param delim the separator of multiple array elements of Attribute.
     */
    public void setArrDelim(String delim) {
        attribute.setArrDelim(delim);
    }

    public XMLAttribute getInterNode() {
        return attribute;
    }

    /**
     * Holds one listener only; a second call replaces the first rather than adding to it.
     */
    public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Re-issues the change with this tree node as source, so the listener sees the tree node
     * rather than the underlying XMLAttribute.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (changeListener != null) {
            changeListener.treeNodeChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    }
}
