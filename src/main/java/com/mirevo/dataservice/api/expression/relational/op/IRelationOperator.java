package com.mirevo.dataservice.api.expression.relational.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * RDataStream Operator Interface. RDatastream Operator is  a type of relational operator that
 * can be used to manipulate the relational data.
 * <p/>
 * <p> This interface defines common methods of an IRelationStream Operator.
 */
public interface IRelationOperator extends IOperator {

    /**
     * Returns the operator information of this object.
     *
     * @return the operator information of this object.
     */
    IOperatorInformation getOperatorInformation();

}
