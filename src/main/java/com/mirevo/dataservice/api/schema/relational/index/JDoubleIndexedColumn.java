/*
 * Narrows the indexed column to double values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; condition takes an int code such as those in
 * ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JDoubleIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(double value, int condition)
    throws DSException;
  
  public abstract boolean findNext(double value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(double value, int condition)
    throws DSException;
  
  public abstract boolean findLast(double value, int condition)
    throws DSException;
  
  public abstract double getDouble()
    throws DSException;
}
