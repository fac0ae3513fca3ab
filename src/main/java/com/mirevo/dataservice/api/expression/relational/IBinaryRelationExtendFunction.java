/*
 * An extend function over two relation operands, each available as a reference and as a nested
 * relation extend function, paired by suffix 1 or 2.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.variable.IReference;

public interface IBinaryRelationExtendFunction extends IRelationExtendFunction{
	IReference getReference1() throws DSException;
	IReference getReference2() throws DSException;
	IRelationExtendFunction getRelationExtendFunction1() throws DSException;
	IRelationExtendFunction getRelationExtendFunction2() throws DSException;
}
