/*
 * Abstract field mapping schema object that stores encoding codes and a field index, and reports
 * the mapping as read-only and non-constant. Subclasses supply the data type and related
 * attributes, and toString reads them through getDataType.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class AFieldMapping extends ASchemaObject implements JFieldMapping {
	/**
	 * The three encoding codes have no initializer and start at 0.
	 */
	protected int encodingType;
	protected int toEncodingType;
	protected int useEncodingType;
	protected int fieldIndex;
	
	public AFieldMapping(String aliasName, DataSchemaObjectType type) throws DSException {
		super(aliasName, type);		
		// Starts at -1 until setFieldIndex assigns a position.
		fieldIndex = -1;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getFromEncoding()
	 */
	public int getFromEncoding() {
		return encodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getToEncoding()
	 */
	public int getToEncoding() {
		return toEncodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getUseEncodingType()
	 */
	public int getUseEncodingType() {
		return useEncodingType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setFromEncoding(int)
	 */
	public void setFromEncoding(int fromEncoding) {
		this.encodingType = fromEncoding;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setToEncoding(int)
	 */
	public void setToEncoding(int toEncoding) {
		this.toEncodingType = toEncoding;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setUseEncodingType(int)
	 */
	public void setUseEncodingType(int useEncoding) {
		this.useEncodingType = useEncoding;
	}

	public boolean isReadOnly() {
		// Reported as read-only and non-constant for every subclass that does not override these
		// methods; setConstant ignores its argument.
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

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String toString() {
		// Builds one line from the class name, alias, name and data type in both text and numeric
		// form, e.g. "...DataFieldMapping [aliseName: A; name: N; dataType: X(4); fieldIndex:
		// -1]", where X is the Types text for code 4.
		return getClass().getName() + " [aliseName: " + aliasName + "; name: " + name + "; dataType: " + Types.sqlTypeToString(getDataType()) + 
				"("+ getDataType() + ")" + "; fieldIndex: " + fieldIndex +  "]";
	}
}
