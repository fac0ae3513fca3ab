package com.mirevo.dataservice.api.expression.relational.op;

/**
 * RDataStream Project Operator Interface. <br>
 * Project is a type of relational operator that has all records from sub-expression projected on selected attributes.
 * If the sub-expression is missing any of the required attribute, the request
 * is considered as an error.
 */
public interface IProject extends ISingleRelationOperator {
}
