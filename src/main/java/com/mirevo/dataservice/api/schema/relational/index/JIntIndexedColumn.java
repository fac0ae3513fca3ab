/*
 * Narrows the indexed column to int values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; condition takes an int code such as those in
 * ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JIntIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(int value, int condition)
    throws DSException;
  
  public abstract boolean findNext(int value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(int value, int condition)
    throws DSException;
  
  public abstract boolean findLast(int value, int condition)
    throws DSException;
  
  public abstract int getInt()
    throws DSException;
}
