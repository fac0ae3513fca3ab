package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * RDataStream Natural Join Operator Interface. <br>
 * Natural Join is a type of relational operator that has equijoin between the related attributes
 * from the left and right sub-expression
 * The non-matching records are removed.
 */
public interface INaturalJoin extends IJoinOperator {
}
