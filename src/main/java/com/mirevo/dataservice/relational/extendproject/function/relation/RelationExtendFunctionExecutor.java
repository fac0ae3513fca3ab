/*
 * Implements IExtendFunctionExecutor for relations; execute ignores both the input tuple and the
 * output tuple and returns null to its caller.
 */
package com.mirevo.dataservice.relational.extendproject.function.relation;

import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.extendproject.function.IExtendFunctionExecutor;

import jet.dataengine.api.DSException;

public class RelationExtendFunctionExecutor implements IExtendFunctionExecutor {

    public ITuple execute(ITuple inputTuple, AAdditionTuple outputTuple) throws DSException {
        return null;
    }

}
