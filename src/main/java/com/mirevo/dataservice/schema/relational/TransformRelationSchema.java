/*
 * Relational schema for transform relations that also holds TransformFieldJoin objects in a
 * TRANSFORMFIELDJOIN namespace, which the constructor registers. It has no data source connection:
 * getDSConnection returns null and setDSConnection ignores its argument. addJoin adds through
 * addContentElement, and getJoin reads the joins back from the join namespace.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;

import jet.dataengine.api.DSException;

public class TransformRelationSchema extends ARelationalSchema implements JTransformRelationSchema {
    public TransformRelationSchema(String name) throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMRELATIONALSCHEMA);
        this.addTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
    }

    public JDSConnection getDSConnection() throws DSException {
        return null;
    }

    public void setDSConnection(JDSConnection conn) throws DSException {
        return;
    }

    public void addJoin(TransformFieldJoin join) throws DSException {
        this.addContentElement(join);
    }

    public TransformFieldJoin[] getJoin() throws DSException {
        // The empty TransformFieldJoin array is handed to getAllContentElements, and its result is
        // cast to TransformFieldJoin[].
        return (TransformFieldJoin[]) this.
                getTransformFieldJoinContainer().
                getAllContentElements(new TransformFieldJoin[0]);
    }

    protected JSchemaObjectTypedNameSpace getTransformFieldJoinContainer() throws DSException {
        return this.getTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
    }
}
