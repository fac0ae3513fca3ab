package jet.cs.jacl;

import java.security.acl.Permission;

/**
 * A permission at run time: a privilege of a type (the types of JetPermission: basic, record
 * level security, column level security) and the security policy it carries, if any. Two
 * permissions are equal when their privilege and type are.
 */
public class JPermissionImpl implements Permission {

	private final JPrivilege privilege;
	private final int type;
	private final JPolicy policy;

	public JPermissionImpl(JPrivilege privilege, int type, JPolicy policy) {
		this.privilege = privilege;
		this.type = type;
		this.policy = policy;
	}

	public JPrivilege getPrivilege() {
		return privilege;
	}

	public int getType() {
		return type;
	}

	public JPolicy getPolicy() {
		return policy;
	}

	public boolean equals(Object o) {
		if (!(o instanceof JPermissionImpl))
			return false;
		JPermissionImpl p = (JPermissionImpl) o;
		// Privileges compare by identity, which holds because JPrivilege instances are only its
		// constants. The policy is left out, so permissions differing only by policy are one.
		return p.privilege == privilege && p.type == type;
	}

	public int hashCode() {
		// Uses only privilege and type, as equals does.
		return (privilege == null ? 0 : privilege.hashCode()) * 31 + type;
	}

	public String toString() {
		return privilege + "[" + type + "]" + (policy == null ? "" : " " + policy);
	}
}
