package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * Fills the field with the generated key of each record; it has no source in the instance.
 */
public class XmlNPKMappingRule implements IXmlMappingRule {
    private XmlMappingTarget target;

    public XmlNPKMappingRule(XmlMappingTarget target) {
        this.target = target;
    }

    public int getType() {
        return NPK;
    }

    public XmlMappingTarget getXmlTransformTarget() {
        return target;
    }

    /**
     * There is no source, because the key is generated per record. Users of the generic view get
     * null here.
     */
    public IMappingSource getTransformSource() {
        return null;
    }

    public IMappingTarget getTransformTarget() {
        return target;
    }
}
