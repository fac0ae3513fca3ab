package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * Fills the field with the generated key of the record of an ancestor element, the one
 * ancestorDeep steps above the record's element (1 is the parent).
 */
public class XmlNFKMappingRule implements IXmlMappingRule {
    private String source_xpath;
    private XmlMappingTarget target;
    private int ancestorDeep = -1;

    /**
     * The ancestor's depth is set when the rule is added to the rule of the record's element.
     */
    public XmlNFKMappingRule(TreeNode node, XmlMappingTarget target) {
        // The ancestor's path is fixed here. The depth stays -1 until relateTo sees the record's
        // path.
        this(node.getXPathExpression(), target, -1);
    }

    public XmlNFKMappingRule(String source_xpath, XmlMappingTarget target, int ancestorDeep) {
        this.source_xpath = source_xpath;
        this.target = target;
        this.ancestorDeep = ancestorDeep;
    }

    public int getType() {
        return NFK;
    }

    public String getSource_xpath() {
        return source_xpath;
    }

    public int getAncestorDeep() {
        return ancestorDeep;
    }

    /**
     * Counts the steps from the record's element path up to the ancestor's path.
     */
    void relateTo(String recordXpath) {
        // The record's path must lie strictly below the source path, and the added "/" keeps
        // "/r/ab" from matching "/r/a". Source "/r" with record "/r/a/b" gives 2. Without a match
        // the earlier depth is kept.
        if (recordXpath != null && source_xpath != null && recordXpath.startsWith(source_xpath + "/")) {
            ancestorDeep = XmlMappingSource.steps(recordXpath.substring(source_xpath.length()));
        }
    }

    public XmlMappingTarget getXmlTransformTarget() {
        return target;
    }

    /**
     * There is no source in the instance, because the key comes from the ancestor's record.
     */
    public IMappingSource getTransformSource() {
        return null;
    }

    public IMappingTarget getTransformTarget() {
        return target;
    }
}
