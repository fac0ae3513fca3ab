package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JCommentable;
import com.mirevo.dataservice.api.JTypedObject;

/**
 * Data Source Schema Object Interface
 * <p/>
 */
public interface JSchemaObject extends JTypedObject, JCommentable {

    /**
     * Get Data Source Schema Object Type
     */
    DataSchemaObjectType getSchemaObjectType();

}
