package jet.rptservice.security;

import com.mirevo.security.api.exception.InvalidResource;

import java.security.acl.Permission;

/**
 * Base for the permission checks used at run time and design time; subclasses decide how a target
 * and permission map to a yes or no.
 */
public abstract class AccessController 
{

	/**
	 * check whether current user has target permission.
	 * @param target the access target.(for run-time security, it's field name; for desin-time, it's report name))
	 * @param permission the permission need to check
	 * @return true if current user has this permission, otherwise false
	 */
	public abstract boolean hasPermission(String target, Permission permission) throws InvalidResource;
	

}
