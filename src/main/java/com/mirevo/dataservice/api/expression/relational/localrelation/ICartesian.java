package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * RDataStream Cartesian Operator Interface. <br>
 * Cartesian is a type of relational operator that has a calculated relation of
 * two sets.
 */
public interface ICartesian extends IBinaryRelationOperator {
}
