package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import jet.JRStopEngineException;
import jet.JResource;
import jet.ReportEnv;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.util.TempFile;

public class HtmlExporter extends AbstractExporter {
	
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected StringBuffer _cssBuffer;
	protected List _rstFileList = new ArrayList();
	protected String _filename;
	protected String _exportFileNameHeader;
	protected String _exportPath;
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected HtmlParameter _params;
	private int resolution = -1;
	private String encoding = "UTF-8";
	protected List _drillDownPagesOfCurrentPage = new ArrayList();
	protected int _currentProcessPageCount = 0;
	protected int _pageNum = 0;
	
	private CommEnumeration e;
	HtmlDrillPageExporter drillExporter = null;
	HashMap relativePositions = new HashMap();
	
	private OutputStream fileOutput;
	File tempFile ;
	BufferedWriter htmlWriter;
	ImageEngine imageEngine;

	ExportCache exportCache;
	
	String firstLabel = JResource.getMessage("HTML_FIRST");
	String prevLabel = JResource.getMessage("HTML_PREV");
	String nextLabel = JResource.getMessage("HTML_NEXT");
	String lastLabel = JResource.getMessage("HTML_LAST");
	String backButtonText = JResource.getMessage("HTML_BACK");
	String skipLabel  = JResource.getMessage("HTML_SKIP");
	String refreshButtonText = JResource.getMessage("HTML_REFRESH");
	String pageNumberLabel = JResource.getMessage("HTML_PAGENUMBERMSG");
	
	private int pageWidth=0;
	private Hashtable unitToPixelCache = new Hashtable();
	private long containerFooterId = 0;
	
	Map buttonCache = new HashMap();

	int lastButtonState = 0;

	boolean navigatorButtonFlag = false;
	private int nextButtonState = 0;

	private int pageNavigatorState = -1;
	private int pageNumberState = 1;
	private int priorButtonState = 2;

	boolean hasElements = false;

	Map drillPageMap = new HashMap();
	private Render render;

	HashMap pageMap = new HashMap();

	int renderState = 0;
	private int commuResolution;

	/**
	 * This holds a drill-down page queued during the current page, together with its index and
	 * file names. The queue is exported after the page.
	 */
	class DrillDownPage {
        DSPage page;
        String fileName2;
        int pageIndex;
        String fileName;
	      
        DrillDownPage(DSPage page, String fileName1, int index, String fileName){
            this.page = page;
            this.fileName2 = fileName1;
	        this.pageIndex = index;
	        this.fileName = fileName;
        }
	  }
	
protected void init(boolean fromPager) throws ExpException{
		
		JRLog.indent("Init parameters");
		if(JRLog.isTrace(4)) { JRLog.trace(4, 4400101); }
		
		if(fromPager) {
			waitCommunicator();
		}
		// Parameters are mandatory. Without them, export stops with an ExpException.
		if(_params==null) {
			if(JRLog.isError(2)) JRLog.error(2, 2400023);
			throw new ExpException(131083);
		}
		
		// File-based names and paths are derived only when no output stream was supplied.
		if(this.fileOutput == null)
		{
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}


		// The communicator's resolution is saved before it is overwritten below.
		commuResolution = _commu.getResolution();
		resolution = _params.getResolution();
		// A resolution of zero or below falls back to the communicator's value.
		if(resolution <= 0)
			resolution = _commu.getResolution();
		_commu.setResolution(resolution);
		this.encoding = _commu.getEncoding();
		// This normalises "utf8" to "UTF-8", which is then used for every writer and byte
		// conversion.
		if(this.encoding.equalsIgnoreCase("utf8"))
			this.encoding = "UTF-8";
		this._cssBuffer = getLineStyle();	
        
		Properties nlsProps = _params.getNLSProperties();
		if(nlsProps != null)
			applyNlsProperties(nlsProps);

		
		// adjust navigator bar height, if it is not needed
		if(!_params.hasHyperlink() && !_params.hasPageNumber())
			navigatorBarHeight = 1;
		
		JRLog.indent("Parameters list");
		//show parameters
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 5400001, _commu);
			JRLog.trace(5, 5400002, new Integer(_params.getResolution()));
			JRLog.trace(5, 5400026, new Integer(resolution));
			JRLog.trace(5, 5400005, new Boolean(_params.IsExportToMultiFiles()));
			JRLog.trace(5, 5400006, new Boolean(_params.hasHyperlink()));
			JRLog.trace(5, 5400007, new Boolean(_params.hasPageNumber()));
			JRLog.trace(5, 5400008, new Boolean(_params.isEmbededCSS()));
			JRLog.trace(5, 5400009, new Boolean(_params.isDhtml()));
			JRLog.trace(5, 5400010, new Boolean(_params.isNoMargin()));
			JRLog.trace(5, 5400011, new Boolean(_params.isExportAppletChart()));
			JRLog.trace(5, 5400012, new Boolean(_params.isIncludeDrillDownFile()));
			JRLog.trace(5, 5400013, new Boolean(_params.isForHtmlMail()));
			JRLog.trace(5, 5400018, new Integer(_params.getExportImageType()));
			JRLog.trace(5, 5400019, this.encoding);	
			JRLog.trace(5, 5400014, _filename);
			JRLog.trace(5, 5400015, _exportPath);	
			JRLog.trace(5, 5400016, _exportFileNameHeader);
			JRLog.trace(5, 5400017, new Boolean(_params.isUseExtenalCSSValue()));	
			JRLog.trace(5, 5400020, new Integer(_params.getOverflowType()));
			JRLog.trace(5, 5400021, _params.getURI());
			JRLog.trace(5, 5400022, _params.getUrl());			
			JRLog.trace(5, 5400023, _params.getLastPageURL());
			JRLog.trace(5, 5400024, new Boolean(_params.isUseHtmlTable()));
			JRLog.trace(5, 5400025, new Boolean(_params.isUseScope()));
			JRLog.trace(5, 5400027, _params.getTitle());
			JRLog.trace(5, 5400028, new Integer(_params.getBrowserType()));
			JRLog.trace(5, 5400029, new Boolean(_params.isAbsoluteFontSize()));
			JRLog.trace(5, 5400030, "nls properties="+nlsProps);
			JRLog.trace(5, 5400030, "isSect508Html="+_params.isSect508Html());
		}
		JRLog.deIndent("Parameters list");
		
		if(JRLog.isTrace(4)) { JRLog.trace(4, 4400102); }
		JRLog.deIndent("Init parameters");
		
		exportCache = new ExportCache(null,"html");
		this.imageEngine = new ImageEngine();
		imageEngine.setResolusion(resolution);
		
	}
	
	
	
	/**
	 * Each label is replaced only when its key is present. The skip label cannot be overridden
	 * here.
	 */
	void applyNlsProperties(Properties nlsProps) {
		String val = (String)nlsProps.get("4000101");
		if(val != null)
			firstLabel = val;
		val = (String)nlsProps.get("4000102");
		if(val != null)
			prevLabel = val;
		val = (String)nlsProps.get("4000103");
		if(val != null)
			nextLabel = val;
		val = (String)nlsProps.get("4000104");
		if(val != null)
			lastLabel = val;
		val = (String)nlsProps.get("4000105");
		if(val != null)
			backButtonText = val;
		val = (String)nlsProps.get("4000106");
		if(val != null)
			refreshButtonText = val;
		val = (String)nlsProps.get("4000107");
		if(val != null)
			pageNumberLabel = val;
	}
	private void exportReport() throws IOException,ExpException,JRStopEngineException{
		
		int framePageContentHeight;
		
		// The page body goes to a temp file first, because the head, with its collected CSS, can
		// only be built once the styles of the page are known. writeHtmlFile then stitches the
		// head, body and closing tags together.
		tempFile = new TempFile(ReportEnv.temporaryPath,_exportFileNameHeader + "_html").createTempFile();
		htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this.encoding));
		if(_params.isDhtml())
			prepareDhtml();
		
		framePageContentHeight = 0;
		for(this.e = new CommEnumeration(_commu); this.e.hasMoreElements(); ) {
			DSPage page = (DSPage)this.e.nextElement();
			// The counter is bumped before the filter and the null check, so it stays the physical
			// page index even when pages are skipped.
			_currentProcessPageCount++;
			
			if(!shouldExportPage(_currentProcessPageCount))
				continue;
			
			if (page == null) {
				if(JRLog.isTrace(4)) { JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount)); }
				continue;
			}
			
			ExportUtil.checkStop(_commu);
			
			framePageContentHeight = exportPage(page,framePageContentHeight);
			if(_params.IsExportToMultiFiles())
				writeHtmlFile(true,_currentProcessPageCount,framePageContentHeight);
			
			exportDrillPages();
		}
		// Single-file output is written once, after all pages, and named and titled from the final
		// page count.
		if(!_params.IsExportToMultiFiles())
			writeHtmlFile(false,_currentProcessPageCount,framePageContentHeight);			
		
		// The .css file is needed only in the case where pages link to it, not when the CSS is
		// embedded.
		if(this._params.IsExportToMultiFiles() && !_params.isEmbededCSS())
			this.writeCssFile();
		
		// The writer is closed before the temp file is deleted.
		htmlWriter.close();
		tempFile.delete();
	}
	// This method writes the page file to disk, given name and height of the page
	protected String writeHtmlFile(boolean outputHeader, int _currentProcessPageCount, int pageHeight) throws IOException {
		String fileName_Page = this.getFileName(_currentProcessPageCount);
		String cssPath = this._exportFileNameHeader + ".css";
		String title = this.getTitle(_currentProcessPageCount);
		
		// An external stylesheet is linked only for multi-file output without embedded CSS.
		// Single-file output always embeds the accumulated CSS buffer.
		if(outputHeader && !_params.isEmbededCSS())
			writeHtmlFile(fileName_Page,cssPath,null,title,pageHeight);
		else
			writeHtmlFile(fileName_Page,null,this._cssBuffer,title,pageHeight);
		// With embedded CSS, each file carries only its own styles, so the buffer and both style
		// maps start empty for the next page.
		if(_params.isEmbededCSS()){
			//Clear up the cache for next page
			_cssBuffer = getLineStyle();
			this._styleTable = new HashMap();
			this._idToStyleTable = new HashMap();
					
		}
		
		return getPageName(_currentProcessPageCount);
	}
	
	protected void writeHtmlFile(String fileName_html,String cssPath ,StringBuffer pageCss,String title,int frameHeight) throws IOException{
		// The writer must be closed first so that every buffered character of the page body
		// reaches the temp file before it is copied into the output file.
		htmlWriter.close();
		BufferedOutputStream stream = this.getOutputStream(fileName_html);
		BufferedInputStream tempIn = new BufferedInputStream(new FileInputStream(tempFile));				
		// Body-only output omits the document head and the closing body and html tags, but still
		// wraps the content in a sized div.
		if(!_params.isOnlyExportHtmlBody()){
			stream.write(buildHtmlHeader(title, this.encoding,cssPath,pageCss).toString().getBytes(this.encoding));
			stream.flush();
		}
		// frameHeight is the stacked height of all pages in single-file mode. exportPage returns 0
		// in multi-file mode.
		String framePageHeader = "<div style=\"position:relative;top:0;left:0;height:"+frameHeight+"px;";
		if(_params.isOnlyExportHtmlBody())
			framePageHeader = framePageHeader + "width:"+this.pageWidth+"px;";
		 stream.write((framePageHeader+"\">").getBytes(this.encoding));
		 //copy the buffered page body into the html stream
		 HtmlUtil.copySrc2Dex(tempIn, stream);
		 stream.write(("</div>").getBytes(this.encoding));
	     if(!_params.isOnlyExportHtmlBody())
	    	 stream.write(("\n</body>\n</html>").getBytes(this.encoding));
	     tempIn.close();
	     stream.close();
	     // Reopening the temp file with a new FileOutputStream truncates it, so the next page's
	     // body starts from an empty buffer rather than appending to the page just written.
	     htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this.encoding));
	}
	
	private BufferedOutputStream getOutputStream(String fileName_html) throws IOException {
		// Every written file is recorded in the result list.
		_rstFileList.add(fileName_html);
	    BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(fileName_html));
	    return stream;
	}
	
	StringBuffer buildHtmlHeader(String title,String encoding,String cssPath ,StringBuffer pageCss){
		 StringBuffer header = new StringBuffer(256);
		 header.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" "
		       + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		     header.append("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		     
		     header.append(this.getHeadContent());
		     header.append("\n\t<title>").append(title).append("</title>");
		     if(cssPath != null)
		       header.append("\n\t<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(cssPath).append("\" />");		              
		     if(pageCss != null){
		         header.append("\n<style type=\"text/css\">\n<!--\n");
		         header.append(pageCss);
		         header.append("-->\n</style>");
		     }
		     header.append("\n</head>\n<body>\n");

		     return header;
	}
	
	protected int exportPage(DSPage page,int framePageContentHeight) throws IOException,JRStopEngineException{
  		
		this._pageNum = page.getPageNum();            
		int PhysicalPageNum_Page = _currentProcessPageCount;
		Rectangle bounds = page.getPageArea();
		// The page area is converted from report units to pixels.
		Rectangle viewportSize = new Rectangle(convertUnitToPixel((int)bounds.getX())
												,convertUnitToPixel((int)bounds.getY())
												,convertUnitToPixel((int)bounds.getWidth())
												,convertUnitToPixel((int)bounds.getHeight()));
		
		int pageAreaWidth = (int)viewportSize.getWidth();
		
		// The width is kept so that body-only output can give its wrapper div an explicit width.
		this.pageWidth = pageAreaWidth;
		int pageAreaHeight = (int)viewportSize.getHeight();
		
		this.renderState = 0;
		drawPageFrame(framePageContentHeight, pageAreaWidth, pageAreaHeight);
		
		// style table generation
		buildStyleTable(page);
		// This is the top of the page content, just below the top navigator bar. TOC anchors are
		// offset by it so that they line up with the content.
		int repouser = framePageContentHeight + navigatorBarHeight;
		{
			closePageFrame((int)getPageBounds(page).getX(), PhysicalPageNum_Page,(int)viewportSize.getX(), pageAreaWidth, pageAreaHeight);
		}
		int pageBlockHeight = pageAreaHeight+navigatorBarHeight;
		
		if (_params.isDhtml() || hasElements) {
			// anchor generation
			writeTocAnchors(_currentProcessPageCount, repouser);
		} 

		// In single-file mode, pages are stacked, so the next page starts below this page's top
		// bar, its content and its bottom bar. For example, with top 0, bar 30 and page 800,
		// repouser is 30 and the next top is 30 + 830 = 860. In multi-file mode, each file starts
		// again at 0.
		if (!_params.IsExportToMultiFiles())
			framePageContentHeight = repouser + pageBlockHeight;
		else {
			framePageContentHeight = 0;
		}
		finishPage(_currentProcessPageCount);
		relativePositions.clear();

		return framePageContentHeight;
	}
	
	protected void exportDrillPages() throws ExpException,IOException,JRStopEngineException
    {
        int drillPageCount = _drillDownPagesOfCurrentPage.size();
        for(int di = 0 ; di < drillPageCount; di++)
        {
			ExportUtil.checkStop(_commu);
			// keep the button state in step with the drill page exporter
			this.drillExporter.lastButtonState = lastButtonState;
			this.exportDrillPage(di);
			lastButtonState = this.drillExporter.lastButtonState;


        }
        // The list is cleared so that the drill pages of this page are not exported again for the
        // next page.
        _drillDownPagesOfCurrentPage.clear();
    }
	
	protected void exportDrillPage(int index) throws ExpException,IOException,JRStopEngineException
    {
		DrillDownPage drillPage = (DrillDownPage)_drillDownPagesOfCurrentPage.get(index);
        drillExporter.exportDrillPage(drillPage, _pageNum);
    }

	/**
     * Draw the page frame
     * Opens the frame of a page, writes its top navigator bar and 
     * the frame of the page content.
     */
	private void drawPageFrame(int framePageContentHeight,int pageAreaWidth,int pageAreaHeight) 
	throws IOException{
		indent();
		
		this.writeText("<div style=\"position:absolute;overflow:visible;width:100%; top:"+framePageContentHeight+"px; \">");
		drawPageNavigator(pageAreaWidth, _currentProcessPageCount, 0);
		ExpRect r = new ExpRect(0,navigatorBarHeight,pageAreaWidth,pageAreaHeight);
		r.setBgColor(_commu.getHeaderInfo(0).background);
		unindent();
		this.drawRectDiv("pageFrame", r, "position:absolute;", null,null);
		
		// added for 508HTML
		String anchorName = "mainContent" + _currentProcessPageCount;
		// The skip target is written only when both Section 508 and hyperlinks are on, which
		// matches where the skip link is drawn.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			indent();
			writeText("<a id=\"" + anchorName + "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
			getHyperLinks();
		}
	}
	
	/**
	 * Closes the frame of a page: writes the container footer, the bottom
	 * navigator bar and the closing tags.
	 * @param headerBg
	 * @param PhysicalPageNum_Page
	 * @param paga_scrollTop
	 * @param pageAreaWidth
	 * @param pageAreaHeight
	 * @throws JRStopEngineException
	 * @throws IOException
	 */
	private void closePageFrame(int headerBg,int PhysicalPageNum_Page,int paga_scrollTop
			,int pageAreaWidth,int pageAreaHeight) 
	throws JRStopEngineException,IOException {
		
			
			unindent();
			getHyperLinks();
			
			unindent();
			drawContainerFooter();
			unindent();
			//html page break
			this.writeText("<br />");
			unindent();
			// In single-file mode, only the last page gets a bottom navigator bar. In multi-file
			// mode, every file gets one, placed below the page content.
			if (_params.IsExportToMultiFiles() || PhysicalPageNum_Page == _commu.getPhysicalTotalPageNum()) {
				unindent();
				drawPageNavigator(pageAreaWidth, PhysicalPageNum_Page, pageAreaHeight + navigatorBarHeight);
			}
			if(((DataStream)_commu.getDataStream(0)).ie() ==1)
				drawPageExtras(paga_scrollTop, headerBg);
			getHyperLinks();
			unindent();
			this.writeText("</div>");
	}
	// navigator bar
	protected void drawPageNavigator(int pageAreaWidth ,int PhysicalPageNum_Page ,int navigatorBarTop ) throws IOException{
		
		int navigatorBarWidth = pageAreaWidth;
		int navigatorBarHeight = this.navigatorBarHeight;
		indent();
		writeText("<div style=\"position:absolute;width:"+navigatorBarWidth+"px;top:"+navigatorBarTop+"px;height:"+navigatorBarHeight+"px;\">");		
		indent();
		writeText("<a name=\""+getPageAnchorName(PhysicalPageNum_Page)+"\"> </a>");
		if(_params.hasHyperlink()){
			unindent();
			writeText("<div class=\"" + HtmlConstant.hyperlinkID +" \" style=\"z-index:1;text-align:center;position:absolute;top:0;width:"+navigatorBarWidth +"px;\"> ");
			indent();			
			if(_params.isSect508Html()) {
				// The href targets the id "mainContent" plus the page number, which drawPageFrame
				// writes for Section 508 output.
				String skipbackButton = "<a href=\"#mainContent" + PhysicalPageNum_Page+  "\" accesskey=\"s\" title=\"" +skipLabel +"\">"+ skipLabel + "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				writeText(skipbackButton);
			}
			String bgSpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" ;
			this.drawNavigatorButton(PhysicalPageNum_Page,bgSpace);
			getHyperLinks();
			unindent();
			endDiv();
		}
		if(_params.hasPageNumber()){
			unindent();
			drawPageNumber(PhysicalPageNum_Page, navigatorBarWidth);
		}
		getHyperLinks();
		unindent();
		endDiv();
	}
	
	protected void drawPageNumber(int physicalPageNumber,int pageAreaWidth) throws IOException{ 
    	writeText("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"+pageAreaWidth+"px;\"> ");
    	writeText(getPageNumberMessage(physicalPageNumber,_commu.getPhysicalTotalPageNum()));
    	endDiv();
	}
	
	public String getPageNumberMessage(int current,int totalPageNumber){
		String result = this.pageNumberLabel;
		String cp = "@CurrentPageNumber;";
		String tp = "@TotalPageNumber;";
		
		if(result == null || result.equals("")){
			result = "&nbsp;"+current+"&nbsp;of&nbsp;"+totalPageNumber;
			return result;
		}
		
		int index = -1;
		index = result.indexOf(cp);
		if(index != -1)
			result = result.substring(0,index)+current+result.substring(index+cp.length());
		index = result.indexOf(tp);
		if(index != -1)
			result = result.substring(0,index)+totalPageNumber+result.substring(index+tp.length());
				
		return result;
	}
	
	// navigator buttons
	protected void drawNavigatorButton(int PhysicalPageNum_Page,String bgSpace) throws IOException {
		// A single-page report gets no buttons. The first page gets Next and Last, the last page
		// gets First and Prior, and middle pages get all four.
		if(_commu.getPhysicalTotalPageNum() != 1) {
			if(PhysicalPageNum_Page == 1){
				drawNextButton(PhysicalPageNum_Page);
				writeText(bgSpace);
				drawLastButton();
			}else if(PhysicalPageNum_Page == _commu.getPhysicalTotalPageNum() ){
				drawFirstButton();
				writeText(bgSpace);
				drawPriorButton(PhysicalPageNum_Page);
			}else{
				drawFirstButton();
				writeText(bgSpace);
				drawPriorButton(PhysicalPageNum_Page);
				writeText(bgSpace);
				drawNextButton(PhysicalPageNum_Page);
				writeText(bgSpace);
				drawLastButton();
			}
		}
	}
	/**
	 * Writes an anchor for each table-of-contents node on the given page.
	 * @param _currentProcessPageCount
	 * @param header
	 * @throws IOException
	 */
	private void writeTocAnchors(int _currentProcessPageCount, int header)  throws IOException{
			 DSTOC toc = this._commu.getDSTOC();
			 if(toc!=null){
				TOCNode rootNode = toc.getTOCNode();
		        List pageNodes= getTocNodesOfPage(rootNode,_currentProcessPageCount);
		        int size = pageNodes.size();
		        for(int i=0;i<size;i++){ 
		        	 TOCNode item =(TOCNode) pageNodes.get(i);
		        	 int xPos = convertUnitToPixel(item.getX());
		        	 int yPos = convertUnitToPixel(item.getY());
		        	 String anchorName = getAnchorName(_currentProcessPageCount,xPos,yPos);
		        	 // Anchor tops are offset by the given header height so that they fall on the
		        	 // content in the stacked document.
		        	 int randomYPos = yPos+header;
		        	 unindent();
		 			 writeText("<div class=\"anchor\" style=\"position:absolute;left:"+xPos+"px; top:"+randomYPos+"px;"+"width:1px;height:1px;\""+"><a name=\""+anchorName+"\"> </a></div>");
	 	        }
			 }
	}
}
