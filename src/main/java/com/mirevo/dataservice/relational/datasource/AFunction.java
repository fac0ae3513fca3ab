/*
 * Abstract function mapping schema object that holds its own result type, length, precision,
 * scale, nullability, case flag and currency flag instead of delegating to a data field. It keeps
 * the extend function three ways: as a name, as a literal string and as an IExtendFunction
 * instance. It also holds a syntax type and an array of dependent data fields, all through plain
 * getters and setters.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

public abstract class AFunction extends ASchemaObject implements JFunction {
	protected int fieldMappingType;
	protected int functionSyntaxType;
	protected String extendFunctionName;
 	protected String literialExtendFunction;
 	/**
 	 * No setter in this class fills this array, so getDependentDataFields returns null unless a
 	 * subclass assigns it.
 	 */
 	protected JDataField[] dependentDataFields;
 	protected int nullable;
 	protected int dataType;
 	protected int length;
 	protected int precision;
 	protected int scale;
 	protected boolean bCaseSensitive;
 	protected boolean bCurrency;
 	protected IExtendFunction extendFunction;

	public AFunction(String aliasName) throws DSException {
		super(aliasName, DataSchemaObjectType.FUNCTIONMAPPING);
		// Only this constructor sets the mapping type to 2; the two-argument constructor leaves it
		// at the int default of 0 unless a subclass assigns it.
		fieldMappingType = 2;
	}
	
	public AFunction(String aliasName,DataSchemaObjectType type) throws DSException {
		// The caller chooses the schema object type here; for example, Formula passes
		// FORMULAMAPPING.
		super(aliasName, type);		
	}
	public void setFunctionSyntaxType(int functionSyntaxType) {
		this.functionSyntaxType = functionSyntaxType;
	}
	
	public int getFunctionSyntaxType() {
		return this.functionSyntaxType;
	}
	
	public void setExtendFunctionName(String extendFunctionName) {
		this.extendFunctionName = extendFunctionName;
	}
	
	public String getExtendFunctionName() {
		return this.extendFunctionName;
	}
	
	public void setLiteralExtendFunction(String literialExtendFunction) {
		this.literialExtendFunction = literialExtendFunction;
	}

	public String getLiteralExtendFunction() {
		return this.literialExtendFunction;
	}
	
	public int getFieldMappingType() {
		return this.fieldMappingType;
	}
	
	public JDataField[] getDependentDataFields() {
		return this.dependentDataFields;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getLength() {
		return length;
	}

	public void setDataType(int type) {
		this.dataType = type;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setExtendFunction(IExtendFunction function) {
		// Stored separately from extendFunctionName and the literal string; setting one does not
		// update the others.
		this.extendFunction = function;		
	}

	public IExtendFunction getExtendFunction() {
		return extendFunction; 
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		this.bCaseSensitive = isCaseSensitive;
	}

	public boolean isCaseSensitive() {
		return bCaseSensitive;
	}

	public void setIsCurrency(boolean isCurrency) {
		this.bCurrency = isCurrency;
	}

	public boolean isCurrency() {
		return bCurrency;
	}

	/**
	 * Nullability is an int code rather than a boolean, and it is stored and returned as given.
	 */
	public void setIsNullable(int isNullable) {
		this.nullable = isNullable;
	}

	public int isNullable() {
		return nullable;
	}
}
