/*
 * Function mapping built from a report formula; it takes its result type, size and nullability
 * from the formula when constructed. Both public constructors run the private one, which fixes the
 * schema object type, and then copy the metadata. The JetUFormula variant keeps that formula's
 * underlying report formula. Later setters change only the local copies, and dump logs them
 * together with the dependent field names.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;

public class Formula extends AFunction implements JFormula {
	private JetRptFormula formula = null;

	/**
	 * Captured once from the formula's expression at construction; setFormula does not refresh it.
	 */
	private String expressionString = null;

	public String getExpressionString() {
		return expressionString;
	}

	private Formula(String aliasName) throws DSException {
		super(aliasName, DataSchemaObjectType.FORMULAMAPPING);
	}

	public Formula(String field, JetRptFormula formula) throws DSException {
		this(field);
		this.formula = formula;
		DbColDesc ds = formula.getColDesc();
		dataType = Types.sqlTypeToType(ds.getSqlType());
		expressionString = formula.getExpression();
		// Length is taken from the column precision, so length and precision start equal with this
		// constructor.
		length = ds.getPrecision();
		scale = ds.getScale();
		precision = ds.getPrecision();
		nullable = ds.nullable;
	}

	public Formula(String field, JetUFormula formula) throws DSException {
		this(field);
		this.formula = formula.getRptFormula();
		// Here type and size come from the JetUFormula's own getters rather than from its column
		// descriptor, which supplies only nullability.
		dataType = Types.sqlTypeToType(formula.getSqlType());
		expressionString = formula.getExpression();
		length = formula.getLength();
		scale = formula.getScale();
		precision = formula.getPrecision();
		nullable = formula.getColDesc().nullable;
	}

	public int getReturnDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public JetRptFormula getFormula() {
		return this.formula;
	}

	public void setFormula(JetRptFormula formula) {
		this.formula = formula;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getFunctionSyntaxType() {
		// Always returns 5, whatever setFunctionSyntaxType stored in the inherited field.
		return 5;
	}

	public void dump() {
		super.dump();
		log.debug("FieldMappingType: " + getFieldMappingType());
		log.debug("FunctionSyntaxType: " + getFunctionSyntaxType());
		log.debug("ExtendFunctionName: " + getExtendFunctionName());
		log.debug("ExtendFunction: " + getExtendFunction());
		log.debug("DataType: " + Types.getDataTypeName(getDataType()));
		log.debug("Precision: " + getPrecision());
		log.debug("Scale: " + getScale());
		log.debug("Length: " + getLength());

		JDataField[] dependentDataFields = getDependentDataFields();
		if (dependentDataFields != null) {
			// Wraps each name in brackets and follows it with a comma, so fields a and b log
			// "[a],[b],".
			StringBuffer buffer = new StringBuffer();
			for (int i=0; i<dependentDataFields.length; i++) {
				String name = dependentDataFields[i].getName();
				buffer.append("[");
				buffer.append(name);
				buffer.append("],");
			}
			log.debug("DependentDataFields: " + buffer);
		}
	}
}
