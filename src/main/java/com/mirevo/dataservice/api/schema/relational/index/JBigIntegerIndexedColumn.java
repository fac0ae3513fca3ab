/*
 * Narrows the indexed column to BigInteger values. Each method repeats a JIndexedColumn signature
 * exactly, so an implementer writes each one once; the find methods take an int condition such as
 * the ConditionTypes codes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import java.math.BigInteger;

import jet.dataengine.api.DSException;

public abstract interface JBigIntegerIndexedColumn
  extends JNumberIndexedColumn
{
  public abstract boolean findFirst(BigInteger value, int condition)
    throws DSException;
  
  public abstract boolean findNext(BigInteger value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(BigInteger value, int condition)
    throws DSException;
  
  public abstract boolean findLast(BigInteger value, int condition)
    throws DSException;
  
  public abstract BigInteger getBigInteger()
    throws DSException;
}
