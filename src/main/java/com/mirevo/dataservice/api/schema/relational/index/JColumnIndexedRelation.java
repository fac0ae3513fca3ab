/*
 * A relation that creates and discards column indexes and is itself a JIndexedColumn, so its find
 * and get calls are made on the relation directly. createIndex returns a String, the same type
 * setActiveIndex and getActiveIndex use to name an index, and the second overload also takes a
 * double factor.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public abstract interface JColumnIndexedRelation
  extends JIndexedRelation, JIndexedColumn
{
  public abstract String createIndex(String column)
    throws DSException;
  
  public abstract String createIndex(String column, double factor)
    throws DSException;
  
  public abstract void discardIndex(JIndexedColumn index)
    throws DSException;
  
  public abstract void discardALLIndexes()
    throws DSException;
  
  public abstract void setActiveIndex(String indexName)
    throws DSException;
  
  public abstract String getActiveIndex()
    throws DSException;
}
