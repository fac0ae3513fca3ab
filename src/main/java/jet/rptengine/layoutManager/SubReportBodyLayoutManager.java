package jet.rptengine.layoutManager;

import jet.rptengine.JReportEngine;

/**
 * The layout manager of the body of a sub report: the section objects in it are laid out as
 * parts of the sub report, which may leave out its empty sections (suppressEmpty).
 */
public class SubReportBodyLayoutManager extends BasicFlowLayoutManager {

	public SubReportBodyLayoutManager(LayoutManager parent, boolean suppressEmpty) {
		super(parent);
		this.suppressEmpty = suppressEmpty;
		// Both constructors mark the body as embedded, whether it hangs under a parent manager or
		// is given its engine.
		embeded = true;
	}

	public SubReportBodyLayoutManager(JReportEngine engine, boolean suppressEmpty) {
		super();
		// There is no parent manager here, so the engine is set directly.
		this.engine = engine;
		this.suppressEmpty = suppressEmpty;
		embeded = true;
	}
}
