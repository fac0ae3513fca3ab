/*
 * Carries the access controller, resource names and permission that ActionValidator checks, passed
 * through unchanged. The name array may be null, which the validator treats as nothing to check.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

import java.security.acl.Permission;

import jet.rptservice.security.AccessController;

public class BLSecurityValidationContext implements ValidationContext {

	private AccessController accessController;
	private String[] blNames;
	private Permission permission;

	public BLSecurityValidationContext(AccessController accessController, 
			String[] blNames, Permission permission) {
		this.accessController = accessController;
		this.blNames = blNames;
		this.permission = permission;
	}


	public AccessController getAccessController() {
		return accessController;
	}


	public String[] getBlNames() {
		return blNames;
	}


	public Permission getPermission() {
		return permission;
	}
}
