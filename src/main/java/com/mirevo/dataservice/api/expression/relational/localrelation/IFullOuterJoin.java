package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * RDataStream Full Outer Join Operator Interface. <br>
 * Full Outer Join is a type of relational operator that includes
 * all records from both sub-expression. The non-matching records from each of
 * sub-expression are set to Null Data.
 */
public interface IFullOuterJoin extends IJoinOperator {
}
