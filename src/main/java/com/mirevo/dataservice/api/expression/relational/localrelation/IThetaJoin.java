package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * RDataStream Theta Join Operator Interface. <br>
 * Theta Join is a type of relational operator that joins two relations
 * Consisting of selections and Cartesian product.
 */
public interface IThetaJoin extends IJoinOperator {
}
