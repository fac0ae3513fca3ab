/*
 * Narrows the indexed column to float values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; condition takes an int code such as those in
 * ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JFloatIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(float value, int condition)
    throws DSException;
  
  public abstract boolean findNext(float value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(float value, int condition)
    throws DSException;
  
  public abstract boolean findLast(float value, int condition)
    throws DSException;
  
  public abstract float getFloat()
    throws DSException;
}
