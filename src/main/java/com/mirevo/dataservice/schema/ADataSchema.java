/*
 * Abstract schema that is a schema object container of a given DataSchemaObjectType and adds
 * JDataSchema to it; dump just defers to the container's dump.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JDataSchema;

import jet.dataengine.api.DSException;

public abstract class ADataSchema extends ASchemaObjectContainer implements JDataSchema {

    public ADataSchema(String name, DataSchemaObjectType dataSchemaObjectType)
            throws DSException {
        super(name, dataSchemaObjectType);
    }

    public void dump() {
        super.dump();
    }

}
