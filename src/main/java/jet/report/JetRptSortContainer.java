package jet.report;

/**
 * The sorts (JetRptSort children) a user set on a data component while browsing it, in order
 * of precedence.
 */
public class JetRptSortContainer extends JetRptContainer {

	public String getInstancePrefix() {
		return "SortContainer";
	}
}
