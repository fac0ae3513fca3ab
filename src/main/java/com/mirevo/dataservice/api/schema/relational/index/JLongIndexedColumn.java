/*
 * Narrows the indexed column to long values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; condition takes an int code such as those in
 * ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JLongIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(long value, int condition)
    throws DSException;
  
  public abstract boolean findNext(long value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(long value, int condition)
    throws DSException;
  
  public abstract boolean findLast(long value, int condition)
    throws DSException;
  
  public abstract long getLong()
    throws DSException;
}
