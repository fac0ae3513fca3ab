package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;

/**
 * A rule that fills one field of a relation model from an XML instance.
 */
public interface IXmlMappingRule extends IMappingRule {
    /** the generated key of each record */
    public static final int NPK = 1;
    /** the generated key of the record of an ancestor element */
    public static final int NFK = 2;
    /** the text or an attribute of an element */
    public static final int COMMON = 4;

    /**
     * NPK, NFK or COMMON.
     */
    int getType();

    /**
     * Every rule has a target field. NPK and NFK rules return no source from getTransformSource,
     * so the target is the only part all kinds share.
     */
    XmlMappingTarget getXmlTransformTarget();
}
