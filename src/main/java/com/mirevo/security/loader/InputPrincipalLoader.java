/*
 * Keeps editable role, group and user tables keyed by principal name, filled by preLoad from the
 * XML file named by the input_path property. Callers may then add, remove or look up principals.
 * confirmLoading publishes shallow copies to the PrincipalManager from SecurityService and keeps a
 * second copy as a backup, which recoverPreloadedPrincipals reinstates to drop edits made since
 * the last confirmation.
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

public class InputPrincipalLoader implements PrincipalLoader {

  private Hashtable roles = new Hashtable();
  private Hashtable groups = new Hashtable();
  private Hashtable users = new Hashtable();
  /**
   * Snapshots taken at confirmLoading; they are empty after preLoad until the next confirmation.
   */
  private Hashtable backupRoles = new Hashtable();
  private Hashtable backupGroups = new Hashtable();
  private Hashtable backupUsers = new Hashtable();

  public Vector getUsers() {
    // Builds a new Vector from the table values, so callers can change the list without affecting
    // the table; the order follows Hashtable enumeration.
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

  public void addRole(JRRole role) throws Exception {
    String principalName = role.getName();
    // The name is the key, so adding a role with an existing name replaces it; a null name throws
    // NullPointerException from Hashtable.
    roles.put(principalName, role);
  }

  public void removeRole(String principalName) {
    // Removing an absent name does nothing.
    if (roles.containsKey(principalName))
      roles.remove(principalName);
  }

  public JRRole getRole(String principalName) {
    return (JRRole) roles.get(principalName);
  }

  public void addGroup(JRGroup group) throws Exception {
    String principalName = group.getName();
    groups.put(principalName, group);
  }

  public void removeGroup(String principalName) {
    if (groups.containsKey(principalName))
      groups.remove(principalName);
  }

  public JRGroup getGroup(String principalName) {
    return (JRGroup) groups.get(principalName);
  }

  public void addUser(JRUser user) throws Exception {
    String principalName = user.getName();
    users.put(principalName, user);
  }

  public void removeUser(String principalName) {
    if (users.containsKey(principalName))
      users.remove(principalName);
  }

  public JRUser getUser(String principalName) {
    return (JRUser) users.get(principalName);
  }

  public void preLoad(Properties configProperties) throws Exception {
    // Starts from empty tables so principals from an earlier load do not survive, even if reading
    // the file below fails.
    resetPrincipals();
    String inputPath = configProperties.getProperty("input_path");
    InputPrincipalsXMLReader reader = new InputPrincipalsXMLReader(4);
    // If reading throws, the exception leaves preLoad before the loader properties are set, and
    // the tables stay empty.
    reader.ReaderFile(inputPath);
    // The numeric codes are those of addPrincipals: 2 for users, 0 for roles, 1 for groups.
    addPrincipals(2, reader.users);
    addPrincipals(0, reader.roles);
    addPrincipals(1, reader.groups);
    // Properties are registered only after the principals were read successfully.
    SecurityService.getInstance().getPrincipalManager().setLoaderProperties(configProperties);
  }

  private void addPrincipals(int type, Vector principals) {
    // Null or empty reader results add nothing.
    if (principals == null || principals.isEmpty())
      return;
    JRPrincipal principal;
    JRRole role;
    JRGroup group;
    JRUser user;

    for (int i = 0; i < principals.size(); i++) {
      principal = (JRPrincipal) principals.elementAt(i);
      // A type other than 0, 1 or 2 matches no case and the element is skipped; an element of the
      // wrong class for its type throws ClassCastException.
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

  public void confirmLoading() {
    PrincipalManager principalManager = SecurityService.getInstance().getPrincipalManager();
    //replace the previous principals with copies of the loaded ones
    principalManager.setRoles((Hashtable) roles.clone());
    principalManager.setGroups((Hashtable) groups.clone());
    principalManager.setUsers((Hashtable) users.clone());
    backupRoles = (Hashtable) roles.clone();
    backupGroups = (Hashtable) groups.clone();
    backupUsers = (Hashtable) users.clone();
  }

  public void recoverPreloadedPrincipals() {
    // Puts back the tables saved by the last confirmLoading and discards changes made since; after
    // a fresh preLoad these are empty.
    roles = backupRoles;
    groups = backupGroups;
    users = backupUsers;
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
