package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * RDataStream Right Outer Join Operator Interface. <br>
 * Right Outer Join is a type of relational operator
 * that joins all records from right sub-expression stream.
 * The non-matching records from left sub-expression is set to Null Data.
 */
public interface IRightOuterJoin extends IJoinOperator {
}
