package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformSource;

/**
 * The element path whose every occurrence gives one record of a relation model.
 */
public class XmlTransformSource implements ITransformSource {
    private String xpath;

    public XmlTransformSource(String xpath) {
        this.xpath = xpath;
    }

    public String getXpath() {
        return xpath;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    /**
     * Prints as the bare XPath, and gives null when the path is null.
     */
    public String toString() {
        return xpath;
    }
}
