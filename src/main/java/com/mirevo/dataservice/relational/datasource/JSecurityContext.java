/*
 * Marker interface: a schema object container that adds no members.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

public interface JSecurityContext extends JSchemaObjectContainer {
}
