package jet.rptengine;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.LeafGroupList;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.TOCNode;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.security.PageACL;
import jet.util.ExportEngineInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;

/**
 * The communicator of a report run: the engine lays its pages out into it (append, breakPage)
 * and the viewers and exporters read them (getPage). It also keeps what the pages refer to:
 * the engines of the section objects (sub index 0 is the report's own engine), their record
 * buffers and root groups, the templates, the links to other reports and the state of the run.
 * Page numbers are 1-based.
 */
public class JCommunicator implements Communicator {

	/** The communicators of linked reports. */
	public Vector linkedCommunicators;
	public int communicatorId;
	public long startTime;
	public Locale locale;
	public String encoding;
	public TimeZone timeZone;
	public Vector finishedListeners;
	public Vector refreshListeners;
	public Vector listeners;
	public boolean dirtyTracking;

	protected JDataStream mainDataStream;
	protected Vector pages = new Vector();
	protected DSPage curPage;

	/** Engines by sub index; 0 is the report's engine. */
	protected Vector engines = new Vector();
	/** Runtime instance name of a section object -> its sub index. */
	protected Hashtable subNameIndex = new Hashtable();
	protected Hashtable dbBuffers = new Hashtable();
	protected Hashtable paraBuffers = new Hashtable();
	/** Sub index -> the buffers the layout fills for the branches of its parallel records. */
	protected Hashtable branchBuffers = new Hashtable();
	/** The record model of a branch's buffer -> the record model of the branch in the parallel records. */
	protected Hashtable originalRMs = new Hashtable();
	protected Hashtable subRoots = new Hashtable();
	protected Hashtable subStreams = new Hashtable();
	protected Hashtable templates = new Hashtable();
	protected Hashtable totalRecords = new Hashtable();
	protected Hashtable subReports;

	protected StreamEngine streamEngine;
	protected boolean finished = false;
	protected boolean faulted = false;
	protected boolean engineFinished = false;
	protected boolean beStopping = false;
	protected boolean fastPass = false;
	protected boolean preDefinedCol = false;
	protected boolean linkComm = false;
	protected boolean cacheZip = false;
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	/** Pixels per inch the pages are shown at (the screen's; a viewer's zoom or a printer sets another). */
	protected int resolution = Unit.getResolution();
	protected RuntimeInfo runtimeInfo;
	protected NLSBundleInfo nlsBundle;
	protected JFieldValueNLSManager fieldNLSManager;
	protected DirtyFieldInParagraphManager dirtyManager;
	protected PageACL pageACL;
	protected Vector errSubReport = new Vector();
	protected Vector linkTargets = new Vector();
	protected Vector linkInfos = new Vector();
	protected Vector linkAncestors = new Vector();
	protected long linkReportsEntry = -1;
	protected Vector picNames = new Vector();
	protected Hashtable parameterBuffer = new Hashtable();
	protected Hashtable paramsString = new Hashtable();
	protected DSTOC toc;
	protected JetRptPagePanel pageTemplate;
	protected Throwable fault;
	private final Object finishLock = new Object();

	public JCommunicator() {
		mainDataStream = new JDataStream(this);
	}

	/* ---------------- settings of the run ---------------- */

	public void addReportEngine(JReportEngine engine) {
		// Only sub index 0 is replaced, so the section object engines that already sit at 1 and up
		// keep their indices.
		if (engines.isEmpty())
			engines.addElement(engine);
		else
			engines.setElementAt(engine, 0);
		// The page template is only taken from the first report engine that is added; a later
		// engine keeps the template that is already set.
		if (pageTemplate == null && engine.getReport() != null && engine.getReport().getRptBody() != null) {
			Vector children = engine.getReport().getRptBody().getChildren();
			for (int i = 0; children != null && i < children.size(); i++) {
				// The first banded section object with a page panel decides the page size for the
				// whole run.
				if (children.elementAt(i) instanceof JetRptSectionObject
					&& ((JetRptSectionObject) children.elementAt(i)).getPage() != null) {
					setPageTemplate(((JetRptSectionObject) children.elementAt(i)).getPage());
					break;
				}
			}
			// a body of no banded object (a table, a tabular alone): the report's page panel, or
			// the default page (A4, half inch margins)
			if (pageTemplate == null)
				setPageTemplate(engine.getReport().getPage() != null ? engine.getReport().getPage() : new JetRptPagePanel());
		}
	}

	/**
	 * The page panel the pages are laid out on: the pages take its size and margins, and it is
	 * their template.
	 */
	public void setPageTemplate(JetRptPagePanel page) {
		pageTemplate = page;
		mainDataStream.setPageArea(new java.awt.Rectangle(0, 0, page.iNWidth, page.iNHeight));
		// The printable area is the page less its margins: a page 1000 units wide with margins of
		// 50 left and 70 right gives an area 880 wide starting at x = 50.
		mainDataStream.setPrintableArea(new java.awt.Rectangle(page.iNLeftMargin, page.iNTopMargin,
			page.iNWidth - page.iNLeftMargin - page.iNRightMargin, page.iNHeight - page.iNTopMargin - page.iNBottomMargin));
	}

	public JetRptPagePanel getPageTemplate() {
		return pageTemplate;
	}

	public void setFromEncoding(int e) {
		fromEncoding = e;
	}

	public void setToEncoding(int e) {
		toEncoding = e;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setLinkComm() {
		linkComm = true;
	}

	public void setFastPass(boolean b) {
		fastPass = b;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public void setPreDefinedCol(boolean b) {
		preDefinedCol = b;
	}

	public boolean isPreDefinedCol() {
		return preDefinedCol;
	}

	public void setFieldNLSManager(JFieldValueNLSManager manager) {
		fieldNLSManager = manager;
	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return fieldNLSManager;
	}

	public void setNlsBundle(NLSBundleInfo bundle) {
		nlsBundle = bundle;
	}

	public NLSBundleInfo getNlsBundle() {
		return nlsBundle;
	}

	public void setSubReports(Hashtable subReports) {
		this.subReports = subReports;
	}

	public void setRuntimeInfo(RuntimeInfo info) {
		runtimeInfo = info;
	}

	public boolean isHighPrecision() {
		return runtimeInfo != null && runtimeInfo.isHighPrecision();
	}

	public void setCacheZip(boolean b) {
		cacheZip = b;
	}

	public void setStreamEngine(StreamEngine se) {
		streamEngine = se;
		// a new run makes its own contents
		toc = null;
	}

	public StreamEngine getStreamEngine() {
		return streamEngine;
	}

	public Locale getLocale() {
		// Falls back to the default locale of the JVM when none has been set.
		return locale == null ? Locale.getDefault() : locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public TimeZone getTimeZone() {
		// Falls back to the default time zone of the JVM when none has been set.
		return timeZone == null ? TimeZone.getDefault() : timeZone;
	}

	public void setResolution(int r) {
		resolution = r;
	}

	public int getResolution() {
		return resolution;
	}

	public void initFonts() throws java.io.IOException {
	}

	/* ---------------- pages ---------------- */

	/**
	 * The page being laid out, made on first use; it is page (pages made so far + 1).
	 */
	public synchronized DSPage getCurPage() {
		if (curPage == null) {
			// Empty pages are dropped by breakPage, so a page that is thrown away leaves its
			// number to the next page.
			curPage = new DSPage(mainDataStream, pages.size() + 1);
			curPage.setCommunicator(this);
			curPage.setLocale(getLocale());
			curPage.setTimeZone(getTimeZone());
		}
		return curPage;
	}

	public int getCurPageNum() {
		return getCurPage().getPageNum();
	}

	/**
	 * A result goes on the page being laid out; its bounds are relative to the printable area
	 * (as the exporters and DSPage.print place the page's objects).
	 */
	public synchronized void append(JRVisiableResult result) {
		if (result == null)
			return;
		getCurPage().add(result);
	}

	/**
	 * The page being laid out is done: it joins the pages, and the next result starts a new
	 * page. A page with nothing on it is not kept.
	 */
	public synchronized void breakPage() {
		if (curPage == null)
			return;
		// An empty page is dropped here and its number is reused by the next page that getCurPage
		// makes.
		if (curPage.size() > 0) {
			mainDataStream.addPage(curPage);
			pages.addElement(curPage);
			// Wakes the readers that getPage holds back until this page exists.
			notifyAll();
		}
		// The next append starts a new page, numbered pages.size() + 1.
		curPage = null;
	}

	public synchronized DSPage getPage(int pageNo) throws JRStopEngineException {
		// The timed wait lets a reader notice finished, faulted or beStopping even when no notify
		// comes, since setBeStopping does not notify.
		while (pageNo > pages.size() && !finished && !faulted && !beStopping) {
			try {
				wait(200);
			} catch (InterruptedException e) {
				// An interrupted reader is treated as a stopped run.
				throw new JRStopEngineException();
			}
		}
		// After the wait a page number beyond the last page means the run ended without it, so the
		// result is null and not an exception.
		if (pageNo < 1 || pageNo > pages.size())
			return null;
		return (DSPage) pages.elementAt(pageNo - 1);
	}

	/**
	 * The page if it is made already (a fast pass does not wait for the engine).
	 */
	public synchronized DSPage getFastPassPage(int pageNo) throws JRStopEngineException {
		// Gives null when the page has not been made yet, without waiting for the engine.
		if (pageNo < 1 || pageNo > pages.size())
			return null;
		return (DSPage) pages.elementAt(pageNo - 1);
	}

	/**
	 * The page on demand: the engine is asked to lay out up to it, then it is given.
	 */
	public DSPage getOnDemandPage(int pageNo) throws JRStopEngineException {
		// The engine is told the page it must reach before the wait in getPage, or the wait could
		// go on until the whole run ends.
		if (streamEngine != null && streamEngine.getExecuteEnv() != null)
			streamEngine.getExecuteEnv().setDemandPageNum(pageNo);
		return getPage(pageNo);
	}

	public synchronized int getPageNum() {
		return pages.size();
	}

	public int getPageNum(int startIndex) {
		return getPageNum();
	}

	public int getNumberOfPages() {
		// This blocks until the run ends, fails or stops; getPageNum gives the count so far
		// without waiting.
		waitFinished();
		return getPageNum();
	}

	public int getPhysicalTotalPageNum() {
		return getNumberOfPages();
	}

	public int getTotalPageNumber(int dataStreamIndex) {
		return getNumberOfPages();
	}

	public PageFormat getPageFormat(int pageIndex) {
		PageFormat pf = new PageFormat();
		Paper paper = new Paper();
		java.awt.Rectangle area = mainDataStream.getPageArea();
		java.awt.Rectangle printable = mainDataStream.getPrintableArea();
		if (area != null && area.width > 0) {
			// Page units to points (1/72 inch): a width of one inch in page units becomes 72
			// points.
			double k = 72.0 / Unit.UNITS_PER_INCH;
			paper.setSize(area.width * k, area.height * k);
			if (printable != null)
				paper.setImageableArea(printable.x * k, printable.y * k, printable.width * k, printable.height * k);
			pf.setOrientation(area.width > area.height ? PageFormat.PORTRAIT : PageFormat.PORTRAIT);
		}
		pf.setPaper(paper);
		return pf;
	}

	public Printable getPrintable(int pageIndex) {
		try {
			// Printable page indices start at 0 and the pages here start at 1.
			return getPage(pageIndex + 1);
		} catch (JRStopEngineException e) {
			return null;
		}
	}

	/* ---------------- state of the run ---------------- */

	/**
	 * The layout is done: the last page is closed.
	 */
	public void finish() {
		// Closes the last page; it is kept only when it has something on it.
		breakPage();
		// the buffers the layout filled are complete
		for (Enumeration e = dbBuffers.elements(); e.hasMoreElements();) {
			Object b = e.nextElement();
			if (b instanceof JDbBufferWriteAbleCursor)
				((JDbBufferWriteAbleCursor) b).finish();
		}
		// Only the layout is marked done; waitFinished stays blocked until setFinish(true) or
		// fault.
		engineFinished = true;
		mainDataStream.setEngineFinished(true);
	}

	public void fault() {
		faulted = true;
		// A failed run counts as finished, so readers waiting in getPage and waitFinished are
		// released.
		setFinish(true);
	}

	public void fault(Throwable t) {
		fault = t;
		fault();
	}

	public Throwable getFault() {
		return fault;
	}

	public boolean isSuccess() {
		return !faulted;
	}

	public void setFinish(boolean b) {
		// finishLock wakes the callers of waitFinished, and the monitor of this wakes the readers
		// in getPage; both are notified.
		synchronized (finishLock) {
			finished = b;
			if (b)
				engineFinished = true;
			finishLock.notifyAll();
		}
		synchronized (this) {
			notifyAll();
		}
	}

	public boolean isFinish() {
		return finished;
	}

	public boolean isEngineFinished() {
		return engineFinished || finished;
	}

	/**
	 * Waits until the run is finished (or failed, or stopped).
	 */
	public void waitFinished() {
		synchronized (finishLock) {
			// Only finished or beStopping end the wait; engineFinished alone does not.
			while (!finished && !beStopping) {
				try {
					finishLock.wait(200);
				} catch (InterruptedException e) {
					// An interrupt ends the wait early, even though the run may not be finished.
					return;
				}
			}
		}
	}

	public void waitStreamEngineFinished() {
		waitFinished();
	}

	public boolean isBeStopping() {
		return beStopping;
	}

	public void setBeStopping(boolean b) {
		beStopping = b;
	}

	/**
	 * The engines of the linked reports are done too.
	 */
	public void waitLinkedRptEnginesFinished() {
		if (linkedCommunicators == null)
			return;
		for (int i = 0; i < linkedCommunicators.size(); i++) {
			Object o = linkedCommunicators.elementAt(i);
			// This communicator is skipped even when it is listed, because waiting on itself from
			// its own run would not end.
			if (o instanceof JCommunicator && o != this)
				((JCommunicator) o).waitFinished();
		}
	}

	public Vector getAllThreadsInLinkEngines() {
		Vector v = new Vector();
		if (linkedCommunicators == null)
			return v;
		for (int i = 0; i < linkedCommunicators.size(); i++) {
			Object o = linkedCommunicators.elementAt(i);
			if (o instanceof JCommunicator && o != this && ((JCommunicator) o).streamEngine != null) {
				Thread[] ts = ((JCommunicator) o).streamEngine.getAllThreads();
				for (int j = 0; ts != null && j < ts.length; j++)
					if (ts[j] != null)
						v.addElement(ts[j]);
			}
		}
		return v;
	}

	public Vector getBuffersFromDataEngine() {
		Vector v = new Vector();
		for (Enumeration e = dbBuffers.elements(); e.hasMoreElements();)
			v.addElement(e.nextElement());
		return v;
	}

	public void getExportEngineInfo(ExportEngineInfo info) {
		info.setExportPageNumber(getPageNum());
	}

	/**
	 * Frees the pages and the buffers of the run.
	 */
	public synchronized void clearMem() {
		pages.removeAllElements();
		curPage = null;
		mainDataStream.clearMem();
		subStreams.clear();
		dbBuffers.clear();
		paraBuffers.clear();
		branchBuffers.clear();
		originalRMs.clear();
		subRoots.clear();
		templates.clear();
	}

	/**
	 * The communicator is used again for a new run of the same engine.
	 */
	public void clearForReusing() {
		clearMem();
		finished = false;
		faulted = false;
		engineFinished = false;
		beStopping = false;
		fault = null;
		errSubReport.removeAllElements();
		totalRecords.clear();
		subNameIndex.clear();
		// The report engine stays at index 0; the engines of the section objects are dropped along
		// with their names, so the next run numbers them from 1 again.
		if (engines.size() > 1)
			engines.setSize(1);
	}

	public void prepareForReusing() {
		mainDataStream.setEngineFinished(false);
	}

	/* ---------------- engines and buffers of the section objects ---------------- */

	/**
	 * The engine of the section object under its runtime instance name, made on first use; it
	 * gets the next sub index.
	 */
	public synchronized JReportEngine initSectionObject(JReportEngine mainEngine, JetRptSectionObject sectionObject, String runtimeInstName) {
		Integer idx = (Integer) subNameIndex.get(runtimeInstName);
		// A runtime instance name always maps to a single engine; a second call gives back the
		// engine made by the first.
		if (idx != null)
			return getReportEngine(idx.intValue());
		// Index 0 has to be the report's engine, so the section object engines start at 1.
		if (engines.isEmpty())
			engines.addElement(mainEngine);
		JSubReportEngine engine = new JSubReportEngine(mainEngine, sectionObject, false);
		engines.addElement(engine);
		// The new engine's sub index is its position in engines.
		subNameIndex.put(runtimeInstName, new Integer(engines.size() - 1));
		return engine;
	}

	public int subIndex(String runtimeInstName) {
		Integer idx = (Integer) subNameIndex.get(runtimeInstName);
		return idx == null ? -1 : idx.intValue();
	}

	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public JReportEngine getReportEngine(int idx) {
		if (idx < 0 || idx >= engines.size())
			return null;
		return (JReportEngine) engines.elementAt(idx);
	}

	public Vector getSubEngines() {
		return engines;
	}

	public int reportCount() {
		// The count is at least 1, even before any engine has been added.
		return Math.max(1, engines.size());
	}

	/**
	 * The sub index of the result template (a section object), -1 when it has none.
	 */
	public int getSubIdx(DSTemplatible template) {
		if (template instanceof JetRptSectionObject) {
			JetRptSectionObject so = (JetRptSectionObject) template;
			// A section object whose name has not been registered by initSectionObject gives -1
			// here.
			String name = so.runTimeInstName == null ? null : so.runTimeInstName.get();
			if (name != null)
				return subIndex(name);
		}
		return -1;
	}

	private int indexOf(JetRptDataContainer container) {
		if (container instanceof JetRptSectionObject)
			return getSubIdx((JetRptSectionObject) container);
		// A container that is not a section object uses the report's own buffer, at sub index 0.
		return 0;
	}

	/**
	 * The buffer the engine fetched for the data container: the records of its section object.
	 */
	public synchronized void setDbBuffer(JDbBufferCursor buffer, boolean sameToBuffer, JParallelDbBuffer paraBuffer, JetRptDataContainer container, int flag) {
		int idx = indexOf(container);
		// A section object that has no registered engine is ignored, and no buffer is stored for
		// it.
		if (idx < 0)
			return;
		Integer key = new Integer(idx);
		// groups that don't read their records straight from their buffer (not sameToBuffer, e.g. the
		// engine sorts them): the report gets a buffer of its own, which the layout fills in the
		// order of the groups, with a copy of the leaf list (a record's cell 0 is its leaf there)
		if (buffer != null && !sameToBuffer && buffer.getRecordModel().getGroupable() instanceof LeafGroupList)
			buffer = writableCopy(buffer);
		if (buffer != null)
			dbBuffers.put(key, buffer);
		// parallel records (of a hierarchical source) have no buffer of their own: the layout
		// copies each branch's records into a buffer of the branch
		if (paraBuffer != null) {
			paraBuffers.put(key, paraBuffer);
			try {
				JDbBufferCursor[] branches = paraBuffer.getBuffers();
				JDbBufferCursor[] copies = new JDbBufferCursor[branches.length];
				for (int i = 0; i < branches.length; i++) {
					copies[i] = writableCopy(branches[i]);
					// The key is the copy's record model, so getOriginalRM can map a branch copy
					// back to the branch it came from.
					originalRMs.put(copies[i].getRecordModel(), branches[i].getRecordModel());
				}
				branchBuffers.put(key, copies);
			} catch (DSException e) {
				if (JRLog.isError(1))
					JRLog.error(1, e);
			}
		}
		// Any sub stream made over the old buffer is dropped; getDataStream builds a new one for
		// the new buffer.
		subStreams.remove(key);
	}

	/** an empty buffer of the buffer's columns, that the layout fills, with a copy of its leaf list */
	private JDbBufferCursor writableCopy(JDbBufferCursor buffer) {
		// The record model's groupable must be a LeafGroupList. The list is cloned so that the
		// groups of the copy are filled apart from those of the source.
		RecordModelInfo info = new RecordModelInfo(buffer.getRecordModel().getColDescs());
		info.setGroupable((LeafGroupList) ((LeafGroupList) buffer.getRecordModel().getGroupable()).clone());
		try {
			return new DbBufferDataFactory().createDbBufferData(info).createWriteAbleCursor();
		} catch (DSException e) {
			if (JRLog.isError(1))
				JRLog.error(1, e);
			// When the copy cannot be made, the buffer that was given is returned, and the layout
			// then uses the engine's buffer itself.
			return buffer;
		}
	}

	public synchronized JDbBufferCursor getDbBuffer(int i) {
		JDbBufferCursor b = (JDbBufferCursor) dbBuffers.get(new Integer(i));
		// The lookup order is the section object's own buffer, then its root group's buffer, then
		// the buffer of its first branch.
		if (b == null) {
			Group root = (Group) subRoots.get(new Integer(i));
			if (root != null)
				b = root.getDbBuffer();
		}
		// records of a hierarchical source: the buffer of its first branch
		if (b == null)
			b = getBranchBuffer(i, 0);
		return b;
	}

	/** the buffer of the branch of the parallel (hierarchical) records of the section object i; null when it has none */
	private synchronized JDbBufferCursor getBranchBuffer(int i, int branchIdx) {
		JDbBufferCursor[] b = (JDbBufferCursor[]) branchBuffers.get(new Integer(i));
		// branchIdx must not be negative; the callers clamp it to 0.
		return b == null || branchIdx >= b.length ? null : b[branchIdx];
	}

	public JDbBufferCursor getDbBuffer(int i, JReportEngine engine) {
		return getDbBuffer(i);
	}

	public JDbBufferCursor getDbBuffer(int branchIdx, JSubReportEngine engine) {
		int idx = engines.indexOf(engine);
		// An engine that is not registered falls back to the report's index 0; a branch that does
		// not exist falls back to the section object's main buffer.
		JDbBufferCursor b = getBranchBuffer(idx < 0 ? 0 : idx, branchIdx < 0 ? 0 : branchIdx);
		return b != null ? b : getDbBuffer(idx < 0 ? 0 : idx);
	}

	public JDbBufferCursor getDbBuffer(JetRptDataContainer container) {
		return getDbBuffer(Math.max(0, indexOf(container)));
	}

	public JRecordModel getOriginalRM(JRecordModel rm) {
		Object o = rm == null ? null : originalRMs.get(rm);
		// A record model that is not a branch copy, or null, is returned as it is.
		return o == null ? rm : (JRecordModel) o;
	}

	public synchronized void addSubRoot(int idx, Group root) {
		subRoots.put(new Integer(idx), root);
	}

	public Vector getSubRoots(int idx) {
		Vector v = new Vector();
		Group g = (Group) subRoots.get(new Integer(idx));
		if (g != null)
			v.addElement(g);
		return v;
	}

	public Group getGroup(JetRptDataContainer container, int groupTreeIdx) {
		return (Group) subRoots.get(new Integer(Math.max(0, indexOf(container))));
	}

	/** the report whose buffer the report shares; -1: it has its own (each section object has) */
	public int getRefDatabufferIndex(int idx) {
		return -1;
	}

	/** the report whose templates the report shares; -1: it has its own */
	public int getTplIndex(int idx) {
		return -1;
	}

	public int getParallelBufSize() {
		return paraBuffers.size();
	}

	public int[] getParallelLength() {
		return new int[paraBuffers.size()];
	}

	public int[] getParallelPos() {
		return new int[paraBuffers.size()];
	}

	public int sizeOfRecord(int idx) {
		JDbBufferCursor b = getDbBuffer(idx);
		return b == null ? 0 : b.getCurrentEnd();
	}

	public synchronized void storeTotalRecords(int key, boolean cached, int count) {
		// Cached counts and total counts are kept under separate keys: sub index 3 gives "3c" or
		// "3t". Only the "t" counts are read back.
		totalRecords.put(key + (cached ? "c" : "t"), new Integer(count));
	}

	public int getTotalRecordsOfQuery(int dbbufferId, boolean execute) {
		Integer n = (Integer) totalRecords.get(dbbufferId + "t");
		// -1 means that no total has been stored for this buffer.
		return n == null ? -1 : n.intValue();
	}

	public boolean totalRecordsNull() {
		return totalRecords.isEmpty();
	}

	/** the run has gone past the break that touches the groups: at the latest when it ended */
	public boolean isTouchGroupsBreak() {
		return engineFinished || faulted;
	}

	/* ---------------- data streams and templates ---------------- */

	public DSDataStreamable getMainDataStream() {
		return mainDataStream;
	}

	public synchronized DSDataStreamable getDataStream(int i) throws JRStopEngineException {
		// Indices of 0 and below mean the report itself.
		if (i <= 0)
			return mainDataStream;
		Integer key = new Integer(i);
		DSDataStreamable ds = (DSDataStreamable) subStreams.get(key);
		// A sub stream is only made once its buffer exists. Until then the main stream is returned
		// without being cached, so a later call can still build the sub stream.
		if (ds == null && getDbBuffer(i) != null) {
			ds = new DSSubStream(this, i);
			subStreams.put(key, ds);
		}
		return ds == null ? mainDataStream : ds;
	}

	public DSDataStreamable getDataStream(DSDataStreamable d, int i) {
		try {
			return getDataStream(i);
		} catch (JRStopEngineException e) {
			return d;
		}
	}

	public ReportHeaderInfo getHeaderInfo(int i) {
		ReportHeaderInfo info = new ReportHeaderInfo();
		info.timeOfBuilt = startTime;
		return info;
	}

	/**
	 * The templates of the results of sub index i, by template index.
	 */
	public synchronized Hashtable getTemplates(int i) {
		Hashtable t = (Hashtable) templates.get(new Integer(i));
		// Made on first use, so callers can put their templates into the same table that later
		// readers get.
		if (t == null) {
			t = new Hashtable();
			templates.put(new Integer(i), t);
		}
		return t;
	}

	/**
	 * A new index under which a section object keeps its total page number, known only once it
	 * is laid out (see putTPageNumber); 1-based.
	 */
	public synchronized int registIndex() {
		totalPageNumbers.addElement(new Integer(0));
		// The value stays 0 until putTPageNumber sets it, and the index given back is 1-based.
		return totalPageNumbers.size();
	}

	public synchronized void putTPageNumber(int total, int index) {
		// An index that registIndex never returned is ignored.
		if (index > 0 && index <= totalPageNumbers.size())
			totalPageNumbers.setElementAt(new Integer(total), index - 1);
	}

	/**
	 * The total page number kept under the index (see registIndex), 0 when not known yet.
	 */
	public synchronized int getTPageNumber(int index) {
		if (index <= 0 || index > totalPageNumbers.size())
			return 0;
		return ((Integer) totalPageNumbers.elementAt(index - 1)).intValue();
	}

	protected Vector totalPageNumbers = new Vector();

	public InputStream getRecordBlock(int i, int j) {
		return null;
	}

	public InputStream getIndexColumn(DbColDesc field) {
		return null;
	}

	public InputStream getIndexColumn(int field) {
		return null;
	}

	public InputStream getIndexPages(DbValue v) {
		return null;
	}

	public InputStream getBlob(int blobpageIdx, int field, long recNo) {
		return null;
	}

	public RandomInputable getContent() {
		return null;
	}

	/* ---------------- groups ---------------- */

	public DSLeafGroup getGroupBranch(int groupId, int branchId) {
		return null;
	}

	public Vector getLeafGroupIndexes(int dataStreamIdx) {
		return new Vector();
	}

	public DSLeafGroup[][] getAllGroupBranch(int dataStreamIdx) {
		return new DSLeafGroup[0][];
	}

	/* ---------------- drill down, find ---------------- */

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, JRObjectResult objRes) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, int hrefType, String reportname, String foldername) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, int hrefType, String reportname, String foldername, JRObjectResult objRes) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public FindResult findNext(String toBeSearched, int currentPage, boolean caseSensitive, boolean wholeWords) throws JRStopEngineException {
		// The search waits for the whole run to finish, then starts with the current page itself.
		int n = getNumberOfPages();
		for (int p = Math.max(1, currentPage); p <= n; p++) {
			FindResult r = findIn(getPage(p), p, toBeSearched, caseSensitive, wholeWords);
			if (r != null)
				return r;
		}
		return null;
	}

	public FindResult findPrev(String toBeSearched, int currentPage, boolean caseSensitive, boolean wholeWords) {
		try {
			for (int p = Math.min(currentPage, getNumberOfPages()); p >= 1; p--) {
				FindResult r = findIn(getPage(p), p, toBeSearched, caseSensitive, wholeWords);
				if (r != null)
					return r;
			}
		} catch (JRStopEngineException e) {
			if (JRLog.isError(3))
				JRLog.error(3, e);
		}
		return null;
	}

	private FindResult findIn(JRObjectResult r, int page, String s, boolean caseSensitive, boolean wholeWords) {
		if (r == null || s == null)
			return null;
		String text = r.toString();
		// For a DSField, its text is searched instead of toString.
		if (r instanceof jet.datastream.DSField)
			text = ((jet.datastream.DSField) r).getText();
		if (text != null) {
			// A search that is not case-sensitive lowercases both strings in the default locale.
			String a = caseSensitive ? text : text.toLowerCase();
			String b = caseSensitive ? s : s.toLowerCase();
			int pos = wholeWords ? wholeWordIndex(a, b) : a.indexOf(b);
			// Only a field counts as a hit. Other results, such as containers, only pass the
			// search on to their children.
			if (pos >= 0 && r instanceof jet.datastream.DSField)
				return new FindResult(page, r, pos);
		}
		Vector children = r.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			FindResult f = findIn((JRObjectResult) children.elementAt(i), page, s, caseSensitive, wholeWords);
			if (f != null)
				return f;
		}
		return null;
	}

	/** the first place b stands in a as a whole word (no letter or digit next to it); -1 when none */
	private static int wholeWordIndex(String a, String b) {
		// "cat" in "concat cat": the hit at 3 follows the letter 'n' and is skipped; the hit at 7
		// follows a space and ends the string, so the result is 7.
		for (int pos = a.indexOf(b); pos >= 0; pos = pos < a.length() ? a.indexOf(b, pos + 1) : -1) {
			int end = pos + b.length();
			if ((pos == 0 || !Character.isLetterOrDigit(a.charAt(pos - 1)))
				&& (end >= a.length() || !Character.isLetterOrDigit(a.charAt(end))))
				return pos;
		}
		return -1;
	}

	public DSTOC getDSTOC() {
		// The contents are built once per run and cached; setStreamEngine clears them for the next
		// run.
		if (toc == null && streamEngine != null && streamEngine.getExecuteEnv() != null) {
			TOCNode root = streamEngine.getExecuteEnv().getTOCRoot();
			toc = new DSTOC();
			toc.setTOCNode(root);
			// the report's contents object tells how they show
			JReportEngine engine = engines.isEmpty() ? null : (JReportEngine) engines.elementAt(0);
			if (engine != null && engine.getReport() != null)
				toc.setStyle(engine.getReport().getTOC());
		}
		return toc;
	}

	/* ---------------- charts and summaries ---------------- */

	public void makeChartDataset(int idx, DSChartDataset dt) {
	}

	public void makeChartStringValue(DSChartDataset dt) {
	}

	public boolean chartInDirtyPages(int chartIdx) {
		return false;
	}

	public Hashtable getChartSummaryInfo(int i, int p) {
		return new Hashtable();
	}

	/**
	 * The summary of the field whose template is template p of report i (see getTemplates): the
	 * engine's field summary format (0 mapping name, 1 function, 2 group by, 3 special key), null
	 * when the field shows no summary or its template is not known.
	 */
	public Hashtable getFldSummaryInfo(int i, int p) {
		// Template keys are Shorts, and a negative report index falls back to the report itself.
		Object field = getTemplates(Math.max(0, i)).get(new Short((short) p));
		JReportEngine e = getReportEngine(Math.max(0, i));
		Hashtable formats = e == null ? null : e.getFldSummaryInfo();
		return field == null || formats == null ? null : (Hashtable) formats.get(field);
	}

	/* ---------------- links ---------------- */

	public boolean isMain(int page) {
		return true;
	}

	public Communicator getLinkedComm(int page) {
		if (linkedCommunicators == null || page < 0 || page >= linkedCommunicators.size())
			return null;
		// The given number is used as an index into linkedCommunicators.
		return (Communicator) linkedCommunicators.elementAt(page);
	}

	public int getLinkedPage(int page) throws JRStopEngineException {
		return page;
	}

	public String getLinkedInfo(int page) {
		if (page < 0 || page >= linkInfos.size())
			return null;
		return (String) linkInfos.elementAt(page);
	}

	public Vector getLinkComms() {
		return linkedCommunicators == null ? new Vector() : linkedCommunicators;
	}

	public Vector getLinkAncestors() {
		return linkAncestors;
	}

	public String[] getLinkTargets() throws JRStopEngineException {
		String[] s = new String[linkTargets.size()];
		linkTargets.copyInto(s);
		return s;
	}

	public long getLinkReportsEntry() {
		return linkReportsEntry;
	}

	public void setLinkReportsEntry(long entry) {
		linkReportsEntry = entry;
	}

	/**
	 * Notes the report that a result links to; gives its index (the link target).
	 */
	public synchronized int getLinkedReport(JRObjectTemplate template, JRecord record, JReportEngine engine, int[] second) {
		JetLink link = (JetLink) template.getLinkProperty();
		String target = link == null ? template.getInstName() : String.valueOf(link.getReportName());
		// Each target is kept only once, so every result that links to the same report gets the
		// same index.
		int idx = linkTargets.indexOf(target);
		if (idx < 0) {
			linkTargets.addElement(target);
			idx = linkTargets.size() - 1;
		}
		if (second != null && second.length > 0)
			second[0] = setLinkedInfo(link, record, engine);
		return idx;
	}

	/**
	 * Notes the link (its URL or report, for the record); gives its index. A URL of a column is
	 * its prefix, the column's value in the record and its postfix (JetLink.getURLValue).
	 */
	public synchronized int setLinkedInfo(JetLink link, JRecord record, JReportEngine engine) {
		// A link to a report carries no column; its info is the link's value.
		String col = link == null || link.linkReport() ? null : link.getColumnName();
		DbValue v = col == null || col.length() == 0 || record == null ? null : record.getCell(col);
		if (v == null && col != null && record != null)
			v = record.getCell(col.toUpperCase());
		// No link gives "". With a column, a prefix "pre", a value 7 and a postfix "post" give
		// "pre7post", and a null value gives "prepost". A new entry is added on every call, even
		// for the same link.
		linkInfos.addElement(link == null ? "" : col == null ? String.valueOf(link.getValue())
			: (link.getURLPrefix() == null ? "" : link.getURLPrefix()) + (v == null || v.isNull() ? "" : v.toString())
				+ (link.getURLPostfix() == null ? "" : link.getURLPostfix()));
		return linkInfos.size() - 1;
	}

	public Vector getErrSubReport() {
		return errSubReport;
	}

	public Vector getListOfPicName() {
		return picNames;
	}

	/* ---------------- parameters, access, misc ---------------- */

	public Hashtable getParameterBuffer() {
		return parameterBuffer;
	}

	public Hashtable getparamsSting() {
		return paramsString;
	}

	/**
	 * The group has ended: what was kept of it for dirty tracking (pipe output) is dropped.
	 */
	public void removeDirtyInfo(String groupName) {
		if (groupName != null)
			dirtyGroups.remove(groupName);
	}

	/** Dirty tracking: group name -> what was kept of the group's results. */
	protected Hashtable dirtyGroups = new Hashtable();

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return dirtyManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		dirtyManager = manager;
	}

	public void setPageACL(PageACL acl) {
		pageACL = acl;
	}

	public PageACL getPageACL() {
		return pageACL;
	}

	public jet.rptengine.creator.FormCreator getFormCreator() {
		// Made on first use and then kept for the whole life of the communicator.
		if (formCreator == null)
			formCreator = new jet.rptengine.creator.FormCreator();
		return formCreator;
	}

	private jet.rptengine.creator.FormCreator formCreator;
}
