package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Append Operator Interface. <br>
 * Append is a type of relational operator that combines the combined set of
 * natural join relation
 */
public interface IAppend extends IBinaryRelationOperator {
}
