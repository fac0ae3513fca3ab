/*
 * Holds role, group and user tables keyed by name and exposes them through PrincipalLoader.
 * preLoad only hands the configuration properties to the PrincipalManager from SecurityService.
 * confirmLoading replaces the manager's principals with shallow copies of these tables.
 * recoverPreloadedPrincipals does nothing here.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class DBMSPrincipalLoader implements PrincipalLoader {

  private Hashtable roles = new Hashtable();
  private Hashtable groups = new Hashtable();
  private Hashtable users = new Hashtable();

  public Vector getUsers() {
    // Returns a new Vector of the table values in Hashtable enumeration order; the principal
    // objects themselves are shared, not copied.
    Vector result = new Vector();
    Enumeration enu = users.elements();
    for (; enu.hasMoreElements();)
      result.add((JRUser) enu.nextElement());
    return result;
  }

  public Vector getRoles() {
    Vector result = new Vector();
    Enumeration enu = roles.elements();
    for (; enu.hasMoreElements();)
      result.add((JRRole) enu.nextElement());
    return result;
  }

  public Vector getGroups() {
    Vector result = new Vector();
    Enumeration enu = groups.elements();
    for (; enu.hasMoreElements();)
      result.add((JRGroup) enu.nextElement());
    return result;
  }

  public void preLoad(Properties configProperties) throws Exception {
    // set loader properties
    PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
    principalManager.setLoaderProperties(configProperties);
  }

  public void confirmLoading() {
    PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
    //replace the previous principals with copies of the loaded ones
    principalManager.setRoles((Hashtable) roles.clone());
    principalManager.setGroups((Hashtable) groups.clone());
    principalManager.setUsers((Hashtable) users.clone());
  }

  public void recoverPreloadedPrincipals() {}
}
