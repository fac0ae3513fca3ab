/*
 * Declares a schema object container whose contents are organised by DataSchemaObjectType. It
 * reports which types and objects it can hold, registers content types and typed name spaces, and
 * adds, looks up, lists, replaces, counts and removes elements within the name space of a given
 * type. Every method that adds or removes elements or name spaces declares DSException, while
 * canContain, the lookups, the listings and sizeInTypedNameSpace do not.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;

import jet.dataengine.api.DSException;

/**
 * Data Source Schema Object Container Interface
 * <p/>
 */
public interface JSchemaObjectContainer extends JSchemaObject, JDataServiceObjectContainer {

    boolean canContain(DataSchemaObjectType schemaObjectType);

    boolean canContain(JSchemaObject schemaObject);

    void addContentType(DataSchemaObjectType schemaObjectType);

    void addTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

    JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

    void addContentElement(JSchemaObject schemaObject) throws DSException;

    JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType schemaObjectType, String schemaObjectName);

    JDataServiceObject removeContentElement(JSchemaObject schemaObject) throws DSException;

    JDataServiceObject removeContentElementInTypedNameSpace(JSchemaObject schemaObject) throws DSException;

    void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType) throws DSException;

    JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType);

    /**
     * Overload of the listing that also takes an array of schema objects. Both forms return
     * JDataServiceObject elements, not JSchemaObject.
     */
    JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType,
                                                               JSchemaObject[] schemaObjects);

    void setAllContentElementsInTypedNameSpace(DataSchemaObjectType schemaObjectType, JSchemaObject[] schemaObjects)
            throws DSException;

    int sizeInTypedNameSpace(DataSchemaObjectType schemaObjectType);

}
