/*
 * Declares searches over one indexed column for ten value types: int, long, float, double,
 * BigDecimal, BigInteger, String, and the engine's Date, Time and Timestamp. For each type,
 * findFirst, findNext, findPrevious and findLast take a value and an int condition code and return
 * a boolean, and a getter with no arguments returns a value of that type. The typed subinterfaces
 * each redeclare one type's slice with the same signatures. ConditionTypes supplies the condition
 * codes, and every method may throw DSException.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public abstract interface JIndexedColumn
  extends JIndexed
{
  /**
   * @return the name of the indexed column
   */
  public abstract String getName()
    throws DSException;

  /**
   * int slice; for example findFirst(10, ConditionTypes.MORE_THAN) passes the value 10 together
   * with condition code 7.
   */
  public abstract boolean findFirst(int value, int condition)
    throws DSException;
  
  public abstract boolean findNext(int value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(int value, int condition)
    throws DSException;
  
  public abstract boolean findLast(int value, int condition)
    throws DSException;
  
  /**
   * Takes no argument, unlike the finds; the same holds for every typed getter below.
   */
  public abstract int getInt()
    throws DSException;
  
  /**
   * long slice; a long argument selects these overloads over the int ones, so 10L and 10 resolve
   * differently.
   */
  public abstract boolean findFirst(long value, int condition)
    throws DSException;
  
  public abstract boolean findNext(long value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(long value, int condition)
    throws DSException;
  
  public abstract boolean findLast(long value, int condition)
    throws DSException;
  
  public abstract long getLong()
    throws DSException;
  
  /**
   * float slice; an unsuffixed decimal literal such as 1.5 is a double and resolves to the double
   * overloads below instead.
   */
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
  
  /**
   * double slice.
   */
  public abstract boolean findFirst(double value, int condition)
    throws DSException;
  
  public abstract boolean findNext(double value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(double value, int condition)
    throws DSException;
  
  public abstract boolean findLast(double value, int condition)
    throws DSException;
  
  public abstract double getDouble()
    throws DSException;
  
  /**
   * BigDecimal slice, using java.math values.
   */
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
  
  /**
   * BigInteger slice, using java.math values.
   */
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
  
  /**
   * String slice; a null argument is ambiguous among the object overloads unless it is cast, for
   * example (String) null.
   */
  public abstract boolean findFirst(String value, int condition)
    throws DSException;
  
  public abstract boolean findNext(String value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(String value, int condition)
    throws DSException;
  
  public abstract boolean findLast(String value, int condition)
    throws DSException;
  
  public abstract String getString()
    throws DSException;
  
  /**
   * Date slice, using the engine's com.mirevo.api.datatypes type rather than java.sql or
   * java.util.
   */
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
  
  /**
   * Time slice, using the engine's own Time type.
   */
  public abstract boolean findFirst(Time value, int condition)
    throws DSException;
  
  public abstract boolean findNext(Time value, int condition)
    throws DSException;
  
  public abstract boolean findPrevious(Time value, int condition)
    throws DSException;
  
  public abstract boolean findLast(Time value, int condition)
    throws DSException;
  
  public abstract Time getTime()
    throws DSException;
  
  /**
   * Timestamp slice, using the engine's own Timestamp type.
   */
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
  
  /**
   * Condition codes for the int argument of the find methods: 1 less than, 2 no more than, 3
   * equal, 4 not equal, 6 no less than, 7 more than; no constant here uses 5.
   */
  public static abstract interface ConditionTypes
  {
    public static final int LESS_THAN = 1;
    public static final int NO_MORE_THAN = 2;
    public static final int EQUALS = 3;
    public static final int NOT_EQUALS = 4;
    public static final int NO_LESS_THAN = 6;
    public static final int MORE_THAN = 7;
  }
}
