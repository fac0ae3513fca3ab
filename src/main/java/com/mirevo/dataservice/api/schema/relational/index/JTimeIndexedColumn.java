/*
 * Narrows the indexed column to the engine's Time values. The four finds repeat JIndexedColumn
 * signatures, and getTime is not redeclared here but inherited from JIndexedColumn.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Time;

import jet.dataengine.api.DSException;

public abstract interface JTimeIndexedColumn
  extends JObjectIndexedColumn
{
  public abstract boolean findFirst(Time value, int condition)
    throws DSException;
  
  public abstract boolean findNext(Time value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(Time value, int condition)
    throws DSException;
  
  public abstract boolean findLast(Time value, int condition)
    throws DSException;
}
