package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * The mapping rules of the fields of one relation model, whose records are the occurrences of
 * one element path.
 */
public class XmlTransformToRelationRule implements ITransformToRelationRule {
    private XmlTransformSource source;
    private List rules = new ArrayList();

    public XmlTransformToRelationRule(TreeNode node) {
        this(node.getXPathExpression());
    }

    public XmlTransformToRelationRule(String xpath) {
        source = new XmlTransformSource(xpath);
    }

    public XmlTransformSource getXmlTransformSource() {
        return source;
    }

    public ITransformSource getTransformSource() {
        return source;
    }

    /**
     * Adds a rule made from the XML model: its source is placed relative to this rule's element
     * path.
     */
    public void addXmlMappingRule(IXmlMappingRule rule) {
        // The source is placed before the rule is stored, so its relative path, node type and
        // ancestor depth are set against this rule's element path. NPK rules need no placing.
        if (rule instanceof XmlMappingRule) {
            ((XmlMappingRule) rule).getXmlTransformSource().relateTo(source.getXpath());
        } else if (rule instanceof XmlNFKMappingRule) {
            ((XmlNFKMappingRule) rule).relateTo(source.getXpath());
        }
        rules.add(rule);
    }

    /**
     * Adds a rule read back from a catalog, as it was saved.
     */
    public void addXmlMappingRuleFromPersistent(IXmlMappingRule rule) {
        // relateTo is skipped so the saved relative paths, node types and depths are kept and not
        // recomputed.
        rules.add(rule);
    }

    public void addMappingRule(IMappingRule rule) throws DSException {
        // A rule that is not an IXmlMappingRule throws ClassCastException.
        addXmlMappingRule((IXmlMappingRule) rule);
    }

    public IXmlMappingRule[] getXmlMappingRules() {
        return (IXmlMappingRule[]) rules.toArray(new IXmlMappingRule[rules.size()]);
    }

    public IMappingRule[] getMappingRules() {
        return getXmlMappingRules();
    }

    /**
     * The rule that fills the field of the name; null for none.
     */
    public IXmlMappingRule getXmlMappingRule(String targetName) {
        // Returns the first rule whose target name matches. A null name always gives null.
        for (int i = 0; i < rules.size(); i++) {
            IXmlMappingRule rule = (IXmlMappingRule) rules.get(i);
            if (targetName != null && targetName.equals(rule.getXmlTransformTarget().getTransformDataFieldName())) {
                return rule;
            }
        }
        return null;
    }

    public void removeRuleByTargetName(String targetName) {
        IXmlMappingRule rule = getXmlMappingRule(targetName);
        if (rule != null) {
            // Only the first rule with that target name is removed; later duplicates stay.
            rules.remove(rule);
        }
    }

    /**
     * Whether a rule gives the generated key of the records.
     */
    public boolean isHaveNPK() {
        // Goes by getType, so any rule reporting NPK counts, not only XmlNPKMappingRule.
        for (int i = 0; i < rules.size(); i++) {
            if (((IXmlMappingRule) rules.get(i)).getType() == IXmlMappingRule.NPK) {
                return true;
            }
        }
        return false;
    }
}
