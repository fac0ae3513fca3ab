package jet.rptservice.design.masterdetail;

import java.util.Vector;

import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MSchInfo;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;

/**
 * What a master-detail executor searches for the record of the master: in the groups of a
 * header or footer (its first or last record), or among the records of a detail cursor.
 */
public class SearchInfo {
	/** The search type of a header: the first record of a group; of a footer: the last. */
	public static final int HEADER = 0;
	/**
	 * Holds the groups' last record, as against HEADER's first.
	 */
	public static final int FOOTER = 1;

	private Group[] groups;
	private JetRptObject detailObj;
	private JetRptDataContainer container;
	private JDbBufferCursor cursor;
	private JRecord record;

	/**
	 * A search in the groups of a header or footer panel.
	 */
	public SearchInfo(Group[] groups, JetRptObject detailObj, JetRptDataContainer container, JRecord record) {
		this.groups = groups;
		this.detailObj = detailObj;
		this.container = container;
		this.record = record;
	}

	/**
	 * A search among the records of a detail.
	 */
	public SearchInfo(JDbBufferCursor cursor, JRecord record) {
		// A detail search leaves groups, detailObj and container null, so getHFSearchInfo has no
		// groups to search.
		this.cursor = cursor;
		this.record = record;
	}

	/**
	 * The search of a header (first records) or a footer (last records) in the groups, at the
	 * level of the group panel the object lies in.
	 */
	public MSchInfo getHFSearchInfo(boolean header) {
		MSchInfo info = new MSchInfo(groups, groupLevel(), header ? HEADER : FOOTER, record);
		info.setGrpIndex(0);
		return info;
	}

	public SearchInfoForDetail getDSearchInfo() {
		return new SearchInfoForDetail(cursor, record);
	}

	/**
	 * The level (from 1) of the group panel that holds the object among the group panels of the
	 * container; 0 when it lies in no group panel.
	 */
	private int groupLevel() {
		Object p = detailObj;
		// This walks up to the nearest group panel; a parent that is not a report object ends the
		// walk.
		while (p instanceof JetRptObject && !(p instanceof JetRptGroupPanel))
			p = ((JetRptObject) p).getParent();
		if (!(p instanceof JetRptGroupPanel) || !(container instanceof JetRptSectionObject))
			return 0;
		Vector panels = ((JetRptSectionObject) container).getGroupPanels();
		// indexOf gives -1 for a panel that is not in the list, so the level becomes 0; the second
		// panel gives 2.
		return panels == null ? 0 : panels.indexOf(p) + 1;
	}

	public JRecord getRecord() {
		return record;
	}

	public String toString() {
		// A cursor marks a detail search; otherwise it names the object of the header or footer
		// search.
		return "SearchInfo[" + (cursor != null ? "detail" : "header/footer of " + (detailObj == null ? null : detailObj.getInstName())) + "]";
	}
}
