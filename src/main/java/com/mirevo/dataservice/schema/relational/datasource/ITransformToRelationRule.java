/*
 * One transform rule: a transform source plus mapping rules that can be added, where adding may
 * throw DSException.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import jet.dataengine.api.DSException;

public interface ITransformToRelationRule {

    ITransformSource getTransformSource();

    IMappingRule[] getMappingRules();

    void addMappingRule(IMappingRule transferRule)
        throws DSException;

}
