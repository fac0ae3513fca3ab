package com.mirevo.dataservice.expression.context;

/**
 * Execution Context Object가 가져야 할 변수 타입 정의.
 */
public interface IVariable extends IContextObject {
	/**
	 * 변수의 자료형 정보를 리턴한다.
	 * @return      변수의 자료형 정보.
	 */
	public DataTypeInfo  getDataTypeInfo();

	/**
	 * 변수가 들고 있는 값을 null로 처리.
	 */
	public void setNull();
}
