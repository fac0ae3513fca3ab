/*
 * Represents a named connection to an XML instance. The constructor registers it with the parent
 * class under the XML connection object type, and getType reports the matching connection-info
 * code.
 */
package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.schema.relational.datasource.ADSConnection;

import jet.dataengine.api.DSException;

/**
 * Connection to an XML instance; its url names the document.
 */
public class XmlConnection extends ADSConnection implements JXmlConnection {

    /**
     * Any DSException thrown by the parent constructor reaches the caller unchanged.
     */
    public XmlConnection(String name) throws DSException {
        super(name, DataSchemaObjectType.XMLCONNECTION);
    }

    public int getType() {
        return XMLCONNECTIONINFO;
    }
}
