/*
 * Exposes a formula as a field mapping. Type, size and flag reads and writes go straight to the
 * wrapped JFormula, so a setter called on the mapping changes the formula itself. The formula's
 * column descriptor decides whether the field counts as an array, and that choice drives both
 * getDataType and getBaseType. A constant value is also kept here, apart from the formula.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public class FormulaMapping extends AFieldMapping implements JFieldMapping {
	private JFormula formula;
	/**
	 * Holds only what setConstant stored; isConstant asks the formula instead and does not read
	 * this field.
	 */
	private Object constant = null;

	private FormulaMapping(String alisaName, DataSchemaObjectType type,
			JFormula formula) throws DSException {
		super(alisaName, type);
		this.formula = formula;
		super.aliasName = alisaName;
	}

	public FormulaMapping(String alisaName, JFormula formula)
			throws DSException {
		this(alisaName, DataSchemaObjectType.FORMULAMAPPING, formula);
	}

	public int getFieldMappingType() {
		return 5;
	}

	public JDataField[] getDependentDataFields() { return null; }

	/**
	 * The column descriptor's array flag wins over the formula's own data type. The element type
	 * of an array is then read through getBaseType.
	 */
	public int getDataType() {
		// 2003 is the SQL ARRAY type code
		if (formula.getFormula().getColDesc().isArray())
			return 2003;
		else
			return formula.getDataType();
	}

	public int getPrecision() {
		return formula.getPrecision();
	}

	public int getScale() {
		return formula.getScale();
	}

	public int getLength() {
		return formula.getLength();
	}

	public void setDataType(int DataType) {
		formula.setDataType(DataType);
	}

	public void setPrecision(int precision) {
		formula.setPrecision(precision);
	}

	public void setScale(int scale) {
		formula.setScale(scale);
	}

	public void setLength(int length) {
		formula.setLength(length);
	}

	public void setCaseSensitive(boolean case_Sensitive) {
		formula.setCaseSensitive(case_Sensitive);
	}

	public void setIsCurrency(boolean isCurrency) {
		formula.setIsCurrency(isCurrency);
	}

	public void setIsNullable(int isNullable) {
		formula.setIsNullable(isNullable);
	}

	public boolean isCaseSensitive() {
		return formula.isCaseSensitive();
	}

	public boolean isCurrency() {
		return formula.isCurrency();
	}

	public int isNullable() {
		return formula.isNullable();
	}

	public String getAttributeName() {
		return getName();
	}

	public String getTypeName() {
		// The name comes from getDataType, so an array formula gets the name for the array code,
		// not the name of its element type.
		return Types.getDataTypeName(getDataType());
	}

	public JFormula getFormula() {
		return formula;
	}

	public void dump() {
		super.dump();
		// Field lines are built only when debug logging is on, and they follow whatever
		// super.dump() wrote.
		if (log.isDebugEnabled()) {
			log.debug("Name :" + getName());
			log.debug("DataType :" + getDataType());

			log.debug("Expression String :" + formula.getExpressionString());
			log.debug("Precision :" + getPrecision());
			log.debug("Scale :" + getScale());
			log.debug("Length :" + getLength());
		}

	}

	/** it exist only when the DataType is array */
	public int getBaseType() {
		// With assertions disabled, a non-array formula still returns its column's SQL type,
		// converted by Types.sqlTypeToType.
		assert formula.getFormula().getColDesc().isArray() : "this is not a array!";
		return Types.sqlTypeToType(formula.getFormula().getColDesc()
				.getSqlType());
	}

	public void setBaseType(int baseType) {
	}

	public boolean isConstant() {
		return formula.getFormula().isConstant();
	}

	public Object getConstant() {
		return constant;
	}

	public void setConstant(Object constant) {
		this.constant = constant;
	}
}
