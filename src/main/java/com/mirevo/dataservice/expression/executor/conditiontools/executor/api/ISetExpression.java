/*
 * Describes a node whose interpret yields IRelationData rather than a boolean, and which may fail
 * with DSException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

/**
 * @Help Expression的前端表现，有此表达式的对象前端为可见的
 */
public interface ISetExpression extends IFilterExpression {
    public IRelationData interpret() throws DSException;
}
