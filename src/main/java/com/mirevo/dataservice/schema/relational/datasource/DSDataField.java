/*
 * Abstract field description for a data-source column. It stores SQL-style type information (data
 * type, precision, scale, length), flags for case sensitivity, currency and nullability, a field
 * index, an array base type and the owning RelationModel. Its name in the data source is
 * recomputed on each getNameInDs call from the relation model name and the field name, so a value
 * given to setNameInDs is overwritten when it is read. It also serves as its own field mapping,
 * reporting itself as its only dependent field.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public abstract class DSDataField extends ADataField implements JDSDataField, JFieldMapping {
    public DSDataField(String name) throws DSException {
        super(name);
        fieldMappingType = 0;
    }

    /**
     * Copies every argument over the field defaults after the one-argument constructor has run.
     */
    public DSDataField(String name, int dataType, int precision, int scale, int length, boolean isCurrency, int isNullable, boolean isCaseSensitive) throws DSException {
        this(name);
        this.dataType = dataType;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.isCaseSensitive = isCaseSensitive;
        this.isCurrency = isCurrency;
        this.isNullable = isNullable;
    }

    public DSDataField(String name, int dataType) throws DSException {
        // Passes zero precision, scale and length, not currency, nullable code 2 and
        // case-insensitive; the field default for case sensitivity is true, so this constructor
        // differs from the one-argument one there.
        this(name, dataType, 0, 0, 0, false, 2, false);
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

    /**
     * A new one-element array holding this field, since the field maps to itself.
     */
    public JDataField[] getDependentDataFields() {
        return new JDataField[]{this};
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

    public void setNameInDs(String nameInDb) {
        this.nameInDs = nameInDb;
    }

    public RelationModel getRelationModel() {
        return relationModel;
    }

    public void setRelationModel(RelationModel relationModel) {
        this.relationModel = relationModel;
    }

    /**
     * Recomputed on every call, overwriting any value from setNameInDs. With relation model
     * "ORDERS" and name "ID" it yields "ORDERS_ID"; with no model or an empty model name it yields
     * just "ID".
     */
    public String getNameInDs() {
        if (relationModel == null) {
            setNameInDs(name);
        } else {
            if (!StringTools.isEmptyString(relationModel.getName()))
                setNameInDs(relationModel.getName() + "_" + name);
            else
                setNameInDs(name);
        }
        return nameInDs;
    }

    public void setCaseSensitive(boolean b) {
        this.isCaseSensitive = b;
    }

    public void setIsCurrency(boolean b) {
        this.isCurrency = b;
    }

    public void setIsNullable(int i) {
        this.isNullable = i;
    }

    public boolean isCaseSensitive() {
        return isCaseSensitive;
    }

    public boolean isCurrency() {
        return isCurrency;
    }

    public int isNullable() {
        return isNullable;
    }

    public void dump() {
        super.dump();
        // getNameInDs also rewrites nameInDs as a side effect of this logging.
        log.debug("NameInDs: " + getNameInDs());
    }

    public int getFieldIndex() {
        return fieldIndex;
    }

    public void setFieldIndex(int fieldIndex) {
        this.fieldIndex = fieldIndex;
    }

    /**
     * Only meaningful for array fields (type 2003); with assertions enabled any other type fails
     * here, and with them disabled the stored baseType is returned as is.
     */
    public int getBaseType() {
        // 2003 is the array data type
        assert this.dataType == 2003 : "this is not a array! type is "
                + Types.getDataTypeName(dataType) + "(" + dataType + ")";
        return baseType;
    }

    public void setBaseType(int baseType) {
        this.baseType = baseType;
    }

    /**
     * Stays -1 until setFieldIndex is called.
     */
    protected int fieldIndex = -1;
    protected int dataType = 0;
    protected int precision = 0;
    protected int scale = 0;
    protected int length = 0;
    /**
     * Empty until getNameInDs or setNameInDs assigns it.
     */
    protected String nameInDs = "";
    protected boolean isCaseSensitive = true;
    protected boolean isCurrency = false;
    /**
     * Same nullable code 2 that the two-argument constructor passes.
     */
    protected int isNullable = 2;
    protected RelationModel relationModel = null;
    /**
     * Stays -1 until setBaseType is called; read through getBaseType, which asserts an array type.
     */
    protected int baseType = -1;
}
