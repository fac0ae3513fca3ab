/*
 * Pairs a mapping source with a mapping target as one rule.
 */
package com.mirevo.dataservice.schema.relational.datasource;

public interface IMappingRule {

    IMappingSource getTransformSource();

    IMappingTarget getTransformTarget();

}
