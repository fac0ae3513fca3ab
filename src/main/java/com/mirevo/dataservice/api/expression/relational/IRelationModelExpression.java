/*
 * A variable expression that is also a single-relation expression, linked to a relational schema,
 * a record model and a name from getAsName.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.variable.IVariableExpression;

public interface IRelationModelExpression extends IVariableExpression, ISingleRelationExpression {

  public JRelationalSchema getRelationalSchema();

  public JRelationModel getRecordModel();

  public String getAsName();
}
