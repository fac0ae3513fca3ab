package com.mirevo.dataservice.api.schema;

/**
 * Data Schema Interface.
 */
public interface JDataSchema extends JSchemaObjectContainer {

}
