/*
 * Answers JdbcDriversConfig queries from the entries loaded by DriverLoader. Each method returns
 * the value of the first DriverInfo whose driver-name value and version value equal the arguments
 * exactly, case-sensitive and ignoring vendor. Because entries are stored in reverse file order,
 * that is the one defined last. DISABLE_FETCHSIZE or false is returned when an argument is null,
 * no instance loaded, or nothing matches.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Iterator;

public class JRJdbcDriversConfig implements JdbcDriversConfig {
  public JRJdbcDriversConfig() {

  }

  public int getFetchSize(String driverName, String version) {
    if(driverName == null || version == null) {
      return JdbcDriversConfig.DISABLE_FETCHSIZE;
    }
    
    // getInstance returns null when the properties file is missing, unreadable or has no valid
    // entry, and that result does not change for later calls.
    DriverLoader loader = DriverLoader.getInstance();
    if(loader == null) {
      return JdbcDriversConfig.DISABLE_FETCHSIZE;
    }
    
    for (Iterator iter = loader.getDriverInfos().iterator(); iter.hasNext(); ) {
      DriverInfo info = (DriverInfo)iter.next();
      // Each map holds a single pair, so the iterator's first value is the entry's driver name or
      // version.
      if(driverName.equals(((String)info.getDriverName().values().iterator().next())) &&
         version.equals((String)((info.getVersion().values().iterator().next())))) {
        return info.getFetchSize();
      }
    }
    return JdbcDriversConfig.DISABLE_FETCHSIZE;
  }

  public boolean isSupportMaxDuration(String driverName, String version) {
    if(driverName == null || version == null) {
      return false;
    }
    
    DriverLoader loader = DriverLoader.getInstance();
    if(loader == null) {
      return false;
    }
    
    for (Iterator iter = loader.getDriverInfos().iterator(); iter.hasNext(); ) {
      DriverInfo info = (DriverInfo)iter.next();
      if(driverName.equals((String)(info.getDriverName().values().iterator().next())) &&
         version.equals((String)(info.getVersion().values().iterator().next()))) {
        return info.isSupportMaxDuration();
      }
    }
    
    return false;
  }

  public boolean isSupportMaxRows(String driverName, String version) {
    if(driverName == null || version == null) {
      return false;
    }
    
    DriverLoader loader = DriverLoader.getInstance();
    if(loader == null) {
      return false;
    }
    
    for (Iterator iter = loader.getDriverInfos().iterator(); iter.hasNext(); ) {
      DriverInfo info = (DriverInfo)iter.next();
      // Matching works as in getFetchSize, so two entries with the same name and version but
      // different vendors cannot be told apart, and the last one in the file answers.
      if(driverName.equals((String)(info.getDriverName().values().iterator().next())) &&
         version.equals((String)(info.getVersion().values().iterator().next()))) {
        return info.isSupportMaxRows();
      }
    }
    
    return false;
  }
  
  public boolean isSupportCancelQueryStatement(String driverName, String version) {
    if(driverName == null || version == null) {
      return false;
    }
    
    DriverLoader loader = DriverLoader.getInstance();
    if(loader == null) {
      return false;
    }
    
    for (Iterator iter = loader.getDriverInfos().iterator(); iter.hasNext();) {
      DriverInfo info = (DriverInfo) iter.next();
      // The cancel flag never goes through add's merging passes, so it is exactly the value parsed
      // for this entry.
      if (driverName.equals((String) (info.getDriverName().values().iterator().next())) &&
          version.equals((String) (info.getVersion().values().iterator().next()))) {
        return info.isSupportCancelQueryStatement();
      }
    }
    
    return false;
  }
}
