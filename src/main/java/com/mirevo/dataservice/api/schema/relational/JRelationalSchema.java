/*
 * Holds a schema's relation models, which can be replaced as a set, added one at a time, or
 * removed.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

public interface JRelationalSchema extends JDataSchema {
   JRelationModel[] getRelationModels() throws DSException;

   JRelationModel getRelationModel(String name) throws DSException;

   void setRelationModels(JRelationModel[] relationModels) throws DSException;

   /**
    * Every change and lookup here declares DSException.
    */
   void addRelationModel(JRelationModel relationModel) throws DSException;

   /**
    * A model can be removed by object or by name; the two overloads share the same DSException
    * signature.
    */
   void delRelationModel(JRelationModel relationModel) throws DSException;

   void delRelationModel(String name) throws DSException;
}
