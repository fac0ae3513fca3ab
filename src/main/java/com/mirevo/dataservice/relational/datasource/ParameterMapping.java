/*
 * Presents a query parameter as a field mapping. Every type, size and flag accessor forwards to
 * the JParameter fixed at construction, so setters change that shared parameter object. Procedure
 * parameters also expose their position through getparameterIndex; other parameter kinds report
 * UNKNOW_PARAMETER. getFieldMappingType returns 3, where FormulaMapping returns 5, so callers can
 * tell the two kinds of mapping apart.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

public class ParameterMapping extends AFieldMapping implements JFieldMapping {
	/**
	 * Fixed for the life of the mapping. All type and value metadata is kept in this object, not
	 * in the mapping.
	 */
	private final JParameter parameter;

	/**
	 * Package-private. Outside code uses the public constructor, which always passes
	 * PARAMETERMAPPING as the type.
	 */
	ParameterMapping(String alisaName, DataSchemaObjectType type,
			JParameter parameter) throws DSException {
		super(alisaName, type);
		this.parameter = parameter;
		super.aliasName = alisaName;
	}

	public ParameterMapping(String alisaName, JParameter parameter)
			throws DSException {
		this(alisaName, DataSchemaObjectType.PARAMETERMAPPING, parameter);
	}

	public int getFieldMappingType() {
		return 3;
	}

	public JDataField[] getDependentDataFields() { return null; }

	public int getDataType() {
		return parameter.getDataType();
	}

	public int getPrecision() {
		return parameter.getPrecision();
	}

	public int getScale() {
		return parameter.getScale();
	}

	public int getLength() {
		return parameter.getLength();
	}

	public void setDataType(int DataType) {
		parameter.setDataType(DataType);
	}

	public void setPrecision(int precision) {
		parameter.setPrecision(precision);
	}

	public void setScale(int scale) {
		parameter.setScale(scale);
	}

	public void setLength(int length) {
		parameter.setLength(length);
	}

	public void setCaseSensitive(boolean case_Sensitive) {
		parameter.setCaseSensitive(case_Sensitive);
	}

	public void setIsCurrency(boolean isCurrency) {
		parameter.setIsCurrency(isCurrency);
	}

	public void setIsNullable(int isNullable) {
		parameter.setIsNullable(isNullable);
	}

	public boolean isCaseSensitive() {
		return parameter.isCaseSensitive();
	}

	public boolean isCurrency() {
		return parameter.isCurrency();
	}

	public int isNullable() {
		return parameter.isNullable();
	}

	public String getAttributeName() {
		return getName();
	}

	public String getTypeName() {
		return Types.getDataTypeName(getDataType());
	}

	public DbValue getDbValue() {
		return parameter.getDbValue();
	}

	/**
	 * Example: a ProcedureParameter created with index 2 gives 2. A NormalParameter gives -1
	 * (UNKNOW_PARAMETER) without its index being read.
	 */
	public int getparameterIndex() {
		if (parameter.getParameterType() == JParameter.PROCEDURE_PARAMETER)
			return parameter.getParameterIndex();
		else
			return JParameter.UNKNOW_PARAMETER;
	}

	public String getFormatString() {
		return parameter.getFormatString();
	}

	public JParameter getParameter() {
		return parameter;
	}

	public void dump() {
		super.dump();
		// Reads straight from the parameter, not through the mapping's accessors. The value line
		// prints the DbValue's string form, or "null" if none is set.
		if (log.isDebugEnabled()) {
			log.debug("Name :" + parameter.getName());
			log.debug("DataType :" + parameter.getDataType());
			log.debug("FormatString :" + parameter.getFormatString());
			log.debug("Value :" + parameter.getDbValue());
			log.debug("Precision :" + parameter.getPrecision());
			log.debug("Scale :" + parameter.getScale());
			log.debug("Length :" + parameter.getLength());
		}
	}

	/** it exist only when the DataType is array */
	public int getBaseType() {
		assert false : "this is not a array!";
		return -1;
	}

	public void setBaseType(int baseType) {
	}
}
