package jet.report;

/**
 * The sorts (JetRptSort children) a user set on a data component while browsing it, in order
 * of precedence.
 */
public class JetRptSortContainer extends JetRptContainer {

	/** The number of sorts. */
	public int size() {
		// Index 0 is the sort with the highest precedence.
		return children.size();
	}

	/**
	 * An index out of range throws ArrayIndexOutOfBoundsException, as Vector does.
	 */
	public Object elementAt(int index) {
		return children.elementAt(index);
	}

	public String getInstancePrefix() {
		return "SortContainer";
	}
}
