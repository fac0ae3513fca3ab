/*
 * Holds a relation's data fields and attributes by name or as arrays, and links back to its owning
 * relational schema.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import jet.dataengine.api.DSException;

public interface JRelationModel extends JSchemaObjectContainer {
   JDataField getDataField(String name);

   JDataField[] getDataFields();

   /**
    * Only the setter declares DSException; the getters declare none.
    */
   void setDataFields(JDataField[] dataFields) throws DSException;

   /**
    * Lookup by name returns the wider JAttribute, while getDataField returns a JDataField.
    */
   JAttribute getAttribute(String name);

   JAttribute[] getAttributes();

   JRelationalSchema getDataSchema();
}
