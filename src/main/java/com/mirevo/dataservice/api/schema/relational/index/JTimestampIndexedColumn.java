/*
 * Narrows the indexed column to the engine's Timestamp values. It redeclares the Timestamp finds
 * and getter plus getTime, all with JIndexedColumn's exact signatures, so an implementer writes
 * each method once; condition takes an int code such as those in ConditionTypes.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

public abstract interface JTimestampIndexedColumn
  extends JObjectIndexedColumn
{
  public abstract boolean findFirst(Timestamp value, int condition)
    throws DSException;
  
  public abstract boolean findNext(Timestamp value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(Timestamp value, int condition)
    throws DSException;
  
  public abstract boolean findLast(Timestamp value, int condition)
    throws DSException;
  
  public abstract Timestamp getTimestamp()
    throws DSException;
  
  public abstract Time getTime()
    throws DSException;
}
