package com.mirevo.dataservice.api.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IGroupInformation;

import jet.dataengine.api.DSException;

/**
 * RDataStream Group Operator Interface. <br>
 * Group is a type of relational operator that groups records of a relational sub-expression based on grouping rules.
 */
public interface IGroup extends ISingleRelationOperator {

    /**
     * Returns the group definition.
     *
     * @return group definition corresponding to this group operator.
     */
    IGroupInformation getGroupInformation() throws DSException;
}
