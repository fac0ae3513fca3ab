/*
 * Abstract parameter description that keeps type, size, format, a ParamDesc and a DbValue set at
 * construction, mostly behind final accessors. getFormatString supplies date, timestamp and time
 * defaults when no format is stored. The index, parameter type and reference accessors throw
 * RuntimeException on every call and are not final, so a subclass that needs them has to override
 * them.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.dataengine.util.StringTools;
import jet.formula.ParamDesc;

public abstract class AParameter implements JParameter {
	protected int dataType;
	protected String formatString;
	protected int length;
	protected String name;
	protected int precision;
	protected int scale;
	protected ParamDesc paramDesc;
	protected DbValue value;
	/**
	 * These three flags are not constructor arguments; they start as false, 0 and false until
	 * their setters run.
	 */
	protected boolean isCurrency;
	protected int isNullable;
	protected boolean isCaseSensitive;

	protected AParameter(String name, int dataType, String formatString, int precision, int scale, int length, ParamDesc paramDesc, DbValue value) {
		this.dataType = dataType;
		this.scale = scale;
		this.length = length;
		this.name = name;
		this.precision = precision;
		this.formatString = formatString;
		this.paramDesc = paramDesc;
		this.value = value;
	}

	public final int getDataType() {
		return this.dataType;
	}

	public DbValue getDbValue() {
		return this.value;
	}

	public final String getFormatString() {
		// Blank means empty after trimming: "  " with dataType 93 yields "yyyy-MM-dd HH:mm:ss",
		// while a blank format with any other type falls through and returns the stored blank
		// value unchanged.
		if (StringTools.isEmptyStringWithTrim(this.formatString)) {

			// default formats for SQL date (91), timestamp (93) and time (92)
			switch (dataType) {
			case 91:
				return "yyyy-MM-dd";
			case 93:
				return "yyyy-MM-dd HH:mm:ss";
			case 92:
				return "HH:mm:ss";
			}

		}

		return this.formatString;
	}

	public final int getLength() {
		return this.length;
	}

	public final String getName() {
		return this.name;
	}

	public int getParameterIndex() {
		// Throws on every call; the method is not final, so a subclass can override it.
		throw new RuntimeException();
	}

	public int getParameterType() {
		throw new RuntimeException();
	}

	public final int getPrecision() {
		return this.precision;
	}

	public final int getScale() {
		return this.scale;
	}

	public final boolean isCaseSensitive() {
		return this.isCaseSensitive;
	}

	public final boolean isCurrency() {
		return this.isCurrency;
	}

	public final int isNullable() {
		return this.isNullable;
	}

	public boolean isReference() {
		throw new RuntimeException();
	}

	public final void setCaseSensitive(boolean isCaseSensitive) {
		this.isCaseSensitive = isCaseSensitive;
	}

	public final void setDataType(int dataType) {
		this.dataType = dataType;
	}

	/**
	 * Unlike most setters here, setDbValue and getDbValue are not final, so subclasses may change
	 * how the value is stored.
	 */
	public void setDbValue(DbValue value) {
		this.value = value;
	}

	public final void setFormatString(String formatString) {
		this.formatString = formatString;
	}

	public final void setIsCurrency(boolean isCurrency) {
		this.isCurrency = isCurrency;
	}

	public final void setIsNullable(int isNullable) {
		this.isNullable = isNullable;
	}

	public void setIsReference(boolean isReference) {
		throw new RuntimeException();
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public void setParameterIndex(int parameterIndex) {
		throw new RuntimeException();
	}

	public final void setPrecision(int precision) {
		this.precision = precision;
	}

	public final void setScale(int scale) {
		this.scale = scale;
	}

	public ParamDesc getParamDesc() {
		return this.paramDesc;
	}

}
