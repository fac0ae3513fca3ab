/*
 * Holds an XML mapping rule as named, persisted properties and converts between those properties
 * and three rule classes in both directions. The constructor picks a populate path from the rule's
 * type code: 4 copies the full source description, 2 copies the source XPath and ancestor depth,
 * and any other code copies only the target field. createXmlMappingRule uses the stored typeFlag
 * to pick the matching builder. Every path stores typeFlag and the target field name, so a rule
 * saved as one kind is rebuilt as the same kind. The static indexMap gives each property name a
 * fixed position that all instances share.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * Represents a xml mapping rule.
 */

public class JetUXmlMappingRule extends JetObject {

    /**
     * Creates an empty (JetUXmlMappingRule Instance).
     */
    public JetUXmlMappingRule() {
    }

    /**
     * Sets a (JetUXmlMappingRule Instance) with the given parameters.
     * @param mappingRule the mapping rule to be populated.
     */
    public JetUXmlMappingRule(IXmlMappingRule mappingRule) {
    	// The type code decides which cast is made; a code that does not match the object's class
    	// ends in ClassCastException. Every code other than 4 and 2 falls to the NPK branch.
    	if (mappingRule.getType() == 4) {
    		setXmlMappingRule((XmlMappingRule)mappingRule);
    	} else if (mappingRule.getType() == 2) {
    		populateFromNfk((XmlNFKMappingRule)mappingRule);
    	} else {
    		populateFromNpk((XmlNPKMappingRule)mappingRule);
    	}
    }

	/**
	 * Keeps only the type and the target field name; every source property stays at its default.
	 */
	private void populateFromNpk(XmlNPKMappingRule mappingRule) {
		typeFlag.set(mappingRule.getType());
		mappingTarget_fieldName.set(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
	}

	/**
	 * Keeps the source XPath, ancestor depth, type and target field; the other source properties
	 * are left unset.
	 */
	private void populateFromNfk(XmlNFKMappingRule mappingRule) {
		source_absXpath.set(mappingRule.getSource_xpath());
		source_ancestorDeep.set(mappingRule.getAncestorDeep());
		typeFlag.set(mappingRule.getType());
		mappingTarget_fieldName.set(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
	}

    /**
     * Sets a (JetUXmlMappingRule Instance) with the given parameters.
     * @param mappingRule the mapping rule to be populated.
     */
    public void setXmlMappingRule(XmlMappingRule mappingRule) {
        // Copies every source field, so this is the only path that fills the pattern, value, node
        // type, multi-occurrence, array and list properties.
        source_absXpath.set(mappingRule.getXmlTransformSource().getAbsoluteXpath());
        source_relativeXpath.set(mappingRule.getXmlTransformSource().getRelativeXpath());
        source_xsdPattern.set(mappingRule.getXmlTransformSource().getXsdPattern());
        source_xsdPatternType.set(mappingRule.getXmlTransformSource().getXsdPatternType());
        source_fixedValue.set(mappingRule.getXmlTransformSource().getFixValue());
        source_defaultValue.set(mappingRule.getXmlTransformSource().getDefaultValue());
        source_nodeType.set(mappingRule.getXmlTransformSource().getNodeType());
        source_xsdDataType.set(mappingRule.getXmlTransformSource().getXsdDataType());
        source_ancestorDeep.set(mappingRule.getXmlTransformSource().getAncestorDeep());
        source_multiOccurType.set(mappingRule.getXmlTransformSource().getMultiOccurType());
        source_multiOccurPosition.set(mappingRule.getXmlTransformSource().getMultiOccurPosition());
        source_arrayDelim.set(mappingRule.getXmlTransformSource().getArrayDelim());
        source_isList.set(mappingRule.getXmlTransformSource().isList());
        typeFlag.set(mappingRule.getType());
        mappingTarget_fieldName.set(mappingRule.getXmlTransformTarget().getTransformDataFieldName());
    }

    /**
     * Mirrors the constructor's dispatch: 4 builds a full XmlMappingRule, 2 builds an
     * XmlNFKMappingRule, and any other value builds an XmlNPKMappingRule.
     */
    public IXmlMappingRule createXmlMappingRule() {
    	int type = typeFlag.get();
    	if (type == 4) {
    		return getArrayDelim();
    	} else if (type == 2) {
    		return getAncestorDeep();
    	} else {
    		return getAbsoluteXpath(); 
    	}
    }

	/**
	 * Needs only the target field name; no source property is read.
	 */
	private IXmlMappingRule getAbsoluteXpath() {
		XmlMappingTarget tg = new XmlMappingTarget();
        tg.setTransformDataFieldName(mappingTarget_fieldName.get());
		return new XmlNPKMappingRule(tg);
	}

	/**
	 * Uses the stored absolute XPath as the NFK source XPath, together with the ancestor depth.
	 */
	private IXmlMappingRule getAncestorDeep() {
		String srcXpath = source_absXpath.get();
		int ancestorDeep = source_ancestorDeep.get();
        XmlMappingTarget tg = new XmlMappingTarget();
        tg.setTransformDataFieldName(mappingTarget_fieldName.get());
        XmlNFKMappingRule nr = new XmlNFKMappingRule(srcXpath, tg, ancestorDeep);
		return nr;
	}

	private XmlMappingRule getArrayDelim() {
        // The first argument is passed as null. The rest must follow the XmlMappingSource
        // constructor's parameter order, which differs from the order in which setXmlMappingRule
        // reads the fields.
        XmlMappingSource src = new XmlMappingSource(null, source_absXpath.get(), source_relativeXpath.get(), 
                source_nodeType.get(), source_xsdDataType.get(), source_xsdPattern.get(), 
                source_xsdPatternType.get(), source_ancestorDeep.get(), source_multiOccurType.get(), source_multiOccurPosition.get(), 
                source_arrayDelim.get(), source_isList.get(), source_fixedValue.get(), source_defaultValue.get());
        XmlMappingTarget target = new XmlMappingTarget();
        target.setTransformDataFieldName(mappingTarget_fieldName.get());
        XmlMappingRule rule = new XmlMappingRule(src, target);
		return rule;
	}

    /**
     * Returns a fixed prefix that differs from the one JetUXmlTransformToRelationRule returns.
     */
    public String getInstancePrefix() {
        return "XmlMappingRule";
    }

    /**
     * The absolute xpath expression of the properties.
     */
    public JetString source_absXpath = new JetString(this, "source_absXpath");
    /**
     * The relative xpath expression of the properties.
     */
    public JetString source_relativeXpath = new JetString(this, "source_relativeXpath");
    /**
     * The xsd pattern of the property.
     */
    public JetString source_xsdPattern = new JetString(this, "source_xsdPattern");
    /**
     * The xsd pattern type of the property.
     */
    public JetNumber source_xsdPatternType = new JetNumber(this, "source_xsdPatternType");
    /**
     * The fixed value of the property.
     */
    public JetString source_fixedValue = new JetString(this, "source_fixedValue");
    /**
     * The default value of the property.
     */
    public JetString source_defaultValue = new JetString(this, "source_defaultValue");
    /**
     * The type of the node in xml file.
     */
    public JetNumber source_nodeType = new JetNumber(this, "source_nodeType");
    /**
     * The data type of xml element.
     */
    public JetNumber source_xsdDataType = new JetNumber(this, "source_xsdDataType");
    /**
     * The ancestor depth of the property.
     */
    public JetNumber source_ancestorDeep = new JetNumber(this, "source_ancestorDeep");
    /**
     * The multiOccur type of the property.
     */
    public JetNumber source_multiOccurType = new JetNumber(this, "source_multiOccurType");
    /**
     * The multiOccur position of the property.
     */
    public JetNumber source_multiOccurPosition = new JetNumber(this, "source_multiOccurPosition");
    /**
     * The name of the transformData field.
     */
    public JetString mappingTarget_fieldName = new JetString(this, "mappingTarget_fieldName");
    /**
     * The type of the mapping rule.
     */
    public JetNumber typeFlag = new JetNumber(this, "typeFlag");
    
    /**
     *The array delim
     */
    public JetString source_arrayDelim = new JetString(this, "source_arrayDelim");
    
    /**
     * The isList flag of the property.
     */
    public JetBoolean source_isList = new JetBoolean(this, "source_isList");
    

    /**
     * Maps each of the fifteen property names declared above to a distinct index from 0 to 14. The
     * indices do not follow declaration order, and a property added to the class has no entry
     * until one is put here.
     */
    private static final HashMap indexMap = new HashMap(15);
    static {
        indexMap.put("source_xsdDataType", new Integer(0));
        indexMap.put("typeFlag", new Integer(1));
        indexMap.put("source_nodeType", new Integer(2));
        indexMap.put("source_xsdPatternType", new Integer(3));
        indexMap.put("source_xsdPattern", new Integer(4));
        indexMap.put("source_absXpath", new Integer(5));
        indexMap.put("source_isList", new Integer(6));
        indexMap.put("source_relativeXpath", new Integer(7));
        indexMap.put("mappingTarget_fieldName", new Integer(8));
        indexMap.put("source_arrayDelim", new Integer(9));
        indexMap.put("source_multiOccurType", new Integer(10));
        indexMap.put("source_defaultValue", new Integer(11));
        indexMap.put("source_ancestorDeep", new Integer(12));
        indexMap.put("source_multiOccurPosition", new Integer(13));
        indexMap.put("source_fixedValue", new Integer(14));
    }

    /**
     * Returns the shared static map itself, so any change a caller makes is seen by every
     * instance.
     */
    public HashMap getIndecialMap() {
        return indexMap;
    }

    /**
     * Returns null instead of an empty collection when the superclass reports no groups, so
     * callers must check for null.
     */
    public HashVector getPropertyGroups() {
        HashVector groups = super.getPropertyGroups();
        if(groups.size() == 0) {
            return null;
        }
        return groups;
    }

}
