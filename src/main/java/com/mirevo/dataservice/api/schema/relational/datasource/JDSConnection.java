/*
 * Declares a data source connection as a schema object with a URL, a time zone name for the
 * source, and an int kind code returned by getType.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObject;

public abstract interface JDSConnection
  extends JSchemaObject
{
  /**
   * Three kind codes, 0 to 2, of the same int type that getType returns.
   */
  public static final int XMLCONNECTIONINFO = 0;
  public static final int FILECONNECTIONINFO = 1;
  public static final int RDBCONNECTIONINFO = 2;
  
  public abstract String getUrl();
  
  public abstract void setUrl(String url);
  
  public abstract int getType();
  
  public abstract void setDataSourceTimeZone(String timeZone);
  
  public abstract String getDataSourceTimeZone();
}
