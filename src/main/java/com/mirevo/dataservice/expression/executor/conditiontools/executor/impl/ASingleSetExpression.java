/*
 * Base for set expressions bound to a relation and an optional boolean filter. The constructor
 * stores the relation unchecked and accepts the filter only if it is null or a boolean expression,
 * and subclasses read both fields.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISetExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;
import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.expression.IFilterExpression;

public abstract class ASingleSetExpression implements ISetExpression, ISingleExpression {

    protected IFilterExpression value = null;
    protected IRelationData relation = null;

    protected ASingleSetExpression(IRelationData relatiom, IFilterExpression option0)
            throws FilterException {
        relation = relatiom;

        // A null filter is allowed and kept as null. A non-null one that is not a boolean
        // expression throws 5830, even if it is a variable.
        if (option0 != null && ExpTypes.isBooleanEXP (option0.FilterType()))
            this.value = option0;
        else if (option0 == null)
            this.value = null;
        else throw new FilterException(5830,
                new String[] { " Misinput filter expression! " });
    }

    public void setValue(IFilterExpression option0) {
        this.value = option0;
    }

    public IFilterExpression getValue() {
        return value;
    }

}
