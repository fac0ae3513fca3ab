/*
 * Abstract relational data field schema object that is both a JDataField and a JAttribute. It
 * keeps key flags and three encoding codes locally, derives its attribute name from the qualified
 * name, and resolves its record model from the container it belongs to. The setters for data type,
 * length, precision, scale, case sensitivity, currency and nullability each throw
 * UnsupportedOperationException, so those attributes are read-only here. The key flags and
 * encoding codes are the state that can change after construction.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADataField extends ASchemaObject implements JDataField, JAttribute {
	protected boolean foreignKey = false;
	protected boolean primaryKey = false;
	/**
	 * Has no initializer, so the source encoding starts at 0, while the target and use encodings
	 * below start at -1.
	 */
	protected int encodingType; 
	protected int toEncodingType = -1;
	protected int useEncodingType = -1;
	/**
	 * The constructor sets this to 1, and it is exposed only through getFieldMappingType; this
	 * class has no setter for it.
	 */
	protected int fieldMappingType;

	public ADataField(String uid) throws DSException {
		super(uid, DataSchemaObjectType.DATAFIELD);
		fieldMappingType = 1;
		// The uid doubles as the alias name, and it is assigned after super, so aliasName ends up
		// equal to uid whatever the superclass constructor set.
		this.aliasName = uid;
	}

	public void dump() {
		super.dump();
		log.debug("fieldMappingType: " + getFieldMappingType());
		log.debug("isPrimaryKey: " + isPrimaryKey());
		log.debug("isForeignKey: " + isForeignKey());

		JAttribute attr = this;
		log.debug("JAttribute:AttributeName: " + attr.getAttributeName());
		log.debug("JAttribute:DataType: " + attr.getDataType());
		log.debug("JAttribute:Length: " + attr.getLength());
		log.debug("JAttribute:Precision: " + attr.getPrecision());
		log.debug("JAttribute:Scale: " + attr.getScale());
	}

	public String getAttributeName() {
		// Replaces every dot in the qualified name with an underscore, so "orders.customer.id"
		// becomes "orders_customer_id"; a name without dots is returned unchanged.
		return getQualifyName().replace('.','_');
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getFieldMappingType()
	 */
	public int getFieldMappingType() {
		return fieldMappingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getFromEncoding()
	 */
	public int getFromEncoding() {
		return encodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getRecordModel()
	 */
	public JRelationModel getRecordModel() {
		// Casts the container to JRelationModel; a container of any other type throws
		// ClassCastException.
		return (JRelationModel)super.getContainer();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getToEncoding()
	 */
	public int getToEncoding() {
		return toEncodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getTypeName()
	 */
	public String getTypeName() {
		// Maps the numeric code from getDataType to its name through Types, so the result follows
		// whatever data type the subclass reports.
		return Types.getDataTypeName(getDataType()) ;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#getUseEncodingType()
	 */
	public int getUseEncodingType() {
		return useEncodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#isForeignKey()
	 */
	public boolean isForeignKey() {
		return foreignKey;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#isPrimaryKey()
	 */
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setCaseSensitive(boolean)
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		// Case sensitivity cannot be set on this field; every call throws, and so do the data
		// type, currency, nullability, length, precision and scale setters below.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setDataType(int)
	 */
	public void setDataType(int dataType) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setForeignKey(boolean)
	 */
	public void setForeignKey(boolean isForeignKey) {
		this.foreignKey = isForeignKey;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setFromEncoding(int)
	 */
	public void setFromEncoding(int fromEncoding) {
		this.encodingType = fromEncoding;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setIsCurrency(boolean)
	 */
	public void setIsCurrency(boolean isCurrency) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setIsNullable(int)
	 */
	public void setIsNullable(int isNullable) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setLength(int)
	 */
	public void setLength(int length) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setPrecision(int)
	 */
	public void setPrecision(int precision) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setPrimaryKey(boolean)
	 */
	public void setPrimaryKey(boolean isPrimaryKey) {
		this.primaryKey = isPrimaryKey;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setScale(int)
	 */
	public void setScale(int scale) {
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setToEncoding(int)
	 */
	public void setToEncoding(int toEncoding) {
		this.toEncodingType = toEncoding;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JDataField#setUseEncodingType(int)
	 */
	public void setUseEncodingType(int useEncoding) {
		this.useEncodingType = useEncoding;
	}

	public boolean isReadOnly() {
		// Always reports the field as read-only; the methods below report it as non-constant with
		// a null constant, and setConstant ignores its argument.
		return true;
	}
	public boolean isConstant() {
		return false;
	}
	public Object getConstant() {
		return null;
	}
	public void setConstant(Object constant) {
	}
}
