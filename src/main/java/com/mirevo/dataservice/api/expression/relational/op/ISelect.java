package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Select Operator Interface. <br>
 * Select is a type of relational operator that  filters records from a relational sub-expression based on logical expressions that each record must satisfy.
 */
public interface ISelect extends ISingleRelationOperator {
}
