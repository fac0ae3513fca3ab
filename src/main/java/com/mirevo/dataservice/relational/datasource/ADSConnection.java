/*
 * Abstract schema object that holds a data source connection's URL and time zone; dump logs the
 * URL after the superclass output.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADSConnection extends ASchemaObject implements JDSConnection {
	/**
	 * Starts as an empty string, not null, so getUrl and dump never yield null unless setUrl(null)
	 * is called.
	 */
	String url = "";
	private String timeZone;
	
	public ADSConnection(String aliasName, DataSchemaObjectType type) throws DSException {
		super(aliasName, type);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void dump() {
		super.dump();
		log.debug("ConnectionUrl: " + getUrl());
	}
	
	public final void setDataSourceTimeZone(String timeZone) {
		this.timeZone = timeZone;		
	}
	public final String getDataSourceTimeZone() {
		return timeZone;
	}
	
}
