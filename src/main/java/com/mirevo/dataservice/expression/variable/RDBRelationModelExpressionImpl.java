/*
 * Places a relation model from a relational schema into the expression tree by passing the name,
 * id, schema and model to the shared relation-model base class. It does no checking of its own.
 * Both string renderings throw UnsupportedOperationException, so callers must not ask it for a
 * string value.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.universe.businesslogic.JBusinessLogic;

public final class RDBRelationModelExpressionImpl extends ARelationModelExpression {

	public RDBRelationModelExpressionImpl(String name, String id, JRelationalSchema schema, JRelationModel relationModel)
			throws ConditionException, DSException {
		super(name, id, schema, relationModel);
	}

	public void check() throws ConditionException {
	}

	public int expressionType() {
		return 229408;
	}

	public String getStringValue(boolean defineMode) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getStringValue(JBusinessLogic root, boolean defineMode) throws ConditionException {
		throw new UnsupportedOperationException();
	}
}
