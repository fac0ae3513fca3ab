package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * A parameter's type metadata and current value; getParameterType tells normal parameters from
 * procedure parameters.
 */
public interface JParameter {
	/**
	 * Kind codes returned by getParameterType; UNKNOW_PARAMETER (-1) also serves as the "no index"
	 * result of ParameterMapping.getparameterIndex.
	 */
	public static final int NORMAL_PARAMETER = 1;
	public static final int PROCEDURE_PARAMETER = 2;
	public static final int UNKNOW_PARAMETER = -1;

	public String getFormatString();

	public boolean isReference();

	public int getDataType();

	public int getPrecision();

	public int getScale();

	public int getLength();

	public void setDataType(int DataType);

	public void setPrecision(int precision);

	public void setScale(int scale);

	public void setLength(int length);

	public void setCaseSensitive(boolean case_Sensitive);

	public void setIsCurrency(boolean isCurrency);

	public void setIsNullable(int isNullable);

	public boolean isCaseSensitive();

	public boolean isCurrency();

	public int isNullable();

	public String getName();

	public DbValue getDbValue();

	/**
	 * return UNKNOW_PARAMETER or NORMAL_PARAMETER or PROCEDURE_PARAMETER
	 *
	 * @return UNKNOW_PARAMETER or NORMAL_PARAMETER or PROCEDURE_PARAMETER
	 */
	public int getParameterType();

	/**
	 * return the parameter index, for the procedure,if the procedure not exist
	 * then return -1
	 *
	 * @return the parameter index
	 */
	public int getParameterIndex();

	public void setDbValue(DbValue dbValue);

	public void setFormatString(String formatString);

	public void setParameterIndex(int index);

	public void setIsReference(boolean isReference);

	public ParamDesc getParamDesc();
}
