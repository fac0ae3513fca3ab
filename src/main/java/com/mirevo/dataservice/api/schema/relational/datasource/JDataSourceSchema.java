/*
 * A relational schema tied to one JDSConnection, which is read and replaced through a getter and
 * setter that may both throw DSException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;

public abstract interface JDataSourceSchema
  extends JRelationalSchema
{
  public abstract JDSConnection getDSConnection()
    throws DSException;
  
  public abstract void setDSConnection(JDSConnection connection)
    throws DSException;
}
