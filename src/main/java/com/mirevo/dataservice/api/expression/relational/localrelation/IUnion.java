package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Union Operator Interface. <br>
 * Union is a type of relational operator that includes all records from both of sub-expression.
 */
public interface IUnion extends IBinaryRelationOperator {
}
