package com.mirevo.security.api;

import java.util.Hashtable;
import java.util.Properties;

/**
 * interface AuthContent declare the save resources AuthorizationManager
 * needed.
 */
public interface AuthContent {
	// Return the permissions in a hashtable,the key is resource name.
	public Hashtable getPermissions();

	// Return the type of principalLoader of the AuthorizationManager.
	public int getLoaderType();

	// Return the properties for principalLoader initialization.
	public Properties getLoaderProperties();
}
