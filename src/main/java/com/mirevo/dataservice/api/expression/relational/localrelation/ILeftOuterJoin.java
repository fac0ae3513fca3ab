package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * RDataStream Left Outer Join Operator Interface. <br>
 * Left Outer Join is a type of relational operator
 * that includes all records from left sub-expression.
 * The non-matching records from right sub-expression is set to Null Data.
 */
public interface ILeftOuterJoin extends IJoinOperator {
}
