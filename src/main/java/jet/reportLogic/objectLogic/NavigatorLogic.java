package jet.reportLogic.objectLogic;

import jet.report.JetRptField;
import jet.report.navigator.JetRptNavigator;
import jet.report.navigator.NavigatorAttacher;

/**
 * The logic of navigators: the bars that page through the records of a data component.
 */
public interface NavigatorLogic {
	/** A navigator of the kind navigatorType over the fields given. */
	public JetRptNavigator createNavigator(JetRptField[] fields, int navigatorType);

	/** Attaches the navigator to attacher (detaches it for a null attacher). */
	public void attachNavigator(NavigatorAttacher attacher, JetRptNavigator navigator);
}
