/*
 * Common base for relation operators. The constructor checks the operator information, and
 * equality and hashing are built from the subclass's operatorType() and that information, so any
 * two operators of one type with equal information are interchangeable.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorToolKit;

public abstract class ARelationOperator extends AOperator implements IRelationOperator{


    /**
     * operatorType() is called here, during the superclass constructor, so a subclass must answer
     * it without its own fields; every subclass shown returns a constant.
     */
    protected ARelationOperator( IOperatorInformation opInfo ) throws ConditionException {
        super( opInfo );
        // only cartesian operators may come without information
        if( !OperatorToolKit.isCartesian( operatorType() ) && opInfo == null )
            throw new ConditionException( 8450,
                				new Object[]{ "operator was null" } );
        
    }



    public IOperatorInformation getOperatorInformation() {
        return opInfo;
    }

	/**
	 * Equal only when the types match and either both informations are null or they are equal; one
	 * null with one non-null gives false, and a type mismatch falls through to false.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof IRelationOperator ){
			IRelationOperator r = (IRelationOperator)obj;
			if( operatorType() == r.operatorType() )
				if( opInfo == null || r.getOperatorInformation() == null ){
					return opInfo == null && ((IRelationOperator)obj).getOperatorInformation() == null;
				}
				else
					return opInfo.equals( r.getOperatorInformation() );
		}
		return false;
	}

	public int hashCode() {
		// The hash is computed once and kept in the inherited field; if the computed value happens
		// to be 0 it is simply recomputed on each call.
		if( hashCode == 0 ){
			hashCode = 17;
			hashCode = hashCode * 37 + operatorType();
			if( opInfo != null )
				hashCode = hashCode * 37 + opInfo.hashCode(); 
		}
		return hashCode;
	}
}
