package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Difference Operator Interface. <br>
 * Difference is a type of relational operator that includes all records that are present in left sub-expression but not present in right sub-expression.
 */
public interface REM_TO_BE_IMP_IDifference extends IBinaryRelationOperator {
}
