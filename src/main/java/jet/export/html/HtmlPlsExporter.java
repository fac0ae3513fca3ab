/*
 * Builds the HTML for a list of view pages by wrapping byte ranges stored in interim .tmp files in
 * positioned div markup, with a link bar (first, previous, next, last) and a page number line. The
 * constructor reads the options (encoding, single- or multi-file mode, Section 508 mode and
 * prebuilt byte fragments), the page rectangles and the page offset table. exportToPlsHtml then
 * writes the header, one page or all pages through exportPage, and the footer, and closes the
 * stream. For each page, exportPage writes the page start and top navigator, copies that page's
 * stored bytes through copyPageData and getFileName, and closes the block, adding a second
 * navigator in multi-file mode. Output state (the stream, the indent level, the current page and
 * the open interim file) lives in fields shared by these calls, while the mode flags and the
 * encoding are static and so shared by all instances.
 */
package jet.export.html;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.JResource;
import jet.export.ExpException;

public class HtmlPlsExporter {
	private HtmlPlsParameter plsParameter = new HtmlPlsParameter();
	private Hashtable options;
	private String outputDirectory;
	/**
	 * Page rectangles keyed by Integer page number; lookups go through floorKey, so a page without
	 * its own entry reuses the nearest earlier one.
	 */
	private Hashtable rectangles = new Hashtable();
	/**
	 * Static, so the values set by the latest init call are seen by every instance; buildStyles
	 * reads section508 from here.
	 */
	private static boolean multiFile;
	private static boolean section508;
	private static String encoding;
	private OutputStream out;
	private int indentLevel = 0;
	private int currentPage = 0;
	/**
	 * Each page advances the vertical offset by its own height plus two of these navigator
	 * heights.
	 */
	private int navigatorHeight = HtmlConstant.NavigatorBarHeight;
	private int pageCount = 0;
	private StringBuffer pageNavigator;
	private String firstLabel = JResource.getMessage("HTML_FIRST");
	private String prevLabel = JResource.getMessage("HTML_PREV");
	private String nextLabel = JResource.getMessage("HTML_NEXT");
	private String lastLabel = JResource.getMessage("HTML_LAST");
	private String skipLabel = JResource.getMessage("HTML_SKIP");
	private String pageNumberFormat = JResource.getMessage("HTML_PAGENUMBERMSG");	
	/**
	 * Appended to urlPrefix for multi-file links; prior and next add a page number after them,
	 * first and last do not. flushQuery and getQuery hold the same text.
	 */
	private static String exportQuery = "&op=1&pg=";
	private static String flushQuery = "&op=3&pg=";
	private static String getQuery = "&op=3&pg=";
	private static String bytesQuery = "&op=2&pg=";	
	private Hashtable pageOffsets = new Hashtable(); // "total", "pg_<n>" byte offsets and "idx_<n>" file indexes

	private String fileSuffix = ".tmp";
	/**
	 * Number of stored pages, from the "total" entry; copyPageData writes nothing for a page index
	 * above it.
	 */
	private int totalPages = 0;
	/**
	 * Prebuilt markup fragments read from the options in init; they are written as raw bytes
	 * without going through the encoding.
	 */
	private byte[] headerBytes;
	private byte[] divEndBytes;
	private byte[] htmlEndBytes;
	private byte[] styleTagBytes;
	private byte[] spacerBytes;
	private byte[] nTagBytes;
	private byte[] ttagBytes;
	private byte[] brBytes;
	private byte[] accBytes;
	private byte[] style2Bytes;
	private byte[] style3Bytes;
	private String urlPrefix;

	public String resultfilename = null;
	
	private String fileHeader;

	/**
	 * pgOffsets must hold a Long under "total", and opt must hold isMultifile and isSection508
	 * (see init); an ExpException is thrown when the target file's parent directory is missing.
	 */
	public HtmlPlsExporter(String fileName, Hashtable opt, Hashtable rect, HtmlPlsParameter plsParam, Hashtable pgOffsets) throws ExpException, UnsupportedEncodingException {
		
		JRLog.indent("HtmlPlsExporter:");
		
		checkFilePathExist(fileName);
		File pdsFile = new File(fileName);
		outputDirectory = pdsFile.getAbsoluteFile().getParent();
		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400180, outputDirectory);
		
		fileHeader = HtmlUtil.getHtmlFileNameHeader(pdsFile);
		
		options = opt;
		rectangles = rect;
		plsParameter = plsParam;
		pageOffsets = pgOffsets;
		
		
		totalPages = ((Long)pageOffsets.get("total")).intValue();
		
		// init reads both options and plsParameter, so it must run after they are assigned above.
		init();

		urlPrefix = (String)options.get("UrlPrefix");
	}

	protected void checkFilePathExist(String fileName) throws ExpException {
		File pdsFile = new File(fileName);
		File parent = pdsFile.getAbsoluteFile().getParentFile();
		if(!parent.exists() || !parent.isDirectory())
		{
			if(JRLog.isError(2))
				JRLog.error(2, 4406004,
					parent.getPath());
			throw new ExpException(406003);	
		}
	}
	
	// nearest key at or below discKey
	private Object floorKey(int discKey, Hashtable table) {
		int i = 0;
		// Scans downward from discKey; with keys 1 and 5, discKey 7 gives 5. If no key exists from
		// discKey down to 0, the loop leaves i at -1 and that key is returned, so the lookup finds
		// no entry.
		for (i = discKey; i >= 0; --i)
			if (table.containsKey(new Integer(i)))
				return new Integer(i);
		return new Integer(i);
	}

	private Rectangle getPageRectangle(int page) {
		Object key = floorKey(page, rectangles);
		return (Rectangle) rectangles.get(key);
	}

	private void init() throws UnsupportedEncodingException {
		if (options.get("encoding") != null) {
			encoding = (String) options.get("encoding");
		} else {
			encoding = "UTF-8";
		}
		// A mode is on when the option's text equals "true" in any case, as Boolean(String)
		// decides; calling toString means both options must be present.
		if (new Boolean(options.get("isMultifile").toString()).booleanValue()) {
			multiFile = true;
		} else {
			multiFile = false;
		}

		if (new Boolean(options.get("isSection508").toString()).booleanValue()) {
			section508 = true;
		} else {
			section508 = false;
		}
		// Must follow the section508 assignment, because buildStyles reads the static flag.
		pageNavigator = buildStyles();
		// pageCount is the number of view pages; it decides which links are drawn and is the total
		// shown in the page number line.
		pageCount = plsParameter.getplsViewPageList().length;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400181, new Integer(totalPages));
			JRLog.trace(6, 4400182, new Integer(pageCount));
			JRLog.trace(6, 4400183, encoding);
			JRLog.trace(6, 4400184, new Boolean(multiFile));
			JRLog.trace(6, 4400185, new Boolean(section508));
		}

		// Keys are used exactly as stored, e.g. "styletagbyts" and "brtyts".
		headerBytes = (byte[])options.get("headerbytes");
		divEndBytes = (byte[])options.get("divbytes");
		htmlEndBytes = (byte[])options.get("htmltagbytes");
		styleTagBytes = (byte[])options.get("styletagbyts");
		spacerBytes = (byte[])options.get("divideBlankbyts");
		nTagBytes = (byte[])options.get("ntagbyts");
		ttagBytes = (byte[])options.get("ttagbyts");
		brBytes = (byte[])options.get("brtyts"); 
		accBytes = (byte[])options.get("accbyts"); 		
		style2Bytes = (byte[])options.get("style2tagbyts"); 	
		style3Bytes = (byte[])options.get("style3tagbyts");
		
	}
		

/**
 * pageIndex is 1-based into the view page list and selects the page only in multi-file mode;
 * single-file mode writes every view page.
 */
public void exportToPlsHtml(OutputStream os, int pageIndex) throws JRStopEngineException, IOException {
		JRLog.indent("begin export to pls html page : ");
		int page = pageIndex;
		int rectanglePage = 0;
		int viewPage[] = plsParameter.getplsViewPageList();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, 4400188, new Integer(viewPage.length));
		}
		// An out-of-range index is only logged; rectanglePage then stays 0, so the rectangle
		// lookup starts at key 0.
		if(pageIndex<=pageCount && pageIndex-1<=viewPage.length){
			rectanglePage = viewPage[pageIndex-1];
		}else{
			if(JRLog.isError(2))
				JRLog.error(2, 131091, "page :"+pageIndex+";viewTotalPage: "+pageCount);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400186, new Integer(page));
			JRLog.trace(6, 4400187, new Integer(rectanglePage));
		}
		
		out = os;
		int currentPageOffset = 0;

		if (!multiFile) {
			writeHtmlFileHeader(os);

			// Offsets accumulate, since each exportPage call returns the top position for the next
			// page; on a fresh instance currentPage counts 1, 2, 3 and so numbers the anchors.
			for (int pageNo = 0; pageNo < viewPage.length; pageNo++) {

				currentPage = currentPage + 1;
				currentPageOffset = exportPage(currentPageOffset, pageNo+1, getPageRectangle(viewPage[pageNo]));  
			} 

			out.flush();

			writeHtmlFileFooter(os);
			} else {
				currentPage = page;
				Rectangle pageRectangle =  getPageRectangle(rectanglePage);  
				writeHtmlFileHeader(os);
				exportPage(currentPageOffset, page, pageRectangle);
				writeHtmlFileFooter(os);

			}
		
		// The caller's stream is closed here, and the interim file that copyPageData keeps open
		// across pages is closed and cleared, so a later call reopens it.
		out.close();
		if (dataFile != null)
			dataFile.close();
		dataFile = null;
		JRLog.indent("end export to pls html page ");
	}

	/**
	 * Returns CSS rules for the page number and link bar classes, adding hover and heading rules
	 * when section508 is set.
	 */
	private static StringBuffer buildStyles() {
		StringBuffer styleBuffer = new StringBuffer(5 * 1024);		
		
		styleBuffer.append("\t .pagenum{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		styleBuffer.append("\t ." + HtmlConstant.hyperlinkID +"{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		
		if (section508) {
			styleBuffer.append("\t a:hover{background:highlight;color:highlighttext;}\n");

			styleBuffer.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}


		return styleBuffer;
	}
	

	protected void writeHtmlFileHeader(OutputStream ous) throws UnsupportedEncodingException, IOException {
		ous.write(headerBytes);  //head
		ous.flush();
	}

	//终结符
	protected void writeHtmlFileFooter(OutputStream ous) throws UnsupportedEncodingException, IOException {
		ous.write(divEndBytes);
		ous.write(htmlEndBytes);
	}
	 
	RandomAccessFile dataFile = null;
	private String lastFileName;

	// copies the stored bytes of one page from its interim result file
	private void copyPageData(OutputStream out, int pageIdx) throws IOException {
		
		// Page indexes above the stored total write nothing.
		if(pageIdx>totalPages)
			return;
		
		// Both offsets come from pg_<n> entries as Longs, so the entry for the following page must
		// exist too; pg_3 = 1200 and pg_4 = 2500 give 1300 bytes read from position 1200.
		long offset = ((Long)pageOffsets.get("pg_"+pageIdx)).longValue();
		long nextOffset = ((Long)pageOffsets.get("pg_"+(pageIdx+1))).longValue();
        
		String curFileName = getFileName(pageIdx);  
        // The open file is reused while consecutive pages map to the same interim file name. When
        // the name changes, the previous one is closed.
        if(dataFile == null || !curFileName.equalsIgnoreCase(lastFileName))
        {
			if(dataFile != null)
				dataFile.close();
			dataFile = new RandomAccessFile(outputDirectory+ File.separator + curFileName + fileSuffix, "rw");
			lastFileName = curFileName;
        }

        // A following offset of 0 is taken as the end of the file, so the page takes the rest of
        // it.
        if(nextOffset == 0)
			nextOffset = dataFile.length();
			
        // the page runs from its offset up to the next page's offset (or the end of the file)
        byte[] buffer = new byte[(int)(nextOffset-offset)];
        dataFile.seek(offset);
        dataFile.readFully(buffer);
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 4400189, new Long(pageIdx));
			JRLog.trace(6, 4400190, new Long(offset));
			JRLog.trace(6, 4400191, new Long(nextOffset));
			JRLog.trace(6, 4400192, new Long(buffer.length));
		}

        out.write(buffer);   
	}

 

    /**
     * get the file name that page in.
     * @param pageIdx 
     * @return String
     */
    private String getFileName(int pageIdx) {
		// idx_0 holds the number of interim files and must be an Integer, since it is also cast
		// below; idx_i holds the highest page index stored in file i.
		int countIdx = new Long(pageOffsets.get("idx_0").toString()).intValue();
		int num = ((Integer)pageOffsets.get("idx_0")).intValue();
		String fileName;
    	if(num == 1)
			fileName = "interimResult_1";
    	else{
			// Picks the first file whose bound is at or above pageIdx; with idx_0 = 3, idx_1 = 50,
			// idx_2 = 100 and idx_3 = 130, page 75 maps to interimResult_2.
			for(int i=1;i<=countIdx;i++){			
				if(pageIdx <= ((Integer)pageOffsets.get("idx_"+i)).intValue()){
					fileName = "interimResult_"+(i);
					return fileName;
				}
			}
			// A page beyond every bound falls back to the first file.
			fileName ="interimResult_1";
    	}
        return fileName;
    }

	protected int exportPage(int currentPageOffset, int pageNumber, Rectangle rectangle)

		throws IOException, JRStopEngineException {
		int page = pageNumber;
		// pageNumber is the 1-based position in the view list; the list maps it to the stored page
		// whose bytes are copied.
		int plspage = plsParameter.getplsViewPageList()[pageNumber-1];		
		int pageWidth = (int) rectangle.getWidth();
		int pageHeight = (int) rectangle.getHeight();
		
		// Reset for each page, since the navigator and block writers lower the level more often
		// than they raise it.
		indentLevel = 0;
		
		writePageStart(currentPageOffset, pageWidth, pageHeight);

		copyPageData(out, plspage);

		int nextPageOffset = (int) (currentPageOffset + navigatorHeight);

			if (multiFile) {

				// The width passed is the rectangle's x plus its width, and the height is the page
				// height plus nextPageOffset, to which writePageBlock adds one more navigator
				// height; offset 0 and height 800 put the bottom bar at 800 + 2h.
				writePageBlock((int) rectangle.getX(), page, (int) rectangle.getX(), (int) (pageWidth + rectangle.getX()), pageHeight + nextPageOffset);

			} else {

				writePageBlock((int) rectangle.getX(), page, (int) rectangle.getX(), pageWidth, pageHeight);
			}

		// The next page's top offset: with navigator height h, a page at offset 0 with height 800
		// returns 0 + h + 800 + h = 800 + 2h.
		return nextPageOffset + (pageHeight + navigatorHeight);
	}

	/**
	 * The offset text follows style3Bytes directly and completes that opening tag; the top
	 * navigator is then drawn at top 0 inside it, labelled with currentPage rather than with a
	 * parameter.
	 */
	private void writePageStart(int currentPageOffset, int pageWidth, int pageHeight) throws IOException {

		increaseIndent();
        writeBytes(style3Bytes);

		StringBuffer pageStartBuffer = new StringBuffer();
		pageStartBuffer.append(currentPageOffset).append("px; left:0px;\">");

		writeText(pageStartBuffer.toString());	
		
		drawPageNavigator(pageWidth, currentPage, 0);
	}

	private String pageAnchorName(int pageNumber) {
		return "page_" + pageNumber;
	}

	/**
	 * Writes a bar of height navigatorHeight at top nextPageOffset, holding the page_<n> anchor,
	 * an inner link div and then the page number div. The inner div closes before drawPageNumber
	 * and the outer one after it; the indent goes up once and down twice.
	 */
	protected void drawPageNavigator(int pageWidth, int pageNumber, int nextPageOffset) throws IOException {
		
		int w = pageWidth;
		int y = navigatorHeight;
		
		increaseIndent();

		StringBuffer divBuffer = new StringBuffer();
		
		divBuffer.append("<div style=\"position:absolute;")
			.append("width:").append(w).append("px;")
			.append("top:").append(nextPageOffset).append("px;")
			.append("height:").append(y).append("px;\">");

		divBuffer.append("<a name=\"" + pageAnchorName(pageNumber) + "\"/>");
		
		divBuffer.append("<div class=\"" + HtmlConstant.hyperlinkID + " \" style=\"z-index:1;text-align:center;")
			.append("position:absolute;")
			.append("top:").append("0;")
			.append("width:").append(w).append("px;\"> "); 
		

		// In Section 508 mode a skip link with access key s leads the bar and points at
		// mainContent<n>.
		if (section508) {
			divBuffer.append("<a href=\"#" + "mainContent" + pageNumber + "\" accesskey=\"s\" title=\"").append(skipLabel).append("\">")
			.append(skipLabel).append("</a>" + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
		}

		writeText(divBuffer.toString());
			

		drawNavigatorButton(pageNumber);
		
		decreaseIndent();
		writeIndent();
		writeBytes(divEndBytes);		
		writeIndent();
		drawPageNumber(pageNumber, w); 
		decreaseIndent();
		writeIndent();
		writeBytes(divEndBytes);

	}

	protected void drawPageNumber(int pageNumber, int w) throws IOException {
        writeText("<div class=\"pagenum");
        writeBytes(style2Bytes);
        writeText(w + "px;\"> ");
		// The total is pageCount, the number of view pages, not the stored totalPages.
		String divString = getPageNumberMessage(pageNumber, pageCount);
		writeText(divString);
		writeBytes(divEndBytes);
	}
	
	public String getPageNumberMessage(int currentPageNumber, int totalPageNumber) {
		String pageNumberMsg = this.pageNumberFormat;
		String matchString1 = "@CurrentPageNumber;";
		int startIndex1 = 0;
		int endIndex1 = 0;
		String matchString2 = "@TotalPageNumber;";
		int startIndex2 = 0;
		int endIndex2 = 0;
		// With no format text the message falls back to the form "&nbsp;2&nbsp;of&nbsp;7".
		// Otherwise only the first occurrence of each placeholder is replaced.
		if (pageNumberMsg == null || pageNumberMsg.equals("")) {
			pageNumberMsg = "&nbsp;" + currentPageNumber + "&nbsp;of&nbsp;" + totalPageNumber;
		} else {
			if (pageNumberMsg.indexOf(matchString1) != -1){
				startIndex1 = pageNumberMsg.indexOf(matchString1);
				String tmp = pageNumberMsg.substring(0, startIndex1);
				endIndex1 = startIndex1 + matchString1.length();
				String tmp2 = pageNumberMsg.substring(endIndex1);
				pageNumberMsg = tmp + currentPageNumber + tmp2;
			}
			if (pageNumberMsg.indexOf(matchString2) != -1){
				startIndex2 = pageNumberMsg.indexOf(matchString2);
				String tmp = pageNumberMsg.substring(0, startIndex2);
				endIndex2 = startIndex2 + matchString2.length();
				String tmp2 = pageNumberMsg.substring(endIndex2);
				pageNumberMsg = tmp + totalPageNumber + tmp2;
			}
		}
        
		return pageNumberMsg;
	}


	/**
	 * Only links that lead somewhere are drawn: page 1 gets Next and Last, the last page First and
	 * Prior, and middle pages all four, separated by spacerBytes; with pageCount 3, page 2 gets
	 * all four, and a single page gets none.
	 */
	protected void drawNavigatorButton(int pageNumber) throws IOException {
		if(pageCount==1)
			return;

				if (pageNumber == 1) {

					drawNextButton(pageNumber);
					writeBytes(spacerBytes); 		
					drawLastButton();

				} else if (pageNumber == pageCount) {

					drawFirstButton();
					writeBytes(spacerBytes); 
					drawPriorButton(pageNumber);

				} else {
					drawFirstButton();
					writeBytes(spacerBytes); 
					drawPriorButton(pageNumber);
					writeBytes(spacerBytes);
					drawNextButton(pageNumber);
					writeBytes(spacerBytes);
					drawLastButton();

					}

		}

		protected void drawPriorButton(int pageNumber) throws IOException {
			if(!multiFile){
				drawNavigationHrefTag(prevLabel, pageHref(pageNumber - 1), false);
			}else{//URL
				drawNavigationHrefTag(prevLabel, urlPrefix + getQuery+ (pageNumber - 1), false);
			}
		}
		protected void drawLastButton() throws IOException {
			if(!multiFile){
				drawNavigationHrefTag(lastLabel, pageHref(pageCount), false);
			}else{//URL
				// The multi-file Last link adds no page number after bytesQuery, just as First
				// adds none after exportQuery.
				drawNavigationHrefTag(lastLabel, urlPrefix + bytesQuery, false);
			}

		}

		protected void drawNextButton(int pageNumber) throws IOException {
			if(!multiFile){
				boolean startTag = false;

				// Next carries accBytes only on page 1, where it is the first link drawn; on other
				// pages First leads the bar and always carries them.
				if (pageNumber == 1)
					startTag = true;
				drawNavigationHrefTag(nextLabel, pageHref(pageNumber + 1), startTag);
			}else{//URL
				boolean startTag = false;
				if (pageNumber == 1)
					startTag = true;
				drawNavigationHrefTag(nextLabel, urlPrefix + flushQuery+ (pageNumber + 1), startTag);
			}
		}

		protected void drawFirstButton() throws IOException {
			if(!multiFile){
				drawNavigationHrefTag(firstLabel, pageHref(1), true);
			}else{//URL
				drawNavigationHrefTag(firstLabel, urlPrefix + exportQuery, true);
			}
		}

		private String pageHref(int p) {
			return "#" + pageAnchorName(p);
		}

		/**
		 * Writes <a href="ref" title="label">label</a>, with accBytes placed inside the opening
		 * tag when startFlag is set.
		 */
		protected void drawNavigationHrefTag(String label, String ref, boolean startFlag) throws IOException {
			StringBuffer writeLinkBuffer = new StringBuffer();
			writeLinkBuffer.append("<a href=\"").append(ref).append("\""+ " title=\"").append(label).append("\"");
			writeText(writeLinkBuffer.toString());
			if (startFlag){
				writeBytes(accBytes); 		
			}
			writeText((">" + label + "</a>"));
		}


	/**
	 * Closes the page's content div and writes brBytes; in multi-file mode it then draws a second
	 * navigator of width w at top y plus navigatorHeight before closing the outer div. Only w and
	 * y affect the output.
	 */
	private void writePageBlock(int pageOffset, int pageNumber, int pageWidth, int w, int y)

		throws JRStopEngineException, IOException {
		writeIndent();
		decreaseIndent();
		writeIndent();
		writeBytes(divEndBytes);

		writeIndent();
		writeBytes(brBytes);

		writeIndent();
		
		if (multiFile) {
			writeIndent();
			drawPageNavigator(w, pageNumber, y+navigatorHeight);
		}
		
		decreaseIndent();
		writeIndent();
		writeBytes(divEndBytes);

	}

	/**
	 * Raises the level and writes the new indent at once.
	 */
	void increaseIndent() throws IOException {    //缩进
		indentLevel++;
		writeIndent();
	}

	
	void decreaseIndent() {
		indentLevel--;
	}

	/**
	 * Writes nTagBytes, then one ttagBytes per level; a level at or below zero writes only
	 * nTagBytes.
	 */
	void writeIndent() throws IOException {   //html缩进
        writeBytes(nTagBytes);
        
		for (int i = 0; i < indentLevel; i++) {
            writeBytes(ttagBytes);
		}
	}

	/**
	 * Encodes with the static encoding chosen in init; an unsupported name fails here with
	 * UnsupportedEncodingException.
	 */
	void writeText(String string) throws IOException {

		out.write(string.getBytes(encoding));

	}

	void writeBytes(byte[] bytes) throws IOException {

		out.write(bytes);

	}
	
	
}
