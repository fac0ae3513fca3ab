/*
 * Keeps a stack of variable scopes: pushContextScope records each scope's name on a Stack and
 * stores the scope itself as a container element keyed by that name, and every lookup turns a
 * stacked name back into the scope through getContentElement. Variable lookup and setVariable
 * search from the newest scope down, so inner scopes shadow outer ones, while every createVariable
 * call goes to the most recently pushed scope held in CONTEXTSCOPE. Push, pop and destroy
 * synchronize on this instance; the lookup methods do not.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.expression.context.IContextScope;
import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Stack;

import jet.dataengine.api.DSException;

/**
 * Execution Context Object Container 참조 작업 구현.
 */
public class Context extends AContextObjectContainer implements IContext {
	/**
	 * Holds only scope names, oldest at index 0 and newest on top; the scope objects live in the
	 * inherited container, so push and pop must keep the two in step.
	 */
	private	Stack CONTEXT = new Stack();
	/**
	 * Most recently pushed scope and the target of every createNullVariable and createVariable
	 * call; it is null until the first push, so those calls need a pushed scope.
	 */
	private	IContextScope CONTEXTSCOPE = null;

	private	ExtendFunctionExecutorHandleContainer extendFunctionExecutorHandleContainer = null;

	public Context( String name ) throws DSException {
		super( name, ContextType.CONTEXT );

		// Registers CONTEXTSCOPE as a content type for canContain.
		super.addContentType( ContextType.CONTEXTSCOPE );
	}

	/**
	 * Clears the name stack first, then destroys each stored scope, which per IContextable removes
	 * its declared variables, and finally empties the container.
	 */
	public synchronized void destroy() throws DSException {
		CONTEXT.removeAllElements();

		IContextScope[] contextScope = ( IContextScope[] )getAllContentElements( new IContextScope[0] );
		for( int i = 0; i < contextScope.length; i++ ) contextScope[i].destroy();

		super.removeAllContentElements();
	}

	/**
	 * Stores the name on the stack and the scope in the container under that name, then makes it
	 * the creation target.
	 */
	public synchronized void pushContextScope( IContextScope contextScope ) throws DSException {
		String name = contextScope.getName();

		CONTEXT.push( name );

		addContentElement( contextScope );
		
		CONTEXTSCOPE = contextScope;
	}

	/**
	 * Does nothing on an empty stack. Otherwise it pops the top name, looks up that scope, removes
	 * it from the container before destroying it, and resets CONTEXTSCOPE to the new top, or null
	 * once the last scope is gone. Example: after pushing A then B, a pop destroys B and
	 * CONTEXTSCOPE becomes A.
	 */
	public synchronized void popContextScope() throws DSException {
		Object contextScopeStack = null;

		if( CONTEXT.size() == 0 ) return;

		IContextScope contextScope = ( IContextScope )super.getContentElement( ( String )CONTEXT.pop() );
		super.removeContentElement( contextScope );
		contextScope.destroy();

		CONTEXTSCOPE = ( IContextScope)peekContextScope();
	}

	/**
	 * A null name returns null without touching the container; any other name is resolved by the
	 * inherited getContentElement, whatever its stack position.
	 */
	public IContextScope peekContextScope( String name ) {
		if( name != null ) return( ( IContextScope )super.getContentElement( name ) );
		return( null );
	}

	public IContextScope peekContextScope( NamedObjectId oid ) {

		return( null );
	}

	/**
	 * Index 0 is the first scope pushed and size minus one the top; Stack.elementAt throws
	 * ArrayIndexOutOfBoundsException outside that range.
	 */
	public IContextScope peekContextScope( int index ) { 
		return( peekContextScope( ( String )CONTEXT.elementAt( index ) ) );
	}

	/**
	 * Returns null for an empty stack instead of letting Stack.peek throw EmptyStackException.
	 */
	public IContextScope peekContextScope() {
		if( CONTEXT.size() == 0 ) return( null );
		return( peekContextScope( ( String )CONTEXT.peek() ) );
	}

	public int getContextScoupeCount() { return( CONTEXT.size() ); }

	/**
	 * Walks from the top of the stack down and returns the first match, so with x declared in both
	 * A and a later-pushed B, B's x is returned; null when no scope has the name or the stack is
	 * empty.
	 */
	public IVariable getVariable( String name ) {
		Object contextScopeStack = null;

		int numOfContextScope = CONTEXT.size();

		for( int i = numOfContextScope - 1; i >= 0; i-- ) {
			IContextScope contextScope = ( IContextScope )getContentElement( ( String )CONTEXT.elementAt( i ) );
			IVariable   variable = contextScope.getVariable( name );
			if( variable != null ) return( variable );
		}

		return( null );
	}

	/**
	 * Walks the scopes oldest first and puts each variable into a map by name, so a later scope's
	 * variable replaces an earlier one of the same name, matching getVariable's shadowing; the
	 * array order follows the HashMap, not the stack.
	 */
	public IVariable[] getAllVariables() {
		HashMap     varMap = new HashMap();

		int        numOfContextScope = CONTEXT.size();

		for( int i = 0; i < numOfContextScope; i++ ) {
			IVariable[] contextScopeVariables = ( ( IContextScope )getContentElement( ( String )CONTEXT.elementAt( i ) ) ).getAllVariables();
			for( int j = 0; j < contextScopeVariables.length; j++  ) varMap.put( contextScopeVariables[j].getName(), contextScopeVariables[j] );
		}

		return( ( IVariable[] )( varMap.values().toArray( new IVariable[0] ) ) );
	}

	/**
	 * Same oldest-first pass as getAllVariables, but keeps only names as map keys, so a name
	 * declared in several scopes appears once.
	 */
	public String[] getAllVariableNames() {
		HashMap     varMap = new HashMap();

		int        numOfContextScope = CONTEXT.size();

		for( int i = 0; i < numOfContextScope; i++ ) {
			String[] contextScopeVariableNames = ( String[] )( ( ( IContextScope )getContentElement( ( String )CONTEXT.elementAt( i ) ) ).getAllVariableNames() );
			for( int j = 0; j < contextScopeVariableNames.length; j++  ) varMap.put( contextScopeVariableNames[j], null );
		}

		return( ( String[] )( varMap.keySet().toArray( new String[0] ) ) );
	}

	/**
	 * Delegates to CONTEXTSCOPE, so the new variable lands in the top scope and goes away when
	 * that scope is popped.
	 */
	public IVariable createNullVariable( String name, int dataType ) throws DSException { return( CONTEXTSCOPE.createNullVariable( name, dataType ) ); }

	public IVariable createVariable( String name, byte value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, short value )  throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, int value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, long value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, BigInteger value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, float value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, double value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, BigDecimal value, int scale ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value, scale ) ); }

	public IVariable createVariable( String name, char value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, boolean value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Date value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Time  value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Timestamp value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, String value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, byte[] value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Blob  value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Clob  value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, IRelationData  value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	public IVariable createVariable( String name, Object value ) throws DSException { return( CONTEXTSCOPE.createVariable( name, value ) ); }

	/**
	 * Each setVariable overload resolves the name through getVariable and writes only when the
	 * variable's type code equals the one paired with that overload, casting to the matching
	 * concrete class; a missing name or a different code leaves everything unchanged without an
	 * error. Example: setVariable("n", 5) picks the int overload and writes only if n's code is 4.
	 */
	public void setVariable( String name, byte value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == -6 ) ( ( VByte )variable ).setValue( value );
	}

	public void setVariable( String name, short value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 5 ) ( ( VShort )variable ).setValue( value );
	}

	public void setVariable( String name, int value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 4 ) ( ( VInteger )variable ).setValue( value );
	}

	public void setVariable( String name, long value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == -5 ) ( ( VLong )variable ).setValue( value );
	}

	public void setVariable( String name, float value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 6 ) ( ( VFloat )variable ).setValue( value );
	}

	public void setVariable( String name, double value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 8 ) ( ( VDouble )variable ).setValue( value );
	}

	public void setVariable( String name, BigDecimal value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 3 ) ( ( VBigDecimal )variable ).setValue( value );
	}

	public void setVariable( String name, boolean value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == -7 ) ( ( VBoolean )variable ).setValue( value );
	}

	public void setVariable( String name, Date value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 91 ) ( ( VDate )variable ).setValue( value );
	}

	public void setVariable( String name, Time value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 92 ) ( ( VTime )variable ).setValue( value );
	}

	public void setVariable( String name, Timestamp value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 93 ) ( ( VTimestamp )variable ).setValue( value );
	}

	public void setVariable( String name, String value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 12 ) ( ( VString )variable ).setValue( value );
	}

	public void setVariable( String name, byte[] value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == -2 ) ( ( VBytes )variable ).setValue( value );
	}

	public void setVariable( String name, Blob value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 2004 ) ( ( VBlob )variable ).setValue( value );
	}

	public void setVariable( String name, Clob value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 2005 ) ( ( VClob )variable ).setValue( value );
	}

	public void setVariable( String name, IRelationData  value ) {
		IVariable variable = getVariable( name );
		// This overload compares against Integer.MAX_VALUE, one of the codes DataTypeInfo treats
		// as variable-sized.
		if( variable != null && variable.getDataTypeInfo().getDataType() == Integer.MAX_VALUE ) ( ( VRelation )variable ).setValue( value );
	}

	/**
	 * Because Object matches any reference, the compiler picks this overload only when no more
	 * specific one applies, such as for an argument declared as Object.
	 */
	public void setVariable( String name, Object value ) {
		IVariable variable = getVariable( name );
		if( variable != null && variable.getDataTypeInfo().getDataType() == 2147483645 ) ( ( VCustomer )variable ).setValue( value );
	}
}
