package jet.upgrade;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.JetRptTextObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/**
 * Brings a loaded report to the current version: a report set keeps its structure, each text
 * object of the older RTF kind becomes a text box of paragraphs, in the same place. A report of
 * the versions before report sets can't be upgraded here.
 */
public class UpgradeUtil {

	/** error of a report that can't be upgraded to a report set */
	public static final int ERR_NOT_SUPPORTED = 215003;

	public static JetRptObject upgradeRpt(JetRptObject obj) throws JUpgradeNotSupportedException {
		return upgradeRpt(obj, null);
	}

	/**
	 * @param universe the catalog the report set runs on; null keeps the one it has
	 */
	public static JetRptObject upgradeRpt(JetRptObject obj, JetUUniverse universe) throws JUpgradeNotSupportedException {
		// Only report sets can be upgraded; any other object ends the upgrade with
		// ERR_NOT_SUPPORTED.
		if (!(obj instanceof JetRptReportSet))
			throw new JUpgradeNotSupportedException(ERR_NOT_SUPPORTED);
		JetRptReportSet rptSet = (JetRptReportSet) obj;
		if (universe != null)
			rptSet.setUniverse(universe);
		upgradeTextObjects(rptSet);
		return rptSet;
	}

	private static void upgradeTextObjects(JetObject root) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		// The whole list is gathered first, so removing and adding objects below does not disturb
		// the walk of the tree.
		Vector texts = logic.getObjectsOnDeepTravelTree(root, JetRptTextObject.class, null);
		UpgradeRpt upgrader = new UpgradeTextObjToV8Impl();
		for (int i = 0; texts != null && i < texts.size(); i++) {
			JetRptObject text = (JetRptObject) texts.elementAt(i);
			JetContainable parent = text.getParent();
			// A text object without a parent is still passed to the upgrader but is not replaced.
			JetObject box = upgrader.upgrade(text);
			if (parent == null)
				continue;
			// The index is taken before the removal so the new box lands in the old place.
			int pos = parent.getChildren().indexOf(text);
			logic.remove(text);
			// A null result removes the text object without a replacement.
			if (box != null)
				logic.add(parent, box, pos);
		}
	}
}
