/*
 * Operator information for grouping: group keys are references, each aggregation is an
 * IAggregationInformation, and getDetailRelationName gives a detail relation name.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.aggregation.IAggregationInformation;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

public abstract interface IGroupInformation extends IOperatorInformation {
  IReference[] getGroupKeys();

  IAggregationInformation[] getAggregationInformations();
  
  String getDetailRelationName();
}
