/*
 * Links two relation models as a schema object.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

public interface JRelationShip extends JSchemaObject {
   JRelationModel getFirstRelationModel();

   JRelationModel getSecondRelationModel();
}
