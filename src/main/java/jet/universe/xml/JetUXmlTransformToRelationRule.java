/*
 * Holds an XML-to-relation transform rule as a container whose children are JetUXmlMappingRule
 * objects, plus a persisted source XPath. setXmlTransformToRelationRule replaces every child with
 * a wrapper for each of the rule's mapping rules. createXmlTransformToRelationRule builds a new
 * rule from the XPath and adds each child's createXmlMappingRule result in container order.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.util.HashMap;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetString;
import jet.universe.JetUResourceContainer;

/**
 * Represents a xml transformToRelation rule.
 */
public class JetUXmlTransformToRelationRule extends JetUResourceContainer {

    /**
     * Creates an empty (JetUXmlTransformToRelationRule Instance).
     */
    public JetUXmlTransformToRelationRule() {
    }

    /**
     * Sets a (JetUXmlTransformToRelationRule Instance) with the given parameters.
     * @param rule the transformToRelation rule to be populated.
     */
    public JetUXmlTransformToRelationRule(XmlTransformToRelationRule rule) {
        setXmlTransformToRelationRule(rule);
    }

    /**
     * Sets a (JetUXmlTransformToRelationRule Instance) with the given parameters.
     * @param transformRule the transformToRelation rule to be populated.
     */
    public void setXmlTransformToRelationRule(XmlTransformToRelationRule transformRule) {
        this.transformRule = transformRule;
        // Clearing first means repeated calls replace the children rather than adding a second
        // set.
        removeall();

        transformSource_xpath.set(transformRule.getXmlTransformSource().getXpath());

        IXmlMappingRule[] rules = transformRule.getXmlMappingRules();
        for (int i = 0; i < rules.length; i++) {
            JetUXmlMappingRule mr = new JetUXmlMappingRule(rules[i]);
            add(mr);
        }
    }

    public XmlTransformToRelationRule createXmlTransformToRelationRule() throws JRException {
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(transformSource_xpath.get());
        JetUXmlMappingRule[] mappingRules = getChildMappingRules();
        for (int i = 0; i < mappingRules.length; i++) {
            // Children are converted and added in their container order.
            rule.addXmlMappingRuleFromPersistent(mappingRules[i].createXmlMappingRule());
        }
        return rule;
    }

    private JetUXmlMappingRule[] getChildMappingRules() {
        Vector vector = getChildren();
        JetUXmlMappingRule[] mappingRules = new JetUXmlMappingRule[vector.size()];
        // Copying into a JetUXmlMappingRule array throws ArrayStoreException if any child is of
        // another type.
        vector.toArray(mappingRules);
        return mappingRules;
    }

    public String getInstancePrefix() {
        return "XmlTransformToRelationRule";
    }

    private static final XmlMappingRule placeholderRule = null;

    public JetString transformSource_xpath = new JetString(this, "transformSource_xpath");
    /**
     * Holds the rule last passed to setXmlTransformToRelationRule;
     * createXmlTransformToRelationRule builds a new rule and does not read it.
     */
    private XmlTransformToRelationRule transformRule;

    /**
     * Maps the three persisted property names to indices 0 to 2. All instances share this map, and
     * getIndecialMap returns it as is.
     */
    private static final HashMap indexMap = new HashMap(3);
    static {
        indexMap.put("Description", new Integer(0));
        indexMap.put("transformSource_xpath", new Integer(1));
        indexMap.put("Name", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

}
