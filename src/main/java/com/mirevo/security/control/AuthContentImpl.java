/*
 * Plain holder for saved authorization data: a permission table, a principal loader type and
 * loader properties, each stored and returned by reference.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;

import java.util.Hashtable;
import java.util.Properties;

public class AuthContentImpl implements AuthContent{
	private Hashtable permissions = new Hashtable();
	/**
	 * Zero equals PrincipalManager.CUSTOMIZE, so a default-constructed content reports that loader
	 * type along with an empty table and empty properties.
	 */
	private int loaderType = 0;
	private Properties loaderProperties = new Properties();
    
	public AuthContentImpl(){
		
	}
	public AuthContentImpl(Hashtable permissions, int loaderType,
			Properties loaderProperties) {
		super();
		this.permissions = permissions;
		this.loaderType = loaderType;
		this.loaderProperties = loaderProperties;
	}

	public Hashtable getPermissions() {
		return permissions;
	}

	public void setPermissions(Hashtable permissions) {
		this.permissions = permissions;
	}

	public int getLoaderType() {
		return loaderType;
	}

	public void setLoaderType(int loaderType) {
		this.loaderType = loaderType;
	}

	public Properties getLoaderProperties() {
		return loaderProperties;
	}

	public void setLoaderProperties(Properties loaderProperties) {
		this.loaderProperties = loaderProperties;
	}
}
