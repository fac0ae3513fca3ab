/*
 * Abstract relational schema for a data source that holds its connection as the single element of
 * a DSCONNECTION typed namespace, which the constructor registers. setDSConnection replaces
 * whatever the namespace holds, and getDSConnection reads it back, failing unless exactly one
 * element is present. A caller must therefore call setDSConnection before getDSConnection. The
 * container accessor is protected so subclasses can reach the same namespace.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

public abstract class ADataSourceSchema extends ARelationalSchema implements JDataSourceSchema {

    public ADataSourceSchema(String name, DataSchemaObjectType dsoType) throws DSException {
        super(name, dsoType);
        // getDSConnectionContainer looks this namespace up by the same DSCONNECTION type, so it
        // has to be registered here in the constructor.
        addTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
    }

    protected JSchemaObjectTypedNameSpace getDSConnectionContainer() throws DSException {
        return getTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
    }

    public JDSConnection getDSConnection() throws DSException {
        JSchemaObject[] cons = (JSchemaObject[]) getDSConnectionContainer().getAllContentElements(new JSchemaObject[0]);
        // Zero elements (never set) and more than one element both throw
        // NoSuchDSOElementException.
        if (cons.length != 1) {
            throw new NoSuchDSOElementException("Data source connection is not set yet");
        }
        return (JDSConnection) cons[0];
    }

    public void setDSConnection(JDSConnection connection) throws DSException {
        JSchemaObjectTypedNameSpace container = getDSConnectionContainer();
        // Clearing before adding keeps the namespace at one element, so getDSConnection's
        // exactly-one check passes after any number of calls.
        container.removeAllContentElements();
        container.addContentElement(connection);
    }
}
