/*
 * Extends a relation model with the XPath expression that selects its records, two flags, and a
 * name in the data source. The natural primary and foreign keys are not stored; each call finds
 * them by scanning the current fields. The connection is read from the data source schema that
 * owns the model.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

/**
 * A relation model of the records an XPath expression selects in an XML instance; its natural
 * keys are the fields that are generated key fields.
 */
public class XmlRelationModel extends RelationModel implements JXmlRelationModel {
    /**
     * Empty rather than null by default, so getNameInDs returns "" when neither the expression nor
     * a name has been set.
     */
    private String xPathExp = "";
    private boolean natureStructure = false;
    private boolean relative = false;
    private String nameInDs = "";

    public XmlRelationModel(String name) throws DSException {
        super(name);
    }

    public String getXPathExp() {
        return xPathExp;
    }

    public void setXPathExp(String xPathExp) {
        this.xPathExp = xPathExp;
    }

    public boolean hasNatureStructure() {
        return natureStructure;
    }

    public void setHasNatureSturcture(boolean hasNatureStructure) {
        this.natureStructure = hasNatureStructure;
    }

    public JXmlField getNaturePrimaryKey() {
        return natureKey(true);
    }

    public JXmlField getNatureForeignKey() {
        return natureKey(false);
    }

    /**
     * Walks getDataFields in order and returns the first field that is an XML field flagged as
     * generated primary key (or, when primary is false, generated foreign key). Fields of other
     * kinds are skipped, and null comes back when nothing matches, for example when the model has
     * no fields.
     */
    private JXmlField natureKey(boolean primary) {
        JDataField[] fields = getDataFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] instanceof JXmlField) {
                JXmlField field = (JXmlField) fields[i];
                if (primary ? field.isNPK() : field.isNFK()) {
                    return field;
                }
            }
        }
        return null;
    }

    public void setRelative(boolean relative) {
        this.relative = relative;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setNameInDs(String name) {
        this.nameInDs = name;
    }

    /**
     * The XPath expression when no other name was set.
     */
    public String getNameInDs() throws DSException {
        // A null or empty name falls back to the expression. For example, with nameInDs "" and
        // xPathExp "/a/b" the result is "/a/b", and after setNameInDs("T") it is "T".
        return nameInDs == null || nameInDs.length() == 0 ? xPathExp : nameInDs;
    }

    /**
     * Returns the same value as getNameInDs; no qualifier is added.
     */
    public String getQualifyNameInDs() throws DSException {
        return getNameInDs();
    }

    public JDSConnection getDSConnection() throws DSException {
        // The cast requires the owning schema to be a data source schema; any other schema kind
        // throws ClassCastException.
        return ((JDataSourceSchema) getDataSchema()).getDSConnection();
    }
}
