/*
 * Makes the section page-header style this band's default and places it first in its style list.
 */
package jet.report;

/**
 * The page header of a banded object.
 */
public class JetRptSectionPageHeader extends JetRptPageHeaderPanel {

	public JetRptSectionPageHeader() {
		super();
		style.setDefault(JRObjectTemplate.SECTIONPAGEHEADER_STL);
		// A missing list becomes one holding only this style; otherwise the style is put at the
		// front unless it is already listed.
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.SECTIONPAGEHEADER_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.SECTIONPAGEHEADER_STL))
			style.getList().insertElementAt(JRObjectTemplate.SECTIONPAGEHEADER_STL, 0);
	}

	public String getInstancePrefix() {
		return "BandedPageHeader";
	}
}
