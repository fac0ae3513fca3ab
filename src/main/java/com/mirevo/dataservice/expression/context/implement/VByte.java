/*
 * Holds one byte as a Byte, null until set, with a precision of PRECISION_BYTE and scale 0. Its
 * readers widen the byte to every other numeric form, which never loses information, and the cast
 * methods return the same results as the plain readers. Any reader throws NullPointerException
 * while the value is null.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import jet.dataengine.api.DSException;

public class VByte extends ANumericVariable implements INumericVariable {
  private Byte value = null;

  VByte(String name) throws DSException {
    // PRECISION_BYTE works out to 3, the digits of 127, and scale is 0 because a byte has no
    // fraction.
    super(name, -6, NumericDataTypeInfo.PRECISION_BYTE, 0);
  }

  VByte(String name, byte value) throws DSException {
    super(name, -6, NumericDataTypeInfo.PRECISION_BYTE, 0);
    this.setValue(value);
  }

  public void setNull() {
    this.value = null;
  }

  public byte getValue() {
    return this.value.byteValue();
  }
  
//  implement for INumericVariable begin
  public byte byteValue() {
    return this.value.byteValue();
  }

  public short shortValue() {
    return this.value.shortValue();
  }

  public int intValue() {
    return this.value.intValue();
  }

  public long longValue() {
    return this.value.longValue();
  }

  public java.math.BigInteger bigIntegerValue() {
    return java.math.BigInteger.valueOf(this.longValue());
  }

  public float floatValue() {
    return this.value.floatValue();
  }

  public double doubleValue() {
    return this.value.doubleValue();
  }

  public java.math.BigDecimal bigDecimalValue() {
    // Going through longValue gives scale 0, so -5 becomes BigDecimal -5 with no decimal places.
    return java.math.BigDecimal.valueOf(this.longValue());
  }
  
  public byte castByteValue() {
    return this.byteValue();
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
    this.value = new Byte(src);  
  }
//  implement for INumericVariable end
}
