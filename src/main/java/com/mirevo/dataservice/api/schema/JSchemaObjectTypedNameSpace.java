package com.mirevo.dataservice.api.schema;

/**
 * Data Source Schema Object Type Name Space Interface
 * <p/>
 */
public interface JSchemaObjectTypedNameSpace extends JSchemaObject, JSchemaObjectContainer {

}
