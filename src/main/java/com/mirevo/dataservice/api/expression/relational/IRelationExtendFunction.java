/*
 * An extend function tied to a relation operation: relation data is bound to a reference through
 * setReferenceInstance, the function converts to an IRelationExpression, and it lists the
 * references it depends on.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;
import jet.dataengine.api.expression.variable.IReference;

public interface IRelationExtendFunction extends IExtendFunction{
	void setReferenceInstance(IReference reference, IRelationData relationData);
	IRelationExpression convertRelationExpression() throws DSException;
	IRelationOperator getOperator();
	IReference[] getDependentReference() throws DSException;	
}
