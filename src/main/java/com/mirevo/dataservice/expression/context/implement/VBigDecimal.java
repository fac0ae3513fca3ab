/*
 * Holds a java.math.BigDecimal value, null until set, and rounds each value stored through
 * setValue to the scale in its numeric type info when one is given. Integral, BigInteger and float
 * inputs are converted to BigDecimal first. The cast and value readers convert the held decimal
 * back using BigDecimal's Number conversions.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import jet.dataengine.api.DSException;

public class VBigDecimal extends ANumericVariable implements INumericVariable {
  private java.math.BigDecimal value = null;

  /**
   * With no scale given, values are kept at whatever scale they arrive with.
   */
  VBigDecimal(String name) throws DSException {
    super(name,
          3,
          NumericDataTypeInfo.PRECISION_NOT_SPECIFY,
          NumericDataTypeInfo.SCALE_NOT_SPECIFY);
  }

  /**
   * The scale is passed up before setValue runs, because setValue reads it back from the type
   * info.
   */
  VBigDecimal(String name, java.math.BigDecimal value, int valid_scale) throws DSException {
    super(name,
          3,
          NumericDataTypeInfo.PRECISION_NOT_SPECIFY,
          valid_scale);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public java.math.BigDecimal getValue() {
    return this.value;
  }
  
//  implement for INumericVariable begin
  public java.math.BigDecimal bigDecimalValue() {
    return this.value;
  }
  
  /**
   * byteValue drops the fraction and keeps the low 8 bits, so 300.7 becomes 44. Every cast method
   * throws NullPointerException while the value is null.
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
    return this.value.doubleValue();
  }

  public java.math.BigDecimal castBigDecimal() {
    return this.bigDecimalValue();
  }
  
  public void setValue(byte src) {
    // Integral sources narrower than long go through double, which holds them exactly, before the
    // scale is applied.
    this.value = new java.math.BigDecimal((double) src);
    // setScale without a rounding mode only adds zeros for a non-negative scale, so 5 at scale 2
    // becomes 5.00. A scale below -1 that would drop digits throws ArithmeticException.
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale);
    }
  }

  public void setValue(short src) {
    this.value = new java.math.BigDecimal((double) src);
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale);
    }
  }

  public void setValue(int src) {
    this.value = new java.math.BigDecimal((double) src);
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale);
    }
  }

  public void setValue(long src) {
    // valueOf keeps every long exactly, which a double could not do past 2^53.
    this.value = java.math.BigDecimal.valueOf(src);
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale);
    }
  }

  public void setValue(java.math.BigInteger src) {
    this.value = new java.math.BigDecimal(src);
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale);
    }
  }

  public void setValue(float src) {
    // The float's shortest decimal string is used, so 0.1f becomes 0.1 rather than its exact
    // binary value.
    this.value = new java.math.BigDecimal(Float.toString(src));
    // ROUND_HALF_UP works on the decimal string: 2.345f is 2.345 and becomes 2.35 at scale 2. A
    // NaN or infinite float makes the BigDecimal constructor throw NumberFormatException.
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY) {
      this.value = this.value.setScale(scale, java.math.BigDecimal.ROUND_HALF_UP);
    }
  }

  public void setValue(java.math.BigDecimal src) {
    // A null src is kept as null, with or without a scale.
    this.value = src;
    int scale = super.getNumericDataTypeInfo().getScale();
    if (scale != NumericDataTypeInfo.SCALE_NOT_SPECIFY && src != null) {
      // 1.005 at scale 2 becomes 1.01, since the decimal is exact and the half rounds up.
      this.value = this.value.setScale(scale, java.math.BigDecimal.ROUND_HALF_UP);
    }
  }
//  implement for INumericVariable end
}
