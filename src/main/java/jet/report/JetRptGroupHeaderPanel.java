/*
 * Makes a group header band. Only the no-argument constructor sets the object type and the group
 * header style; the compSection constructor leaves both to the superclass.
 */
package jet.report;

/**
 * The header band of a group.
 */
public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {

	public JetRptGroupHeaderPanel() {
		super();
		setObjectType(515); // a section (0x200), as JetRptCompGroupHeaderPanel
		style.setDefault(JRObjectTemplate.GROUPHEADERPANEL_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.GROUPHEADERPANEL_STL);
			style.setList(v);
		}
	}

	public JetRptGroupHeaderPanel(boolean compSection) {
		super(compSection);
	}

	public String getInstancePrefix() {
		return "GroupHeaderPanel";
	}
}
