/*
 * Pairs one source and one target, both fixed at construction, and always reports the COMMON type.
 * The XML-typed getters and the interface getters return the same two objects. A change made
 * through either, such as XmlTransformToRelationRule placing the source relative to the record's
 * element, is therefore seen through both.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * Fills the field with the text or an attribute of an element of the instance.
 */
public class XmlMappingRule implements IXmlMappingRule {
    private XmlMappingSource source;
    private XmlMappingTarget target;

    public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target) {
        this.source = source;
        this.target = target;
    }

    public int getType() {
        return COMMON;
    }

    public XmlMappingSource getXmlTransformSource() {
        return source;
    }

    public XmlMappingTarget getXmlTransformTarget() {
        return target;
    }

    public IMappingSource getTransformSource() {
        return source;
    }

    public IMappingTarget getTransformTarget() {
        return target;
    }
}
