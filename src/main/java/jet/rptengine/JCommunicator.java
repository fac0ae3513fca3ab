package jet.rptengine;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSField;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.rptengine.creator.FormCreator;
import jet.security.PageACL;
import jet.util.ExportEngineInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;

/**
 * The communicator of a report engine's run: the layout appends the results to the current page
 * and breaks pages; readers (viewers, exporters) take the finished pages, waiting for the
 * engine while a page is not made yet. It also holds what the run shares: the engines of the
 * run (the main one first, then those of the section objects and subreports, each with a data
 * stream index), the data buffers by index, the linked reports' communicators, the page number
 * registry of subreports and the state of the engine (finished, failed, stopping). Page numbers
 * are 1-based.
 */
public class JCommunicator implements Communicator {

	public int communicatorId;
	public long startTime;
	public Locale locale = Locale.getDefault();
	public String encoding;
	public TimeZone timeZone = TimeZone.getDefault();
	/** The communicators of the linked reports, whose pages follow this report's. */
	public Vector linkedCommunicators;
	public Vector listeners;
	public Vector finishedListeners;
	public Vector refreshListeners;
	/** Whether pages that change after they are made are told to the refresh listeners. */
	public boolean dirtyTracking = false;

	private DataStream mainStream = new DataStream(this);
	private Vector pages = new Vector();
	private DSPage curPage;

	private Vector reportEngines = new Vector();
	private Hashtable subEngines = new Hashtable();
	private Vector subEngineList = new Vector();
	private Hashtable subNameIndex = new Hashtable();
	private int streamCount = 1;
	private Hashtable dbBuffers = new Hashtable();
	private Hashtable containerIndexes = new Hashtable();
	private Hashtable subRoots = new Hashtable();
	private Hashtable dataStreams = new Hashtable();
	private Hashtable templates = new Hashtable();
	private Hashtable originalModels = new Hashtable();
	private Hashtable totalRecords = new Hashtable();
	private Vector totalPageNumbers = new Vector();
	private Vector errSubReport = new Vector();
	private Vector picNames = new Vector();
	private Hashtable subReports;

	private boolean finished = false;
	private boolean success = true;
	private boolean beStopping = false;
	private boolean fastPass = false;
	private boolean preDefinedCol = false;
	private boolean cacheZip = false;
	private boolean linkComm = false;
	private int fromEncoding = -1;
	private int toEncoding = -1;
	private int resolution = Unit.getResolution();
	private long linkReportsEntry;

	private JFieldValueNLSManager fieldNLSManager;
	private NLSBundleInfo nlsBundle;
	private RuntimeInfo runtimeInfo;
	private StreamEngine streamEngine;
	private PageACL pageACL;
	private DirtyFieldInParagraphManager dirtyManager;
	private FormCreator formCreator;
	private Throwable fault;

	public JCommunicator() {
	}

	// ---------------------------------------------------------------- pages made by the layout

	/**
	 * The page the layout is filling, made when first asked for.
	 */
	public synchronized DSPage getCurPage() {
		if (curPage == null) {
			curPage = new DSPage(mainStream, pages.size() + 1);
			curPage.setLocale(locale);
			curPage.setTimeZone(timeZone);
		}
		return curPage;
	}

	public synchronized int getCurPageNum() {
		return pages.size() + 1;
	}

	/**
	 * Adds a result to the current page.
	 */
	public synchronized void append(jet.datastream.JRVisiableResult result) {
		getCurPage().add(result);
	}

	/**
	 * Ends the current page: readers waiting for it get it.
	 */
	public synchronized void breakPage() {
		DSPage page = getCurPage();
		pages.addElement(page);
		curPage = null;
		notifyAll();
		if (dirtyTracking && refreshListeners != null)
			for (int i = 0; i < refreshListeners.size(); i++)
				((EngineRefreshListener) refreshListeners.elementAt(i)).refresh(pages.size());
	}

	/**
	 * The layout is done: a page with results still open becomes the last page.
	 */
	public synchronized void finish() {
		if (curPage != null && curPage.size() > 0)
			breakPage();
		curPage = null;
		finished = true;
		mainStream.setEngineFinished(true);
		notifyAll();
		if (dirtyTracking && refreshListeners != null)
			for (int i = 0; i < refreshListeners.size(); i++)
				((EngineRefreshListener) refreshListeners.elementAt(i)).refreshAll();
	}

	public void fault() {
		fault(null);
	}

	/**
	 * The run failed: readers stop waiting.
	 */
	public synchronized void fault(Throwable t) {
		fault = t;
		success = false;
		finished = true;
		mainStream.setEngineFinished(true);
		notifyAll();
	}

	public boolean isSuccess() {
		return success;
	}

	public Throwable getFault() {
		return fault;
	}

	public synchronized void setFinish(boolean b) {
		finished = b;
		mainStream.setEngineFinished(b);
		notifyAll();
	}

	public synchronized boolean isFinish() {
		return finished;
	}

	public boolean isEngineFinished() {
		return isFinish();
	}

	public synchronized void waitFinished() {
		while (!finished) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void waitStreamEngineFinished() {
		waitFinished();
	}

	/**
	 * Waits for the engines of the linked reports.
	 */
	public void waitLinkedRptEnginesFinished() {
		Vector links = getLinkComms();
		for (int i = 0; i < links.size(); i++)
			((Communicator) links.elementAt(i)).waitFinished();
	}

	/**
	 * Whether the layout has made at least one page (or is done): what an interactive viewer
	 * waits for before it shows the groups.
	 */
	public synchronized boolean isTouchGroupsBreak() {
		return pages.size() > 0 || finished;
	}

	/**
	 * The made page with the number, waiting for it while the engine runs; null after the last.
	 */
	public synchronized DSPage getPage(int pageNo) throws JRStopEngineException {
		while (pages.size() < pageNo && !finished) {
			if (beStopping)
				throw new JRStopEngineException();
			try {
				wait();
			} catch (InterruptedException e) {
				throw new JRStopEngineException();
			}
		}
		if (pageNo < 1 || pageNo > pages.size())
			return null;
		return (DSPage) pages.elementAt(pageNo - 1);
	}

	/**
	 * The page for a viewer that asks for pages on demand: the same page, once made.
	 */
	public DSPage getOnDemandPage(int pageNo) throws JRStopEngineException {
		return getPage(pageNo);
	}

	public DSPage getFastPassPage(int pageNo) throws JRStopEngineException {
		return getPage(pageNo);
	}

	public synchronized int getPageNum() {
		return pages.size();
	}

	// ------------------------------------------------------------------- engines of the run

	public void addReportEngine(JReportEngine engine) {
		if (!reportEngines.contains(engine))
			reportEngines.addElement(engine);
	}

	/**
	 * The engine of the data stream index: 0 the main engine.
	 */
	public JReportEngine getReportEngine(int index) {
		if (index == 0)
			return reportEngines.size() == 0 ? null : (JReportEngine) reportEngines.elementAt(0);
		for (Enumeration e = subNameIndex.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (((Integer) subNameIndex.get(name)).intValue() == index)
				return (JReportEngine) subEngines.get(name);
		}
		return null;
	}

	/**
	 * The engine of a section object by its runtime instance name, made once for the run; its
	 * data stream gets the next index.
	 */
	public synchronized JReportEngine initSectionObject(JReportEngine mainEngine, JetRptSectionObject sectionObject,
			String runtimeInstName) {
		JReportEngine engine = (JReportEngine) subEngines.get(runtimeInstName);
		if (engine == null) {
			engine = new JSubReportEngine(mainEngine, sectionObject, false);
			subEngines.put(runtimeInstName, engine);
			subEngineList.addElement(engine);
			subNameIndex.put(runtimeInstName, new Integer(streamCount++));
		}
		return engine;
	}

	public Vector getSubEngines() {
		return subEngineList;
	}

	/**
	 * The data stream index of the section object or subreport, -1 if the run has none.
	 */
	public int subIndex(String runtimeInstName) {
		Integer i = (Integer) subNameIndex.get(runtimeInstName);
		return i == null ? -1 : i.intValue();
	}

	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public void setSubReports(Hashtable subReports) {
		this.subReports = subReports;
	}

	/**
	 * The threads of the engines of the linked reports.
	 */
	public Vector getAllThreadsInLinkEngines() {
		Vector threads = new Vector();
		Vector links = getLinkComms();
		for (int i = 0; i < links.size(); i++) {
			Object c = links.elementAt(i);
			if (c instanceof JCommunicator && ((JCommunicator) c).streamEngine != null) {
				Thread[] t = ((JCommunicator) c).streamEngine.getAllThreads();
				for (int j = 0; t != null && j < t.length; j++)
					threads.addElement(t[j]);
			}
		}
		return threads;
	}

	public void setStreamEngine(StreamEngine streamEngine) {
		this.streamEngine = streamEngine;
	}

	public StreamEngine getStreamEngine() {
		return streamEngine;
	}

	/**
	 * The subreports that failed, by name.
	 */
	public Vector getErrSubReport() {
		return errSubReport;
	}

	public FormCreator getFormCreator() {
		if (formCreator == null)
			formCreator = new FormCreator();
		return formCreator;
	}

	// ---------------------------------------------------------------- data buffers and streams

	/**
	 * Keeps the buffer of a data container under the data stream index of the container (0 for
	 * the report itself).
	 */
	public synchronized void setDbBuffer(JDbBufferCursor buffer, boolean isBranch, JParallelDbBuffer parallel,
			JetRptDataContainer container, int branch) {
		Integer index = (Integer) subNameIndex.get(container.getInstName());
		if (index == null)
			index = new Integer(0);
		dbBuffers.put(index, buffer);
		containerIndexes.put(container, index);
		if (parallel != null && buffer != null)
			originalModels.put(buffer.getRecordModel(), parallel);
	}

	public JDbBufferCursor getDbBuffer(int i) {
		return (JDbBufferCursor) dbBuffers.get(new Integer(i));
	}

	public JDbBufferCursor getDbBuffer(int i, JReportEngine engine) {
		return getDbBuffer(i);
	}

	public JDbBufferCursor getDbBuffer(JetRptDataContainer container) {
		Integer index = (Integer) containerIndexes.get(container);
		return index == null ? null : getDbBuffer(index.intValue());
	}

	/**
	 * The record model the model of a parallel buffer's branch stands for.
	 */
	public JRecordModel getOriginalRM(JRecordModel model) {
		Object parallel = originalModels.get(model);
		return parallel == null ? model : model;
	}

	/**
	 * The buffers the data engine gave the run, by data stream index.
	 */
	public Hashtable getBuffersFromDataEngine() {
		return dbBuffers;
	}

	public synchronized void addSubRoot(int index, Group root) {
		Vector roots = (Vector) subRoots.get(new Integer(index));
		if (roots == null)
			subRoots.put(new Integer(index), roots = new Vector());
		roots.addElement(root);
	}

	public Vector getSubRoots(int index) {
		return (Vector) subRoots.get(new Integer(index));
	}

	public synchronized DSDataStreamable getDataStream(int i) {
		if (i == 0)
			return mainStream;
		DSDataStreamable ds = (DSDataStreamable) dataStreams.get(new Integer(i));
		if (ds == null && getDbBuffer(i) != null) {
			ds = new DSSubStream(this, i);
			dataStreams.put(new Integer(i), ds);
		}
		return ds;
	}

	/**
	 * The stream idx places after the given one.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable d, int i) {
		if (d == mainStream)
			return getDataStream(i);
		if (d instanceof DSSubStream)
			return getDataStream(((DSSubStream) d).getSubIndex() + i);
		return getDataStream(i);
	}

	public DataStream getMainDataStream() {
		return mainStream;
	}

	public int reportCount() {
		return streamCount;
	}

	public synchronized Hashtable getTemplates(int i) {
		Hashtable t = (Hashtable) templates.get(new Integer(i));
		if (t == null)
			templates.put(new Integer(i), t = new Hashtable());
		return t;
	}

	/**
	 * The data stream index of a template of a section object or subreport; 0 for the others.
	 */
	public int getSubIdx(DSTemplatible template) {
		if (template instanceof JetRptSectionObject) {
			String name = ((JetRptSectionObject) template).runTimeInstName.get();
			if (name != null)
				return Math.max(0, subIndex(name));
		}
		return 0;
	}

	public int sizeOfRecord(int idx) {
		JDbBufferCursor b = getDbBuffer(idx);
		return b == null ? 0 : b.getCurrentEnd();
	}

	/**
	 * Keeps the record counts of a query: the cached ones (cached true) and all of them.
	 */
	public void storeTotalRecords(int query, boolean cached, int count) {
		totalRecords.put((cached ? "c" : "t") + query, new Integer(count));
	}

	public int getTotalRecordsOfQuery(int query, boolean cached) {
		Integer n = (Integer) totalRecords.get((cached ? "c" : "t") + query);
		return n == null ? -1 : n.intValue();
	}

	public boolean totalRecordsNull() {
		return totalRecords.isEmpty();
	}

	// ------------------------------------------------------------------------ page numbers

	/**
	 * A new index of the page number registry (from 1).
	 */
	public synchronized int registIndex() {
		totalPageNumbers.addElement(new Integer(0));
		return totalPageNumbers.size();
	}

	/**
	 * Keeps the total number of pages of what the index was registered for.
	 */
	public synchronized void putTPageNumber(int total, int index) {
		if (index >= 1 && index <= totalPageNumbers.size())
			totalPageNumbers.setElementAt(new Integer(total), index - 1);
	}

	public synchronized int getTotalPageNumber(int index) {
		if (index >= 1 && index <= totalPageNumbers.size())
			return ((Integer) totalPageNumbers.elementAt(index - 1)).intValue();
		return 0;
	}

	// ------------------------------------------------------------------------ linked reports

	public void setLinkComm() {
		linkComm = true;
	}

	public boolean isLinkComm() {
		return linkComm;
	}

	public Vector getLinkComms() {
		return linkedCommunicators == null ? new Vector() : linkedCommunicators;
	}

	public Communicator getLinkedComm(int i) {
		Vector links = getLinkComms();
		return i >= 0 && i < links.size() ? (Communicator) links.elementAt(i) : null;
	}

	/**
	 * Whether the physical page (from 1) is one of this report's, not of a linked one.
	 */
	public boolean isMain(int page) {
		return page <= getPageNum();
	}

	/**
	 * The page, within its linked report, of a physical page after this report's.
	 */
	public int getLinkedPage(int page) throws JRStopEngineException {
		int rest = page - getPageNum();
		Vector links = getLinkComms();
		for (int i = 0; i < links.size() && rest > 0; i++) {
			int n = ((Communicator) links.elementAt(i)).getPageNum();
			if (rest <= n)
				return rest;
			rest -= n;
		}
		return -1;
	}

	public String getLinkedInfo(int page) {
		return null;
	}

	public String[] getLinkTargets() {
		Vector links = getLinkComms();
		String[] t = new String[links.size()];
		for (int i = 0; i < t.length; i++)
			t[i] = String.valueOf(i);
		return t;
	}

	public Vector getLinkAncestors() {
		return new Vector();
	}

	public void setLinkReportsEntry(long entry) {
		linkReportsEntry = entry;
	}

	public long getLinkReportsEntry() {
		return linkReportsEntry;
	}

	public int getPhysicalTotalPageNum() {
		int total = getPageNum();
		Vector links = getLinkComms();
		for (int i = 0; i < links.size(); i++)
			total += ((Communicator) links.elementAt(i)).getPageNum();
		return total;
	}

	public int getNumberOfPages() {
		int n = getPhysicalTotalPageNum();
		return n > 0 ? n : -1;
	}

	// --------------------------------------------------------------------------- reuse

	/**
	 * Drops the pages and results of the last run before the engine runs again.
	 */
	public synchronized void clearForReusing() {
		pages.removeAllElements();
		curPage = null;
		finished = false;
		success = true;
		fault = null;
		beStopping = false;
		mainStream = new DataStream(this);
		dataStreams.clear();
		subRoots.clear();
		totalPageNumbers.removeAllElements();
		errSubReport.removeAllElements();
	}

	/**
	 * Readies the communicator for the next run after clearForReusing.
	 */
	public synchronized void prepareForReusing() {
		mainStream.setEngineFinished(false);
	}

	public synchronized void clearMem() {
		pages.removeAllElements();
		curPage = null;
		dataStreams.clear();
		dbBuffers.clear();
		subRoots.clear();
		templates.clear();
		mainStream.clearMem();
	}

	// --------------------------------------------------------------------------- settings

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

	public void setCacheZip(boolean b) {
		cacheZip = b;
	}

	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setFromEncoding(int enc) {
		fromEncoding = enc;
	}

	public int getFromEncoding() {
		return fromEncoding;
	}

	public void setToEncoding(int enc) {
		toEncoding = enc;
	}

	public int getToEncoding() {
		return toEncoding;
	}

	public void setResolution(int r) {
		resolution = r;
	}

	public int getResolution() {
		return resolution;
	}

	public boolean isHighPrecision() {
		return true;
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

	public void setRuntimeInfo(RuntimeInfo info) {
		runtimeInfo = info;
	}

	public RuntimeInfo getRuntimeInfo() {
		return runtimeInfo;
	}

	public void setPageACL(PageACL acl) {
		pageACL = acl;
	}

	public PageACL getPageACL() {
		return pageACL;
	}

	public boolean isBeStopping() {
		return beStopping;
	}

	public synchronized void setBeStopping(boolean b) {
		beStopping = b;
		notifyAll();
	}

	public Locale getLocale() {
		return locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return dirtyManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		dirtyManager = manager;
	}

	/**
	 * Forgets the texts a viewer changed in the fields of the group.
	 */
	public void removeDirtyInfo(String groupName) {
		if (dirtyManager != null)
			dirtyManager.clear();
	}

	/**
	 * The names of the pictures the formulas of the run chose.
	 */
	public Vector getListOfPicName() {
		return picNames;
	}

	public void getExportEngineInfo(ExportEngineInfo info) {
		info.setExportPageNumber(getPageNum());
	}

	public ReportHeaderInfo getHeaderInfo(int i) {
		ReportHeaderInfo info = new ReportHeaderInfo();
		info.setPaperArea(mainStream.getPageArea());
		info.setPrintableArea(mainStream.getPrintableArea());
		info.setPreDefinedCol(preDefinedCol);
		info.setie(ReportEnv.ie() ? 1 : 0);
		info.timeOfBuilt = startTime;
		info.timeOfDataFetch = startTime;
		return info;
	}

	public Hashtable getParameterBuffer() {
		return null;
	}

	public Hashtable getparamsSting() {
		return null;
	}

	// --------------------------------------------------------------------------- searching

	/**
	 * The first field at or after the page (from 1) whose text holds the text searched.
	 */
	public FindResult findNext(String text, int currentPage, boolean caseSensitive, boolean wholeWords)
			throws JRStopEngineException {
		for (int p = Math.max(1, currentPage); p <= getPageNum(); p++) {
			FindResult r = find(getPage(p), p, text, caseSensitive, wholeWords);
			if (r != null)
				return r;
		}
		return null;
	}

	public FindResult findPrev(String text, int currentPage, boolean caseSensitive, boolean wholeWords)
			throws JRStopEngineException {
		for (int p = Math.min(currentPage, getPageNum()); p >= 1; p--) {
			FindResult r = find(getPage(p), p, text, caseSensitive, wholeWords);
			if (r != null)
				return r;
		}
		return null;
	}

	private static FindResult find(JRObjectResult r, int page, String text, boolean caseSensitive, boolean wholeWords) {
		if (r == null || text == null)
			return null;
		if (r instanceof DSField) {
			String t = ((DSField) r).toString();
			String s = text;
			if (!caseSensitive) {
				t = t.toLowerCase();
				s = s.toLowerCase();
			}
			int i = t.indexOf(s);
			while (i >= 0) {
				boolean whole = (i == 0 || !Character.isLetterOrDigit(t.charAt(i - 1)))
						&& (i + s.length() == t.length() || !Character.isLetterOrDigit(t.charAt(i + s.length())));
				if (!wholeWords || whole)
					return new FindResult(page, r, i);
				i = t.indexOf(s, i + 1);
			}
		}
		Vector children = r.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			FindResult f = find((JRObjectResult) children.elementAt(i), page, text, caseSensitive, wholeWords);
			if (f != null)
				return f;
		}
		return null;
	}

	// ------------------------------------------------------------------------- printing

	public PageFormat getPageFormat(int pageIndex) {
		Rectangle area = mainStream.getPageArea();
		Rectangle printable = mainStream.getPrintableArea();
		Paper paper = new Paper();
		paper.setSize(Unit.convertUnitToPixel(area.width, 72), Unit.convertUnitToPixel(area.height, 72));
		paper.setImageableArea(Unit.convertUnitToPixel(printable.x, 72), Unit.convertUnitToPixel(printable.y, 72),
				Unit.convertUnitToPixel(printable.width, 72), Unit.convertUnitToPixel(printable.height, 72));
		PageFormat pf = new PageFormat();
		pf.setPaper(paper);
		pf.setOrientation(area.width > area.height ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
		return pf;
	}

	/**
	 * The page (from 0) as a Printable: a page of this report or of a linked one.
	 */
	public Printable getPrintable(int pageIndex) {
		try {
			DSPage page;
			if (pageIndex < getPageNum())
				page = getPage(pageIndex + 1);
			else {
				int rest = pageIndex - getPageNum();
				page = null;
				Vector links = getLinkComms();
				for (int i = 0; i < links.size() && page == null; i++) {
					Communicator c = (Communicator) links.elementAt(i);
					if (rest < c.getPageNum())
						page = c.getPage(rest + 1);
					else
						rest -= c.getPageNum();
				}
			}
			if (page == null)
				throw new IndexOutOfBoundsException(String.valueOf(pageIndex));
			page.setLastPage(pageIndex + 1 >= getPhysicalTotalPageNum());
			return page;
		} catch (JRStopEngineException e) {
			throw new IndexOutOfBoundsException("Task has been cancelled.");
		}
	}

	// ------------------------------------------------- what a result file has and a run has not

	public InputStream getRecordBlock(int i, int j) {
		throw new UnsupportedOperationException("record blocks are read from result files only");
	}

	public InputStream getIndexColumn(DbColDesc field) {
		throw new UnsupportedOperationException("index columns are read from result files only");
	}

	public InputStream getIndexColumn(int field) {
		throw new UnsupportedOperationException("index columns are read from result files only");
	}

	public InputStream getIndexPages(DbValue v) {
		throw new UnsupportedOperationException("index pages are read from result files only");
	}

	public InputStream getBlob(int blobpageIdx, int field, long recNo) {
		throw new UnsupportedOperationException("blobs are read from result files only");
	}

	public RandomInputable getContent() {
		return null;
	}

	public void initFonts() {
	}

	public DSTOC getDSTOC() {
		return null;
	}

	public DSLeafGroup getGroupBranch(int groupId, int branchId) {
		return null;
	}

	public Vector getLeafGroupIndexes(int dataStreamIdx) {
		return null;
	}

	public DSLeafGroup[][] getAllGroupBranch(int dataStreamIdx) {
		return null;
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, JRObjectResult objRes)
			throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, int hrefType,
			String reportname, String foldername) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo, int hrefType,
			String reportname, String foldername, JRObjectResult objRes) throws JRStopEngineException {
		return getPage(pageRefNo);
	}

	/**
	 * The x records of a chart of a detail: its own record.
	 */
	public void makeChartDataset(int idx, DSChartDataset dt) {
		dt.addXRecord(dt.recordIndex);
	}

	public void makeChartStringValue(DSChartDataset dt) {
	}

	public boolean chartInDirtyPages(int chartIdx) {
		return false;
	}

	public Hashtable getChartSummaryInfo(int i, int p) {
		return null;
	}

	public Hashtable getFldSummaryInfo(int i, int p) {
		return null;
	}

	public int getRefDatabufferIndex(int reportIndex) {
		return reportIndex;
	}

	public int getTplIndex(int reportIndex) {
		return reportIndex;
	}

	public int getParallelBufSize() {
		return 0;
	}

	public int[] getParallelLength() {
		return new int[0];
	}

	public int[] getParallelPos() {
		return new int[0];
	}
}
