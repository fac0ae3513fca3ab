package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

public interface IExtendFunctionExecutor {
    /**
     * @param currentTuple
     *            current tuple that function expression will be executed on
     * @return return value of function expression
     * @throws DSException
     */
    ITuple execute(ITuple currentTuple,AAdditionTuple retTuple) throws DSException;
}
