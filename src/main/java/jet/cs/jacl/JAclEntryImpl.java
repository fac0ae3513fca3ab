package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An entry of an access control list at run time: the permissions of one principal (a user, a
 * role or a group of the security data).
 */
public class JAclEntryImpl implements AclEntry {

	private String name;
	private SecurityData securityData;
	private Principal principal;
	private Vector permissions = new Vector();
	/**
	 * When set, JAclImpl takes this entry's permissions away from the principal instead of
	 * granting them.
	 */
	private boolean negative = false;

	public JAclEntryImpl(String name, SecurityData securityData) {
		this.name = name;
		this.securityData = securityData;
	}

	public String getName() {
		return name;
	}

	public SecurityData getSecurityData() {
		return securityData;
	}

	/**
	 * Sets the principal once; a second call is refused.
	 */
	public boolean setPrincipal(Principal user) {
		// Once set, the principal can't be replaced; false tells the caller nothing changed.
		if (principal != null)
			return false;
		principal = user;
		return true;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public void setNegativePermissions() {
		negative = true;
	}

	public boolean isNegative() {
		return negative;
	}

	/**
	 * Adds the permission unless the entry holds an equal one.
	 */
	public boolean addPermission(Permission permission) {
		// Equality is the permission's own: a JPermissionImpl of the same privilege and type is
		// refused even when its policy differs.
		if (permission == null || permissions.contains(permission))
			return false;
		permissions.addElement(permission);
		return true;
	}

	public boolean removePermission(Permission permission) {
		return permissions.removeElement(permission);
	}

	public boolean checkPermission(Permission permission) {
		// Looks at this entry's list only; the negative flag is applied by JAclImpl, not here.
		return permissions.contains(permission);
	}

	public Enumeration permissions() {
		return permissions.elements();
	}

	public Object clone() {
		JAclEntryImpl e = new JAclEntryImpl(name, securityData);
		e.principal = principal;
		e.negative = negative;
		// The list is copied, so adding to or removing from the clone leaves this entry alone; the
		// permissions themselves are shared.
		e.permissions = (Vector) permissions.clone();
		return e;
	}

	public String toString() {
		return (negative ? "-" : "+") + principal + permissions;
	}
}
