/*
 * Describes a numeric data type by its integer code, an optional precision and scale, and the size
 * in bytes of its Java primitive. -1 marks a precision or scale as not given. The fixed-size
 * integral types get a precision from their largest value, while float and double get none.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.DataTypeInfo;

import jet.dataengine.api.DSException;

public class NumericDataTypeInfo extends DataTypeInfo {
  protected static final int PRECISION_NOT_SPECIFY = -1;
  protected static final int SCALE_NOT_SPECIFY = -1;

  /**
   * Decimal digits needed for max, computed as ceil(log10(max)): 127 gives ceil(2.10) = 3, 32767
   * gives 5, Integer.MAX_VALUE gives 10 and Long.MAX_VALUE gives 19.
   */
  protected static int getPrecisionByMax(double max) {
    return (int)Math.ceil(Math.log(max)/Math.log(10));
  }

  protected static final int PRECISION_BYTE    = getPrecisionByMax(Byte.MAX_VALUE*1d);
  protected static final int PRECISION_SHORT   = getPrecisionByMax(Short.MAX_VALUE*1d);
  protected static final int PRECISION_INTEGER = getPrecisionByMax(Integer.MAX_VALUE*1d);
  protected static final int PRECISION_LONG    = getPrecisionByMax(Long.MAX_VALUE*1d);
  protected static final int PRECISION_FLOAT   = PRECISION_NOT_SPECIFY;
  protected static final int PRECISION_DOUBLE  = PRECISION_NOT_SPECIFY;

  private int precision = PRECISION_NOT_SPECIFY;
  private int scale = SCALE_NOT_SPECIFY;


  public NumericDataTypeInfo(int data_type, int precision, int scale) throws DSException {
    super(data_type);
    this.precision = precision;
    this.scale = scale;

    initTypeSize(); // Init type_size by data_type
  }

  /**
   * Sizes come out as 1, 2, 4, 8, 4 and 8 bytes for the six codes. This reads dataType, so it runs
   * only after the superclass constructor.
   */
  private void initTypeSize() throws DSException {
    switch (dataType) {
      case -6: {
        typeSize = Byte.SIZE / Byte.SIZE;
        break;
      }
      case 5: {
        typeSize = Short.SIZE / Byte.SIZE;
        break;
      }
      case 4: {
        typeSize = Integer.SIZE / Byte.SIZE;
        break;
      }
      case -5: {
        typeSize = Long.SIZE / Byte.SIZE;
        break;
      }
      case 6: {
        typeSize = Float.SIZE / Byte.SIZE;
        break;
      }
      case 8: {
        typeSize = Double.SIZE / Byte.SIZE;
        break;
      }
      // Any other code throws RuntimeException, so the object is never built.
      default: {
        throw new RuntimeException();
      }
    }
  }

  public int getPrecision() {
    return precision;
  }

  void setPrecision(int precision) {
    this.precision = precision;
  }

  public int getScale() {
    return scale;
  }
}
