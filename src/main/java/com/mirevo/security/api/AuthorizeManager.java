package com.mirevo.security.api;

import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;

import java.security.acl.Permission;
import java.util.Hashtable;

/**
 * The interface AuthorizeManger provider user with methods of authorize
 * manager.It's instance normal contain's one permissions set for resources
 * 
 */
public interface AuthorizeManager {

	//check if the principal have the specified permission to the resource.
	public boolean checkPermission(String principalId, String resourceName,
			Permission permission) throws InvalidResource;

	//Get the permissions for the resource
	public Hashtable[] getPermissions(String principalId, String resourceName)
			throws NoPermissionException, InvalidResource;

	//Set permissions for the resource
	public void setPermissions(String principalId, String resourceName,
			Hashtable[] permissionH) throws NoPermissionException,
			InvalidResource;
}
