/*
 * Makes the section page-footer style this band's default and places it first in its style list.
 */
package jet.report;

/**
 * The page footer of a banded object.
 */
public class JetRptSectionPageFooter extends JetRptPageFooterPanel {

	public JetRptSectionPageFooter() {
		super();
		style.setDefault(JRObjectTemplate.SECTIONPAGEFOOTER_STL);
		// A missing list becomes one holding only this style; otherwise the style is put at the
		// front unless it is already listed.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.SECTIONPAGEFOOTER_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.SECTIONPAGEFOOTER_STL))
			style.getList().insertElementAt(JRObjectTemplate.SECTIONPAGEFOOTER_STL, 0);
	}

	public String getInstancePrefix() {
		return "BandedPageFooter";
	}
}
