/*
 * Contract for formula executors built by FormulaExecutorFactory: they report dependent
 * attributes, are initialised with input and output metadata, and return a tuple from each execute
 * call.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;

public interface IFormulaExecutor {
    public String[] getDependentAllAttribute(JRelationMetaData dependent) throws DSException;

    public void init(JRelationMetaData input, JRelationMetaData output) throws DSException;

    public ITuple execute(ITuple inputTuple, AAdditionTuple outputTuple) throws DSException;

    public void exec();
}
