package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Sort Operator Interface. <br>
 * Sort is a type of relational operator that emits records from an relation sub-expression in sorted order using the specified attributes.
 */
public interface IRelationSort extends ISingleRelationOperator {
}
