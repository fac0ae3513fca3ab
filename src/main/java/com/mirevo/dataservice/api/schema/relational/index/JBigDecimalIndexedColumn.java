/*
 * Narrows the indexed column to BigDecimal values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; the find methods take an int condition such as
 * the ConditionTypes codes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public abstract interface JBigDecimalIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(BigDecimal value, int condition)
    throws DSException;
  
  public abstract boolean findNext(BigDecimal value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(BigDecimal value, int condition)
    throws DSException;
  
  public abstract boolean findLast(BigDecimal value, int condition)
    throws DSException;
  
  public abstract BigDecimal getBigDecimal()
    throws DSException;
}
