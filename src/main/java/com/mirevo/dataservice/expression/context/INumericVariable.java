package com.mirevo.dataservice.expression.context;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 변수의 자료형이 숫자일경우 사용되는 인터페이스 정의.
 */
public interface INumericVariable extends IVariable {
	/**
	 * 변수의 값을 byte.class 타입으로 리턴한다.
	 * @return	byte type의 변수 값.
	 */
	public byte byteValue();

	/**
	 * 변수의 값을 short.class 타입으로 리턴한다.
	 * @return	short type의 변수 값.
	 */
	public short shortValue();

	/**
	 * 변수의 값을 int.class 타입으로 리턴한다.
	 * @return	int type의 변수 값.
	 */
	public int intValue();

	/**
	 * 변수의 값을 long.class 타입으로 리턴한다.
	 * @return	long type의 변수 값.
	 */
	public long longValue();

	/**
	 * 변수의 값을 BigInteger.class 타입으로 리턴한다.
	 * @return	BigInteger type의 변수 값.
	 */
	public BigInteger bigIntegerValue();

	/**
	 * 변수의 값을 float.class 타입으로 리턴한다.
	 * @return	float type의 변수 값.
	 */
	public float floatValue();

	/**
	 * 변수의 값을 double.class 타입으로 리턴한다.
	 * @return	double type의 변수 값.
	 */
	public double doubleValue();

	/**
	 * 변수의 값을 BigDecimal.class 타입으로 리턴한다.
	 * @return	BigDecimal type의 변수 값.
	 */
	public BigDecimal bigDecimalValue();

	/**
	 * These casting getters have no doc of their own. ANumericVariable throws ClassCastException
	 * from every one of them unless a subclass overrides it.
	 */
	public byte castByteValue();

	public short castShortValue();

	public int castIntValue();

	public long castLongValue();

	public BigInteger castBigInteger();

	public float castFloatValue();

	public double castDoubleValue();

	/**
	 * As in the setValue overloads below, a caller that picks the wrong target for the variable's
	 * type gets ClassCastException from the base class.
	 */
	public BigDecimal castBigDecimal();

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( byte value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( short value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( int value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( long value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( BigInteger value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( float value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( double value );

	/**
	 * 변수에 값을 설정한다. 반드시 형 변형 에러를 방지하기 위해 값을 설정하기 전에 getDataTypeInfo()를 통해서 자료형을 먼저 예상한다.
	 * @param	value	설정하고자 하는 값
	 */
	public void setValue( BigDecimal value );
}
