/*
 * Narrows the indexed column to String values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; condition takes an int code such as those in
 * ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JStringIndexedColumn
  extends JObjectIndexedColumn
{
  public abstract boolean findFirst(String value, int condition)
    throws DSException;
  
  public abstract boolean findNext(String value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(String value, int condition)
    throws DSException;
  
  public abstract boolean findLast(String value, int condition)
    throws DSException;
  
  public abstract String getString()
    throws DSException;
}
