/*
 * Declares per-driver capability lookups keyed by driver name and version; a fetch size of zero
 * (DISABLE_FETCHSIZE) means none is applied.
 */
package com.mirevo.common.api;

public interface JdbcDriversConfig {
  int DISABLE_FETCHSIZE = 0;

  int getFetchSize(String driverName, String version);
  boolean isSupportMaxDuration(String driverName, String version);
  boolean isSupportMaxRows(String driverName, String version);
  boolean isSupportCancelQueryStatement(String driverName, String version);
}
