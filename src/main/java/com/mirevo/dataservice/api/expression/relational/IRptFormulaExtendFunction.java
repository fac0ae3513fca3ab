/*
 * An extend function defined by a formula string and an executor name, whose setters fix the
 * result column's type, precision, scale, length and currency flag.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

public interface IRptFormulaExtendFunction extends IExtendFunction{
	String getExpression() throws DSException;
	void setExpression(String expression) throws DSException;
	String getExecutorName() throws DSException;
	void setExecutorName(String executorName);
	void setDataType(int dataType);
	void setPrecision(int precision);
	void setScale(int scale);
	void setLength(int length);
	void setIsCurrency(boolean isCurrency);
	/**
	 * Nullability is set as an int, while the currency flag is a boolean.
	 */
	void setIsNullable(int isNullable);
}
