package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role of the report server's security: its parent and sub roles, its users and its groups,
 * by name.
 */
public interface BaseRole extends Principal {

	/**
	 * Of these, JAclImpl follows only the parent role names to gather inherited roles.
	 */
	public Vector getParentRoleNames();

	public Vector getSubRoleNames();

	public Vector getSubUserNames();

	public Vector getGroupNames();
}
