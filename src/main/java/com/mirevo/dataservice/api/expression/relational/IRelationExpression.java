/*
 * An expression whose result is a relation: it exposes its relational operator and result
 * metadata, and reading that metadata can throw ConditionException.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

public interface IRelationExpression extends IExpression{	
	IRelationOperator getOperator();
	JRelationMetaData getResultMetaData() throws ConditionException;
}
