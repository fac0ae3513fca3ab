/*
 * Base variable that owns the DataTypeInfo built from a type code; the DataTypeInfo constructor
 * throws DSException for codes outside its switch, so construction fails before the variable
 * exists.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.DataTypeInfo;
import com.mirevo.dataservice.expression.context.IVariable;

/**
 * 변수 객체 클래스.
 */
public abstract class AVariable extends AContextObject implements IVariable {
	protected DataTypeInfo   dataTypeInfo = null;

	/**
	 * Package-private shortcut that uses the VARIABLE context type.
	 */
	AVariable( String name, int dataType ) throws jet.dataengine.api.DSException { 
		super( name, ContextType.VARIABLE ); 

		dataTypeInfo = new DataTypeInfo( dataType );
	}

	protected AVariable( String name, ContextType type, int dataType ) throws jet.dataengine.api.DSException {
		super( name, type );

		// 숫자형 변수는 하위 클래스에서 자료형 정보를 설정한다.
		if( !ContextType.NUMERIC.isTypeOfMine( type ) ) dataTypeInfo = new DataTypeInfo( dataType );
	}

	public DataTypeInfo getDataTypeInfo() { return( dataTypeInfo ); }
}
