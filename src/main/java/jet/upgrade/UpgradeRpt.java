package jet.upgrade;

import jet.report.JetRptObject;

/**
 * Brings one kind of report object of an older version to the current one; gives the new
 * object, or null for an object of another kind.
 */
interface UpgradeRpt {

	/**
	 * An implementation may give back obj itself when it cannot build the new object.
	 */
	public JetRptObject upgrade(JetRptObject obj);
}
