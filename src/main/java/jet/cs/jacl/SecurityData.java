package jet.cs.jacl;

/**
 * The users, roles and groups of a security set, by name (null for an unknown name).
 */
public interface SecurityData {

	/**
	 * JAclImpl treats null from these as a name with nothing further to follow.
	 */
	public BaseUser getUser(String name);

	public BaseRole getRole(String name);

	public BaseGroup getGroup(String name);
}
