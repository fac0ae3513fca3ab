package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user of the report server's security: the roles and groups it belongs to, by name.
 */
public interface BaseUser extends Principal {

	/**
	 * JAclImpl follows both the role and the group names, and their parents in turn.
	 */
	public Vector getParentRoleNames();

	public Vector getGroupNames();

	public String getEmail();
}
