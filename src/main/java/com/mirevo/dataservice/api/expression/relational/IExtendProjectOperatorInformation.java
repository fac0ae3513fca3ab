/*
 * Operator information combining extend functions with a projection: projected names as a
 * two-dimensional array, a column count, three raw name maps and an isProject flag.
 */
package com.mirevo.dataservice.api.expression.relational;

import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;
import jet.dataengine.api.expression.IOperatorInformation;

public interface IExtendProjectOperatorInformation extends IOperatorInformation {
    IExtendFunction[] getExtendFunctions();

    String[][] getProjects() throws DSException;

    int getColumnCount();

    /**
     * Raw Map types are not checked by the compiler, so callers must cast keys and values.
     */
    Map getProjectMetaDataNameMap();// map<nameInDS,nameInSN>

    Map getProjectFunctionNameMap();

    Map getExtendNameMap();

    boolean isProject();
}
