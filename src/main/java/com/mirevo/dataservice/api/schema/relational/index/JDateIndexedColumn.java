/*
 * Narrows the indexed column to the engine's own Date type, not java.sql or java.util. Each find
 * and getter repeats a JIndexedColumn signature, so an implementer writes each one once.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Date;

import jet.dataengine.api.DSException;

public abstract interface JDateIndexedColumn
  extends JObjectIndexedColumn
{
  public abstract boolean findFirst(Date value, int condition)
    throws DSException;
  
  public abstract boolean findNext(Date value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(Date value, int condition)
    throws DSException;
  
  public abstract boolean findLast(Date value, int condition)
    throws DSException;
  
  public abstract Date getDate()
    throws DSException;
}
