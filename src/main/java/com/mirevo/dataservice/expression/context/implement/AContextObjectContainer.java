/*
 * Adapts the generic typed-object container to context types: an element is accepted when its
 * ContextType is among the registered content types, which callers add with addContentType before
 * adding elements. Subclasses store variables through addVariable, which goes to the inherited
 * addContentElement.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.ATypedObjectContainer;
import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObject;
import com.mirevo.dataservice.expression.context.IContextObjectContainer;
import com.mirevo.dataservice.expression.context.IVariable;

import jet.dataengine.api.DSException;

/**
 * Execution Context Object Container 구현.
 */
public abstract class AContextObjectContainer extends ATypedObjectContainer implements IContextObjectContainer {
	public AContextObjectContainer( String name, AObjectType type  ) throws DSException {
		super( name, type );
	}

	public ContextType getContextType() { 
		return( ( ContextType )super.getTypedObjectType() ); 
	}

	public boolean canContain( ContextType type ) { 
		return super.canContain( type ); 
	}

	/**
	 * Delegates through the object's ContextType, so an object and its type get the same answer.
	 */
	public boolean canContain( IContextObject obj ) { 
		return( canContain( obj.getContextType() ) ); 
	}

	public void addContentType ( ContextType type)
	{
		contentTypeSet.add ( type ) ;
	}

	public void dump(){
		super.dump();
	}

	protected void addVariable( IVariable element ) throws jet.dataengine.api.DSException { super.addContentElement( element ); }
}
