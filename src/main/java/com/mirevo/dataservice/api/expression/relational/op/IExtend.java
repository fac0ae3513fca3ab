package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Extend Operator Interface. <br>
 * Extend is a type of relational operator
 * that appends a new and corresponding computed attribute.
 */
public interface IExtend extends ISingleRelationOperator {
}
