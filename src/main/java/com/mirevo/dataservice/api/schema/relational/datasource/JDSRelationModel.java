/*
 * Extends a relation model with its name inside the data source, a qualified form of that name,
 * and the connection it belongs to; the getters may throw DSException but the setter cannot.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

public abstract interface JDSRelationModel
  extends JRelationModel
{
  public abstract void setNameInDs(String name);
  
  public abstract String getNameInDs()
    throws DSException;
  
  public abstract String getQualifyNameInDs()
    throws DSException;
  
  public abstract JDSConnection getDSConnection()
    throws DSException;
}
