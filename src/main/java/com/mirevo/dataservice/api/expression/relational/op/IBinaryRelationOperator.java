package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Binary Relation Operator Interface. <br>
 * Binary Relation is a type of relational operator that has two sub-expression.
 */
public interface IBinaryRelationOperator extends IRelationOperator {
}
