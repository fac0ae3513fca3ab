package jet.report;

import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;

/**
 * A table of the older kind: a query component laid out between two attach points, its top
 * and its bottom each attached to a container (as a geometry object is).
 */
public class JetRptTable extends JetRptQueryComponent {
	/**
	 * References as the file holds them, while oNTopAttach and oNBottomAttach hold the resolved
	 * objects.
	 */
	public JetQualifyReference topAttach;
	public JetQualifyReference bottomAttach;

	/** the objects the table is attached to */
	public Object oNTopAttach;
	public Object oNBottomAttach;

	/** names of the attached objects read from a file, resolved in afterInit */
	private String topAttachName;
	private String bottomAttachName;

	public JetRptTable() {
		super();
		topAttach = new JetQualifyReference(this, "TopAttach");
		bottomAttach = new JetQualifyReference(this, "BottomAttach");
	}

	public String getInstancePrefix() {
		return "Table";
	}

	/**
	 * Keeps the name of an attached object ("TopAttach" or "BottomAttach") until the tree is
	 * complete.
	 */
	public void setTempName(String propName, String objName) {
		// Any other property name is ignored.
		if ("TopAttach".equals(propName))
			topAttachName = objName;
		else if ("BottomAttach".equals(propName))
			bottomAttachName = objName;
	}

	public void afterInit() {
		JetObject root = JetObject.getRoot(this);
		// If there is no rootable root or naming table, the names are kept and the attached
		// objects stay null.
		if (root instanceof JetRootable && ((JetRootable) root).getNamingTable() != null) {
			if (topAttachName != null) {
				oNTopAttach = ((JetRootable) root).getNamingTable().get(topAttachName);
				// Cleared once looked up, so a later afterInit does not resolve it again.
				topAttachName = null;
			}
			if (bottomAttachName != null) {
				oNBottomAttach = ((JetRootable) root).getNamingTable().get(bottomAttachName);
				bottomAttachName = null;
			}
		}
		// The attachments are resolved before the inherited afterInit runs.
		super.afterInit();
	}
}
