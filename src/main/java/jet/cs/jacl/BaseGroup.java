package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group of the report server's security: its parent and sub groups, its roles and its users,
 * by name.
 */
public interface BaseGroup extends Principal {

	/**
	 * Elements are names as String; JAclImpl casts them so and looks them up in SecurityData.
	 */
	public Vector getParentGroupNames();

	public Vector getSubGroupNames();

	public Vector getRoleNames();

	public Vector getUserNames();
}
