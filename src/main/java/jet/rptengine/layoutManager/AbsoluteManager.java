package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.datastream.JRVisiableResult;

/**
 * The results of a flow container that keep their own position (absolute, not flowed): they
 * wait here until the container has room for them.
 */
public class AbsoluteManager {
	/**
	 * Pending results in the order they were added.
	 */
	private Vector pending = new Vector();

	public void add(JRVisiableResult result) {
		pending.addElement(result);
	}

	public Vector getPending() {
		return pending;
	}

	public void remove(JRVisiableResult result) {
		pending.removeElement(result);
	}

	public boolean isFinished() {
		// True on a new manager, and once every pending result is removed or cleared.
		return pending.isEmpty();
	}

	public void clear() {
		pending.removeAllElements();
	}
}
