package com.mirevo.security.loader;

import com.mirevo.security.api.PrincipalLoader;

import java.security.Principal;
import java.util.Vector;

/**
 * Index order in getPrincipalNames and the type codes of getPrincipal follow the same 0 role, 1
 * group, 2 user convention as the loaders' addPrincipals.
 */
public interface ServerPrincipalLoader extends PrincipalLoader{

  /**
   * Get the names of the loaded principals
   * @return vector[]--vector[0]:list of role's name; vector[1]:list of group's names;vector[2]:list of user's names
   */
  Vector[] getPrincipalNames();
  /**
   * Get a specific principal object
   * @param principalName name of the principal
   * @param type 0--role, 1--group, 2--user
   */
  Principal getPrincipal(String principalName, int type);
}
