package com.mirevo.security.api;

/**
 * The interface SecurityStorage can be used tp save the data of 
 * the authorization set. 
 * The save operation can be over a storage object like a directory item,
 * The load Operation recovery the resource data by the resource name and the  
 * store path.
 */
public interface SecurityStorage {

	/**
	 * Stores the authorization content for a resource under the given path.
	 */
	public boolean save(String path,String resourceName, AuthContent authContent);

	/**
	 * Reads back what save stored for the same path and resource name.
	 */
	public AuthContent load(String path,String resourceName);
}
