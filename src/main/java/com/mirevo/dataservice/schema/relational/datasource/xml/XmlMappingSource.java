package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;

import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XSDTypes;

/**
 * Where the value of a field stands in the instance: an element's text or an attribute, with
 * its XSD type, pattern, default and fixed value. Its path relative to the record's element and
 * its node type are set when its rule is added to the rule of the record's element.
 */
public class XmlMappingSource implements IMappingSource {
    /** an attribute of an ancestor of the record's element */
    public static final int ANCESTOR_ATTRIBUTE = 6;
    /** the text of the record's element or of one below it */
    public static final int DESCENDANT_OR_SELF_TEXT = 7;
    /** an attribute of the record's element or of one below it */
    public static final int DESCENDANT_OR_SELF_ATTRIBUTE = 8;

    private TreeNode node;
    private String absoluteXpath;
    /**
     * relativeXpath stays "" and nodeType stays 0 until relateTo places the source. They also stay
     * so if the source is neither at or below the record's element nor an attribute of an
     * ancestor.
     */
    private String relativeXpath = "";
    private int nodeType = 0;
    private int xsdDataType = -1;
    private String xsdPattern;
    private int xsdPatternType = -1;
    /**
     * This stays -1 unless relateTo finds an attribute of an ancestor.
     */
    private int ancestorDeep = -1;
    // 1 and 3 the last occurrence, 2 the first, 5 none, n the n-th
    private int multiOccurType = 1;
    private int multiOccurPosition = 0;
    private String arrayDelim;
    private boolean list = false;
    private String fixValue;
    private String defaultValue;

    public XmlMappingSource(TreeNode node) {
        this.node = node;
        // The absolute path is taken once. setChangedProperty does not refresh it, nor the
        // relative path or node type.
        this.absoluteXpath = node.getXPathExpression();
        setChangedProperty(node);
    }

    public XmlMappingSource(TreeNode node, String absoluteXpath, String relativeXpath, int nodeType,
                            int xsdDataType, String xsdPattern, int xsdPatternType, int ancestorDeep,
                            int multiOccurType, int multiOccurPosition, String arrayDelim,
                            boolean list, String fixValue, String defaultValue) {
        this.node = node;
        this.absoluteXpath = absoluteXpath;
        this.relativeXpath = relativeXpath;
        this.nodeType = nodeType;
        this.xsdDataType = xsdDataType;
        this.xsdPattern = xsdPattern;
        this.xsdPatternType = xsdPatternType;
        this.ancestorDeep = ancestorDeep;
        this.multiOccurType = multiOccurType;
        this.multiOccurPosition = multiOccurPosition;
        this.arrayDelim = arrayDelim;
        this.list = list;
        this.fixValue = fixValue;
        this.defaultValue = defaultValue;
    }

    /**
     * Takes the type, pattern, default, fixed value and list form of the node again.
     */
    public void setChangedProperty(TreeNode changedNode) {
        node = changedNode;
        // Only the XSD facets and list form are copied again. The path fields keep the values
        // relateTo gave them.
        xsdDataType = XSDTypes.getXSDIntTypeByStr(changedNode.getType());
        xsdPattern = changedNode.getPattern();
        xsdPatternType = changedNode.getPatternIntType();
        defaultValue = changedNode.getDefault();
        fixValue = changedNode.getFixed();
        list = changedNode.isArray();
        arrayDelim = changedNode.getArrDelim();
    }

    /**
     * The number of steps of a path such as "/a/b" (2).
     */
    static int steps(String path) {
        // Counts '/' characters, so a leading slash counts as a step: "/a/b" gives 2, "a/b" gives
        // 1 and "" gives 0. A null path throws NullPointerException.
        int n = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                n++;
            }
        }
        return n;
    }

    /**
     * Sets the path relative to the record's element ("." for the element itself, "b/c" below
     * it, "b/@id" for an attribute, "../@id" for an attribute of the parent) and the node type.
     */
    void relateTo(String recordXpath) {
        // Without both paths nothing is changed.
        if (recordXpath == null || absoluteXpath == null) {
            return;
        }
        // Splits at the last "/@": "/r/a/@id" gives element "/r/a" and attribute "id". A path with
        // no "/@" is an element's text.
        int at = absoluteXpath.lastIndexOf("/@");
        String element = at == -1 ? absoluteXpath : absoluteXpath.substring(0, at);
        String attribute = at == -1 ? null : absoluteXpath.substring(at + 2);
        String below = null;
        if (element.equals(recordXpath)) {
            below = ".";
        } else if (element.startsWith(recordXpath + "/")) {
            below = element.substring(recordXpath.length() + 1);
        }
        if (below != null) {
            if (attribute == null) {
                nodeType = DESCENDANT_OR_SELF_TEXT;
                relativeXpath = below;
            } else {
                nodeType = DESCENDANT_OR_SELF_ATTRIBUTE;
                relativeXpath = below + "/@" + attribute;
            }
        } else if (attribute != null && recordXpath.startsWith(element + "/")) {
            nodeType = ANCESTOR_ATTRIBUTE;
            // For element "/r" and record "/r/a/b" the rest is "/a/b", which gives 2 steps and
            // "../../@id".
            ancestorDeep = steps(recordXpath.substring(element.length()));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < ancestorDeep; i++) {
                sb.append("../");
            }
            relativeXpath = sb.append('@').append(attribute).toString();
        }
    }

    public TreeNode getNode() {
        return node;
    }

    public String getAbsoluteXpath() {
        return absoluteXpath;
    }

    public String getRelativeXpath() {
        return relativeXpath;
    }

    public int getNodeType() {
        return nodeType;
    }

    public int getXsdDataType() {
        return xsdDataType;
    }

    public String getXsdPattern() {
        return xsdPattern;
    }

    public int getXsdPatternType() {
        return xsdPatternType;
    }

    public int getAncestorDeep() {
        return ancestorDeep;
    }

    public int getMultiOccurType() {
        return multiOccurType;
    }

    public int getMultiOccurPosition() {
        return multiOccurPosition;
    }

    public String getArrayDelim() {
        return arrayDelim;
    }

    public boolean isList() {
        return list;
    }

    public String getFixValue() {
        return fixValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
