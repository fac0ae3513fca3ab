/*
 * Fills role, group and user tables keyed by name during preLoad, either from a local principals
 * XML file or, by name only, from a server reached through JRClient, as the load_from_locale
 * property selects. The configuration is kept for getConfigProp and handed to the PrincipalManager
 * from SecurityService. confirmLoading publishes shallow copies to that manager and saves backups,
 * which recoverPreloadedPrincipals restores to undo changes made after confirmation.
 */
package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;
import com.mirevo.security.control.xml.InputPrincipalsXMLReader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.client.api.JRClient;
import jet.cs.CSUtil;

public class SystemPrincipalLoader implements PrincipalLoader {

  private Hashtable roles = new Hashtable();
  private Hashtable groups = new Hashtable();
  private Hashtable users = new Hashtable();
  /**
   * Backups from the last confirmLoading; each preLoad resets them to empty.
   */
  private Hashtable backupRoles = new Hashtable();
  private Hashtable backupGroups = new Hashtable();
  private Hashtable backupUsers = new Hashtable();

  public Vector getUsers() {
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

  /**
   * The properties of the latest preLoad call, or null before the first one.
   */
  private Properties configProperties = null;

  public void preLoad(Properties configProperties) throws Exception {
    // Clears all six tables first, so a new load never mixes with the principals or backups of the
    // previous one.
    resetPrincipals();
    this.configProperties = configProperties;
    String load_from_locale = configProperties.getProperty("load_from_locale");
    boolean fromLocale = false;
    // Only the exact string "true" selects the local file; null, "TRUE" or any other value loads
    // from the server.
    if (null != load_from_locale && load_from_locale.equals("true")) {
      fromLocale = true;
    } else {
      fromLocale = false;
    }
    if (fromLocale) {
      // parse the local principals file and fill the hashtables
      String systemPath = configProperties.getProperty("system_path");
      InputPrincipalsXMLReader reader = new InputPrincipalsXMLReader(1);
      // The file yields fully built principal objects, unlike the server branch, which has only
      // names.
      reader.ReaderFile(systemPath);
      addPrincipals(2, reader.users);
      addPrincipals(0, reader.roles);
      addPrincipals(1, reader.groups);
    }
    // load from server
    else {
      String user = (String) configProperties.get("server_user");
      // Credentials and keep-alive are set through static JRClient calls before any of the
      // requests below.
      JRClient.setUser(user);
      JRClient.setPassword((String) configProperties.get("server_password"));
      JRClient.setKeepAlive(true);
      boolean isSSL = CSUtil.getBoolean((String) configProperties.get("server_is_ssl"));
      // The scheme follows server_is_ssl, and SSL is switched on in JRClient only when that value
      // is true.
      String URLHeader = isSSL ? "https://" : "http://";
      if (isSSL)
        JRClient.setSSL(true);
      String host = (String) configProperties.get("server_host");
      String port = (String) configProperties.get("server_port");
      String servletPath = (String) configProperties.get("server_servlet_path");
      StringBuffer urlBuf = new StringBuffer();
      // The parts are joined as scheme, host, a colon, port and servlet path, with nothing
      // inserted between port and path, so any separator must come from server_servlet_path.
      urlBuf.append(URLHeader).append(host).append(":").append(port).append(servletPath);
      String url = urlBuf.toString();
      // Codes 0, 1 and 2 add roles, groups and users; the server user is passed with each request
      // as well as set on JRClient.
      addPrincipalNames(0, JRClient.getAllRoles(null, url, user));
      addPrincipalNames(1, JRClient.getReferGroups(null, url, user));
      addPrincipalNames(2, JRClient.getAllUsers(null, url, user));
    }
    // set loader properties
    PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
    principalManager.setLoaderProperties(configProperties);
  }

  private void addPrincipals(int type, Vector principals) {
    if (principals == null || principals.isEmpty())
      return;
    JRPrincipal principal;
    JRRole role;
    JRGroup group;
    JRUser user;

    for (int i = 0; i < principals.size(); i++) {
      principal = (JRPrincipal) principals.elementAt(i);
      switch (type) {
        case 0: // role
          role = (JRRole) principal;
          roles.put(role.getName(), role);
          break;
        case 1: // groups
          group = (JRGroup) principal;
          groups.put(group.getName(), group);
          break;
        case 2: // users
          user = (JRUser) principal;
          users.put(user.getName(), user);
          break;
      }
    }
  }

  private void addPrincipalNames(int type, Vector principalNames) {
    // A null or empty name list adds nothing.
    if (principalNames == null || principalNames.isEmpty())
      return;
    String principalName;
    JRRole role;
    JRGroup group;
    JRUser user;
    for (int i = 0; i < principalNames.size(); i++) {
      principalName = (String) principalNames.elementAt(i);
      switch (type) {
        case 0: // role
          // Server principals are created from the name alone, each tagged with the literal
          // "Server"; a repeated name replaces the earlier entry.
          role = new JRRole(principalName, "Server");
          roles.put(principalName, role);
          break;
        case 1: // groups
          group = new JRGroup(principalName, "Server");
          groups.put(principalName, group);
          break;
        case 2: // users
          user = new JRUser(principalName, "Server");
          users.put(principalName, user);
          break;
      }
    }
  }

  public void confirmLoading() {
    PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
    //replace the previous principals with copies of the loaded ones
    principalManager.setRoles((Hashtable) roles.clone());
    principalManager.setGroups((Hashtable) groups.clone());
    principalManager.setUsers((Hashtable) users.clone());
    // A second set of clones, so edits to the live tables after confirmation do not reach the
    // backups.
    backupRoles = (Hashtable) roles.clone();
    backupGroups = (Hashtable) groups.clone();
    backupUsers = (Hashtable) users.clone();
  }

  public void recoverPreloadedPrincipals() {
    // Reinstates the backup tables; after a preLoad with no confirmLoading since, this leaves all
    // three tables empty.
    roles = backupRoles;
    groups = backupGroups;
    users = backupUsers;
  }

  public Properties getConfigProp() {
    return configProperties;
  }

  private void resetPrincipals() {
    roles = null;
    groups = null;
    users = null;
    backupRoles = null;
    backupGroups = null;
    backupUsers = null;
    roles = new Hashtable();
    groups = new Hashtable();
    users = new Hashtable();
    backupRoles = new Hashtable();
    backupGroups = new Hashtable();
    backupUsers = new Hashtable();
  }
}
