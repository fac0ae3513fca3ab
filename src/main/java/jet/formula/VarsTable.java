package jet.formula;

import java.util.Hashtable;

/**
 * The global names that the formulas of a container use: global variables by name, and the
 * user defined function objects they import, by "~" and the object name, to their class.
 */
public class VarsTable extends Hashtable {
	/** the one global a formula where may use: the name of the user running the report */
	public static final String USERNAME = "USERNAME";

	public VarsTable() {
		super();
	}

	/** Knows only the user name, as the global allowed in a formula where. */
	public void addOnlyUserName() {
		// Clearing first leaves USERNAME as the only known name.
		clear();
		put(USERNAME, USERNAME);
	}

	/** The class of an imported user object; null when it was never imported. */
	public String checkUserObj(String objName) {
		Object v = get(objName);
		// Only String entries are taken as classes, so any other value gives null.
		return v instanceof String ? (String) v : null;
	}

	public void addUserObj(String objName, String className) {
		// The caller passes the key with its "~" prefix; none is added here.
		put(objName, className);
	}
}
