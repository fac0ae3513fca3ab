package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Single Relation Operator Interface. <br>
 * Single Relation is a type of relation operator that has one sub-expression.
 */
public interface ISingleRelationOperator extends IRelationOperator {

}
