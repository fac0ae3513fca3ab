/*
 * Exports report pages to HTML on a background thread while the engine may still be producing
 * them, one file per page. start creates the Filenames result list and registers as its stop
 * listener. It launches run and returns the list at once, so callers can read files as they are
 * added. run forces multi-file output and loops over the communicator's pages, exporting each page
 * and then its drill-down pages and appending their names. pageNumToPipeIndexMap maps each page
 * number to its result index and drill count, and navigation URLs are built from those pairs.
 * Pages marked dirty are re-exported in place by refreshAll after the loop; exit then finishes the
 * result list and notifies finish listeners.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.StopExportListener;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.TempFile;

public class HtmlPipeExporter extends HtmlExporter implements Runnable,StopExportListener,
		EngineRefreshListener{

	public HtmlPipeExporter(Communicator commu,HtmlParameter params)
	{
		super(commu,params);
		
	}
	/**
	 * A non-zero value ends the page loop after the current page; exit treats 1 as a stop request,
	 * and fault sets 2.
	 */
	int stopState;
	Filenames resultFiles;
	boolean pipelineRunning = false;
	/**
	 * Set when there is no next page or a stop was requested; it hides the next and last buttons.
	 */
	boolean isLastPage = false;
	/**
	 * Set for the page currently being exported; it adds a refresh link to that page's navigator.
	 */
	boolean pageDirty= false;
	
	private Vector finishListeners = new Vector();
	public Filenames start()
	{
		this.resultFiles = new Filenames();
		resultFiles.addStopListener(this);
		// run executes on the new thread, so the returned list may still be empty.
		new Thread(this).start();
		return resultFiles;
	}
	void drawChartPlatform(DSChartPlatform chartPlatform) throws IOException,JRStopEngineException
	{
		// While pipelining without drill-down files, each chart draw marks the current page dirty.
		// A chart still dirty for this page is skipped, so it can be drawn when refreshAll
		// re-exports the page.
		if(pipelineRunning)
		{
			if(!_params.isIncludeDrillDownFile())
			{
				refresh(this._currentProcessPageCount);
			}
		}
		if(chartPlatform.isDirty(_pageNum)&&!this._params.isIncludeDrillDownFile())
			return;
		super.drawChartPlatform(chartPlatform);
	}
	
	boolean refreshing = false;
	protected void exportDrillPage(int pageIndex) throws ExpException, IOException,JRStopEngineException
	{
		super.exportDrillPage(pageIndex);		
		// Drill files are appended right after their parent page's file, which the next-page index
		// arithmetic relies on.
		if(pipelineRunning)
			resultFiles.add(((DrillDownPage)_drillDownPagesOfCurrentPage.get(pageIndex)).fileName2);
		
	}

	protected void getBackUrl() throws IOException
	{
		int page = 0;
		// Needs the entry that checkCommunicator stored for the current page; the URL ends with
		// that page's result index.
		page = ((int[])pageNumToPipeIndexMap.get(new Integer(
				_pageNum))) [0];
		writeText(_params.getUrl()+page);
	}
	protected String getDrillDetailUrl(DrillDownPage detailPage)
	{
		int pageDetail = 0;
		
		// The current page's index is the previous page's index plus its drill count plus one;
		// page 1 starts from 0. For example, previous index 2 with 1 drill gives 4, and with no
		// drill pages collected yet the detail URL ends in 5.
		if(_pageNum!=1)
		{
			int[] pageNum = ((int[])pageNumToPipeIndexMap.get(new Integer(
					_pageNum -1 )));
			pageDetail = pageNum[0]+pageNum[1]+1;
			
		}
		pageDetail = pageDetail + this._drillDownPagesOfCurrentPage.size()+1;
		return _params.getUrl()+pageDetail;
	}
	int lastPageIndex = 0;
	protected void drawNavigatorButton(int pageCount,String hrefBeg)throws IOException
	{
		// Stores this page's map entry before the buttons below read it.
		checkCommunicator();
		if(_params.isSect508Html())
		{
			writeText("<a href=\"#mainContentID\" accesskey=\"s\" title=\"skip to main content\">Skip</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		if(pageCount>1)
		{
			//draw the first button
			drawFirstButton();

			writeText(hrefBeg);
			//draw the previous button
			drawPriorButton(pageCount);
	
			writeText(hrefBeg);
		}
		// The refresh link targets the URL suffix pageCount - 1.
		if(this.pageDirty)
		{
			writeText("<a href=\""+_params.getUrl()+(pageCount-1)+ "\" title=\""+refreshButtonText+"\">"+refreshButtonText+"</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
			writeText(hrefBeg);
		}
		
		//draw the next button
		if(!this.isLastPage||(refreshing&&pageCount<(lastPageIndex+1)))
		{
			drawNextButton(pageCount);
	
			writeText(hrefBeg);
			//draw_lastPage
			if(_params.getLastPageURL()!=null)
			{
				drawLastButton();
			}
		}
		if(_params.isSect508Html())
		{	
			writeText("<a id=\"mainContent\" name=\"mainContent\" style=\"width:25px;\"></a>");
		}

	}	
	protected void drawPriorButton(int pageCount) throws IOException
	{
		// Reads the previous page's entry, which exists only for pages after the first; the
		// navigator calls this only when pageCount > 1.
		int[] pageNum = ((int[])pageNumToPipeIndexMap.get(new Integer(
				_pageNum -1 )));
		int number = 0;
		number = pageNum[0];
		drawNavigationHrefTag(prevLabel,_params.getUrl()+number,false);
	}
	
	protected void drawLastButton() throws IOException
	{
		drawNavigationHrefTag(lastLabel,_params.getLastPageURL(),false);
		
	}
	protected void drawNextButton(int pageCount)throws IOException
	{
		int[] pageNum = ((int[])pageNumToPipeIndexMap.get(new Integer(
				_pageNum)));
		int number = 0;
		// Skips this page and its drill files: index 4 with 2 drill pages links to 7.
		number = pageNum[0]+pageNum[1]+1;
		boolean last = false;
		if(pageCount==1)
			last = true;
		this.drawNavigationHrefTag(nextLabel,_params.getUrl()+number,last);
	}
	protected  void drawFirstButton()throws IOException
	{
		// The first page's file is always at index 0.
		drawNavigationHrefTag(firstLabel,_params.getUrl()+0,true);
	}
	public Filenames start(JCommunicator commu,HtmlParameter params,String filename)
	{
		// These replace the values given to the constructor and must be set before run reads them
		// on the new thread.
		this._commu = commu;
		this._params = params;
		this._filename = filename;
		return start();
	}
	protected int exportPage(DSPage page, int _cSpace) throws IOException,JRStopEngineException {
		// Stores the page number used by the navigation lookups; the return is always 0, so the
		// cell space the loop passes on stays 0.
		_pageNum = page.getPageNum();
		super.exportPage(page,_cSpace);
		return 0;
	}
	private void checkCommunicator()
	{
		// During refreshAll the first-pass entries are kept, so re-exported pages keep their
		// original indices and links.
		if(refreshing)
			return ;
		// resultFiles.size() is the index this page's file will take, because that file is
		// appended only after exportPage returns.
		pageNumToPipeIndexMap.put(
				new Integer(_pageNum),
				new int[]{resultFiles.size(),_drillDownPagesOfCurrentPage.size()});
	}
    protected void drawPageNumber(int pageNum,int w)throws IOException
    {
    	String top = "0";
    	
        writeText("<div class=\"" +HtmlConstant.PageNumID + "\" " +
        		"style=\"position:absolute;" +
        		"top:"+top+";" +
        		"width:" + w + "px;\">" +
        		" "
				);
        writeText("&nbsp;"+pageNum);
            
        endDiv();
    }

	boolean olap;
	public void run() {
		JRLog.indent("HTML PipeLine Exporter");
		
		if(JRLog.isTrace(4))
			JRLog.trace(4,4400001,"Pipeline mode");
		pipelineRunning = true;
		
		// Pipeline output always has links, page numbers, one file per page and embedded CSS,
		// whatever the caller set.
		this._params.setHasHyperlink(true);
		this._params.setHasPageNumber(true);
		this._params.setIsExportToMultiFiles(true);
		this._params.setEmbededCSS(true);
		
		try
		{
			
			if(_params.isIncludeDrillDownFile())
			{
				// The drill exporter shares the file list, image pool and index map, so its back
				// links resolve to the same indices.
				drillExporter = new HtmlDrillPageExporter(_commu,_params,this._filename);
				drillExporter._rstFileList = _rstFileList;
				drillExporter._imgPool = _imgPool;
				drillExporter.pageNumToPipeIndexMap = pageNumToPipeIndexMap;
			}
			
			this.init(false);
		}
		//some error occured.
		catch(Exception exp)
		{
			// If setup fails, listeners are told and exit runs without exporting any page.
			if(JRLog.isError(1))
				JRLog.error(1,131087,exp);
				
			if(listeners!=null)
			{
				for(int i = 0;i<listeners.length;i++)
				{
					listeners[i].noteError(Thread.currentThread(), exp, 1, "");
				}
			}
			exit();
			return;
			
		}
		
		int currentPageCount= 1;

		JRLog.indent("build html file.");
		
		if(JRLog.isTrace(4))
			JRLog.trace(4,4400011);
			
		try
		{
			//create temporary files for html contents
			tempFile = new TempFile(ReportEnv.temporaryPath,_exportFileNameHeader+"_htmlp").createTempFile();
			htmlWriter = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(tempFile),_commu.getEncoding()));
			
			
			
			// One page is fetched ahead, so isLastPage is known before the current page's
			// navigator is drawn.
			DSPage toAddPage = _commu.getPage(currentPageCount++);
			DSPage newPage = null;
			DSPage nextPage = null;
			int cellSpace = 0;
			

	    	
			while(toAddPage!=null)
			{
				nextPage  = _commu.getPage(currentPageCount);
				
				ExportUtil.checkStop(this._commu);
				_currentProcessPageCount++;
				
				newPage = toAddPage;
				toAddPage = nextPage;
				if(toAddPage==null||this.stopState!=0)
				{
					this.isLastPage = true;
				}
				
				// When page 1 is exported, currentPageCount is 2, so refresh receives the number
				// of the page being exported.
				this.pageDirty = newPage.beDirty();
				if(pageDirty)
				{
					this.refresh(currentPageCount-1);
			        
				}
				
				cellSpace = exportPage(newPage,cellSpace);

				// The page file is appended before its drill files, matching the index stored by
				// checkCommunicator.
				resultFiles.add(writeHtmlFile(true,_currentProcessPageCount,cellSpace));

				exportDrillPages();
				
				// Cleared after the drill pages are written, so the next page's drill count starts
				// at 0.
				_drillDownPagesOfCurrentPage.clear(); //clear the chartpictures,because it's new for each page.
				
				pageDirty = false;
				
				if(this.stopState!=0)
				{	
					break;
				}
				// Only when the engine's physical total equals this page's number is the page's
				// result index recorded as the last page.
				if(isLastPage&&_commu.getPhysicalTotalPageNum()==newPage.getPageNum())
				{
					
					
					lastPageIndex = ((int[])pageNumToPipeIndexMap.get(new Integer(newPage.getPageNum())))[0];
					
					resultFiles.setLastPage(lastPageIndex);
					if(JRLog.isTrace(4))
						JRLog.trace(4,4400104,new Object[]{new Integer(lastPageIndex),resultFiles.getFilename(lastPageIndex)});
				}
				currentPageCount++;	
			}
			for(int i=0;i<this.resultFiles.size();i++)
			{
				if(JRLog.isTrace(4))
					JRLog.trace(4,4400105,new Object[]{new Integer(i),resultFiles.getFilename(i)});
			}
			// Dirty pages are re-exported after the whole first pass and before the writer closes.
			this.refreshAll();
			htmlWriter.close();

		}
		catch(Exception ex)
		{
			if(JRLog.isError(2))
				JRLog.error(2,2400002,ex);
				
			if(listeners!=null)
			{
				for(int i = 0;i<listeners.length;i++)
				{
					listeners[i].noteError(Thread.currentThread(), ex, 1, "");//$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			
		}finally {
			//delete temporary files
			tempFile.delete();
			exit();
		}
			
		if(JRLog.isTrace(4))
			JRLog.trace(4,4400012);
			
		JRLog.deIndent("build html file.");
		if(JRLog.isTrace(4))
		{	
			JRLog.indent("Result info:");
			JRLog.trace(4,4400003,new Integer(_rstFileList.size()));
			JRLog.trace(4,4400002,_rstFileList );
			JRLog.deIndent("Result info:");
			JRLog.trace(4,4400004);
		}
		if(JRLog.isTrace(4))
			JRLog.trace(4,4400004);
		JRLog.deIndent("HTML PipeLine Exporter");
		
	}
	public void refreshAll()
	{
		Iterator iter = dirtyPages.iterator();
		// The flag is raised only when there is work, which changes how checkCommunicator and the
		// next button behave.
		if(dirtyPages.size()>0)
			refreshing = true;
		
		while(iter.hasNext())
		{
			int page = ((Integer)iter.next()).intValue();
			// The old entry for this page is updated before re-export, and the list is refreshed
			// after each page even if export failed.
			this.resultFiles.update(page);
			try
			{
				DSPage pg = this._commu.getPage(page);
				
				if(JRLog.isTrace(4))
					JRLog.trace(4,4400106,new Integer(page));
				_currentProcessPageCount = page;
				int space = 0;
				// Each dirty page is re-exported from cell space 0, with its page number as the
				// processed count.
				space = exportPage(pg,space=0);
				this._drillDownPagesOfCurrentPage.clear();
				this.writeHtmlFile(true,_currentProcessPageCount,space);
				
			}
			catch(Exception ex)
			{
				if(JRLog.isError(2))
					JRLog.error(2,2400002,ex);
				
				if(listeners!=null)
				{
					for(int i = 0;i<listeners.length;i++)
					{
						listeners[i].noteError(Thread.currentThread(), ex, 1, "");//$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				
			}
			this.resultFiles.refresh();		
		}
		this.refreshing = false;
		dirtyPages.clear();
	}
	public void stop(int state) {
		this.stopState = state;
	}
	Set dirtyPages = new HashSet();
	/**
	 * Only pages already reached are recorded; the set collapses duplicates. Synchronized because
	 * callers may be on other threads.
	 */
	public synchronized void refresh(int page)
	{
		if(page<=_currentProcessPageCount)
			dirtyPages.add(new Integer(page));
		if(JRLog.isTrace(5))
			JRLog.trace(5,5400501,new Integer(page));
	
	}
	public void exit() {
		// The result list is finished before listeners run. Stop state 1 calls stopReport and
		// keeps the listeners; any other state calls exit and drops them all.
		resultFiles.finish(2);
		if(this.stopState==1)
		{
			for(int i=0;i<this.finishListeners.size();i++)
				((ExportFinishListener)finishListeners.elementAt(i)).stopReport();
		}
		else
		{
			for(int i=0;i<this.finishListeners.size();i++)
				((ExportFinishListener)finishListeners.elementAt(i)).exit();
			finishListeners.removeAllElements();
		}
	}
	public void addListener(ExportFinishListener l) {
		// The same listener is never added twice.
		if(!finishListeners.contains(l))
			finishListeners.addElement(l);
		
	}
	public void removeListener(ExportFinishListener l) {
		if(finishListeners.contains(l))		
			finishListeners.removeElement(l);
	}
	public void fault(Throwable reason) {
		// Sets state 2 so the loop stops after the current page; the reason reaches the result
		// list only if start has created it.
		stopState = 2;
		if(resultFiles!=null)
			this.resultFiles.fault(reason);
		

	}
	public void setOlap(boolean olap) {
		this.olap = olap;
		
	}
	public boolean isOlap() {
		return olap;
	}


}
