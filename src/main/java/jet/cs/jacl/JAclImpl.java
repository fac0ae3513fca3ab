package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An access control list at run time. A principal has the permissions of the entries of itself,
 * of its roles (with their parent roles) and of its groups (with their parent groups and their
 * roles), as the security data tells; a permission of a negative entry that applies takes the
 * permission away. Only the owner may change the list.
 */
public class JAclImpl implements Acl {

	private Principal owner;
	private String name;
	private SecurityData securityData;
	private Vector entries = new Vector();

	public JAclImpl(Principal owner, String name, SecurityData securityData) {
		this.owner = owner;
		this.name = name;
		this.securityData = securityData;
	}

	private void checkOwner(Principal caller) throws NotOwnerException {
		// Identity comes first, so a null owner accepts a null caller; otherwise the caller's
		// equals decides.
		if (caller != owner && (caller == null || !caller.equals(owner)))
			throw new NotOwnerException();
	}

	public boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		checkOwner(caller);
		// An entry equal to one held is not added twice, and false means nothing changed.
		if (entry == null || entries.contains(entry))
			return false;
		entries.addElement(entry);
		return true;
	}

	public boolean removeEntry(Principal caller, AclEntry entry) throws NotOwnerException {
		checkOwner(caller);
		return entries.removeElement(entry);
	}

	public Enumeration entries() {
		return entries.elements();
	}

	public String getName() {
		return name;
	}

	public void setName(Principal caller, String name) throws NotOwnerException {
		checkOwner(caller);
		this.name = name;
	}

	/**
	 * The names of the principal itself and of every role and group it belongs to, directly or
	 * through its roles and groups.
	 */
	private Vector namesOf(Principal p) {
		Vector names = new Vector();
		if (p == null)
			return names;
		names.addElement(p.getName());
		// A principal that is not a BaseUser is looked up as a user by its name, so a plain
		// Principal with a user's name gets that user's roles and groups.
		BaseUser user = securityData == null ? null : securityData.getUser(p.getName());
		// A BaseUser given directly is used instead of the looked-up one.
		if (p instanceof BaseUser)
			user = (BaseUser) p;
		// The user branch comes first, so a name known as a user is never expanded as a role or
		// group.
		if (user != null) {
			addRoles(names, user.getParentRoleNames());
			addGroups(names, user.getGroupNames());
		} else if (p instanceof BaseRole) {
			addRoles(names, ((BaseRole) p).getParentRoleNames());
		} else if (p instanceof BaseGroup) {
			addGroups(names, ((BaseGroup) p).getParentGroupNames());
			addRoles(names, ((BaseGroup) p).getRoleNames());
		}
		return names;
	}

	private void addRoles(Vector names, Vector roles) {
		for (int i = 0; roles != null && i < roles.size(); i++) {
			String r = (String) roles.elementAt(i);
			// Names already gathered are skipped, which also ends cycles among parent roles.
			if (names.contains(r))
				continue;
			names.addElement(r);
			BaseRole role = securityData == null ? null : securityData.getRole(r);
			if (role != null)
				addRoles(names, role.getParentRoleNames());
		}
	}

	private void addGroups(Vector names, Vector groups) {
		for (int i = 0; groups != null && i < groups.size(); i++) {
			String g = (String) groups.elementAt(i);
			// Skipping known names also ends cycles among parent groups.
			if (names.contains(g))
				continue;
			names.addElement(g);
			BaseGroup group = securityData == null ? null : securityData.getGroup(g);
			if (group != null) {
				addGroups(names, group.getParentGroupNames());
				// A group's roles, with their parents, apply to every member of the group.
				addRoles(names, group.getRoleNames());
			}
		}
	}

	/**
	 * The permissions the principal has: those of the positive entries that apply to it, less
	 * those of the negative ones.
	 */
	public Enumeration getPermissions(Principal user) {
		// A null principal yields no names, so no entry applies and nothing is granted.
		Vector names = namesOf(user);
		Vector granted = new Vector();
		Vector denied = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			AclEntry e = (AclEntry) entries.elementAt(i);
			Principal p = e.getPrincipal();
			// Entries without a principal never apply; entries match by principal name only.
			if (p == null || !names.contains(p.getName()))
				continue;
			Vector to = e.isNegative() ? denied : granted;
			for (Enumeration perms = e.permissions(); perms.hasMoreElements();) {
				Object perm = perms.nextElement();
				if (!to.contains(perm))
					to.addElement(perm);
			}
		}
		// Denial wins whatever the entry order: READ granted by the user's own entry and denied
		// through role sales leaves no READ.
		granted.removeAll(denied);
		return granted.elements();
	}

	public boolean checkPermission(Principal principal, Permission permission) {
		// Compared by the permission's equals, so for JPermissionImpl the policy does not count.
		for (Enumeration e = getPermissions(principal); e.hasMoreElements();)
			if (e.nextElement().equals(permission))
				return true;
		return false;
	}

	public String toString() {
		return name + entries;
	}
}
