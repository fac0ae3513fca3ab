/*
 * Adds to a data field a second name used inside the data source, kept apart from the field's own
 * name, and a link to its owning model.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

public abstract interface JDSDataField
  extends JDataField
{
  public abstract void setNameInDs(String name);
  
  public abstract String getNameInDs();
  
  /**
   * Returns the concrete RelationModel class rather than an api interface.
   */
  public abstract RelationModel getRelationModel();
}
