/*
 * Wraps a schema element node so a tree view can walk it. Child element and attribute wrappers are
 * built on first request, cached, and each is registered as a property-change listener on its
 * underlying node. Reference elements are resolved to the element they point to when listing
 * children and attributes and when reading default, fixed, type and pattern values. Name, multi,
 * array, delimiter and flag reads, and all setters, use the wrapped node itself. Changes on a
 * wrapped node arrive through propertyChange and are passed on, with this wrapper as the source,
 * to the single tree-node change listener if one is set; the XPath is built once from the ancestor
 * chain and cached.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;

/**
 * Implements ElementTreeNode in order to XMLSchema parse tree.
 */
public class ElementTreeImpl implements ElementTreeNode, PropertyChangeListener {

    /**
     * Null for a root built from a metadata container; set for every child created by
     * getSubTreeNodes.
     */
    private ElementTreeImpl parentElement;
    private XMLElement xmlElement;

    /**
     * Caches filled on first use: null means not yet built, and an empty array means the element
     * has none. Once built they are reused even if the wrapped node or the listener changes later.
     */
    private ElementTreeImpl[] childTrees;
    private AttributeTreeImpl[] attributeTrees;
    private String xpathCache;

    /**
     * Only one listener is kept; a later call replaces it.
     */
    private XmlSchemaTreeNodeChangeListener changeListener = null;

    private static DSLog error = DSLog.getDSLog(ElementTreeImpl.class.getName());

    /**
     * Set only by the container constructor, so only a root wrapper has it; getXPathExpression
     * reads it from the topmost ancestor.
     */
    private MetadataContainerImpl metaCon;

    /**
     * Creates an (ElementTree Instance) with the given parameters.
     */
    public ElementTreeImpl(MetadataContainerImpl impl, XMLElement element) {
        metaCon = impl;
        xmlElement = element;
    }

    /**
     * Creates an (ElementTree Instance) with the given parameters.
     */
    public ElementTreeImpl(ElementTreeImpl impl, XMLElement element) {
        parentElement = impl;
        xmlElement = element;
    }

    /**
     * Children and attributes copy this listener only when they are created. It must be set before
     * the first getSubTreeNodes or getAttributeTreeNodes call for descendants to forward their
     * changes too.
     */
    public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener listener) {
        changeListener = listener;
    }

    public MetadataContainerImpl getMetaCon() {
        return metaCon;
    }

    /**
     * Set a Element in XMLSchema parse tree.
     * @param element the element.
     */
    public void setInterNode(XMLElement element) {
        // Replaces the wrapped node without clearing the cached children, attributes or XPath, so
        // any of those already built still describe the earlier node.
        xmlElement = element;
    }

    /**
     * Get a Element in XMLSchema parse tree.
     * @return XMLElement the element.
     */
    public XMLElement getInterNode() {
        return xmlElement;
    }

    public ElementTreeNode[] getSubTreeNodes() throws DSException {
        if (childTrees == null) {
            XMLElement realElt = null;
            ElementNode[] elts = null;
            // A reference takes its children from the element it refers to; a DSException from
            // resolving it is passed on to the caller.
            if (xmlElement instanceof XMLRefElement) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
            elts = realElt.getSubElements();

            childTrees = new ElementTreeImpl[elts.length];
            for (int i = 0; i < childTrees.length; i++) {
                // The cast assumes every sub-element is an XMLElement. Each child points back to
                // this wrapper as its parent, which is the link its XPath walk follows.
                childTrees[i] = new ElementTreeImpl(this, (XMLElement)elts[i]);
                if (changeListener != null) {
                    childTrees[i].addTreeNodeChangeLister(changeListener);
                }
                // Registering the child wrapper on its node routes that node's property changes
                // into the child's propertyChange.
                elts[i].addPropertyChangeListener(childTrees[i]);
            }
        }
        return childTrees;
    }

    /**
     * Returns every direct child whose name equals the argument exactly, in child order, or an
     * empty list when none match; builds the child cache if needed.
     */
    public ArrayList getSubEltNodesByName(String name) throws DSException {
        ArrayList namedSubElts = new ArrayList();
        ElementTreeNode[] elts = getSubTreeNodes();
        for (int i = 0; i < elts.length; i++) {
            if (elts[i].getName().equals(name)) {
                namedSubElts.add(elts[i]);
            }
        }
        return namedSubElts;
    }

    public AttributeTreeNode[] getAttributeTreeNodes() throws DSException {
        if (attributeTrees == null) {
            XMLElement realElt = null;
            AttributeNode[] attrs = null;
            if (xmlElement instanceof XMLRefElement) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
            // Attributes also come from the resolved element, so a reference shows the attributes
            // of the element it refers to.
            attrs = realElt.getAttributes();

            attributeTrees = new AttributeTreeImpl[attrs.length];
            for (int i = 0; i < attrs.length; i++) {
                attributeTrees[i] = new AttributeTreeImpl(this, (XMLAttribute)attrs[i]);
                if (changeListener != null) {
                    attributeTrees[i].addTreeNodeChangeLister(changeListener);
                }
                // Same wiring as for child elements: the listener is copied at creation and the
                // wrapper is registered on its attribute node.
                attrs[i].addPropertyChangeListener(attributeTrees[i]);
            }
        }

        return attributeTrees;
    }

    /**
     * Same exact-name filter as getSubEltNodesByName, applied to attributes.
     */
    public ArrayList getSubAttNodesByName(String name) throws DSException {
        ArrayList namedSubAtts = new ArrayList();
        AttributeTreeNode[] atts = getAttributeTreeNodes();
        for (int i = 0; i < atts.length; i++) {
            if (atts[i].getName().equals(name)) {
                namedSubAtts.add(atts[i]);
            }
        }
        return namedSubAtts;
    }

    /**
     * Reads from the referenced element when this is a reference. If resolving fails, the error is
     * logged and an empty string is returned, so an empty result may also mean the lookup failed.
     * The resolving getters below follow the same pattern with their own log codes.
     */
    public String getDefault() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4120, dse);
            return "";
        }
        return realElt.getDefault();
    }

    public String getFixed() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4121, dse);
            return "";
        }
        return realElt.getFixed();
    }

    /**
     * Unlike the getters above, this and the reads that follow use the wrapped node directly,
     * without resolving a reference.
     */
    public NPKNode getNPKNode() {
        return xmlElement.getNPKNode();
    }

    public boolean isConflict() {
        return xmlElement.isConflict();
    }

    public boolean hasTextDef() {
        return xmlElement.hasSimContDef();
    }

    /**
     * True only when the wrapped node is itself an XMLRefElement; the element it refers to is not
     * examined.
     */
    public boolean isReference() {
        if (xmlElement instanceof XMLRefElement) {
            return true;
        } else {
            return false;
        }
    }

    public ElementTreeNode getParentTreeNode() {
        return parentElement;
    }

    /**
     * Computed once; later renames of this node or its ancestors do not change the cached path.
     */
    public String getXPathExpression() {
        if (xpathCache == null) {
            ArrayList ancestorNodes = new ArrayList();
            ElementTreeNode currentNode = this;
            // Collects this node first and the root last, following parent links until one is
            // null.
            while (currentNode != null) {
                ancestorNodes.add(currentNode);
                currentNode = currentNode.getParentTreeNode();
            }
            int size = ancestorNodes.size();
            // The root must be an ElementTreeImpl built with the metadata-container constructor,
            // because only that constructor sets the container read on the next line.
            ElementTreeImpl topLevelElement = (ElementTreeImpl)ancestorNodes.get(size - 1);
            // The container decides whether the root segment is written as "/name" or "//name".
            boolean isAbsolutePath = topLevelElement.getMetaCon().isAbsolutePath(topLevelElement.getName());
            for (int i = size - 1; i >= 0; i--) {
                ElementTreeNode node = (ElementTreeNode)ancestorNodes.get(i);
                String nodeName = node.getName();
                // Only the root segment can get "//"; every deeper segment is joined with a single
                // "/".
                if (i == size - 1 && !isAbsolutePath) {
                    xpathCache += "//";
                    xpathCache += nodeName;
                } else {
                    xpathCache += "/";
                    xpathCache += nodeName;
                }
            }
            // strip the leading "null" left by appending to the initially unset cache
            String xpathDelimiter = isAbsolutePath ? "/" : "//";
            // Example: a non-absolute root "order" with child "item" gives "null//order/item".
            // indexOf("//") is 4, leaving "//order/item"; an absolute root gives "/order/item" the
            // same way.
            xpathCache = xpathCache.substring(xpathCache.indexOf(xpathDelimiter));
        }

        return xpathCache;
    }

    public boolean isSimple() throws DSException {
        // Builds both caches if needed. The element is simple only with no child elements and no
        // attributes, and a DSException from either lookup propagates.
        return ((getSubTreeNodes().length == 0) && (getAttributeTreeNodes().length == 0));
    }

    public String getName() {
        return xmlElement.getName();
    }

    public String getType() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4098, dse);
            return "";
        }
        return realElt.getType();
    }

    public String getPattern() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4100, dse);
            return "";
        }
        return realElt.getPattern();
    }

    public String getPatternType() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4127, dse);
            return "";
        }
        return realElt.getPatternType();
    }

    public int getPatternIntType() {
        XMLElement realElt = null;
        try {
            if (isReference()) {
                realElt = ((XMLRefElement)xmlElement).getReferdElement();
            } else {
                realElt = xmlElement;
            }
        } catch (DSException dse) {
            error.error(4128, dse);
            // Returns -1 rather than an empty string because the result is an int.
            return -1;
        }
        return realElt.getPatternIntType();
    }

    public boolean isMulti() {
        return xmlElement.isMulti();
    }

    public boolean isArray() {
        return xmlElement.isArray();
    }

    public String getArrDelim() {
        return xmlElement.getArrDelim();
    }

    /**
     * Set the name of xmlElement.
     * @param name the name of an tag.
     */
    public void setName(String name) {
        // Setters write to the wrapped node, so on a reference they change the reference node, not
        // the element it refers to.
        xmlElement.setName(name);
    }

    /**
     * Set the type of an tag.
     * @param type the type of an tag.
     */
    public void setType(String type) {
        xmlElement.setType(type);
    }

    /**
     * Set the regular expression pattern of an tag.
     * @param pattern the tag pattern after regular encoding.
     */
    public void setPattern(String pattern) {
        xmlElement.setPattern(pattern);
    }

    /**
     * Set the regular expression pattern type of an tag.
     * @param patternType the pattern type of an tag.
     */
    public void setPatternType(String patternType) {
        xmlElement.setPatternType(patternType);
    }

    /**
     * Set the multiValued flag of an tag.
     * @param v true if the tag can appear more than once.
     */
    public void setMulti(boolean v) {
        xmlElement.setMulti(v);
    }

    /**
     * Set the array flag of an tag.
     * @param v true if the tag value is an array.
     */
    public void setArray(boolean v) {
        xmlElement.setArray(v);
    }

    /**
     * Set the separator of multiple array elements of an tag.
     * @param delim the separator of multiple array elements of an tag.
     */
    public void setArrDelim(String delim) {
        xmlElement.setArrDelim(delim);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (changeListener != null) {
            // Re-sends the event with this wrapper as the source, keeping the property name and
            // the old and new values, so the listener learns which tree node changed.
            changeListener.treeNodeChange(new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
        }
    }

}
