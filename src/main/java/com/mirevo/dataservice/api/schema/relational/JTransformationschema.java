/*
 * Extends a relational schema with its input schemas and a set of joins between fields, which can
 * be replaced, added to or removed from.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

public interface JTransformationschema extends JRelationalSchema {
   JDataSchema[] getInputSchemas();

   /**
    * The relationships here are typed as JFieldJoin, not as the wider JRelationShip.
    */
   JFieldJoin[] getRelationShips() throws DSException;

   void setRalationShips(JFieldJoin[] joins) throws DSException;

   /**
    * Adding and removing single joins sit beside the whole-array setter; each can fail with
    * DSException.
    */
   void addRalationShip(JFieldJoin join) throws DSException;

   void delRalationShip(JFieldJoin join) throws DSException;
}
