/*
 * Base for number-valued variables that gives every INumericVariable getter, cast and setter a
 * body throwing ClassCastException, so a concrete subclass overrides only the conversions its own
 * type supports and any other call fails at run time. Construction fixes the context type to
 * NUMERIC and replaces the plain data type info with a NumericDataTypeInfo that also carries
 * precision and scale.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 변수의 자료형이 숫자일경우 사용되는 클래스.
 */
public abstract class ANumericVariable extends AVariable implements INumericVariable {
	/**
	 * Package-private, so concrete numeric variables live in this package. AVariable's constructor
	 * checks NUMERIC and may leave dataTypeInfo unset; the assignment here runs after it and sets
	 * the field in either case.
	 */
	ANumericVariable( String name, int dataType, int precision, int scale ) throws jet.dataengine.api.DSException {
		super( name, ContextType.NUMERIC, dataType );

		dataTypeInfo = new NumericDataTypeInfo( dataType, precision, scale );
	}

	/**
	 * The cast holds because the constructor stores a NumericDataTypeInfo, provided no subclass
	 * reassigns the field.
	 */
	public NumericDataTypeInfo getNumericDataTypeInfo() { return( ( NumericDataTypeInfo )dataTypeInfo ); }

	public byte byteValue() { throw( new ClassCastException() ); }

	public short shortValue() { throw( new ClassCastException() ); }

	public int intValue() { throw( new ClassCastException() ); }

	public long longValue() { throw( new ClassCastException() ); }

	public BigInteger bigIntegerValue() { throw( new ClassCastException() ); }

	public float floatValue() { throw( new ClassCastException() ); }

	public double doubleValue() { throw( new ClassCastException() ); }

	public BigDecimal bigDecimalValue() { throw( new ClassCastException() ); }

	public byte castByteValue() { throw( new ClassCastException() ); }

	public short castShortValue() { throw( new ClassCastException() ); }

	public int castIntValue() { throw( new ClassCastException() ); }

	public long castLongValue() { throw( new ClassCastException() ); }

	public BigInteger castBigInteger() { throw( new ClassCastException() ); }

	public float castFloatValue() { throw( new ClassCastException() ); }

	public double castDoubleValue() { throw( new ClassCastException() ); }

	public BigDecimal castBigDecimal() { throw( new ClassCastException() ); }

	public void setValue( byte value ) { throw( new ClassCastException() ); }

	public void setValue( short value ) { throw( new ClassCastException() ); }

	public void setValue( int value ) { throw( new ClassCastException() ); }

	public void setValue( long value ) { throw( new ClassCastException() ); }

	public void setValue( BigInteger value ) { throw( new ClassCastException() ); }

	public void setValue( float value ) { throw( new ClassCastException() ); }

	public void setValue( double value ) { throw( new ClassCastException() ); }

	public void setValue( BigDecimal value ) { throw( new ClassCastException() ); }
}
