package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

/**
 * Maps one physical data field; all type metadata is read from and written to that field.
 */
public class DataFieldMapping extends AFieldMapping implements JFieldMapping {
	private ADataField dataField;

	public DataFieldMapping(String aliasName, DataSchemaObjectType type, ADataField dataField) throws DSException {
		super(aliasName, type);
		this.dataField = dataField;
		// Sets the alias again after the super constructor to make sure it is the alias name
		// passed in.
		this.aliasName = aliasName; 
	}

	/**
	 * 
	 * get the field mapping type.
	 * 
	 * @return <CODE>int</CODE> returns the field mapping
	 *         type
	 */
	public int getFieldMappingType() {
		return 1;
	}

	public JDataField[] getDependentDataFields() {
		return new JDataField[] { dataField };
	}

	public int getDataType() {
		return dataField.getDataType();
	}

	/**
	 * get the precision of this field
	 * 
	 * @return <code>int</code> precision
	 */
	public int getPrecision() {
		return dataField.getPrecision();
	}

	/**
	 * get the scale of this field
	 * 
	 * @return <code>int</code> scale
	 */
	public int getScale() {
		return dataField.getScale();
	}

	/**
	 * get the length of this field
	 * 
	 * @return <code>int</code> length
	 */
	public int getLength() {
		return dataField.getLength();
	}

	/**
	 * set the data type to this field
	 * 
	 * @param type
	 *            <code>int</code> type
	 */
	public void setDataType(int type) {
		// Passes through to ADataField, whose setters throw UnsupportedOperationException.
		dataField.setDataType(type);
	}

	/**
	 * set the precision to this field
	 * 
	 * @param precision
	 *            <code>int</code> precision
	 */
	public void setPrecision(int precision) {
		dataField.setPrecision(precision);
	}

	/**
	 * set the scale to this field
	 * 
	 * @param scale
	 *            <code>int</code> scale
	 */
	public void setScale(int scale) {
		dataField.setScale(scale);
	}

	/**
	 * set the length to this field
	 * 
	 * @param length
	 *            <code>int</code> length
	 */
	public void setLength(int length) {
		dataField.setLength(length);
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		dataField.setCaseSensitive(isCaseSensitive);		
	}

	public void setIsCurrency(boolean isCurrency) {
		dataField.setIsCurrency(isCurrency);
	}

	public void setIsNullable(int isNullable) {
		this.dataField.setIsNullable(isNullable);
	}

	/**
	 * check whether this field case sensitive
	 * 
	 * @return <code>boolean</code> is case sensitive
	 */
	public boolean isCaseSensitive() {
		return dataField.isCaseSensitive();
	}

	/**
	 * check whether this field is a currency
	 * 
	 * @return <code>boolean</code> is currency
	 */
	public boolean isCurrency() {
		return dataField.isCurrency();
	}

	/**
	 * check whether this field is nullable
	 * 
	 * @return <code>int</code> isNullable
	 */
	public int isNullable() {
		return this.dataField.isNullable();
	}

	/**
	 * get the unique name of this field
	 * 
	 * @return <code>java.lang.String</code> physical name
	 */
	public String getAttributeName() {
		// Uses this mapping's own name, not the field's underscore-joined attribute name that
		// AliasFieldMapping uses.
		return getName();
	}

	/**
	 * get the type name
	 * 
	 * @return <CODE>String</CODE> type name
	 */
	public String getTypeName() {
		return Types.getDataTypeName(getDataType());
	}

	public int getBaseType() {
		return dataField.getBaseType();
	}

	public void setBaseType(int type) {
		dataField.setBaseType(type);
	}
}
