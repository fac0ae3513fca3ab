package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

/**
 * An aliasing data field mapping.
 */

final public class AliasFieldMapping extends AFieldMapping implements
		JFieldMapping {
	/**
	 * Every getter and setter for type metadata passes through to this field; a null field throws
	 * NullPointerException on the first such call.
	 */
	private ADataField dataField = null;

	private String relationModelName = null;

	private String fieldName = null;

	/**
	 * 
	 * Constructor of an AliasFieldMapping.
	 * 
	 * @param name
	 *            <CODE>java.lang.String</CODE> The name of the object.
	 * @param type
	 *            <CODE>com.mirevo.dataservice.api.schema.DataSchemaObjectType</CODE>
	 *            The type of the object.
	 * @param dataField
	 *            <CODE>ADataField</CODE> The aliased data field.
	 */
	private AliasFieldMapping(String name, DataSchemaObjectType type, ADataField dataField) throws DSException {
		// The name becomes both the name and the alias until the public constructor overwrites the
		// alias.
		super(name, type);
		this.dataField = dataField;
	}

	/**
	 * 
	 * Constructor of an AliasFieldMapping.
	 * 
	 * @param fieldName
	 *            <CODE>java.lang.String</CODE> The name of the object.
	 * @param dataField
	 *            <CODE>ADataField</CODE> The aliased data field.
	 * @param aliasName
	 *            <CODE>java.lang.String</CODE> The alias name.
	 * @param relationModelName
	 *            <CODE>java.lang.String</CODE> The relation model name.
	 */
	public AliasFieldMapping(String fieldName, ADataField dataField, String aliasName, String relationModelName) throws DSException {
		// The type is passed as null, so the super constructor runs without an object type.
		this(fieldName, null, dataField);
		this.aliasName = aliasName;
		// The fieldName parameter is used as the object name and is also kept as the field name.
		this.fieldName = fieldName;
		this.relationModelName = relationModelName;
	}

	/**
	 * 
	 * get the field mapping type.
	 * 
	 * @return <CODE>int</CODE> returns the field mapping type
	 */
	public int getFieldMappingType() {
		// Mapping type 7 marks an alias mapping, apart from the 1 used by DataFieldMapping.
		return 7;
	}

	public JDataField[] getDependentDataFields() {
		// Always exactly one dependency, the aliased field.
		return new JDataField[] { this.dataField };
	}

	public int getDataType() {
		return this.dataField.getDataType();
	}

	/**
	 * get the precision of this field
	 * 
	 * @return <code>int</code> precision
	 */
	public int getPrecision() {
		return this.dataField.getPrecision();
	}

	/**
	 * get the scale of this field
	 * 
	 * @return <code>int</code> scale
	 */
	public int getScale() {
		return this.dataField.getScale();
	}

	/**
	 * get the length of this field
	 * 
	 * @return <code>int</code> length
	 */
	public int getLength() {
		return this.dataField.getLength();
	}

	/**
	 * set the data type to this field
	 * 
	 * @param type
	 *            <code>int</code> type
	 */
	public void setDataType(int type) {
		// An ADataField target throws UnsupportedOperationException here, because its type setters
		// are read-only.
		this.dataField.setDataType(type);
	}

	/**
	 * set the precision to this field
	 * 
	 * @param precision
	 *            <code>int</code> precision
	 */
	public void setPrecision(int precision) {
		this.dataField.setPrecision(precision);
	}

	/**
	 * set the scale to this field
	 * 
	 * @param scale
	 *            <code>int</code> scale
	 */
	public void setScale(int scale) {
		this.dataField.setScale(scale);
	}

	/**
	 * set the length to this field
	 * 
	 * @param length
	 *            <code>int</code> length
	 */
	public void setLength(int length) {
		this.dataField.setLength(length);
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		this.dataField.setCaseSensitive(isCaseSensitive);
	}

	public void setIsCurrency(boolean isCurrency) {
		this.dataField.setIsCurrency(isCurrency);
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
		return this.dataField.isCaseSensitive();
	}

	/**
	 * check whether this field is a currency
	 * 
	 * @return <code>boolean</code> is currency
	 */
	public boolean isCurrency() {
		return this.dataField.isCurrency();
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
		// Takes the underlying field's attribute name, so an alias and its field share one
		// attribute name.
		return this.dataField.getAttributeName();
	}

	/**
	 * get the type name
	 * 
	 * @return <CODE>String</CODE>type name
	 */
	public String getTypeName() {
		// Gives the Java class name rather than a data type name, unlike DataFieldMapping.
		return getClass().getName();
	}

	public int getBaseType() {
		return this.dataField.getBaseType();
	}

	public void setBaseType(int type) {
		this.dataField.setBaseType(type);
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getRelationModelName() {
		return relationModelName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setRelationModelName(String relationModelName) {
		this.relationModelName = relationModelName;
	}

	public ADataField getDataField() {
		return dataField;
	}
}
