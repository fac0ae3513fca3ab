/*
 * A relation searched through filter-expression indexes. It is itself a JIndexedExpression, and it
 * can discard one index or all of them and set or read a default index.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JExpressionIndexedRelation
  extends JIndexedRelation, JIndexedExpression
{
  public abstract void discardIndex(JIndexedExpression index)
    throws DSException;
  
  public abstract void discardAllIndexes()
    throws DSException;
  
  public abstract void setDefaultIndex(JIndexedExpression index)
    throws DSException;
  
  public abstract JIndexedExpression getDefaultIndex()
    throws DSException;
}
