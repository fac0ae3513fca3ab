package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream SelectSortTopN Operator Interface. <br>
 * SelectSortTopN is a type of relational operator that  first selects  records from a relational sub-expressions based on logical expressions that each record must satisfy.
 * After selecting the records , The operator sorts the selected records in the way as ISort operator does. At last , only left top N records are emitted.
 */
public interface ISelectSortTopN extends ISingleRelationOperator {
}
