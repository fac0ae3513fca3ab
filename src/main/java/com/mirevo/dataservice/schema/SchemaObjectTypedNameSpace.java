/*
 * A schema object container that holds objects of exactly one content type, used as a child
 * namespace by ASchemaObjectContainer.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

public class SchemaObjectTypedNameSpace extends ASchemaObjectContainer implements JSchemaObjectTypedNameSpace {

    private SchemaObjectTypedNameSpace(String name, DataSchemaObjectType schemaObjectTypedNameSpaceType) throws DSException {
        super(name, schemaObjectTypedNameSpaceType);
    }

    /**
     * Clears whatever content types the superclass set up and registers only contentType, going
     * through super because this class's addContentType throws.
     */
    public SchemaObjectTypedNameSpace(DataSchemaObjectType contentType) throws DSException {
        this(getTypedNameSpaceNameFor(contentType), DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);
        contentTypeSet.clear();

        super.addContentType(contentType);
    }

    public SchemaObjectTypedNameSpace(String typedNameSpaceName,
                                      DataSchemaObjectType schemaObjectTypedNameSpaceType,
                                      DataSchemaObjectType contentType) throws DSException {
        // Names the namespace after contentType's type name without the prefix, so
        // getTypedNameSpace finds it only through its fallback scan.
        this(contentType.getTypeName(), schemaObjectTypedNameSpaceType);
        contentTypeSet.clear();
        super.addContentType(contentType);
    }

    public static String getTypedNameSpaceNameFor(DataSchemaObjectType contentType) {
        return new StringBuffer().
                append("SchemaObjectTypedNameSpace_").
                append(contentType.getTypeName()).
                toString();
    }

    /**
     * Rejecting further content types keeps each namespace to the single type set in its
     * constructor.
     */
    public void addContentType(DataSchemaObjectType dataSchemaObjectType) {
        throw new UnsupportedOperationException();
    }

    public void dump() {
        super.dump();
    }

}
