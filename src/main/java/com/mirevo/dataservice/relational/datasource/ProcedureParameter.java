/*
 * A stored-procedure parameter. It reports PROCEDURE_PARAMETER and keeps its position in
 * parameterIndex, which ParameterMapping passes on as the mapping's index. The index is set at
 * construction and can be replaced by setParameterIndex.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public final class ProcedureParameter extends AParameter {
	protected int parameterIndex;

	public ProcedureParameter(String name, int index, int datatype,
			String formatstr, int precision, int Scale, int length,
			ParamDesc pd, DbValue dbValue) {
		super(name, datatype, formatstr, precision, Scale, length, pd, dbValue);
		parameterIndex = index;
	}

	public final int getParameterType() {
		return JParameter.PROCEDURE_PARAMETER;
	}

	public final int getParameterIndex() {
		return parameterIndex;
	}

	public final void setParameterIndex(int index) {
		parameterIndex = index;
	}

}
