package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Join Operator Interface. <br>
 * Join is a type of relational operator that combines two relations.
 */
public interface IJoinOperator extends IBinaryRelationOperator {
}
