package com.mirevo.security.api;

/**
 * Class LoadingConst declared the properties keys used when loading
 * principals.
 * 
 * @see PrincipalManager
 */
public class LoadingConst {
	// The properties used only by DBMS principal loader,data resource config.
	public static final String DBMS_CONFIG = "dbms_config";

	//the properties used only by LDAP principal loader,the LDAP server config.
	public static final String LDAP_CONFIG = "ldap_config";
	// the properties for INPUT principal loader
	public static final String INPUT_FILE_PATH = "input_path";
	// the properties for loading standard SYSTEM principal loader.
	public static final String SYSTEM_FILE_PATH = "system_path";
	/**
	 * Key for the SYSTEM loader, read together with SYSTEM_FILE_PATH.
	 */
	public static final String SYSTEM_IS_LOAD_FROM_LOCALE = "load_from_locale";
	
	// The properties specified be the back server
	public static final String SERVER_HOST = "server_host";
	/**
	 * These keys describe how to reach a back server; SERVER_IS_SSL selects the scheme and the
	 * user and password keys hold its credentials.
	 */
	public static final String SERVER_PORT = "server_port";
	public static final String SERVER_SERVLET_PATH = "server_servlet_path";
	public static final String SERVER_IS_SSL = "server_is_ssl";
	public static final String SERVER_USER = "server_user";
	public static final String SERVER_PASSWORD = "server_password";
}
