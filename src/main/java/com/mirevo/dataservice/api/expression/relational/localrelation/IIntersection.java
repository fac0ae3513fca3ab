package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Intersection Operator Interface. <br>
 * Intersection is a type of relational operator that includes
 * the common records from both sub-expression.
 */
public interface IIntersection extends IBinaryRelationOperator {
}
