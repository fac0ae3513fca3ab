/*
 * Connection type for XML sources; it adds nothing beyond JDSConnection.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

public abstract interface JXmlConnection
  extends JDSConnection
{}
