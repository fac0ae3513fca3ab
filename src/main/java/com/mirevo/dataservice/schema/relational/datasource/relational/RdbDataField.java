/*
 * Concrete data field for a relational database column, built for example by
 * RdbConnection.getRecordModel from JDBC column metadata. The SQL type lives in the inherited
 * dataType, so getDataType and getSqlDataType read the same value, and setDataType and
 * setSqlDataType write it. The class adds an optional expression with a separate flag for using
 * it, a detailed debug dump and a one-line toString.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;

public class RdbDataField extends DSDataField implements JRdbDataField {
    public RdbDataField(String name, int dataType, int precision, int scale, int length, boolean isCurrency, int isNullable, boolean isCaseSensitive) throws DSException {
        super(name, dataType, precision, scale, length, isCurrency, isNullable, isCaseSensitive);
    }

    public RdbDataField(String name, int type) throws DSException {
        // Takes DSDataField's defaults for precision, scale, length, nullability and the flags.
        super(name, type);
    }

    public RdbDataField(String name) throws DSException {
        // Leaves the type at 0 until setDataType is called; getRecordModel sets it from DATA_TYPE.
        super(name);
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int type) {
        this.dataType = type;
    }

    public void dump() {
        super.dump();

        // The check skips building the log strings when debug is off; getNameInDs below also
        // rewrites the stored name in the data source.
        if (log.isDebugEnabled()) {
            log.debug("Name :" + getName());
            // Logs an empty string when the field has no relation model yet.
            log.debug("RelationModelName :" + (getRelationModel() == null ? "" : getRelationModel().getName()));
            log.debug("AttributeName :" + getAttributeName());
            log.debug("FieldIndex :" + getFieldIndex());
            log.debug("NameInDatabase :" + getNameInDs());
            log.debug("Qualify Name :" + getQualifyName());
            log.debug("Alias Name(Mapping Name) :" + getAliasName());
            log.debug("DataType :" + Types.getDataTypeName(getDataType()));
            log.debug("CanNullable :" + isNullable());
            log.debug("Precision :" + getPrecision());
            log.debug("Scale :" + getScale());
            log.debug("Length :" + getLength());
        }
    }


    /**
     * Reads the same field as getDataType, so the two names are interchangeable.
     */
    public int getSqlDataType() {
        return dataType;
    }

    public void setSqlDataType(int type) {
        this.dataType = type;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    public void setUseExpression(boolean useExpression) {
        this.useExpression = useExpression;
    }

    /**
     * expression and useExpression are set independently; nothing here ties the flag to a
     * non-empty expression.
     */
    public boolean useExpression() {
        return useExpression;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClass().getName());
        sb.append(" [aliseName: ").append(this.aliasName).append("; ");
        sb.append("name:").append(this.name).append("; ");
        sb.append("dataType: ").append(Types.sqlTypeToString(this.dataType)).append("(")
                .append(this.dataType).append(")");
        // The expression part is omitted when it is blank after trimming. For example, a field
        // named ID of type 4 with no expression ends with "name:ID; dataType: ...(4); fieldIndex
        // :-1]".
        sb.append(StringTools.isEmptyStringWithTrim(this.expression) ? "" : "; Exp(" + this.expression + ")");
        sb.append("; fieldIndex :").append(this.fieldIndex).append("]");
        return sb.toString();
    }

    private boolean useExpression;
    private String expression;
}
