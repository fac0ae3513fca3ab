/*
 * Joins schema-object identity with attribute details into a field that belongs to a relation
 * model and carries primary-key and foreign-key flags.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

public interface JDataField extends JSchemaObject, JAttribute {
   JRelationModel getRecordModel();

   void setPrimaryKey(boolean primaryKey);

   void setForeignKey(boolean foreignKey);
}
