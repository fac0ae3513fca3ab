/*
 * Holds one driver entry built by DriverLoader: the driver name, vendor and version as
 * single-entry maps from property key to value, plus the fetch size and three pushdown or cancel
 * flags that JRJdbcDriversConfig returns after matching name and version.
 */
package com.mirevo.common.impl;

import java.util.HashMap;

public class DriverInfo {
  /**
   * Each map holds exactly one key/value pair, and callers read its value through
   * values().iterator().next(); the getters return these maps themselves.
   */
  private HashMap driverNames = null;
  private HashMap vendors = null;
  private HashMap versions = null;

  private int fetchSize = 0;
  private boolean supportMaxDuration = false;
  private boolean supportMaxRows = false;
  private boolean supportCancelQueryStatement = false;

  public DriverInfo(HashMap driverName, HashMap vendor, HashMap version, int fetchSize, boolean supportMaxDuration, boolean supportMaxRows, boolean supportCancelQueryStatement) {
    this.driverNames = driverName;
    this.vendors = vendor;
    this.versions = version;
    this.fetchSize = fetchSize;
    this.supportMaxDuration = supportMaxDuration;
    this.supportMaxRows = supportMaxRows;
    this.supportCancelQueryStatement = supportCancelQueryStatement;
  }

  public HashMap getDriverName() {
    return this.driverNames;
  }

  public HashMap getVendor() {
    return this.vendors;
  }

  public HashMap getVersion() {
    return this.versions;
  }

  public int getFetchSize() {
    return fetchSize;
  }

  public boolean isSupportMaxDuration() {
    return supportMaxDuration;
  }

  public boolean isSupportMaxRows() {
    return supportMaxRows;
  }

  public boolean isSupportCancelQueryStatement() {
    return supportCancelQueryStatement;
  }

}
