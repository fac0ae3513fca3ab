/*
 * Holds the name of the field a mapping rule fills. The no-argument constructor leaves the name
 * null until the setter is called.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingTarget;

/**
 * The field of the relation model a mapping rule fills.
 */
public class XmlMappingTarget implements IMappingTarget {
    private String transformDataFieldName;

    public XmlMappingTarget() {
    }

    public XmlMappingTarget(String transformDataFieldName) {
        this.transformDataFieldName = transformDataFieldName;
    }

    public String getTransformDataFieldName() {
        return transformDataFieldName;
    }

    /**
     * XmlTransformToRelationRule finds and removes rules by this name, so renaming a target
     * changes which lookup returns its rule.
     */
    public void setTransformDataFieldName(String transformDataFieldName) {
        this.transformDataFieldName = transformDataFieldName;
    }
}
