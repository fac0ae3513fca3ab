package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;

/**
 * 자료형 정보.
 */
public class DataTypeInfo {
	protected int dataType = 0;
	private   boolean currency = false;
	private   boolean nullable = true;
	protected int typeSize;

	public final static int VARIABLE_TYPE_SIZE = -1;

	/**
	 * Private so that every instance goes through initTypeSize and holds a checked type code.
	 */
	private DataTypeInfo() {;}

	/**
	 * 생성자.
	 * @param       dataType	자료형 타입.
	 * @exception   DSException	지원하지 않는 자료형일 경우.
	 */
	public DataTypeInfo( int dataType ) throws DSException {
		this.dataType = dataType;

		initTypeSize();
	}

	/**
	 * Accepts only the codes listed below. Any other code throws DSException 2132, with the code
	 * as its only argument, so an unlisted type cannot be constructed.
	 */
	private void initTypeSize() throws DSException {
		switch ( dataType ) {
			// Fixed size of 2 for this code.
			case -7          : { typeSize = 2; }                                                   break;
			// VARIABLE_TYPE_SIZE (-1) marks a type whose length is not fixed. Callers must check
			// for it before using the size as a byte count.
			case -2          : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 12          : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			// Long.SIZE / 8 = 64 / 8 = 8 bytes, the same for all three of these codes.
			case 91          : { typeSize = Long.SIZE       / 8; }                                 break;
			case 92          : { typeSize = Long.SIZE       / 8; }                                 break;
			case 93          : { typeSize = Long.SIZE       / 8; }                                 break;
			case 2003        : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 2004        : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 2005        : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 2147483645  : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 2147483646  : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			case 2147483647  : { typeSize = VARIABLE_TYPE_SIZE; }                                  break;
			default          : { throw new DSException( 2132, new String[] { dataType + "" } ); }
		}
	}

	/**
	 * 통화단위의 변수인가?
	 * @return  true, 통화단위의 변수 / false, 숫자형 변수
	 */
	public boolean isCurrency() { return( currency ); }

	/**
	 * Null을 허용할 수 있는가?
	 * @return   true, null 허용 / false, null 허용 하지 않음
	 */
	public boolean isNullable() { return( nullable ); }

	/**
	 * 자료형 이름.
	 * @return   자료형 이름.
	 */
	public String getDataTypeName() { return( Types.getDataTypeName( dataType ) ); }

	/**
	 * 자료형 타입.
	 * @return   자료형 타입.
	 */
	public int getDataType() { return( dataType ); }

	/**
	 * 자료형의 크기.
	 * @return   자료형의 크기.
	 */
	public int getTypeSize() { return( typeSize ); }
}
