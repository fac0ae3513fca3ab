package com.mirevo.security.api;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The interface PrincipalManager provide the API's interact with data
 * principal source.
 */
public interface PrincipalManager {

	//Return the postloader for the principals
	public PrincipalLoader getPrincipalLoader(int i) throws Exception;

	/**
	 * Returns one Vector of names per principal type.
	 */
	public Vector[] getPrincipalNames();

	/**
	 * Returns one Vector of principal objects per principal type.
	 */
	public Vector[] getPrincipals();

	//return the principal with the special name and type.
	public Principal getPrincipal(String principalName, int principalType);

	//set role principals when loading
	public void setRoles(Hashtable roles);

	/**
	 * Sets group principals when loading, as setRoles does for roles.
	 */
	public void setGroups(Hashtable groups);
	
	//Set user principal when loading.
	public void setUsers(Hashtable users);

	/**
	 * Returns one of the loader type constants declared below.
	 */
	public int getLoaderType();

	public Properties getLoaderProperties();

	//The the properties that can used out of loader to config the host
	public void setLoaderProperties(Properties loadProperties);

	//Principal loader types.
	public static final int CUSTOMIZE = 0;
	/**
	 * Values for getLoaderType and getPrincipalLoader; also stored in AuthContent.getLoaderType.
	 */
	public static final int SYSTEM = 1;
	public static final int LDAP = 2;
	public static final int DBMS = 3;
	public static final int INPUT = 4;
	public static final int SERVER_LOCAL = 5;
}
