/*
 * Represents a data field used in transformations; it adds the transform-field interface to
 * DSDataField. Its constructors pass all arguments on unchanged, and toString writes a one-line
 * summary of name, alias and data type for logging.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JTransformDataField;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import jet.dataengine.api.DSException;

public class TransformDataField extends DSDataField implements JTransformDataField {

    public TransformDataField(String name, int innerDataType,
                              int precision, int scale, int length, boolean ignoreCase,
                              int fieldIndex, boolean constant) throws DSException {
        super(name, innerDataType, precision, scale, length, ignoreCase, fieldIndex, constant);
    }

    public TransformDataField(String name) throws DSException {
        super(name);
    }

    public TransformDataField(String name, int dataType) throws DSException {
        super(name, dataType);
    }
    public String toString(){
        // For a field named amount with alias amt and type code n, this gives name:[amount]
        // aliasName: [amt] / innerDataType:[n] / [type name], where the last part comes from Types
        // for code n.
        return new StringBuffer().append("name:[")
                                 .append(this.getName())
                                 .append("] aliasName: [")
                                 .append(this.getAliasName())
                                 .append("] / innerDataType:[")
                                 .append(this.getDataType())
                                 .append("] / [")
                                 .append(Types.getDataTypeName(this.getDataType()))
                                 .append("]")
                                 .toString();
    }
}
