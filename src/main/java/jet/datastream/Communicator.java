/*
 * Declares what a reader of a report result can ask of it: pages by number, data streams,
 * templates, record buffers and indexes, chart data, text search, drill-down targets, linked
 * reports, and locale and print settings. Pages can be read while the engine is still making them,
 * so the page count goes with the finish methods: CommEnumeration reads getPageNum(), and while
 * neither isFinish() nor isEngineFinished() holds, it calls waitFinished() and reads the count
 * again. CommFinder scans pages 1 to getPageNum() and CommNode builds a tree from getLinkComms().
 */
package jet.datastream;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.security.PageACL;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

/**
 * The link between a report result and its readers: pages, data streams, templates, record
 * buffers and the state of the engine that makes them. Page numbers are 1-based.
 */
public interface Communicator {

	/**
	 * CommFinder treats a null page as one without a match. CommEnumeration turns a
	 * JRStopEngineException from here into a NoSuchElementException, so a stopped engine ends its
	 * walk over the pages.
	 */
	public DSPage getPage(int pageNo) throws JRStopEngineException;

	public DSPage getFastPassPage(int pageNo) throws JRStopEngineException;

	public boolean isFastPass();

	/**
	 * Readers in this package ask only for pages 1 to this count. CommEnumeration reads it again
	 * after waitFinished(), so the count may rise while the engine runs.
	 */
	public int getPageNum();

	public int getNumberOfPages();

	public int getPhysicalTotalPageNum();

	public int getTotalPageNumber(int dataStreamIndex);

	public DSDataStreamable getDataStream(int i) throws JRStopEngineException;

	public DSDataStreamable getDataStream(DSDataStreamable d, int i);

	public ReportHeaderInfo getHeaderInfo(int i);

	public Hashtable getTemplates(int i);

	public int getSubIdx(DSTemplatible template);

	public JDbBufferCursor getDbBuffer(int i);

	public int sizeOfRecord(int idx);

	public InputStream getRecordBlock(int i, int j);

	public InputStream getIndexColumn(DbColDesc field);

	public InputStream getIndexColumn(int field);

	public InputStream getIndexPages(DbValue v);

	public InputStream getBlob(int blobpageIdx, int field, long recNo);

	public int getTotalRecordsOfQuery(int dbbufferId, boolean execute);

	public boolean totalRecordsNull();

	public boolean isEngineFinished();

	public boolean isFinish();

	/**
	 * CommEnumeration calls this only when isFinish() and isEngineFinished() are both false. It
	 * then checks getPageNum() once more before it moves on to the next communicator.
	 */
	public void waitFinished();

	public boolean isBeStopping();

	public void setBeStopping(boolean b);

	public DSLeafGroup getGroupBranch(int groupId, int branchId);

	public Vector getLeafGroupIndexes(int dataStreamIdx);

	public DSLeafGroup[][] getAllGroupBranch(int dataStreamIdx);

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo)
		throws JRStopEngineException;

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo,
		JRObjectResult objRes) throws JRStopEngineException;

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo,
		int hrefType, String reportname, String foldername) throws JRStopEngineException;

	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId, int pageRefNo,
		int hrefType, String reportname, String foldername, JRObjectResult objRes)
		throws JRStopEngineException;

	public FindResult findNext(String toBeSearched, int currentPage, boolean caseSensitive,
		boolean wholeWords) throws JRStopEngineException;

	public FindResult findPrev(String toBeSearched, int currentPage, boolean caseSensitive,
		boolean wholeWords);

	public DSTOC getDSTOC();

	public void clearMem();

	public RandomInputable getContent();

	public void setResolution(int r);

	public int getResolution();

	public boolean isHighPrecision();

	public void initFonts() throws java.io.IOException;

	public void makeChartDataset(int idx, DSChartDataset dt);

	public void makeChartStringValue(DSChartDataset dt);

	public boolean chartInDirtyPages(int chartIdx);

	public Hashtable getChartSummaryInfo(int i, int p);

	public Hashtable getFldSummaryInfo(int i, int p);

	public boolean isMain(int page);

	public Communicator getLinkedComm(int page);

	public int getLinkedPage(int page) throws JRStopEngineException;

	public String getLinkedInfo(int page);

	/**
	 * CommEnumeration and CommNode accept a null vector. They also skip any entry that is not a
	 * Communicator or is this communicator itself, so a list that holds its owner does not make
	 * CommNode build an endless tree.
	 */
	public Vector getLinkComms();

	public Locale getLocale();

	public String getEncoding();

	public TimeZone getTimeZone();

	public int getFromEncoding();

	public int getToEncoding();

	public PageFormat getPageFormat(int pageIndex);

	public Printable getPrintable(int pageIndex);

	public Hashtable getParameterBuffer();

	public Hashtable getparamsSting();

	public void setFieldNLSManager(JFieldValueNLSManager manager);

	public JFieldValueNLSManager getFieldNLSManager();

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager();

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager);

	public boolean isPreDefinedCol();

	public void setPreDefinedCol(boolean b);

	public PageACL getPageACL();
}
