/*
 * Holds process-wide security settings and hands out managers: one lazily created instance keeps a
 * single principal manager, a cache of authorize managers keyed by model name, and two flags. The
 * role-based flag is read by CubePermissionCalculator to decide whether a user is checked only
 * through its roles.
 */
package com.mirevo.security.api;

import com.mirevo.security.control.JRCubeAuthorizeManager;
import com.mirevo.security.control.JRPrincipalManager;

import java.util.Hashtable;

/**
 * The clas SecurityService collect the api's that can be used by system
 * client.Such as jrviewer.
 * @see Permissions 
 * @see SecurityStorage
 * @see PrincipalManager
 */
public class SecurityService {
	private static SecurityService instance = null;
	private static PrincipalManager principalManager = null;
	//Saved configration and principal data.
	private Hashtable cubeAuthorizeManagers = new Hashtable();
	//Which Model we using
	private boolean roleBased = false;
	private boolean needSecurityFlag = true;

	private SecurityService() {
	}

	public static SecurityService getInstance() {
		if (instance == null) {
			instance = new SecurityService();
		}
		return instance;
	}

	public PrincipalManager getPrincipalManager() {
		if (principalManager == null) {
			principalManager = new JRPrincipalManager();
		}
		return principalManager;
	}

	/**
	 * Returns the cached manager for a model name, creating and caching a JRCubeAuthorizeManager
	 * on the first request; a null name gets a new, uncached manager on every call.
	 */
	public AuthorizeManager getCubeAuthorizeManager(String modelName) {
		AuthorizeManager result;

		if (modelName != null) {
			if (cubeAuthorizeManagers.get(modelName) != null) {
				result = (AuthorizeManager) cubeAuthorizeManagers.get(modelName);
			} else {
				result = new JRCubeAuthorizeManager(modelName);
				cubeAuthorizeManagers.put(modelName, result);
			}
		} else {
			result = new JRCubeAuthorizeManager(modelName);
		}
		return result;
	}

	/**
	 * Replaces any cached manager for the name; a null name or null manager is ignored and the
	 * cache is left unchanged.
	 */
	public void setCubeAuthorizeManager(String modelName,
			AuthorizeManager manager) {
		if (modelName != null && manager != null) {
			cubeAuthorizeManagers.put(modelName, manager);
		}
	}

	public boolean isRoleBased() {
		return roleBased;
	}

	public void setRoleBased(boolean roleBased) {
		this.roleBased = roleBased;
	}
	
	public boolean needSecurity(){
		return needSecurityFlag;
	}

	public void setNeedSecurity(boolean flag){
		needSecurityFlag = flag;
	}
}
