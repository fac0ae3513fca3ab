/*
 * Adds no members; append information carries only the inherited null-strategy contract.
 */
package com.mirevo.dataservice.api.expression.relational;

public interface IAppendInformation extends ILocalRelationInformation {
}
