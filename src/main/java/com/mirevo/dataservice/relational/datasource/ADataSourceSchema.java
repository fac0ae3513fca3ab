/*
 * Abstract relational schema that keeps its data source connection in a dedicated DSCONNECTION
 * typed namespace, which the constructor registers. getDSConnection reads that namespace and
 * requires exactly one element. setDSConnection empties the namespace before adding the new
 * connection, so a new connection replaces the old one.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.schema.relational.ARelationalSchema;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import jet.dataengine.api.DSException;

public abstract class ADataSourceSchema extends ARelationalSchema implements JDataSourceSchema {
	public ADataSourceSchema(String uid, DataSchemaObjectType type) throws DSException {
		super(uid, type);
		addTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	protected JSchemaObjectTypedNameSpace getDSConnectionContainer() throws DSException {
		return getTypedNameSpace(DataSchemaObjectType.DSCONNECTION);
	}

	public JDSConnection getDSConnection() throws DSException {
		JSchemaObjectTypedNameSpace nameSpace = getDSConnectionContainer();
		JSchemaObject[] contentElements = (JSchemaObject[])nameSpace.getAllContentElements(new JSchemaObject[0]);
		// Zero elements means no connection has been set; more than one element is also rejected
		// rather than picking one.
		if (contentElements.length != 1) {
			throw new NoSuchDSOElementException("Data source connection is not set yet");
		}
		return (JDSConnection)contentElements[0];
	}

	public void setDSConnection(JDSConnection connection) throws DSException {
		JSchemaObjectTypedNameSpace nameSpace = getDSConnectionContainer();
		// Clearing first keeps the namespace at a single entry, and the length check in
		// getDSConnection depends on that.
		nameSpace.removeAllContentElements();
		nameSpace.addContentElement(connection);
	}


}
