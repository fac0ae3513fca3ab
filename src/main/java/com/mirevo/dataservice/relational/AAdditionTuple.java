/*
 * Declares the typed put operations through which values are added to a tuple. There is one for
 * each primitive, String, BigDecimal and the Array, Blob, Clob, Date, Time and Timestamp
 * datatypes, plus putNull and pubRelationData. Every method is abstract and may throw DSException,
 * so how values are stored and how failures are reported belong to each subclass.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public abstract class AAdditionTuple extends ATuple {

  public abstract void putBigDecimal(BigDecimal val) throws DSException;

  public abstract void putBlob(Blob value) throws DSException;

  public abstract void putBoolean(boolean value) throws DSException;

  public abstract void putByte(byte value) throws DSException;

  public abstract void putBytes(byte[] value) throws DSException;

  public abstract void putClob(Clob src) throws DSException;

  public abstract void putDate(Date value) throws DSException;

  public abstract void putDouble(double value) throws DSException;

  public abstract void putFloat(float value) throws DSException;

  public abstract void putInt(int value) throws DSException;

  public abstract void putLong(long value) throws DSException;

  /**
   * Only putNull takes an index. The other put methods carry no position, so a subclass must track
   * where each value goes.
   */
  public abstract void putNull(int index) throws DSException;

  public abstract void putShort(short value) throws DSException;

  public abstract void putString(String value) throws DSException;

  public abstract void putTime(Time value) throws DSException;

  public abstract void putTimeStamp(Timestamp value) throws DSException;

  /**
   * Puts relation data into this tuple.
   *
   * @param relation the specified relation data
   * @throws DSException if an error occurs while putting the relation into this tuple.
   */
  public abstract void pubRelationData(IRelationData relation) throws DSException;
  
  public abstract void putArray(Array value) throws DSException;
}
