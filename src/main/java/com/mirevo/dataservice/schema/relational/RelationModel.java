/*
 * Holds a named relation model whose elements are data fields, stored in a typed namespace keyed
 * by field name. Each field is returned both as a JDataField and as a JAttribute through the same
 * lookup, and the owning schema is reached through the namespace chain.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.schema.SchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

public class RelationModel
    extends SchemaObjectTypedNameSpace
    implements JRelationModel {

  public RelationModel(String name) throws DSException {
    super(name, DataSchemaObjectType.RELATIONMODEL,
          DataSchemaObjectType.DATAFIELD);
    this.setName(name);
  }

  public JDataField getDataField(String dataFieldName) {
    return (JDataField) super.getContentElement(dataFieldName);
  }

  public JDataField[] getDataFields() {
    return (JDataField[])super.getAllContentElements(new JDataField[0]);
  }

  public void setDataFields(JDataField[] dataFields) throws DSException {
    // Replaces the current field set with the given array.
    super.setAllContentElements(dataFields);
  }

  public JAttribute getAttribute(String attributeName) {
    return (JAttribute) super.getContentElement(attributeName);
  }

  public JAttribute[] getAttributes() {
    // Builds the attribute view from the field list by casting each element, which relies on every
    // stored field also implementing JAttribute, as DataField does.
    JDataField[] dataFields = this.getDataFields();
    JAttribute[] attributes = new JAttribute[dataFields.length];
    for (int i = 0; i < dataFields.length; i++) {
      attributes[i] = (JAttribute) dataFields[i];
    }
    return attributes;
  }

  public JRelationalSchema getDataSchema() {
      // Goes two levels up: the model sits in the schema's RELATIONMODEL namespace, and that
      // namespace's container is the schema.
      return (JRelationalSchema) this.getContainer().getContainer();
  }

}
