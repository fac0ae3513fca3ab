/*
 * Creates a banded object through the section logic in one of two ways, chosen by which
 * prepareToCreate overload ran last: from a SectionObjectInfo, or as an empty object given a
 * header, detail panel and footer as the flags ask. A prepare call must come first, since it sets
 * the action type and fetches the logic that create uses.
 */
package jet.reportLogic.action;

import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

/**
 * Creates a banded object: from its description (data, groups, headers, details, footers) or,
 * without one, an empty one with the parts the flags ask for.
 */
public class SectionObjectAction extends AtomicAction implements Creatable {
	private SectionObjectLogic logic;

	private SectionObjectInfo sectionInfo;

	/** with a section header, with a section footer, with a detail panel */
	private boolean withHeader, withFooter, withDetail;

	private JetRptSectionObject sectionObject;

	public SectionObjectAction() {
		super(-1);
	}

	public void prepareToCreate(SectionObjectInfo info) {
		actionType = ActionConstant.CREATEOBJECT;
		logic = ObjectLogicFactory.getSectionObjectLogic();
		sectionInfo = info;
	}

	public void prepareToCreate(boolean withHeader, boolean withFooter, boolean withDetail) {
		actionType = ActionConstant.CREATEOBJECT;
		logic = ObjectLogicFactory.getSectionObjectLogic();
		// Clearing the info from an earlier prepare is needed, because create checks the info
		// first and would otherwise ignore these flags.
		sectionInfo = null;
		this.withHeader = withHeader;
		this.withFooter = withFooter;
		this.withDetail = withDetail;
	}

	/**
	 * Each run builds a new object, so a second run replaces sectionObject rather than reusing the
	 * first.
	 */
	protected Object doAtomicAction() {
		create();
		return sectionObject;
	}

	public void create() {
		if (sectionInfo != null) {
			// With an info given, the three flags play no part.
			sectionObject = logic.createSectionObject(sectionInfo);
			return;
		}
		sectionObject = logic.createSectionObject();
		if (withHeader) {
			JetRptSectionHeader header = new JetRptSectionHeader();
			header.setEditable();
			logic.addSectionHeader(sectionObject, header, -1);
		}
		if (withDetail)
			logic.addDetailPanel(sectionObject, logic.createDetailPanel(), -1);
		if (withFooter) {
			JetRptSectionFooter footer = new JetRptSectionFooter();
			footer.setEditable();
			logic.addSectionFooter(sectionObject, footer, -1);
		}
	}

	public Object getCreation() {
		return sectionObject;
	}
}
