/*
 * Transformation into relations: a type code, such as XMLTRANSFORMATION, plus its rules.
 */
package com.mirevo.dataservice.schema.relational.datasource;

public interface ITransformToRelation {

    public static final int XMLTRANSFORMATION = 1;

    int getType();

    ITransformToRelationRule[] getTransformRules();
}
