/*
 * Index search driven by an IFilterExpression rather than a value and a condition code. The four
 * find methods each return a boolean, and unlike JIndexedColumn no value getter is declared.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

public abstract interface JIndexedExpression
  extends JIndexed
{
  public abstract boolean findFirst(IFilterExpression filter)
    throws DSException;
  
  public abstract boolean findNext(IFilterExpression filter)
    throws DSException;
  
  public abstract boolean findPrevious(IFilterExpression filter)
    throws DSException;
  
  public abstract boolean findLast(IFilterExpression filter)
    throws DSException;
}
