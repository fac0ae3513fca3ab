package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

import jet.universe.JetUJoinPath;

/**
 * List of the join paths (JetUJoinPath) of a catalog.
 */
public class JoinPathList extends ArrayList {

	public JoinPathList() {
		super();
	}

	public boolean add(JetUJoinPath path) {
		return super.add(path);
	}

	/**
	 * The element at a 0-based index, cast to JetUJoinPath; any other kind of element throws
	 * ClassCastException here.
	 */
	public JetUJoinPath getJoinPath(int index) {
		return (JetUJoinPath) super.get(index);
	}
}
