package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.JTypedObject;

/**
 * Execution Context Object 의 타입 정보 제공 인터페이스.
 */
public interface IContextObject extends JTypedObject{
	/**
	 * 응용 공간 객체의 타입을 반환한다.
	 * @return	응용 공간 객체의 타입.
	 */
	public ContextType getContextType();
}
