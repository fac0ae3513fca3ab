package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.NamedObjectId;

/**
 * Execution Context Object Container 참조 작업 목록 정의.
 */
public interface IContext extends IContextable {
	/**
	 * Stack에 ContextScope를 쌓는다.
	 * @param   contextScope	쌓을 ContextScope 객체.
	 * @exception   jet.dataengine.api.DSException  처리 과정이 올바르지 못할 경우 Exception을 던진다.
	 */
	public void pushContextScope( IContextScope   contextScope ) throws jet.dataengine.api.DSException;

	/**
	 * 최고 Stack 위치에 있는 ContextScope를 삭제한다.
	 * @exception   jet.dataengine.api.DSException  처리 과정이 올바르지 못할 경우 Exception을 던진다.
	 */
	public void popContextScope() throws jet.dataengine.api.DSException;

	/**
	 * Stack에 쌓아둔 ContextScope중에 해당하는 이름을 갖고 있는 ContextScope을 리턴한다.
	 * @param   name	원하는 ContextScope 이름
	 * @return  해당하는 이름을 갖고 있는 ContextScope 리턴. 없을 경우 null 리턴
	 */
	public IContextScope peekContextScope( String name );

	/**
	 * Stack에 쌓아둔 ContextScope중에 해당하는 id을 갖고 있는 ContextScope을 리턴한다.
	 * @param   id	원하는 ContextScope id
	 * @return  해당하는 id을 갖고 있는 ContextScope 리턴. 없을 경우 null 리턴
	 */
	public IContextScope peekContextScope( NamedObjectId id );

	/**
	 * Stack에 index 위치에 있는 ContextScope을 리턴한다.
	 * @param   index	스택위치를 나타내는 index
	 * @return  Stack 상 index 위치에 있는 ContextScope. 
	 *          * 최대값은 Stack Size - 1
	 */
	public IContextScope peekContextScope( int index );

	/**
	 * Stack 위치에 있는 ContextScope 리턴.
	 * @return  Stack 위치에 있는 ContextScope. 
	 *          * Stack Size 가 0일경우 null 리턴.
	 */
	public IContextScope peekContextScope();

	/**
	 * 이름의 listStack에 들어가 있는 총 ContextScope 개수리턴.
	 * @return  이름의 listStack에 들어가 있는 총 ContextScope 개수
	 */
	public int getContextScoupeCount();
}
