/*
 * Returns the JdbcDriversConfig implementation named by the driver_config system property, or
 * JRJdbcDriversConfig when that property is unset or blank. Instances are created by reflection
 * and cached, so each class name yields one shared object.
 */
package com.mirevo.common.impl;

import com.mirevo.common.api.JdbcDriversConfig;

import java.util.Hashtable;

public class DriverConfigFactory {
  private static Hashtable cache = new Hashtable(2);

  public static JdbcDriversConfig getJdbcDriversConfig() {
    try {
      String className =  (String)System.getProperties().get("driver_config");
      if(className == null || className.trim().length() == 0)
        className = "com.mirevo.common.impl.JRJdbcDriversConfig";

      Object o = cache.get(className);
      // An instance is created only when DriverLoader loaded at least one entry; otherwise null is
      // returned, and because nothing is cached, the lookup is repeated on the next call.
      if(o == null && DriverLoader.getInstance() != null) {
        Class clsImpl = Class.forName(className);
        // Requires a public no-argument constructor; any reflection or cast failure is printed and
        // turned into a null result below.
        o = clsImpl.newInstance();
        cache.put(className, o);
      }
      return (JdbcDriversConfig)o;
    }
    catch(Exception e) {
      e.printStackTrace();
      return null;
    }
  }

}
