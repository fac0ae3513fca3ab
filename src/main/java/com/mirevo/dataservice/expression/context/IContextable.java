package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;

/**
 * Execution Context Object Container 참조 작업 목록 정의.
 */
public interface IContextable {
	/**
	 * 객체를 제거한다.
	 * - 선언된 변수들이 모두 제거된다.
	 * @exception   jet.dataengine.api.DSException  제거 중 오류 발생 시.
	 */
	public void destroy() throws jet.dataengine.api.DSException;

	/**
	 * 해당 이름을 갖고 있는 변수의 리턴.
	 * @param   name    원하는(검색의) 대상 변수 이름
	 * @return  해당 변수 객체
	 *          * null 이면, 일치하는 변수가 없는 경우
	 */
	public IVariable getVariable( String name );

	/**
	 * 모든 변수 객체의 리턴.
	 * @return  모든 변수 객체
	 */
	public IVariable[] getAllVariables();

	/**
	 * 모든 변수 이름의 리턴.
	 * @return  모든 변수 이름
	 */
	public String[] getAllVariableNames();

	/**
	 * 기본값을 NULL, 자료형이 dataType 인 변수를 namme 이름에 추가.
	 * @param   name    변수 이름
	 * @param   dataType    자료형
	 * @return  null값의 기본값을 갖고, namme 이름을 갖고 있는 해당 자료형 변수 객체의 리턴
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 * {@link com.mirevo.api.datatypes.Types}
	 */
	public IVariable createNullVariable( String name, int dataType ) throws jet.dataengine.api.DSException;

	/**
	 * 변수객체 생성. 기본 데이터 타입 byte. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 byte, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, byte value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 short. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 short, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, short value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 int. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 int, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, int value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 long. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 long, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, long value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 float. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 float, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, float value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 double. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 double, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, double value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 BigDecimal. value 를 기본값, scale 을 자리수로 가지는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @param   scale   자리수
	 * @return  기본 데이터 타입 BigDecimal, value 기본값, scale 자리
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, BigDecimal value, int scale ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 boolean. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 boolean, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, boolean value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Date. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Date, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Date value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Time. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Time, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Time  value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Timestamp. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Timestamp, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Timestamp value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 String. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 String, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, String value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 byte[]. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 byte[], value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, byte[] value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Blob. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Blob, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Blob  value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Clob. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Clob, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Clob  value ) throws jet.dataengine.api.DSException;

	/**
	 * 변수객체 생성. 기본 데이터 타입 Relation. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Relation, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, IRelationData  value ) throws jet.dataengine.api.DSException;


	/**
	 * 변수객체 생성. 기본 데이터 타입 Customer. value 를 기본값으로 갖는 객체 생성.
	 * @param   name    변수객체의 이름.
	 * @param   value   초기값
	 * @return  기본 데이터 타입 Customer, value 기본값
	 * @exception   jet.dataengine.api.DSException  생성과정이 올바르지 못한 경우.
	 */
	public IVariable createVariable( String name, Object value ) throws jet.dataengine.api.DSException;


	/**
	 * 이름 name 의 byte 변수에 value 값을 설정.
	 * @param   name    byte 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, byte value );


	/**
	 * 이름 name 의 short 변수에 value 값을 설정.
	 * @param   name    short 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, short value );


	/**
	 * 이름 name 의 int 변수에 value 값을 설정.
	 * @param   name    int 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, int value );


	/**
	 * 이름 name 의 long 변수에 value 값을 설정.
	 * @param   name    long 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, long value );


	/**
	 * 이름 name 의 float 변수에 value 값을 설정.
	 * @param   name    float 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, float value );


	/**
	 * 이름 name 의 double 변수에 value 값을 설정.
	 * @param   name    double 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, double value );


	/**
	 * 이름 name 의 BigDecimal 변수에 value 값을 설정.
	 * @param   name    BigDecimal 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, BigDecimal value );


	/**
	 * 이름 name 의 boolean 변수에 value 값을 설정.
	 * @param   name    boolean 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, boolean value );


	/**
	 * 이름 name 의 Date 변수에 value 값을 설정.
	 * @param   name    Date 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Date value );


	/**
	 * 이름 name 의 Time 변수에 value 값을 설정.
	 * @param   name    Time 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Time value );


	/**
	 * 이름 name 의 Timestamp 변수에 value 값을 설정.
	 * @param   name    Timestamp 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Timestamp value );


	/**
	 * 이름 name 의 String 변수에 value 값을 설정.
	 * @param   name    String 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, String value );


	/**
	 * 이름 name 의 byte[] 변수에 value 값을 설정.
	 * @param   name    byte[] 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, byte[] value );


	/**
	 * 이름 name 의 Blob 변수에 value 값을 설정.
	 * @param   name    Blob 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Blob value );


	/**
	 * 이름 name 의 Clob 변수에 value 값을 설정.
	 * @param   name    Clob 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Clob value );


	/**
	 * 이름 name 의 Relation 변수에 value 값을 설정.
	 * @param   name    Relation 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, IRelationData value );


	/**
	 * 이름 name 의 Customer 변수에 value 값을 설정.
	 * @param   name    Customer 변수 이름
	 * @param   value   설정 값
	 */
	public void setVariable( String name, Object value );
}
