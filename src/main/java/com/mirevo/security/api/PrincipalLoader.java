package com.mirevo.security.api;

import java.util.Properties;
import java.util.Vector;

/**
 * PrincipalLoader is the interface give the operations upon the principals
 * data.
 */
public interface PrincipalLoader {
	//return the users principals
	public Vector getUsers();

	//return the role principals
	public Vector getRoles();

	/**
	 * Returns the group principals, in the same form as getUsers and getRoles.
	 */
	public Vector getGroups();
	
	//Load the principals to memory from storage.
	public void preLoad(Properties properties) throws Exception;
	
	/**
	 * Commits what preLoad read; recoverPreloadedPrincipals is the path back when loading is
	 * abandoned.
	 */
	public void confirmLoading();

	//Recover the normal loaded users and relation between user_role
	public void recoverPreloadedPrincipals();
}
