/*
 * One-operand form of IBinaryRelationExtendFunction: a single reference and a single nested
 * relation extend function.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.variable.IReference;

public interface ISingleRelationExtendFunction extends IRelationExtendFunction{
	IReference getReference() throws DSException;
	IRelationExtendFunction getRelationExtendFunction() throws DSException;
}
