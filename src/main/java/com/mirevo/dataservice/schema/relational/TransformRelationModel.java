/*
 * Keeps a relation model whose fields are TransformDataField objects, paired with an
 * ITransformToRelation that maps XML sources onto those fields. Setting the mapping first checks
 * it against the fields already present, and removing a field also asks every XML rule to drop
 * mappings aimed at that field's name, which keeps fields and rules in step. Fields live as
 * content elements of the parent RelationModel and are cast back to TransformDataField when read.
 * getAttributes and getAttribute turn them into Attribute values and pass a base type only for
 * array fields.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.IXmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.sql.Types;

import jet.dataengine.api.DSException;

public class TransformRelationModel extends RelationModel {
    /**
     * Mapping from the XML source to this model's fields; it stays null until
     * setTransformToRelation runs, and removeField dereferences it, so set it before removing any
     * field.
     */
    private ITransformToRelation transformToRelation;

    public ITransformToRelation getTransformToRelation () {
        return this.transformToRelation;
    }

    public void setTransformToRelation (ITransformToRelation val) {
        // The check runs before assignment and compares the new mapping with the current fields,
        // so add the fields before setting the mapping.
        this.checkRelation(val);
        this.transformToRelation = val;
    }

    // Verifies that every XML mapping rule targets an existing field of this model
    private void checkRelation (ITransformToRelation relation) {
        TransformDataField[] fields = this.getTransformDataFields();
        // Only type 1 is accepted, because the cast below assumes it; like the other assert
        // statements here, this check runs only when the JVM has assertions enabled.
        assert relation.getType() == 1;

        XmlTransformToRelation xmlRelation = (XmlTransformToRelation) relation;

        XmlTransformToRelationRule[] rules = xmlRelation.getXmlTransformRules();
        for (int i = 0; i < rules.length; i++) {
            IXmlMappingRule[] mappings = rules[i].getXmlMappingRules();
            // Each rule needs exactly one mapping per field: a model with 3 fields needs 3
            // mappings in every rule.
            assert mappings.length == fields.length;

            for (int j = 0; j < mappings.length; j++) {
                // The target name is looked up among this model's data fields, so each mapping
                // must name a field that was added earlier.
                JDataField tmp = this.getDataField(mappings[j].getXmlTransformTarget().getTransformDataFieldName());
                assert tmp != null;
            }
        }
    }

    public TransformRelationModel(String name) throws DSException {
        super(name);
    }

    public void addTransformDataField(String name, int type, int precision, int scale, int size, boolean nullable,
                                      int relax, boolean isReadOnly) throws DSException {
        this.addContentElement(new TransformDataField(name, type, precision, scale, size, nullable, relax, isReadOnly));
    }

    public void addTransformDataField(JTransformDataField field) throws DSException {
        // The field is stored first and only then given its back-reference; the cast needs the
        // concrete TransformDataField class.
        this.addContentElement(field);
        ((TransformDataField) field).setRelationModel(this);
    }

    public void removeField(JTransformDataField column) throws DSException {
        this.removeContentElement(column);
        ((TransformDataField) column).setRelationModel(null);

        ITransformToRelation relation = this.getTransformToRelation();
        // Each rule is told the removed column's name, so that no mapping keeps pointing at a
        // field that is gone.
        ITransformToRelationRule[] rules = relation.getTransformRules();
        for (int i = 0; i < rules.length; i++) {
            if (rules[i] instanceof XmlTransformToRelationRule) {
                XmlTransformToRelationRule xmlTransformRule = (XmlTransformToRelationRule) rules[i];
                xmlTransformRule.removeRuleByTargetName(column.getName());
            } else {
                assert false : "now, there is only XmlTransformToRelationRule";
            }
        }
    }

    public void removeFieldByName(String name) throws DSException {
        // An unknown name makes getTransformDataField return null, and that null is passed on to
        // removeField.
        this.removeField(this.getTransformDataField(name));
    }

    public TransformDataField[] getTransformDataFields() {
        JDataField[] fields = this.getDataFields();
        // Builds a new array of the concrete type; every stored field must be a
        // TransformDataField, or the cast throws ClassCastException.
        TransformDataField[] retVal = new TransformDataField[fields.length];
        for (int i = 0; i < fields.length; i++) {
            retVal[i] = (TransformDataField) fields[i];
        }
        return retVal;
    }

    public TransformDataField getTransformDataField(String name) {
        JDataField field = this.getDataField(name);
        if (field != null) {
            return ((TransformDataField) field);
        }
        return null;
    }

    public String toString() {
        // The first line holds the name and alias, e.g. "name: [m] / aliasName: [a]"; each field
        // follows on its own line indented by two tabs.
        String retVal = new StringBuffer().append("name: [").append(this.getName()).append("]")
                .append(" / ").append("aliasName: [").append(this.getAliasName()).append("]\n").toString();

        TransformDataField[] fields = this.getTransformDataFields();
        for (int i = 0; i < fields.length; i++) {
            retVal = new StringBuffer().append(retVal).append("\t\t").append(fields[i].toString()).append("\n").toString();
        }
        return retVal;
    }

    public JAttribute[] getAttributes() {
        JDataField[] fields = this.getDataFields();
        JAttribute[] retVal = new JAttribute[fields.length];

        for (int i = 0; i < fields.length; i++) {
            // Each field is converted through toAttribute, so the result keeps the order of
            // getDataFields.
            retVal[i] = this.toAttribute((TransformDataField) fields[i]);
        }

        return retVal;
    }

    public JAttribute getAttribute(String name) {
        // An unknown name returns null.
        TransformDataField field = (TransformDataField) this.getContentElement(name);
        if (field == null) {
            return null;
        }
        return this.toAttribute(field);
    }

    private JAttribute toAttribute(TransformDataField field) {
        // Only array fields pass getBaseType, which carries their element type; all other types
        // use the constructor without a base type.
        if (field.getDataType() == Types.ARRAY) {
            return new Attribute(field.getName(), field.getDataType(), field.getPrecision(),
                                 field.getScale(), field.getLength(), field.isNullable(),
                                 field.isCurrency(), field.isReadOnly(), field.getBaseType());
        }

        return new Attribute(field.getName(), field.getDataType(), field.getPrecision(),
                             field.getScale(), field.getLength(), field.isNullable(),
                             field.isCurrency(), field.isReadOnly());
    }
}
