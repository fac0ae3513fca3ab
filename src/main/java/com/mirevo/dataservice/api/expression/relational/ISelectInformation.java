/*
 * Operator information for selection, holding its select condition as a tuple expression.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public interface ISelectInformation extends IOperatorInformation {
	ITupleExpression getSelectExpression();
}
