package com.mirevo.dataservice.expression.context;

/**
 * Execution Context Object Container 객체가 가져야 할 interface 정의.
 */
public interface IContextObjectContainer {
	/**
	 * 해당 tpye 객체의 추가 가능 여부를 반환한다.
	 * @param	type	추가할 객체 type.
	 * @return	true, 추가 가능 / false, 추가 불가능
	 */
	public boolean canContain( ContextType type );

	/**
	 * 해당 객체의 추가 가능 여부를 반환한다.
	 * @param	obj	추가할 객체.
	 * @return	true, 추가 가능 / false, 추가 불가능
	 */
	public boolean canContain( IContextObject  obj );

	/**
	 * Container가 포함할 수 있는 Element의 type 추가.
	 * @param   type  Element의 type.
	 */
	public void addContentType ( ContextType type ); 
}
