/*
 * Defines the fixed set of context object types as static constants arranged in parent chains:
 * CONTEXTSCOPE and CONTEXT under CONTEXTABLE, NUMERIC under VARIABLE, and two handle types with no
 * parent. Constructors are protected, so new types come only from this package or subclasses, and
 * isTypeOfMine narrows the inherited check to ContextType arguments.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.dataservice.api.AObjectType;

/**
 * Execution Context Object 의 타입 정의.
 */
public class ContextType extends AObjectType {
	protected ContextType( String name ) {
		super( name );
	}

	protected ContextType( String name, AObjectType parent ) {
		super( name, parent );
	}

	protected ContextType( String name, AObjectType parent, boolean isUnique ) {
		super( name, parent, isUnique );
	}

	/**
	 * AVariable calls this on NUMERIC to decide whether a subclass will supply the data type info.
	 */
	public boolean isTypeOfMine( ContextType type ) { return super.isTypeOfMine( type ); }

	public final static ContextType            CONTEXTABLE               = new ContextType( "Contextable"           , null , true );
	public final static ContextType            CONTEXTSCOPE              = new ContextType( "ContextScope"          , CONTEXTABLE, true );
	public final static ContextType            CONTEXT                   = new ContextType( "Context"               , CONTEXTABLE, true );
	public final static ContextType            VARIABLE                  = new ContextType( "Variable"              , null       , true );
	public final static ContextType            NUMERIC                   = new ContextType( "Numeric"               , VARIABLE, true );

	public final static ContextType      EXTEND_FUNCTION_EXECUTOR_HANDLE = new ContextType( "ExtendFunctionExecutorHandle"         , null       );
	public final static ContextType      EXTEND_FUNCTION_EXECUTOR_HANDLE_CONTAINER = new ContextType( "ExtendFunctionExecutorHandleContainer"         , null       );
}
