/*
 * Makes a group footer band. Only the no-argument constructor sets the object type and the group
 * footer style; the compSection constructor leaves both to the superclass.
 */
package jet.report;

/**
 * The footer band of a group.
 */
public class JetRptGroupFooterPanel extends JetRptFooterPanel {

	public JetRptGroupFooterPanel() {
		super();
		setObjectType(518); // a section (0x200), as JetRptCompGroupFooterPanel
		style.setDefault(JRObjectTemplate.GROUPFOOTERPANEL_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.GROUPFOOTERPANEL_STL);
			style.setList(v);
		}
	}

	public JetRptGroupFooterPanel(boolean compSection) {
		super(compSection);
	}

	public String getInstancePrefix() {
		return "GroupFooterPanel";
	}
}
