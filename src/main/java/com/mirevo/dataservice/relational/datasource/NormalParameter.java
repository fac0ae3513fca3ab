/*
 * An ordinary, non-procedure parameter. It adds a mutable reference flag to AParameter and reads
 * and writes the value field that the AParameter constructor sets. The shorter constructors chain
 * to the full one. When arguments are left out, they pass null for the DbValue and -1 for
 * precision, scale and length.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public class NormalParameter extends AParameter {
	/**
	 * Reported by isReference and changed by setIsReference, which is the only method here that is
	 * not final.
	 */
	protected boolean isReference;

	public NormalParameter(String name, boolean reference, DbValue dbValue,
			int datatype, String formatstr, int precision, int Scale,
			int length, ParamDesc pd) {
		super(name, datatype, formatstr, precision, Scale, length, pd, dbValue);
		isReference = reference;
	}

	public NormalParameter(String name, boolean reference, int datatype,
			String formatstr, int precision, int Scale, int length, ParamDesc pd) {
		this(name, reference, null, datatype, formatstr, precision, Scale,
				length, pd);
	}

	public NormalParameter(String name, boolean reference, int datatype,
			String formatstr, ParamDesc pd) {
		this(name, reference, null, datatype, formatstr, -1, -1, -1, pd);
	}

	public NormalParameter(String name, boolean reference, DbValue dbValue,
			int datatype, String formatstr, ParamDesc pd) {
		this(name, reference, dbValue, datatype, formatstr, -1, -1, -1, pd);
	}

	public final boolean isReference() {
		return isReference;
	}

	public final DbValue getDbValue() {
		return value;
	}

	public final void setDbValue(DbValue dbValue) {
		this.value = dbValue;
	}

	/**
	 * Fixed to NORMAL_PARAMETER, so ParameterMapping.getparameterIndex returns UNKNOW_PARAMETER
	 * for these.
	 */
	public final int getParameterType() {
		return JParameter.NORMAL_PARAMETER;
	}

	public void setIsReference(boolean reference) {
		isReference = reference;
	}

}
