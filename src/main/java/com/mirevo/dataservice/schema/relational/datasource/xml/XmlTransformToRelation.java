/*
 * Keeps, in insertion order, the per-model rules that turn an XML instance into relation records,
 * and reports the XML transformation type.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;

import java.util.ArrayList;
import java.util.List;

/**
 * How the records of a relation model are read from an XML instance.
 */
public class XmlTransformToRelation implements ITransformToRelation {
    private List rules = new ArrayList();

    public int getType() {
        return XMLTRANSFORMATION;
    }

    public void setTransformRules(List rules) {
        // Copies the list, so later changes to the caller's list don't reach this one; a null list
        // throws NullPointerException.
        this.rules = new ArrayList(rules);
    }

    public void addTransformRule(XmlTransformToRelationRule rule) {
        rules.add(rule);
    }

    public ITransformToRelationRule[] getTransformRules() {
        return getXmlTransformRules();
    }

    public XmlTransformToRelationRule[] getXmlTransformRules() {
        // Each call builds a new array, so changing the array leaves the stored list alone. An
        // element of another type, passed in through setTransformRules, throws ArrayStoreException
        // here.
        return (XmlTransformToRelationRule[]) rules.toArray(new XmlTransformToRelationRule[rules.size()]);
    }
}
