/*
 * Sets up a banded object's header band, making the section-header style both its default and the
 * first style in its list.
 */
package jet.report;

/**
 * The header of a banded object.
 */
public class JetRptSectionHeader extends JetRptHeaderPanel {

	public JetRptSectionHeader() {
		super();
		setObjectType(513); // a section (0x200), as JetRptReportHeaderPanel
		style.setDefault(JRObjectTemplate.SECTIONHEADER_STL);
		// A missing list becomes one holding only this style; an existing list gets it at the
		// front unless it is already there.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.SECTIONHEADER_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.SECTIONHEADER_STL))
			style.getList().insertElementAt(JRObjectTemplate.SECTIONHEADER_STL, 0);
	}

	public String getInstancePrefix() {
		return "BandedHeader";
	}
}
