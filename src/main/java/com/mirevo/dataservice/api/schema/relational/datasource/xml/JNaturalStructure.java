/*
 * A field join that also receives, in one setter call, the first and second relation models it
 * connects.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

public abstract interface JNaturalStructure
  extends JFieldJoin
{
  public abstract void setRecordModels(JRelationModel firstModel, JRelationModel secondModel);
}
