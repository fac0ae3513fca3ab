/*
 * Sets up a banded object's footer band, making the section-footer style both its default and the
 * first style in its list.
 */
package jet.report;

/**
 * The footer of a banded object.
 */
public class JetRptSectionFooter extends JetRptFooterPanel {

	public JetRptSectionFooter() {
		super();
		setObjectType(516); // a section (0x200), as JetRptReportFooterPanel
		style.setDefault(JRObjectTemplate.SECTIONFOOTER_STL);
		// A missing list becomes one holding only this style; an existing list gets it at the
		// front unless it is already there.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.SECTIONFOOTER_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.SECTIONFOOTER_STL))
			style.getList().insertElementAt(JRObjectTemplate.SECTIONFOOTER_STL, 0);
	}

	public String getInstancePrefix() {
		return "BandedFooter";
	}
}
