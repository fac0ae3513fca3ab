/*
 * Abstract base for a data-source connection schema object that adds a connection URL and an
 * optional data-source time zone to ASchemaObject, and extends the inherited dump logging with the
 * URL.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class ADSConnection extends ASchemaObject implements JDSConnection {

    public ADSConnection(String name, DataSchemaObjectType dsoType) throws DSException {
        super(name, dsoType);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String connectionUrl) {
        this.url = connectionUrl;
    }

    public void dump() {
        super.dump();
        log.debug("ConnectionUrl: " + getUrl());
    }

    public final void setDataSourceTimeZone(String dateTimeZone) {
        this.dataSourceTimeZone = dateTimeZone;
    }

    public final String getDataSourceTimeZone() {
        return this.dataSourceTimeZone;
    }

    /**
     * Package-private so classes in this package can read it directly; it starts as an empty
     * string rather than null, so getUrl and dump only see null after setUrl(null).
     */
    String url = "";
    private String dataSourceTimeZone;
}
