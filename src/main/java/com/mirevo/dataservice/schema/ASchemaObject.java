/*
 * Abstract base for schema objects: a typed object whose type is reported as a
 * DataSchemaObjectType, plus a free-text comment.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.ATypedObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;

import jet.dataengine.api.DSException;

public abstract class ASchemaObject extends ATypedObject implements JSchemaObject {

    /**
     * Null until setComment is called.
     */
    private String comment = null;

    public ASchemaObject(String name, DataSchemaObjectType schemaObjectType) throws DSException {
        super(name, schemaObjectType);
    }

    /**
     * The cast relies on the typed-object type being the DataSchemaObjectType passed to the
     * constructor.
     */
    public DataSchemaObjectType getSchemaObjectType() {
        return (DataSchemaObjectType) super.getTypedObjectType();
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

}
