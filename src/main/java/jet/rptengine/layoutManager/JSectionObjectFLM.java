package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * Lays the sections of a section object (banded object, sub report) page by page into its
 * result (a JDSSubReport): each section becomes a DSSection under the one before. A section
 * that does not fit in the height left ends the page: it waits and goes first on the next page,
 * and the layout status turns to 1 (page full) until resume. The page header sections of the
 * page panel in force go on top of each page and its page footer sections at the bottom.
 *
 * Layout status: 0 laying out, 1 the page is full or the report breaks the page here (a page
 * breaker), 2 the context is exceeded.
 */
public class JSectionObjectFLM extends LayoutManager {
	protected JDSSubReport subReport;
	protected boolean removeBeginEnd;
	protected boolean horizontal;
	protected int layoutStatus = 0;
	protected ExecuteEnv env;
	protected JSubReportEngine subEngine;
	protected boolean sortByServer;
	protected boolean parentSubReport = false;
	protected boolean existUpdateArea = false;
	protected boolean breakForPublicPage = false;
	protected String aul = null;
	protected JDbBufferCursor dbBuffer;
	protected int curDataStream = -1;
	protected Hashtable branchToRM;
	protected Vector controlByPage;

	/** The page panel whose headers and footers go on the pages, and whether a break waits. */
	protected JetRptPagePanel controlPage;
	/** Sections that did not fit on the page: they open the next one. */
	protected Vector waiting = new Vector();
	/** The part of the result on the page being laid out. */
	protected DSSubReport part;
	protected int footerHeight = 0;
	/** The page header sections on top of the part of the page (the rest is its body). */
	protected int headerCount = 0;
	protected boolean pageStarted = false;
	/** The shapes of the part of the page: each hangs from the sections of its attaches. */
	protected Vector shapes = new Vector();

	public JSectionObjectFLM(LayoutManager parent, JDSSubReport subReport, boolean removeBeginEnd, boolean horizontal) {
		super(parent);
		this.subReport = subReport;
		this.removeBeginEnd = removeBeginEnd;
		this.horizontal = horizontal;
		int w = subReport.getWidth();
		int h = subReport.getHeight();
		// Inside a parent with free height, the manager takes the parent's area, with the sub
		// report's width when it has one.
		if (parent != null && parent.spaceManager.getContainerHeight() > 0) {
			spaceManager.setSpace(parent.spaceManager.getX(), parent.spaceManager.getY(),
				w > 0 ? w : parent.spaceManager.getContainerWidth(), parent.spaceManager.getContainerHeight());
		} else
			spaceManager.setSpace(0, 0, w, h > 0 ? h : Integer.MAX_VALUE / 2);
	}

	public int getLayoutStatus() {
		return layoutStatus;
	}

	public void setEmpty(int status) {
		layoutStatus = status;
	}

	public void setParentSubReport(boolean b) {
		parentSubReport = b;
	}

	public void setExistUpdateArea(boolean b) {
		existUpdateArea = b;
	}

	public String getAUL() {
		return aul;
	}

	public boolean isBreakForPublicPage() {
		return breakForPublicPage;
	}

	public void restoreBreakForPublicPage() {
		breakForPublicPage = false;
	}

	public void setBrachToRM(Hashtable branches) {
		branchToRM = branches;
	}

	public void setControlByPage(Vector tocNodes) {
		controlByPage = tocNodes;
	}

	public void setCurDataStream(JetRptSectionObject sectionObject) {
		// Always 0, whatever the section object.
		curDataStream = 0;
	}

	public void setCurDataStream(int branchIdx, JSubReportEngine engine) {
		curDataStream = branchIdx;
		if (engine != null)
			subEngine = engine;
	}

	public void initFormulas(JDbBufferCursor buffer) {
		dbBuffer = buffer;
	}

	/**
	 * Data is about to be laid out: the engine that makes the results and the env they share.
	 */
	public void beforePageBreaking(JSubReportEngine engine, boolean sortByServer, ExecuteEnv env) {
		this.subEngine = engine;
		this.sortByServer = sortByServer;
		this.env = env;
		// the page panel of a section object laid out right in the report body gives its pages
		// their headers and footers
		if (controlPage == null && !(parent instanceof JSectionObjectFLM) && !(parent instanceof SubReportBodyLayoutManager)
			&& subReport.getSectionObject() != null)
			controlPage = subReport.getSectionObject().getPage();
	}

	/**
	 * A page start or end in the sections: a page start brings its page panel in force, a
	 * page end takes it out, a page breaker (pageBreak) ends the page here.
	 */
	public void setControlObj(JetRptPagePanel page, boolean pageBreak) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (pageBreak) {
			// Only a started page ends; with none started the breaker does nothing. A breaker
			// never changes the page panel.
			if (pageStarted)
				endPage(1);
			return;
		}
		controlPage = page;
	}

	public void security(JetRptGroupPanel group, boolean start) {
		if (group == null || !group.isSecurity())
			return;
		Propertiable p = group.getPropertyByName("Roles");
		// Only a non-empty Roles value replaces aul; otherwise the earlier one stays.
		if (p != null && p.getObject() != null && p.getObject().toString().length() > 0)
			aul = p.getObject().toString();
	}

	public void beforeAddReportHeader() {
	}

	public void afterAddReportHeader() {
	}

	public void addReportHeader(JetRptHeaderPanel header) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		addSectionToStreamOut(header);
	}

	/**
	 * A group begins with the record: its header sections follow through addSectionToStreamOut.
	 * A group that starts on a new page ends the page before (not on an empty page). A group
	 * panel that is a contents anchor gives the group its node in the table of contents.
	 */
	public void addGroup(JetRptGroupPanel group, Group currentGroup, JRecord record) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		setRecord(record);
		// hasBody keeps a group at the top of a page from leaving a page of headers alone.
		if (booleanProp(group, "NewPageBefore") && pageStarted && hasBody())
			endPage(1);
		if (env != null && group.anchor.get())
			env.createTOCNode(this, group, currentGroup);
	}

	public void addGroupEnd(JetRptGroupPanel group, Group currentGroup) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (booleanProp(group, "NewPageAfter") && pageStarted)
			endPage(1);
	}

	public void beforeFooter(JetRptSection section) {
	}

	public void detailEnd() {
	}

	private boolean booleanProp(jet.report.JetRptObject t, String name) {
		if (t == null)
			return false;
		Object p = t.nameToProperty(name);
		return p instanceof JetBoolean && ((JetBoolean) p).get();
	}

	/**
	 * Lays the section out under the sections before it. One that does not fit waits for the
	 * next page, and the page ends (status 1).
	 */
	public void addSectionToStreamOut(JetRptSection section) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (layoutStatus != 0) {
			// While the page is full the section waits with its record. startPage lays it out
			// later on that record, since the manager's record may have moved on by then.
			waiting.addElement(new Object[] {section, getCurrentRecord()});
			return;
		}
		startPage();
		DSSection result = layoutSection(section, getCurrentRecord());
		if (result == null)
			return;
		// a section on a new page (OnNewPage), or one that does not fit, opens the next page; on a
		// page of no body yet it stays (one higher than a page runs over its bottom)
		if ((section.onNewPage.get() || result.getHeight() > spaceManager.getContainerHeight() - footerHeight) && hasBody()) {
			// The laid-out result waits, not the section, so it is not laid out a second time.
			waiting.addElement(result);
			endPage(1);
			return;
		}
		place(result);
	}

	/** Does the part of the page hold sections besides its page headers? */
	protected boolean hasBody() {
		// headerCount is the number of children placed before the body, so any child past it is
		// body.
		return part != null && part.getChildren().size() > headerCount;
	}

	protected void place(JRVisiableResult result) throws JRStopEngineException {
		result.setX(0);
		result.setY(spaceManager.getUsedHeight());
		spaceManager.take(result.getHeight());
		part.add(result);
		attachShapes(result);
	}

	/**
	 * The shapes (lines, boxes) of the section object attached to the section placed: a new one
	 * for each shape whose top attach it is, and the bottom of those that wait for it. The index
	 * of an attach is that of its section in the part (see DSShapeRegion); the shapes go into the
	 * part after its sections, when the page ends.
	 */
	private void attachShapes(JRVisiableResult section) throws JRStopEngineException {
		// The index is taken after part.add: the section must already be in the part.
		int index = part.getChildren().indexOf(section);
		for (int i = 0; i < shapes.size(); i++) {
			DSShape shape = (DSShape) shapes.elementAt(i);
			// A shape still waiting for its bottom takes the first later section made from its
			// bottom attach template.
			if (shape.getBottomAttachIndex() == -1 && ((JetRptGeometryObject) shape.getTemplate()).bottomAttach.getObject() == section.getTemplate())
				shape.setBottomAttachIndex(index);
		}
		java.util.List geometries = subReport.getSectionObject() == null ? null : subReport.getSectionObject().getGeometryObjects();
		for (int i = 0; geometries != null && i < geometries.size(); i++) {
			JetRptGeometryObject g = (JetRptGeometryObject) geometries.get(i);
			if (g.topAttach.getObject() != section.getTemplate())
				continue;
			DSShape shape = (DSShape) JRObjectResultCreater.createJRObjectResult(engineFor(), g, getCurrentRecord(), part, this);
			shape.setTopAttachIndex(index);
			// A shape attached top and bottom to the same section gets the same index twice.
			if (g.bottomAttach.getObject() == section.getTemplate())
				shape.setBottomAttachIndex(index);
			shapes.addElement(shape);
		}
	}

	/**
	 * Makes the result of a section for the record: a DSSection with a result for each object
	 * in it, at the object's place. Null for a suppressed section.
	 */
	protected DSSection layoutSection(JetRptSection section, JRecord record) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (env != null && env.isSuppressed(section, record))
			return null;
		// Child creators see this section as the container and this record. Both are put back in
		// finally, also when a child throws.
		DSContainer savedResult = currentResult;
		JRecord savedRecord = currentRecord;
		currentRecord = record;
		DSSection ds = (DSSection) JRObjectResultCreater.createJRObjectResult(engineFor(), section, record, part, this);
		if (ds == null) {
			// currentResult has not been changed yet, so only the record goes back.
			currentRecord = savedRecord;
			return null;
		}
		// Starts at the section's height; children lower down make it grow below.
		ds.setBounds(0, 0, spaceManager.getContainerWidth(), section.iNHeight);
		ds.setPageLevelValues(pageFormulaValues(section, record));
		currentResult = ds;
		try {
			Vector children = section.getChildren();
			for (int i = 0; children != null && i < children.size(); i++) {
				Object child = children.elementAt(i);
				// shapes hang from the sections they attach to (attachShapes)
				if (!(child instanceof JRObjectTemplate) || child instanceof JetRptGeometryObject)
					continue;
				JRObjectTemplate t = (JRObjectTemplate) child;
				if (env != null && env.isSuppressed(t, record))
					continue;
				AbstractCreator creator = CreatorFactory.getCreator(t, env);
				if (creator == null)
					continue;
				creator.init(this);
				if (creator.layoutManager != null && creator.layoutManager != this)
					creator.layoutManager.setAvailableSpace(t.iNX, t.iNY, t.iNWidth, Math.max(t.iNHeight, section.iNHeight - t.iNY));
				JRVisiableResult r = creator.doLayout(false);
				// A creator may hand back the section itself; it is not added into itself.
				if (r == null || r == ds)
					continue;
				if (r.getParent() != ds) {
					// A result of no size takes the template's box.
					if (r.getWidth() == 0 && r.getHeight() == 0)
						r.setBounds(t.iNX, t.iNY, t.iNWidth, t.iNHeight);
					ds.add(r);
				}
				// The section grows to hold its lowest child. A child at y 40, 30 high, in a
				// 50-high section makes it 70.
				int bottom = r.getY() + r.getHeight();
				if (bottom > ds.getHeight())
					ds.setHeight(bottom);
			}
		} finally {
			currentResult = savedResult;
			currentRecord = savedRecord;
		}
		return ds;
	}

	/**
	 * The values of the page level formulas of the section (its section queue) for the record,
	 * PageNumber being the number of the page laid out; null when it has none.
	 */
	private Hashtable pageFormulaValues(JetRptSection section, JRecord record) {
		jet.rptengine.JReportEngine engine = engineFor();
		JetRptSectionObject so = subReport.getSectionObject();
		// Null, and so no values, when the engine, section object, record or env is missing.
		FormulaQueue queue = engine == null || so == null || record == null || env == null ? null : engine.getFormulaQueue(so);
		Vector formulas = queue == null ? null : (Vector) queue.getSectionQueue().get(section);
		ContainerInfo ci = formulas == null ? null : engine.getContainerInfo(so.getInstName());
		JavaFormulaContainer jf = ci == null ? null : ci.getJavaFormula();
		if (jf == null)
			return null;
		Hashtable values = new Hashtable();
		// The formula container is shared. Page number, record and formula runs must not
		// interleave with another caller's.
		synchronized (jf) {
			jf.__sys__PAGENUMBER(new DbBigInt(env.getGolbalPageNum()));
			jf.setEnvironment(record);
			jf.setAggObject(null);
			for (int i = 0; i < formulas.size(); i++) {
				JetRptFormula f = (JetRptFormula) formulas.elementAt(i);
				// Names are kept in upper case. Values are cloned so later runs of the same
				// formula do not change them.
				values.put(f.getName().toUpperCase(), f.execConstFML(jf).clone());
			}
		}
		return values;
	}

	private jet.rptengine.JReportEngine engineFor() {
		// The env's engine first, then the sub report engine, then the one up the manager chain.
		if (env != null && env.engine != null)
			return env.engine;
		if (subEngine != null)
			return subEngine;
		return getEngine();
	}

	/**
	 * The first section of a page: a new part of the result, with the page headers of the page
	 * panel in force on top; the height of its page footers is kept free at the bottom.
	 */
	protected void startPage() throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (pageStarted)
			return;
		pageStarted = true;
		part = subReport.currentPart();
		currentResult = part;
		// Every page starts with all of its space free.
		spaceManager.releaseAll();
		// Height 0 for now; endPage sets the height used.
		part.setBounds(spaceManager.getX(), spaceManager.getY(), spaceManager.getContainerWidth(), 0);
		footerHeight = 0;
		// With removeBeginEnd no page headers or footers go on, and no footer height is kept.
		if (controlPage != null && !removeBeginEnd) {
			Vector headers = controlPage.getHeaders();
			for (int i = 0; headers != null && i < headers.size(); i++) {
				if (headers.elementAt(i) instanceof JetRptSection) {
					DSSection r = layoutSection((JetRptSection) headers.elementAt(i), getCurrentRecord());
					if (r != null)
						place(r);
				}
			}
			Vector footers = controlPage.getFooters();
			for (int i = 0; footers != null && i < footers.size(); i++)
				if (footers.elementAt(i) instanceof JetRptSection)
					footerHeight += extent((JetRptSection) footers.elementAt(i));
		}
		// Everything placed so far is page headers.
		headerCount = part.getChildren().size();
		// sections that waited for this page
		while (!waiting.isEmpty() && layoutStatus == 0) {
			Object o = waiting.elementAt(0);
			waiting.removeElementAt(0);
			DSSection r;
			// A laid-out DSSection did not fit on an earlier page. A pair of section and record
			// came while the page was full.
			if (o instanceof DSSection)
				r = (DSSection) o;
			else {
				Object[] pair = (Object[]) o;
				r = layoutSection((JetRptSection) pair[0], (JRecord) pair[1]);
			}
			if (r == null)
				continue;
			// One that does not fit goes back to the front. On a page with no body yet it is
			// placed anyway, even when too high.
			if (r.getHeight() > spaceManager.getContainerHeight() - footerHeight && hasBody()) {
				waiting.insertElementAt(r, 0);
				endPage(1);
				return;
			}
			place(r);
		}
	}

	/**
	 * The height a section takes on the page: its own height, or more when objects in it reach
	 * below it (its result grows to hold them, see layoutSection).
	 */
	private static int extent(JetRptSection section) {
		int h = section.iNHeight;
		Vector children = section.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			if (children.elementAt(i) instanceof JRObjectTemplate) {
				JRObjectTemplate t = (JRObjectTemplate) children.elementAt(i);
				h = Math.max(h, t.iNY + t.iNHeight);
			}
		}
		return h;
	}

	/**
	 * Ends the page: the page footers go at the bottom of the page, the part is done, and the
	 * status turns to status until resume.
	 */
	protected void endPage(int status) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		if (controlPage != null && !removeBeginEnd && part != null) {
			Vector footers = controlPage.getFooters();
			// Footers sit at the bottom of the page, or right under the body when the body ran
			// into their space. A 1000-high page with 70 of footers and 600 used puts them at 930.
			int y = Math.max(spaceManager.getUsedHeight(), spaceManager.getTotalHeight() - footerHeight);
			// With no bound on the height, the footers go right under the body.
			if (spaceManager.getTotalHeight() >= Integer.MAX_VALUE / 4)
				y = spaceManager.getUsedHeight();
			for (int i = 0; footers != null && i < footers.size(); i++) {
				if (!(footers.elementAt(i) instanceof JetRptSection))
					continue;
				DSSection r = layoutSection((JetRptSection) footers.elementAt(i), getCurrentRecord());
				if (r == null)
					continue;
				r.setX(0);
				r.setY(y);
				y += r.getHeight();
				part.add(r);
			}
			// Taking up to the footers' bottom makes the part's height cover them.
			spaceManager.take(Math.max(0, y - spaceManager.getUsedHeight()));
		}
		if (part != null) {
			part.setHeight(spaceManager.getUsedHeight());
			// Shapes go in after all sections, so the attach indexes (section positions) stay
			// right.
			for (int i = 0; i < shapes.size(); i++)
				part.add((DSShape) shapes.elementAt(i));
		}
		shapes.removeAllElements();
		subReport.partDone();
		pageStarted = false;
		part = null;
		// Set last: with status 1 new sections only queue until resume.
		layoutStatus = status;
	}

	/**
	 * The next page is there: the sections that waited go first.
	 */
	public void resume(boolean contextExceeded) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		layoutStatus = 0;
		// The new area is the parent's, keeping this manager's own width.
		if (parent != null && parent.spaceManager.getContainerHeight() > 0)
			spaceManager.setSpace(parent.spaceManager.getX(), parent.spaceManager.getY(),
				spaceManager.getContainerWidth(), parent.spaceManager.getContainerHeight());
		// With nothing waiting, the page starts with the next section that comes.
		if (!waiting.isEmpty())
			startPage();
	}

	/**
	 * The data is done: the sections that wait go on, then the last page ends. The status stays
	 * 1 while they still need another page. When the last page ended right before (a page break
	 * after the last section), no page of headers and footers alone is added.
	 */
	public void finishPageBreaking(boolean headerPending) throws UserException, JRStopEngineException, DSException, JRScheduleException {
		// While a page is full or the context is exceeded nothing happens; the caller resumes and
		// calls again.
		if (layoutStatus != 0)
			return;
		// Pages already made and nothing left: no page of headers and footers alone. With no page
		// made yet, one still goes out.
		if (!pageStarted && waiting.isEmpty() && subReport.getPartCount() > 0)
			return;
		if (!waiting.isEmpty() || !pageStarted)
			startPage();
		// Waiting sections may have ended the page again; then the status stays 1.
		if (layoutStatus != 0)
			return;
		endPage(0);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "section object laid out, parts: " + subReport.getPartCount());
	}

	/**
	 * The result laid out on the page: it is the part of the section object result.
	 */
	public JRObjectResult getPart() {
		return part;
	}
}
