package jet.cs.jacl;

/**
 * A privilege on a resource of the report server: to see it, read, write, run, schedule,
 * delete it, or grant the others.
 */
public class JPrivilege {

	public static final JPrivilege VISIBLE = new JPrivilege("visible");
	public static final JPrivilege READ = new JPrivilege("read");
	public static final JPrivilege WRITE = new JPrivilege("write");
	public static final JPrivilege EXECUTE = new JPrivilege("execute");
	public static final JPrivilege SCHEDULE = new JPrivilege("schedule");
	public static final JPrivilege DELETE = new JPrivilege("delete");
	public static final JPrivilege GRANT = new JPrivilege("grant");

	private final String name;

	/**
	 * Private, so the constants are the only instances; JPermissionImpl compares privileges by
	 * identity and relies on this.
	 */
	private JPrivilege(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * The bare name, as "read", which JPermissionImpl's text shows.
	 */
	public String toString() {
		return name;
	}
}
