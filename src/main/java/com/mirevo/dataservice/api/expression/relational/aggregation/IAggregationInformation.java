/*
 * Operator information for one aggregation, pairing a reference with the aggregated reference;
 * both getters may throw DSException.
 */
package com.mirevo.dataservice.api.expression.relational.aggregation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

public interface IAggregationInformation extends IOperatorInformation {
	IReference getReference() throws DSException;
	IReference getAggregatedReference() throws DSException;
}
