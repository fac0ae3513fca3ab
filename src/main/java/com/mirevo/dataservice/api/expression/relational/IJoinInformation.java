/*
 * Local relation information for a join, adding its join condition as a tuple expression.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.tuple.ITupleExpression;

public interface IJoinInformation extends ILocalRelationInformation {
	public ITupleExpression getJoinConditionExpression();
}
