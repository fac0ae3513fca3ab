/*
 * Presents a chosen subset of a report's pages as a Communicator of its own, forwarding nearly
 * every call to the wrapped delegate. The pageMap array lists, in display order, the delegate page
 * numbers to show; getPage, getDataStream(0) and the drill-down overload taking a JRObjectResult
 * translate through it, while this filter's page count is its length. For printing, getPageFormat
 * and getPrintable place each linked communicator's pages, taken from getLinkComms, after the
 * filtered pages. When filters are stacked, only the filter that wraps a non-filter communicator
 * translates page numbers, and getOriginalComm reaches that communicator for the calls that need a
 * JCommunicator.
 */
package jet.security;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.rptengine.JCommunicator;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class PageFilter implements Communicator
{
	/**
	 * Reports the clearMem flag set through setPreDefinedCol; the flag is separate from the
	 * clearMem() method, which forwards to the delegate.
	 */
	public boolean isPreDefinedCol()
	{
		return clearMem;
	}
	
	private Communicator delegate;
	/**
	 * Delegate page numbers in the order they are shown here; index k holds what getPage(k + 1)
	 * fetches, so its length is this filter's page count.
	 */
	private int[] pageMap;
	
	boolean clearMem = false;
	public void setPreDefinedCol(boolean bClear)
	{
		clearMem = bClear;
	}
	
	/**
	 * Read by isFastPass; nothing in this class assigns it, so it stays false unless set from
	 * elsewhere in the package.
	 */
	boolean convertUnitToPixel = false;
	
	/**
	 * Takes a 0-based index, unlike getPage, which is 1-based: getPageNum(0) and getPage(1) both
	 * refer to pageMap[0].
	 */
	public int getPageNum(int pageNo)
	{
		return pageMap[pageNo];
	}
	
	/**
	 * The array is stored as given, not copied, so later changes the caller makes to it show
	 * through here.
	 */
	public PageFilter(Communicator c, int[] pages)
	{
		delegate = c;
		pageMap = pages;
	}
	
	public ReportHeaderInfo getHeaderInfo(int color)
	{
		return delegate.getHeaderInfo(color);
	}
	
	public Hashtable getTemplates(int k)
	{
		return delegate.getTemplates(k);
	}
	
	public JDbBufferCursor getDbBuffer(int i)
	{
		return delegate.getDbBuffer(i);
	}
	
	/**
	 * Only data stream 0 is wrapped in a DataStreamFilter that carries the page map, and the
	 * delegate's stream must then be a DataStream or the cast fails; other indices come back
	 * unchanged.
	 */
	public DSDataStreamable getDataStream(int i) throws JRStopEngineException
	{
		final DSDataStreamable result;
		if(i == 0)
		{
			result = new DataStreamFilter(delegate, (DataStream)delegate.getDataStream(i), pageMap);
		}
		else
		{
			result = delegate.getDataStream(i);
		}
		
		return result;
	}
	
	public DSDataStreamable getDataStream(DSDataStreamable d, int i)
	{
		return delegate.getDataStream(d, i);
	}
	
	public DSPage getPage(int pageNo) throws JRStopEngineException
	{
		// A nested filter already translates numbers itself, so the page number passes through as
		// it is and this filter's own bound is not checked.
		if (delegate instanceof PageFilter)
			return delegate.getPage(pageNo);
		
		// page numbers are 1-based and mapped through the filtered page list
		if ( pageNo > getPageNum() ) return null;
		// Example: with pageMap {4, 9, 12}, getPage(2) asks the delegate for page 9, while
		// getPage(4) exceeds the count of 3 and returns null above.
		return delegate.getPage(pageMap[pageNo - 1]);
	}
	
	public InputStream getRecordBlock(int i, int j)
	{
		return delegate.getRecordBlock(i, j);
	}
	
	public InputStream getIndexColumn(DbColDesc field)
	{
		return delegate.getIndexColumn(field);
	}
	
	public InputStream getIndexColumn(int field)
	{
		return delegate.getIndexColumn(field);
	}

	public InputStream getIndexPages(DbValue v)
	{
		return delegate.getIndexPages(v);
	}
	
	public int getPageNum()
	{
		return pageMap.length;
	}
	
	public boolean isEngineFinished()
	{
		return delegate.isEngineFinished();
	}
	
	public int getSubIdx(DSTemplatible template)
	{
		return delegate.getSubIdx(template);
	}
	
	public DSLeafGroup getGroupBranch(int groupId, int branchId)
	{
		return delegate.getGroupBranch(groupId, branchId);
	}
	
	public Vector getLeafGroupIndexes(int dataStreamIdx) 
	{
		return delegate.getLeafGroupIndexes(dataStreamIdx); 
	}
	
	public DSLeafGroup[][] getAllGroupBranch(int dataStreamIdx)
	{
		return delegate.getAllGroupBranch(dataStreamIdx); 
	}
	
	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId,
			int pageRefNo) throws JRStopEngineException
	{
		return delegate.getDrillDownPage(x, y, dsIdx, eleId, pageRefNo);
	}
	
	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId,
			int pageRefNo, int hrefType, String reportname, String foldername)
			throws JRStopEngineException
	{
		return delegate.getDrillDownPage(x, y, dsIdx, eleId, pageRefNo,
				hrefType, reportname, foldername);
	}
	
	public InputStream getBlob(int blobpageIdx, int field, long recNo)
	{
		return delegate.getBlob(blobpageIdx, field, recNo);
	}
	
	public FindResult findNext(String toBeSearched, int currentPage,
			boolean caseSensitive, boolean wholeWords)
			throws JRStopEngineException
	{
		return delegate.findNext(toBeSearched, currentPage, caseSensitive,
				wholeWords);
	}

	public FindResult findPrev(String toBeSearched, int currentPage,
			boolean caseSensitive, boolean wholeWords)
	{
		return delegate.findPrev(toBeSearched, currentPage, caseSensitive,
				wholeWords);
	}

	public void clearMem()
	{
		delegate.clearMem();
	}

	public RandomInputable getContent()
	{
		return delegate.getContent();
	}
	
	public void setResolution(int r)
	{
		delegate.setResolution(r);
	}

	public int getResolution()
	{
		return delegate.getResolution();
	}

	public void initFonts() throws java.io.IOException
	{
		delegate.initFonts();
	}

	public void makeChartDataset(int idx, DSChartDataset dt)
	{
		delegate.makeChartDataset(idx, dt);
	}
	
	public int sizeOfRecord(int idx)
	{
		return delegate.sizeOfRecord(idx);
	}

	/**
	 * Page numbers in this and the linked-page calls reach the delegate as given, without going
	 * through pageMap.
	 */
	public boolean isMain(int page)
	{
		return delegate.isMain(page);
	}
	
	public Communicator getLinkedComm(int page)
	{
		return delegate.getLinkedComm(page);
	}
	
	public int getLinkedPage(int page) throws JRStopEngineException
	{
		return delegate.getLinkedPage(page);
	}
	
	public String getLinkedInfo(int page)
	{
		return delegate.getLinkedInfo(page);
	}
	
	/**
	 * Swaps the original report's own page count for this filter's count while keeping whatever
	 * else the original includes in its physical total. Example: an original with 10 pages and a
	 * physical total of 14, under a 3-entry pageMap, gives 14 + 3 - 10 = 7.
	 */
	public int getPhysicalTotalPageNum()
	{
		int total = pageMap.length;
		Communicator parent = getOriginalComm();
		return parent.getPhysicalTotalPageNum() + pageMap.length - parent.getPageNum();
	}

	public Locale getLocale()
	{
		return delegate.getLocale();
	}
	
	public String getEncoding()
	{
		return delegate.getEncoding();
	}
	
	public TimeZone getTimeZone()
	{
		return delegate.getTimeZone();
	}
	
	public int getFromEncoding()
	{
		return delegate.getFromEncoding();
	}

	public int getToEncoding()
	{
		return delegate.getToEncoding();
	}

	
	public boolean isFastPass()
	{
		return convertUnitToPixel;
	}

	/**
	 * Fast-pass pages are not supported by this filter; always returns null.
	 */
	public DSPage getFastPassPage(int pageNo)
	{
		return null; 
	}
	
	/**
	 * Returns -1 when the physical total is zero or below, otherwise that total, which is computed
	 * a second time for the return.
	 */
	public int getNumberOfPages() {
		int iret = -1;
		if(getPhysicalTotalPageNum()>0)
			iret = getPhysicalTotalPageNum();
		return iret;
	}

	
	
	public Vector getLinkComms()
	{
		return delegate.getLinkComms();
	}

    /**
     * Builds a PageFormat for a 0-based pageIndex running over the filtered pages and then each
     * linked communicator's pages in vector order. It throws IndexOutOfBoundsException when
     * pageIndex reaches getPhysicalTotalPageNum, and also, with a cancellation message, when
     * fetching the page raises JRStopEngineException.
     */
    public PageFormat getPageFormat(int pageIndex){
		PageFormat m_pf = new PageFormat();
		if(pageIndex >= getPhysicalTotalPageNum()){
			throw new java.lang.IndexOutOfBoundsException();
		}
		Paper np = new Paper();
		DataStream foundDs = null;
		int pageCountWithoutSubReport = this.getPageNum();
		// Indices below the filtered count go through getPage, which is 1-based, hence pageIndex +
		// 1.
		if(pageIndex<pageCountWithoutSubReport){
			try
			{
				foundDs = (DataStream)this.getPage(pageIndex+1).getDataStream();
			}
			catch (JRStopEngineException e1)
			{
				throw new java.lang.IndexOutOfBoundsException("Task has been cancelled.");
			}
		}else{
			Vector linksVec = this.getLinkComms();;
			if(linksVec != null){
				int preSubRepCount = pageCountWithoutSubReport;
				// preSubRepCount holds the number of pages before the current link. Example: 3
				// filtered pages and links of 4 and 2 pages; pageIndex 8 gives 8 - 3 = 5, not
				// below 4, so the count becomes 7 and the second link's page 8 + 1 - 7 = 2 is
				// used.
				for(int i=0; i<linksVec.size(); i++){
					Communicator cSubRep = (Communicator)linksVec.elementAt(i);
					if((pageIndex-preSubRepCount)<cSubRep.getPageNum()){
						try
						{
							foundDs = (DataStream)cSubRep.getPage(pageIndex+1-preSubRepCount).getDataStream();
						}
						catch (JRStopEngineException e)
						{
							throw new java.lang.IndexOutOfBoundsException("Task has been cancelled.");
						}
						break;
					}else{
						preSubRepCount += cSubRep.getPageNum();
					}
				}
			}
		}
		// Page and printable areas are in report units and are turned into pixels at the
		// delegate's resolution before they are set on the Paper.
		Rectangle rPageArea = foundDs.getPageArea();
		Rectangle rPrintableArea = foundDs.getPrintableArea();
		int orientation = PageFormat.PORTRAIT;


		//set paper attributes
	    np.setSize(Unit.convertUnitToPixel(rPageArea.width, this.getResolution()),Unit.convertUnitToPixel(rPageArea.height, this.getResolution()));
		
	    np.setImageableArea(Unit.convertUnitToPixel(rPrintableArea.x, this.getResolution()), Unit.convertUnitToPixel(rPrintableArea.y, this.getResolution()), Unit.convertUnitToPixel(rPrintableArea.width, this.getResolution()), Unit.convertUnitToPixel(rPrintableArea.height, this.getResolution()));

	
		// set page attributes
		if (rPageArea.width > rPageArea.height)
		{
			// A page wider than tall prints landscape, or reverse landscape on Mac OS with a
			// PowerPC processor; all other pages stay portrait.
			if (System.getProperty("os.name").toLowerCase().equals("mac os") 
					&& System.getProperty("os.arch").toLowerCase().equals("powerpc"))
				orientation = PageFormat.REVERSE_LANDSCAPE;
			else
				orientation = PageFormat.LANDSCAPE;
		}
		m_pf.setPaper(np);
		m_pf.setOrientation(orientation);
		return m_pf;
	}

   /**
    * Finds the page with the same lookup as getPageFormat; the DSPage itself is returned as the
    * Printable.
    */
   public Printable getPrintable(int pageIndex){
	   DSPage requiredPage = null;
		int pageCountWithoutSubReport = this.getPageNum();
		if(pageIndex<pageCountWithoutSubReport){
			try
			{
				requiredPage = (DSPage)this.getPage(pageIndex+1);
			}
			catch (JRStopEngineException e)
			{
				throw new IndexOutOfBoundsException("Task has been cancelled.");
			}
		}else{
			Vector linksVec = this.getLinkComms();;
			if(linksVec != null){
				int preSubRepCount = pageCountWithoutSubReport;
				for(int i=0; i<linksVec.size(); i++){
					Communicator cSubRep = (Communicator)linksVec.elementAt(i);
					if((pageIndex-preSubRepCount)<cSubRep.getPageNum()){
						try
						{
							requiredPage = (DSPage)cSubRep.getPage(pageIndex+1-preSubRepCount);
						}
						catch (JRStopEngineException e)
						{
							throw new IndexOutOfBoundsException("Task has been cancelled.");
						}
						break;
					}else{
						preSubRepCount += cSubRep.getPageNum();
					}
				}
			}
		}
		// Marks the page as last when it is the final one of the physical total; with a total of
		// 7, pageIndex 6 is the last.
		requiredPage.setLastPage((pageIndex+1)>=this.getPhysicalTotalPageNum());
		return requiredPage;
	}

	/**
	 * Translates pageRefNo through pageMap as 1-based, like getPage, unless the delegate is itself
	 * a filter; the other drill-down overloads forward pageRefNo as given.
	 */
	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId,
			int pageRefNo, JRObjectResult objRes) throws JRStopEngineException
	{
		if (delegate instanceof PageFilter)
			return delegate.getDrillDownPage(x, y, dsIdx, eleId, pageRefNo,
					objRes);
		return delegate.getDrillDownPage(x, y, dsIdx, eleId,
				pageMap[pageRefNo - 1], objRes);
	}

	public DSTOC getDSTOC()
	{
		return delegate.getDSTOC();
	}
	
	/**
	 * Gives null without consulting the delegate, as do the parameter buffer, NLS manager and
	 * dirty-field manager getters below; the matching setters drop their argument.
	 */
	public DSPage getDrillDownPage(int x, int y, int dsIdx, short eleId,
			int pageRefNo, int hrefType, String reportname, String foldername,
			JRObjectResult objRes)
	{
		return null;
	}

	public Hashtable getParameterBuffer() {
		return null;
	}

	public boolean isBeStopping()
	{
		return false;
	}

	public void setBeStopping(boolean b)
	{
	}

	public void setFieldNLSManager(JFieldValueNLSManager manager) {}

	public JFieldValueNLSManager getFieldNLSManager() {
		return null;
	}

	/**
	 * The innermost communicator; delegate is left as it is, so nested maps stay in use.
	 */
	public Communicator getOriginalComm()
	{
		Communicator original = delegate;
		// Each nested call already returns a non-filter communicator, so the loop ends after at
		// most one pass.
		while (original instanceof PageFilter)
		{
			original = ((PageFilter)original).getOriginalComm();
		}
		return original;
	}

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager()
	{
		return null;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager)
	{
		
	}

	public boolean isHighPrecision()
	{
		return delegate.isHighPrecision();
	}

	/**
	 * These give fixed answers of zero totals, a finished state and no dirty charts, whatever the
	 * delegate holds.
	 */
	public int getTotalPageNumber(int dataStreamIndex) {
		return 0;
	}
	
	public boolean isFinish()
	{
		return true;
	}

	public int getTotalRecordsOfQuery(int dbbufferId, boolean execute)
	{
		return 0;
	}

	public boolean totalRecordsNull() {
		return false;
	}

	/**
	 * This and the following summary, parameter, wait and chart-string calls go to the innermost
	 * communicator, which must be a JCommunicator or the cast throws ClassCastException.
	 */
	@Override
	public Hashtable getChartSummaryInfo(int i, int p) {
		return ((JCommunicator) getOriginalComm()).getChartSummaryInfo(i, p);
	}

	@Override
	public Hashtable getFldSummaryInfo(int i, int p) {
		return ((JCommunicator) getOriginalComm()).getFldSummaryInfo(i, p);
	}

	@Override
	public Hashtable getparamsSting() {
		return ((JCommunicator) getOriginalComm()).getparamsSting();
	}

	public boolean chartInDirtyPages(int chartIdx)
	{
		return false;
	}

	@Override
	public void waitFinished() {
		((JCommunicator) getOriginalComm()).waitFinished();
		
	}

	@Override
	public void makeChartStringValue(DSChartDataset dt) {
		((JCommunicator) getOriginalComm()).makeChartStringValue(dt);
		
	}



	/**
	 * Returns the PageACL object of the wrapped communicator.
	 * 
	 * @return A PageACL object
	 * @see PageACL
	 */
	public PageACL getPageACL()
	{
		return delegate.getPageACL();
	}
}
