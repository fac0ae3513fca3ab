package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;

/**
 * Makes the results of the engine by object type: the engine's own kinds where it has them
 * (sub reports, crosstabs, text objects, splittable fields), else those of the data stream.
 */
public class DSObjectRecycler {
	/** the object types of a section object (JetRptSectionObject) and of a crosstab (JetRptCTCrossTab) */
	static final int SECTION_OBJECT = 45;
	static final int CROSSTAB = 34;

	/**
	 * A new result for an object of the type.
	 */
	public JRObjectResult recycleADSObject(int type) {
		// section objects (banded objects) and crosstabs lay out into a result of their own
		if (type == SECTION_OBJECT)
			return new JDSSubReport();
		if (type == CROSSTAB)
			return new JDSCrossTab();
		JRObjectResult r = DSPage.newResult(type);
		if (r instanceof DSSubReport)
			return new JDSSubReport();
		if (r instanceof DSCrossTab)
			return new JDSCrossTab();
		if (r instanceof DSTextObj)
			return new JDSTextObj();
		// These checks match exact classes, so subclasses of DSPicture, DSDBField and DSField are
		// returned as DSPage made them. Sub reports, crosstabs and text objects also match
		// subclasses.
		if (r instanceof DSPicture && r.getClass() == DSPicture.class)
			return new JDSPicture();
		if (r.getClass() == DSDBField.class)
			return new JDSDBField();
		if (r.getClass() == DSField.class)
			return new JDSField();
		// Any other type is returned just as DSPage made it.
		return r;
	}

	/**
	 * Whether the results of the detail panel can be made again from their records instead of
	 * being kept: only when it holds nothing but fields.
	 */
	public static void setRecycleStatus(JetRptDetailPanel detail) {
		Vector children = detail.getChildren();
		boolean plain = true;
		// A null or empty child list counts as plain, so an empty detail panel can be recycled.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (!(o instanceof JetRptField)) {
				plain = false;
				break;
			}
		}
		detail.setCanBeRecycled(plain);
	}
}
