/*
 * Holds a double as a Double, null until set, with neither precision nor scale given. Every
 * setValue widens its argument to double, and the readers narrow or convert it back with Double's
 * Number conversions. All of the readers throw NullPointerException while the value is null.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import jet.dataengine.api.DSException;

public class VDouble extends ANumericVariable implements INumericVariable {

  private Double value = null;

  VDouble(String name) throws DSException {
    super(name,
          8,
          NumericDataTypeInfo.PRECISION_DOUBLE,
          NumericDataTypeInfo.SCALE_NOT_SPECIFY);
  }

  VDouble(String name, double value) throws DSException {
    super(name,
          8,
          NumericDataTypeInfo.PRECISION_DOUBLE,
          NumericDataTypeInfo.SCALE_NOT_SPECIFY);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public double getValue() {
    return this.value.doubleValue();
  }
  //  implement for INumericVariable begin
  public double doubleValue() {
    return this.value.doubleValue();
  }

  public java.math.BigDecimal bigDecimalValue() {
    // Uses the shortest decimal string, so 0.1 gives BigDecimal 0.1 rather than the exact binary
    // value. NaN or infinity throws NumberFormatException.
    return new java.math.BigDecimal(value.toString());
  }

  /**
   * Narrowing to byte goes through int: 300.7 gives 300, then 44. Likewise castIntValue clamps
   * 3e10 to Integer.MAX_VALUE.
   */
  public byte castByteValue() {
    return this.value.byteValue();
  }

  public short castShortValue() {
    return this.value.shortValue();
  }

  public int castIntValue() {
    return this.value.intValue();
  }

  public long castLongValue() {
    return this.value.longValue();
  }

  public java.math.BigInteger castBigInteger() {
    return this.bigIntegerValue();
  }

  public float castFloatValue() {
    return this.value.floatValue();
  }

  public double castDoubleValue() {
    return this.doubleValue();
  }

  public java.math.BigDecimal castBigDecimal() {
    return this.bigDecimalValue();
  }

  public void setValue(byte src) {
    this.value = new Double(src);
  }

  public void setValue(short src) {
    this.value = new Double(src);
  }

  public void setValue(int src) {
    this.value = new Double(src);
  }

  public void setValue(long src) {
    // Longs beyond 2^53 lose precision, so 2^53 + 1 is stored as 2^53.
    this.value = new Double(src);
  }

  public void setValue(float src) {
    // The float is widened exactly, so 0.1f is stored as 0.10000000149011612, not 0.1.
    this.value = new Double(src);
  }

  public void setValue(double src) {
    this.value = new Double(src);
  }
  //  implement for INumericVariable end
}
