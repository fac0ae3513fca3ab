package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Extend Project Operator Interface. <br>
 * Extend Project is a type of relational operator that
 * projects only new and corresponding computed attributes "selected" by the sub-expression.
 */
public interface IExtendProject extends ISingleRelationOperator {
}
