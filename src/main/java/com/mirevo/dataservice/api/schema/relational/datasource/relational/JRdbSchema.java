/*
 * A data source schema that also holds JFieldJoin relationships, which callers can read as an
 * array, replace all at once, or add and remove one join at a time; every operation may throw
 * DSException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;

import jet.dataengine.api.DSException;

public abstract interface JRdbSchema
  extends JDataSourceSchema
{
  public abstract JFieldJoin[] getRelationShips()
    throws DSException;
  
  public abstract void setRalationShips(JFieldJoin[] relationShips)
    throws DSException;
  
  public abstract void addRalationShip(JFieldJoin relationShip)
    throws DSException;
  
  public abstract void delRalationShip(JFieldJoin relationShip)
    throws DSException;
}
