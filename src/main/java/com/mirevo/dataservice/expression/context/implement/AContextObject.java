/*
 * Base for named, typed context objects: ATypedObject stores the type given to the constructor,
 * and getContextType returns it through a cast that requires it to be a ContextType.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.ATypedObject;
import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContextObject;

import jet.dataengine.api.DSException;

public abstract class AContextObject extends ATypedObject implements IContextObject {
	public AContextObject( String name, AObjectType type ) throws DSException {
		super( name, type );
	}

	public ContextType getContextType() { return( ( ContextType )super.getTypedObjectType() ); }
}
