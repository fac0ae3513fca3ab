/*
 * Holds the role, group and user tables and hands out principal loaders by numeric type, caching
 * one loader per kind. Each getPrincipalLoader call also records the requested type. While that
 * recorded type is 5, every lookup method reads from the server-local loader instead of the
 * tables. Callers fill the tables through setRoles, setGroups and setUsers and keep the loader
 * properties here so they can be saved.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.loader.DBMSPrincipalLoader;
import com.mirevo.security.loader.InputPrincipalLoader;
import com.mirevo.security.loader.LDAPPrincipalLoader;
import com.mirevo.security.loader.ServerPrincipalLoader;
import com.mirevo.security.loader.SystemPrincipalLoader;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class JRPrincipalManager implements PrincipalManager {
    private Hashtable roles = null;
    private Hashtable groups = null;
    private Hashtable users = null;
    /**
     * Loader cache keyed by kind name: SYSTEM, DBMS, LDAP, INPUT, SERVER_LOCAL, or a name built
     * for the custom loader.
     */
    private Hashtable loaders = new Hashtable(5);
    /**
     * Stays -1 until the first getPrincipalLoader call; it is then set even for unknown types that
     * return null.
     */
    private int loaderType = -1;
    private Properties loaderProperties= new Properties();
    /**
     * Set only when the server-local loader is first created; every lookup reads it while
     * loaderType is 5.
     */
    private ServerPrincipalLoader serverPrincipalLoader = null;
 
    /**
     * Type codes: 0 custom, 1 system, 2 LDAP, 3 DBMS, 4 input, 5 server-local; any other value
     * gives null. Loaders for types 1 to 5 are created on first request and reused after that.
     */
    public PrincipalLoader getPrincipalLoader(int type) throws Exception {
	loaderType = type;
        switch (type) {
        case 1:
            SystemPrincipalLoader sPrincipalLoader = (SystemPrincipalLoader) loaders.get("SYSTEM");
            if (sPrincipalLoader == null) {
                sPrincipalLoader = new SystemPrincipalLoader();
                loaders.put("SYSTEM", sPrincipalLoader);
            }
            return sPrincipalLoader;
        case 3:
            DBMSPrincipalLoader dbmsPrincipalLoader = (DBMSPrincipalLoader) loaders.get("DBMS");
            if (dbmsPrincipalLoader == null) {
                dbmsPrincipalLoader = new DBMSPrincipalLoader();
                loaders.put("DBMS", dbmsPrincipalLoader);
            }
            return dbmsPrincipalLoader;
        case 2:
            LDAPPrincipalLoader lPrincipalLoader = (LDAPPrincipalLoader) loaders.get("LDAP");
            if (lPrincipalLoader == null) {
                lPrincipalLoader = new LDAPPrincipalLoader();
                loaders.put("LDAP", lPrincipalLoader);
            }
            return lPrincipalLoader;
        case 4:
            InputPrincipalLoader iPrincipalLoader = (InputPrincipalLoader) loaders.get("INPUT");
            if (iPrincipalLoader == null) {
                iPrincipalLoader = new InputPrincipalLoader();
                loaders.put("INPUT", iPrincipalLoader);
            }
            return iPrincipalLoader;
        case 0:
            // The custom loader comes from the com.mirevo.principalLoader property; it is looked
            // up by the bare class name but stored under "CUSTOMIZE" plus that name, so every call
            // creates a new instance.
            String className = System.getProperty("com.mirevo.principalLoader");
            Object cPrincipalLoader = loaders.get(className);
            if (cPrincipalLoader == null) {
                cPrincipalLoader = Class.forName(className).newInstance();
                loaders.put(new StringBuffer().append("CUSTOMIZE").append(className).toString(), cPrincipalLoader);
            }
            return (PrincipalLoader)cPrincipalLoader;
        case 5:
    	    // The server-local class is loaded by name, so it must be on the classpath; the
    	    // instance is kept both in the cache and in serverPrincipalLoader.
    	    if(loaders.get("SERVER_LOCAL") == null){
    		String mgrClassName = "jet.server.jrc.security.cube.ServerPrincipalLoaderImpl";
        	    serverPrincipalLoader = (ServerPrincipalLoader) Class.forName(mgrClassName).newInstance();        		
        	    loaders.put("SERVER_LOCAL", serverPrincipalLoader);
    	    }
            return serverPrincipalLoader;
        default:
            return null;
        }
    }
    
    /**
     * The result is indexed 0 users, 1 roles, 2 groups, and a null table gives an empty Vector. In
     * server mode it returns the server loader's principals.
     */
    public Vector[] getPrincipals() {
  	// The server loader's getters are called in user, role, group order to match the index layout;
  	// the tables are ignored in this mode.
  	if(loaderType == 5)
  	    return new Vector[] {serverPrincipalLoader.getUsers(), serverPrincipalLoader.getRoles(),
  		serverPrincipalLoader.getGroups()};
  	Vector[] vector = new Vector[3];
  	vector[0] = new Vector();
  	if (users != null) {
  	    Enumeration theUsers = users.elements();
  	    while (theUsers.hasMoreElements()) {
  		vector[0].add(theUsers.nextElement());
  	    }
  	}
  	vector[1] = new Vector();
  	if (roles != null) {
  	    Enumeration theRoles = roles.elements();
  	    while (theRoles.hasMoreElements()) {
  		vector[1].add(theRoles.nextElement());
  	    }
  	}
  	vector[2] = new Vector();
  	if (groups != null) {
  	    Enumeration theGroups = groups.elements();
  	    while (theGroups.hasMoreElements()) {
  		vector[2].add(theGroups.nextElement());
  	    }
  	}
  	return vector;
      }

    /**
     * Gives table keys (names) rather than principals, in the same 0 users, 1 roles, 2 groups
     * layout as getPrincipals; a null table gives an empty Vector.
     */
    public Vector[] getPrincipalNames() {
	if(loaderType == 5) {
	    // the server loader gives 0 roles, 1 groups, 2 users
	    Vector[] names = serverPrincipalLoader.getPrincipalNames();
	    // Reorders the result: server index 2 moves to 0, index 0 to 1, and index 1 to 2.
	    return new Vector[] {names[2], names[0], names[1]};
	}
	Vector[] vector = new Vector[3];
	vector[0] = new Vector();
	if (users != null) {
	    Enumeration theUsers = users.keys();
	    while (theUsers.hasMoreElements()) {
		vector[0].add(theUsers.nextElement());
	    }
	}
	vector[1] = new Vector();
	if (roles != null) {
	    Enumeration theRoles = roles.keys();
	    while (theRoles.hasMoreElements()) {
		vector[1].add(theRoles.nextElement());
	    }
	}
	vector[2] = new Vector();
	if (groups != null) {
	    Enumeration theGroups = groups.keys();
	    while (theGroups.hasMoreElements()) {
		vector[2].add(theGroups.nextElement());
	    }
	}
	return vector;
    }

    /**
     * Outside server mode, a null name, an unknown type or a name absent from its table gives
     * null. The matching table is read directly, so it must have been set first.
     */
    public Principal getPrincipal(String name, int type) {
	if(loaderType == 5)
	    return serverPrincipalLoader.getPrincipal(name, type);
	if (name != null) {
	    switch (type) {
	    case JRPrincipal.ROLE:
		return (JRRole) roles.get(name);
	    case JRPrincipal.GROUP:
		return (JRGroup) groups.get(name);
	    case JRPrincipal.USER:
		return (JRUser) users.get(name);
	    }
	}
	return null;
    }
    
    public void setRoles(Hashtable hashtable){
	roles = hashtable;
    }
    
    public void setGroups(Hashtable hashtable){
	groups = hashtable;
    }
    
    public void setUsers(Hashtable hashtable){
	users = hashtable;
    }
    
    /**
     * Type from the most recent getPrincipalLoader call, or -1 if there has been none.
     */
    public int getLoaderType(){
	return loaderType;
    }
    
    public Properties getLoaderProperties(){
	return loaderProperties;
    }
    
    /**
     * Replaces the object that getLoaderProperties returns; the default is an empty Properties.
     */
    public void setLoaderProperties(Properties properties){
	loaderProperties = properties;
    }
}
