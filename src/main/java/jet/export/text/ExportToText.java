/*
 * Turns a report's page stream into a plain-text file by laying every visible text out on a grid
 * of fixed-size character cells. In a first pass, writeText enumerates pages, and processPage
 * walks each page's results through processContainer, processTable, processRow, processParagraph
 * and processObject down to addField, processText and addUdoObject. A stack of offsets accumulates
 * container positions along the way, and each text becomes a pixel-positioned TextBlock on the
 * current page's stack. While blocks are added, colWidth and rowHeight shrink to the narrowest
 * per-character width and the smallest text height seen. After all pages are collected, writeRows
 * snaps every block to a row and column using those minima, overlays the texts line by line and
 * writes them with the chosen encoding and newline; free then drops the caches.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/** 
 * Export To Text
 *
 * Simply Export a Normal Text Report.
 * 
 */
public class ExportToText extends AbstractExporter
{
	/**
      * always be default extension, i.e. ".txt"
      */
	public static final String EXP = ".txt";
	/**
	 * Static, so once setUdch turns these on they stay on for every instance of this class in the
	 * same class loader.
	 */
	private static boolean udchWidthEnabled = false;
	private static boolean udchHeightEnabled = false;
	/**
	 * Used only when newlineMode is false, which is the case when the constructor got a null
	 * parameter.
	 */
	private static String lineSeparator = System.getProperty("line.separator");

	// new line mode, the new line use "\r\n" or "\n"
	private boolean winExport;
	/**
	 * Set to true by setWinExport; when true, winExport picks "\r\n" or "\n" instead of the
	 * platform separator.
	 */
	private boolean newlineMode;

	/**
	 * When true, writeRows drops empty rows and adds no blank lines to pad a page to its height.
	 */
	private boolean compress;
	/**
	 * When false, shouldExport rejects the header and footer container types.
	 */
	private boolean hasHeadFoot = true;
	private boolean errorLogging;

	/**
	 * Grid cell height in pixels; reset to Integer.MAX_VALUE by initExport and lowered to the
	 * smallest text height by addBlock and addWrapped.
	 */
	private int rowHeight;
	/**
	 * Grid cell width in pixels; starts at Integer.MAX_VALUE and is lowered to the smallest width
	 * per character of any block.
	 */
	private int colWidth;
	/**
	 * -1 means no resolution came from the parameter, so initExport falls back to the
	 * communicator's resolution.
	 */
	private int resolution = -1;
	/**
	 * Cell size set by the user through setUdch; it replaces the measured cell size only when it
	 * is larger.
	 */
	private int udchHeight;
	private int udchWidth;
	
	/**
	 * Lowered by the pixel height of each header or footer container that shouldExport rejects,
	 * and handed to every new TextBlock.
	 */
	private int skipHeight;
	private String encoding;
	/**
	 * One pixel height per processed page, stored as a String; writeRows reads it back by index in
	 * processing order.
	 */
	private ArrayList pageHeights;

	// the offset stack
	private Stack offsets;
	// one stack of text blocks per page
	private Stack pages;
	private PrintWriter writer;
	// The font map, use template as the key.
	private Map fontCache = new HashMap();
	// This map cache the result if a formular affect the appearance of a template's font. 
	// And it use the template-object as the key.
	private Map templateFlags = new HashMap();
	
	private boolean highPrecision = false;
    /**
     * When true, writeText forces UTF-8 whatever encoding initExport picked.
     */
    private boolean forMail = false;
	
	/**
	 * Clears and nulls the caches and page heights after writing; all of them are non-null only
	 * between initExport and the end of exportToStream.
	 */
	private void free(){
		templateFlags.clear();
		templateFlags = null;
		fontCache.clear();
		fontCache = null;
		pageHeights.clear();
		pageHeights = null;
		heightCache.clear();
		heightCache = null;
	}

	/**
	 * public constructor
	 */
	public ExportToText(Communicator comm, TextParameter param)
	{
		// The error-log level is read once here and used for the whole export.
		_commu = comm;
		errorLogging = JRLog.isError(2);
		applyParameter(param);
	}

	/**
     * Export to normal text file as the given path
     * @param path final exported file path
     * @exception ExpException
     * @exception JRStopEngineException
     */
	public List exportToFile(String path) throws ExpException, JRStopEngineException
	{
		// Adds the extension only when it is missing, so "out" becomes "out.txt" while "out.txt"
		// is kept; the returned list holds this final name.
		checkFilePathExist(path);
		String fileName = path.endsWith( EXP ) ? path : path + EXP ;
		OutputStream os = null;

		try
		{
			os = new FileOutputStream(fileName);
		}
		catch (FileNotFoundException e)
		{
			treatIOException(e, fileName, true);
		}

		//==========================write file ==========================
		exportToStream(os);
		//===============================================================

		// close the output stream
		try
		{
			// exportToStream only flushes the stream it is given, so this method closes the file
			// stream it opened itself.
			os.close();
		}
		catch (IOException e)
		{
			treatIOException(e, fileName, true);
		}

		ArrayList list = new ArrayList(1);
		list.add(fileName);
		return list;
	}


	/**
     * Export to normal text byte output stream
     * @exception ExpException something wrong with stream
     */
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException
	{ 
              
            // check the incoming stream
            this.checkOutputStream(os);
            
		// output stream setting,use default buffer with default size
		BufferedOutputStream bout = new BufferedOutputStream(os);

		// The buffer is flushed after writeText so that all text reaches os; free runs after a
		// normal return or after a caught IOException has been handled.
		try
		{
			writeText(bout);
			bout.flush();
		}
		catch (IOException e)
		{
			treatIOException(e, null, false);
		}
		
		free();
	}

	/**
	 * A 1-based, inclusive page range compared with the page counter in writeText; the defaults
	 * take every page.
	 */
	private int startPage = -1;
	private int endPage = Integer.MAX_VALUE;

	private void writeText(BufferedOutputStream bout)
		throws  IOException,ExpException,JRStopEngineException
	{
		//Waiting for Calculate Communicator
		waitCommunicator();
		
		highPrecision = _commu.isHighPrecision();
		
		long start = System.currentTimeMillis();
		boolean isTrace = JRLog.isTrace(4);
		if (isTrace) {
			JRLog.indent("Export to normal text");
            JRLog.trace(4, 4402001, new Timestamp(start));
		}
		
		//if Error....
		if (errorLogging)
			JRLog.indent("Export to normal text error element");
		
		// Must run before the loop, because it creates the offsets and pages stacks and resets the
		// cell size that the loop shrinks.
		initExport();
		// communication enumeration
		CommEnumeration tmpEnm = new CommEnumeration(_commu);

		// page heights in pixels
		pageHeights = new ArrayList();
		
		// total cut page time
		long pageCost = 0;
 
		int curPage = 0;
		
		// Pages before startPage are still fetched to move the enumeration on, but they get no
		// page stack and no pageHeights entry, so those two lists stay aligned.
		while (tmpEnm.hasMoreElements())
		{
			curPage++;
			if(curPage < startPage){		// skip unused page
				tmpEnm.nextElement();
				continue;
			}
			ExportUtil.checkStop( _commu );
			// text blocks of this page
			pages.insertElementAt(new Stack(),0);

			// scan page
			long pageStart = System.currentTimeMillis();

			// pageCost counts only the time spent fetching pages, which the trace later subtracts
			// from the total time.
			DSPage page = (DSPage)tmpEnm.nextElement();
			pageCost += ( System.currentTimeMillis() - pageStart );
			processPage(page);

			// The page equal to endPage is processed before the loop stops.
			if (curPage == endPage) {		// end read page
				break;
			}
		}

		try
		{
			// Set after initExport, so the mail flag overrides the communicator's encoding.
			if( forMail )
				encoding = "UTF-8";
			writer = new PrintWriter(new OutputStreamWriter(bout, encoding));
			writeRows();
			writer.flush();
			// PrintWriter swallows write errors, so checkError is the only way to detect them;
			// they are turned into an IOException here.
			if (writer.checkError())
				throw new IOException("Error writing the text output");
			
            if (errorLogging)
            {
                JRLog.deIndent("Export to normal text error element");
            }
            
            if(isTrace){
                long finish = System.currentTimeMillis();
                JRLog.trace( 4, 4402002,new Timestamp(finish));
                JRLog.trace( 4, 4402003, new Long(finish-start-pageCost));
                JRLog.trace( 4, "To String times(" + stringTime + ")" );
                JRLog.trace( 4, "Get font and get string width and height times(" + fontTime + ")" );
                JRLog.deIndent("Export to normal text");
            }

			
		}
		catch (IOException e)
		{
			writer.checkError();
			throw e;
		}
		if(JRLog.isAd())
			JRLog.print("Successed produce the normal text file");
	}

	/**
	 * A resolution from the parameter takes precedence; the communicator's encoding is used unless
	 * it is null, in which case UTF-8 is used.
	 */
	private void initExport() {
		if (resolution <= 0)
			resolution = _commu.getResolution();
		encoding = _commu.getEncoding();
		if (encoding == null) {
			encoding = "UTF-8";
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402006);
		}
		colWidth = Integer.MAX_VALUE;
		rowHeight = Integer.MAX_VALUE;
		offsets = new Stack();
		pages = new Stack();
	}
	
	/**
	 * Pages come off in processing order, so curPage indexes pageHeights for the same page; within
	 * a page, blocks are also popped in the order they were added, so a later block overwrites the
	 * characters of an earlier one.
	 */
	private void writeRows(){
		int skipHeight = 0;
		int curPage = 0;
		while (!pages.empty()) {
			Vector rows = new Vector();
			Stack temp = (Stack) pages.pop();

			// each page height
			int pageHeight = toRowIndex(Integer.parseInt((String) pageHeights.get(curPage ++)));

			while (!temp.empty()) {
				TextBlock block = (TextBlock) temp.pop();
				// Grid width of the text, e.g. 5 characters with colWidth 7 gives 35 px;
				// block.width holds the measured text width, so the horizontal shift below
				// corrects for the difference between the two.
				int length = colWidth * block.text.length();
				int alignIndex;
				// Codes 1 to 9 form a 3x3 grid, and (a-1)%3 gives the column: 8 yields 1, which is
				// center. Codes 10 and up take no shift, and a paragraph's -1 yields -2, which
				// matches no case.
				if (block.alignment < 10)
					alignIndex = (block.alignment - 1) % 3;
				else
					alignIndex = 3;
					
				switch (alignIndex) {
				case 0: // left
					break;
				case 1: // center
					block.x += (block.width - length) / 2;
					break;
				case 2: // right
					block.x += block.width - length;
					break;
				}
				// Vertical
				switch (block.alignment) {
				case 4:
				case 5:
				case 6 :
				case 11 : // vertically centered
					// block.height holds the text height, so this centres the block within rows of
					// the final rowHeight; e.g. height 20 with rowHeight 12 moves it down 4 px.
					block.y += (block.height - rowHeight) / 2;
					break;
				case 7:
				case 8:
				case 9:
				case 12 : // bottom
					block.y += block.height - rowHeight;
					break;
				}
				// it is a good check idea to prevent x out of range
				block.x = (block.x < 0) ? 0 : block.x;
				block.y = (block.y < 0) ? 0 : block.y;
				int x = toColumnIndex(block.x);
				int y = toRowIndex(block.y);

				// Grows the list so that index y exists; e.g. y=3 with one row adds four buffers,
				// bringing the size to 5.
				for (int i = y - rows.size(); i >= 0; i--) {
					rows.addElement(new StringBuffer());
				}
				StringBuffer line = (StringBuffer) rows.elementAt(y);

				// Pads with spaces up to column x, so that text lands in its column even on a
				// short line.
				for (int i = x - line.length(); i > 0; i--) {
					line.append(' ');
				}
					
				// Overwrites characters that are already on the line, then appends the rest of the
				// text.
				for (int i = x; i < line.length() && i < x + block.text.length(); i++) {
					line.setCharAt(i, block.text.charAt(i - x));
				}

				for (int i = line.length(); i < x + block.text.length(); i++) {
					line.append(block.text.charAt(i - x));
				}
			}

			// The newline goes after the row's content; under compress an empty row is printed as
			// nothing, so it vanishes from the output.
			for (int j = 0; j < rows.size(); j++) {
				StringBuffer line = (StringBuffer) rows.elementAt(j);
				// when compressing, empty rows get no line break
				if((compress && line.length() > 0)||(!compress)){  
					appendNewline(line);
				}
				writer.print(line.toString());
			}
			
			// Prints pageHeight - rows + 1 newlines, e.g. 10 for a 69-row page with 60 used rows;
			// when the rows reach past the page height, no padding is added.
			if (!compress) {
				StringBuffer line = new StringBuffer();
				for (int j = pageHeight - rows.size(); j >= 0; j--) {
					appendNewline(line);
				}
				writer.print(line.toString());
			}
		}
	}

	/***********************************************************************************
	 * high level element operators
	 ***********************************************************************************/

	// parse page
	private void processPage(DSPage page) {
		// The (0,0) base offset lets nested containers peek at an enclosing offset; it is popped
		// before the next page.
		offsets.push(new Offset(0, 0));
		pageHeights.add(String.valueOf(toPixels(page.getPageArea().height)));
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult obj = unwrapRef(page.getObject(i));
			
			int type = obj.getObjectType();
			if (!shouldExport(obj))
				continue;
			// At page level only section results (bit 0x200) and type 262177, which is cast to
			// DSBody, are walked; other direct children of the page are ignored.
			if ((type & 0x200) == 0x200) {
				processContainer((DSSection) obj, 0);
			} else if (type == 262177) {
				processContainer((DSBody) obj, 0);
			}
		}
		offsets.pop(); 
	}
	
	// pushes the container offset and exports its children
	private void processContainer(DSContainer container, int parentStartY) {
		// hd is this container's own start position, passed to its children for getY, while the
		// container's own y is taken relative to parentStartY.
		int hd = container.getStartYPos();
		DSContainer proxy = null;
		List list = container.getChildren();
		int num = list.size();
		// Builds on the enclosing offset, so that children can add their own x and y to dx and dy
		// to get page coordinates.
		offsets.push(new Offset((Offset) offsets.peek(), toPixels(container
				.getX()), toPixels(getY(container, parentStartY))));
		for (int i = 0; i < num; i++) {
			JRObjectResult obj = (JRObjectResult)list.get(i);
			obj = unwrapRef(obj);
			processObject(obj, hd);
		}
		offsets.pop();
	}

	// dispatches a result by its object type
	private void processObject(JRObjectResult obj, int hd) {
		// The order of the tests matters: bit 0x20 is checked first so that tables (262179) and
		// paragraphs (262178) do not fall into processContainer, and fields with start line -1 are
		// skipped and fall to the later tests.
		if (!shouldExport(obj))
			return;
		int type = obj.getObjectType();
		if ((type & 0x20) == 0x20) {
			if (type == 262179)
				processTable((DSTableObject) obj, hd);
			else if (type == 262178)
				processParagraph((DSParagraph) obj, hd);
			else
				processContainer((DSContainer) obj, hd);
		} else if (type == 524291)
			processText((DSParagraphText) obj, hd);
		else if ((type & 0x100) == 0x100
				&& ((DSField) obj).getStartLine() != -1)
			addField((DSField) obj, hd);
		else if (type == 4096)
			addUdoObject((JRVisiableResult) obj, hd);
		else if ((type & 0x200) == 0x200)
			processContainer((DSSection) obj, hd);
		else if (obj instanceof DSContainer)
			processContainer((DSContainer) obj, hd);
		else if (JRLog.isAd())
			JRLog.print("now, can not treat this type! Type : " + type
					+ " object is : " + obj + " the parent : "
					+ obj.getParent());
	}


	/**
	 * Groups paragraph texts and plain fields into visual rows by y, joins each row's texts in x
	 * order into a single string, and adds it as one block with alignment -1; fields whose
	 * "position" property is 3 are added separately at the end.
	 */
	private void processParagraph(DSParagraph para, int hd) {
		DSParagraph proxy = null;
		List list = para.getChildren();
		List pick = new ArrayList(2);
		int left = 0, top = 0, width = 0, height = 0, num = list.size();
		offsets.push(new Offset((Offset) offsets.peek(), toPixels(para.getX()),
				toPixels(getY(para, hd))));
		JRObjectResult child = null;
		DSParagraphText pt = null;
		DSField field = null;
		int type = 0;
		int hdEle = 0;
		String alltext = null;
		Vector rows = new Vector();
		// Reassigned only after the offset is pushed, because the paragraph's own y must be taken
		// relative to the caller's hd while its children use the paragraph's start.
		hd = para.getStartYPos();
		for (int i = 0; i < num; i++) {
			child = (JRObjectResult) list.get(i);
			type = child.getObjectType();
			if (type == 524291) {
				pt = (DSParagraphText) child;
				hdEle = toPixels(getY(pt, hd));
				height = toPixels(pt.getHeight());
				addToRows(pt.getX(), hdEle, height, pt.getText(), rows);
			} else if ((type & 0x100) == 0x100) {
				if (((DSField) child).getStartLine() == 0
						&& isPlainRender((DSField) child)) {
					field = (DSField) child;
					if(CCUtil.getIntPropertyByName(field,"position") == 3 )
						pick.add(field);
					else{
						hdEle = toPixels(getY(field, hd));
						height = toPixels(field.getHeight());
						addToRows(field.getX(),hdEle, height, field.toString(), rows);
					}


				}
			}
		}
		Offset dpoint = (Offset) offsets.peek();
		int x = 0;
		int y = 0;
		width = toPixels(para.getWidth());
		Vector line = null;
		Vector theLine = null;
		TextBlock tb = null;
		int i, j;
		for (i = 0; i < rows.size(); i++) {
			line = (Vector) rows.get(i);
			theLine = new Vector(line.size());
			for (j = 0; j < line.size(); j++) {
				tb = (TextBlock) line.get(j);
				if (!theLine.isEmpty()) {
					int m;
					// An insertion sort by x: the scan goes past blocks with an equal or smaller
					// x, so blocks with the same x keep their insertion order.
					for (m = 0; m < theLine.size()
							&& tb.x >= ((TextBlock) theLine.get(m)).x; m++);
					if (m < theLine.size())
						theLine.insertElementAt(tb, m); // insert
					else
						theLine.add(tb); // add in tail
				} else
					theLine.add(tb);
			}
			alltext = "";
			// Texts are joined with no separator, and only the first block's x, y and height place
			// the merged line.
			for (j = 0; j < theLine.size(); j++) {
				if (j == 0) {
					tb = (TextBlock) theLine.get(j);
					// The paragraph child's x has not been converted yet, while y already was in
					// processParagraph.
					x = toPixels(tb.x);
					y = tb.y;
					height = tb.height;
				}
				alltext += ((TextBlock) theLine.get(j)).text;
			}
			x += dpoint.dx;
			y += dpoint.dy;
			// The paragraph width serves as both box width and text width, so with alignment -1
			// addBlock applies no shift.
			if (alltext.length() != 0)
				addBlock(x, y, width, height, alltext, width, height, -1);
		}
		// the left field
		for (i = 0; i < pick.size(); i++) {
			field = (DSField) pick.get(i);
			// Deferred fields are exported only when they have a start line, as in
			// processObject.
			if (field.getStartLine() != -1)
				addField(field, hd);
		}
		offsets.pop();
	}

	// generate lines according to y
	private void addToRows(int x, int y, int height, String text, Vector rows) {
		Vector newLine = new Vector();
		Vector insertLine = new Vector();
		Vector oldline = new Vector();

		if (!rows.isEmpty()) {
			boolean notAdded = true;
			for (int i = 0; i < rows.size(); i++) {
				oldline = (Vector) rows.get(i);
				TextBlock tb = (TextBlock) oldline.get(0);
				// in the same line
				if (y == tb.y) {
					oldline.addElement(new TextBlock(x, y, height, text));
					notAdded = false;
					break;
				} else if (y >= tb.y - height / 2
						&& y < tb.y + height / 2 && tb.y + tb.height > y) {
					// overlaps this line vertically
					oldline.addElement(new TextBlock(x, y, height, text));
					notAdded = false;
					break;
				} else {
					insertLine = new Vector();
					insertLine.addElement(new TextBlock(x, y, height, text));
					if (i == 0 && y <= tb.y - height / 2) {
						rows.insertElementAt(insertLine, 0);
						notAdded = false;
						break;
					} else if (
						i == rows.size() - 1
							&& (y > tb.y + height / 2 || y >= tb.y + tb.height)) {
						rows.addElement(insertLine);
						notAdded = false;
						break;
					} else if (
						i > 0
							&& y
								> ((TextBlock) ((Vector) rows
									.elementAt(i - 1)).elementAt(0)).y
									+ height / 2
							&& y <= tb.y - height / 2) {
						rows.insertElementAt(insertLine, i);
						notAdded = false;
						break;
					}
				}
			}
			if (!notAdded)
				return;

			// A fallback that inserts the new row before the first row whose y is larger.
			for (int i = 0; i < rows.size(); i++) {
				if (((TextBlock) ((Vector) rows.elementAt(i)).elementAt(0)).y
					> y) {
					newLine = new Vector();
					newLine.addElement(new TextBlock(x, y, height, text));
					rows.insertElementAt(newLine, i);
					return;
				}
			}
		} else {
			newLine.addElement(new TextBlock(x, y, height, text));
			rows.addElement(newLine);
		}
	}

	// pushes the table offset and exports its rows
	private void processTable(DSTableObject obj, int hd) {
		offsets.push(new Offset((Offset) offsets.peek(), toPixels(obj.getX()),
				toPixels(getY(obj, hd))));

		List subords = obj.getChildren();
		int num = subords.size();

		// As in processParagraph, the table's own y is taken from the caller's hd before hd moves
		// to the table's start for its rows.
		hd = obj.getStartYPos();

		for (int i = 0; i < num; i++) {
			JRObjectResult child = (JRObjectResult) subords.get(i);

			if (child instanceof DSTableRow) {
				processRow((DSTableRow) child, hd);
			}
		}
		offsets.pop();
	}

	private void processRow(DSTableRow obj, int hd) {
		offsets.push(new Offset((Offset) offsets.peek(), toPixels(obj.getX()),
				toPixels(getY(obj, hd))));

		DSTableRow proxy = null;
		List list = obj.getChildren();
		int num = list.size();

		hd = obj.getStartYPos();

		for (int i = 0; i < num; i++) {
			JRObjectResult child = (JRObjectResult) list.get(i);
			processObject(child, hd);
		}
		offsets.pop();
	}

	private void processText(DSParagraphText obj, int hd) {
		Offset dpoint = (Offset) offsets.peek();
		// The text's inner offset (getTextX and getTextY) is added to the object's position before
		// the conversion to pixels.
		int x = toPixels(obj.getX() + obj.getTextX()) + dpoint.dx;
		int y = toPixels(obj.getTextY() + obj.getY()) + dpoint.dy;
		int width = toPixels(obj.getWidth());
		int height = toPixels(obj.getHeight());
		String text = obj.getText();
		Font font = null;
		// These helpers cast the property values directly, unlike the CCUtil-based ones that
		// fieldFont uses.
		String name = trimmedProperty(obj, "FontFace");
		int style =
			(flagProperty(obj, "Bold") ? Font.BOLD : 0)
				| (flagProperty(obj, "Italic") ? Font.ITALIC : 0);
		int size = toPixels(numberProperty(obj, "FontSize"));

		font = FontSets.getFont(name, style, size);

		// Alignment -1 makes addBlock apply neither a horizontal nor a vertical shift, so the text
		// stays at its own x and y.
		addBlock(x, y, width, height, text,
				TextBreaker.charsWidth(text, font,highPrecision), (int) (TextBreaker.charsHeight(
						text, font,highPrecision) + 0.5), -1);
	}

	// render types 0 and 4 are exported as plain text
	protected int getRenderType(DSField field) {
		// A field without a "renderType" property counts as render type 0, so isPlainRender treats
		// it as plain.
		Propertiable prop = field.getPropertyByName("renderType");
		if(prop != null) {
			return ((Integer)prop.getObject()).intValue();
		}
		return 0;
	}
   
	private boolean isPlainRender(DSField field) {
		int render = getRenderType(field);
		return (render == 0 || render == 4);
	}

	// caculate string width time
	private long stringTime = 0;
	// caculate get font and get string height and width ruling times;
	private long fontTime = 0;
	
	
	/**
	 * Keyed by Font: the height measured for the first text seen in a font is reused for every
	 * later text in that font.
	 */
	private Hashtable heightCache = new Hashtable();

	/**
	 * Places one field's text in one of three ways: text-object fields are clipped to the box,
	 * fields with line break positions give one block per line, and comma lists (type 260 with
	 * FieldType 14) give one block per comma part; every other field is a single block.
	 */
	private void addField(DSField field, int hd) {
		
		long t1 = System.currentTimeMillis();
		
		String text = field.toString();
		
		long t2 = System.currentTimeMillis();
		stringTime += (t2-t1);
		
		// Empty field text produces no block, and so has no effect on colWidth or rowHeight.
		if (text.length() == 0)
			return;
		Offset dpoint = (Offset) offsets.peek();


		long t3 = System.currentTimeMillis();
		
		Font font = fieldFont(field);
		
		int x = toPixels(field.getX()) + dpoint.dx;
		int y = toPixels(getY(field, hd)) + dpoint.dy;
		int width = toPixels(field.getWidth());
		int height = toPixels(field.getHeight());
		int alignment = alignCode(field);
		
		Integer hi = (Integer)heightCache.get(font);
		int textHeight;
		
		if(hi != null){
			textHeight = hi.intValue();			
		}
		else{			
			textHeight = (int) (TextBreaker.charsHeight(text, font, highPrecision) + 0.5);
			Integer temp = new Integer(textHeight);
			heightCache.put(font,temp);
		}
		
		long t4 = System.currentTimeMillis();
		fontTime += (t4-t3);
		
		if (textHeight <= 0)
			return;
		int textAlign = alignIndex(alignment);

		// The box is stretched to at least the text height, so addBlock does not reject a line
		// that is taller than its field.
		if (height < textHeight)
			height = textHeight;

		// adjust horizontal alignment for long string
		int horizontalAlign = horizontalAlign(field);
		
		// field of a text object
		if (field.isTextobjFieldable()) {
			text = TextBreaker.clipString(text, font, textAlign, width,highPrecision);
			// adjust align according to specification
			int tw = (horizontalAlign == 0 ? width : TextBreaker.charsWidth(
					text, font,highPrecision));
			addBlock(x, y, width, height, text, tw, textHeight, alignment);
		} else { 
			// Each entry is a {start, length} pair into the adjusted string, for every wrapped
			// line of the field.
			int[][] linePos = field.getLineBreakPos();
			if (linePos != null) {
				String str = Painter.adjustString(text);
				int start = field.getStartLine();
				int sidx = 0;
				int end = field.getEndLine();
				int eidx = 1;
				eidx = Math.min(linePos.length - 1, end);

				eidx = (eidx < 0) ? 0 : eidx;

				sidx = (start < 0) ? 0 : start;

				if (start < 0 && end < 0)
					eidx = 1;
				String subStr = "";
				int pageLineCount = eidx - sidx + 1;
				for (int i = sidx; i <= eidx; i++) {
					try {
						if (str == null || str.length() == 0)
							subStr = "";
						else if (linePos[i][1] + linePos[i][0] < str.length())
							subStr =
								str.substring(
									linePos[i][0],
									linePos[i][0] + linePos[i][1]);
						else
							subStr = str.substring(linePos[i][0], str.length());
					} catch (Exception ex) {
						if (JRLog.isTrace(5))
							JRLog.trace(5, ex);
						if (listeners != null) {
							for (int j = 0; j < listeners.length; j++)
								listeners[j].noteError(
									Thread.currentThread(),
									ex,
									0,
									"");
						}
						continue;
					}
					int textWidth = TextBreaker.charsWidth(subStr, font,highPrecision);
					// Justification applies only to codes above 9 and only when the first line is
					// not the end line; otherwise the line is measured as it is.
					if (sidx == end || alignment <= 9) {
					}
					else {
						int count = subStr.length();
						char[] tmpChar = subStr.toCharArray();
						boolean endFlag = true;
						for (int j = 0; endFlag && j < tmpChar.length; j++) {
							endFlag &=
								(tmpChar[j] == ' ' || tmpChar[j] == '\n');
						}
						// A blank line and the last line printed are treated as ending a paragraph
						// and are not justified.
						if(i == eidx) endFlag = true;
						if (!endFlag) {
							// trim spaces on both ends
							while ((count = subStr.length()) > 0
								&& subStr.charAt(count - 1) == ' ') {
								subStr = subStr.substring(0, subStr.length() - 1);
							}
							while (count > 0 && subStr.charAt(0) == ' ') {
								subStr = subStr.substring(1);
								count = subStr.length();
							}
							int blankCostWidth = 1;
							int index = -1;
							// Needs a space strictly inside the trimmed line; the loop widens the
							// line by the number of spaces that fit, e.g. width 100, text width 80
							// and space width 5 ask for 4.
							if ((index = subStr.indexOf(' ')) > 0
								&& index < subStr.length() - 1) {
								blankCostWidth =
									TextBreaker
										.charsWidth(" ", font,highPrecision);
								while ((count = TextBreaker
									.charsWidth(subStr, font,highPrecision))
									< width - blankCostWidth) {
									subStr =
										Painter.adjustJustifyString(
											subStr,
											(width - count) / blankCostWidth);
								}
							}
							textWidth =
								TextBreaker.charsWidth(subStr, font,highPrecision);
						}
					}
					// index i - sidx makes the first printed line start at offset 0 below deltaH
					// in addWrapped.
					addWrapped(x, y, width, height, subStr, textWidth,
						textHeight, alignment, pageLineCount, i - sidx);
				}
			} else if (
				field.getObjectType() == 260
					&& intProperty(field, "FieldType") == 14) {
				int index = -1;
				boolean isFirst = true;
				while ((index = text.indexOf(',')) != -1) {
					if (isFirst)
						isFirst = false;
					else
						y += textHeight;
					// Each part keeps its comma because index is increased before the cut; "a,b,c"
					// gives "a,", "b," and "c" on three lines, each textHeight below the one
					// before.
					String part = TextBreaker.clipString(text.substring(0, ++index), font, textAlign, width,highPrecision);
				
					addBlock(x, y, width, textHeight, part,
						TextBreaker.charsWidth(part, font,highPrecision),
						textHeight, alignment);
					text = text.substring(index);
					

				}
				// The remainder after the last comma uses the full field height only when the text
				// had no comma at all.
				if (text.length() > 0) {
					if (!isFirst)
						y += textHeight;
					text = TextBreaker.clipString(text, font, textAlign, width,highPrecision);
					int textWidth =
						(horizontalAlign == 0
							? width
							: TextBreaker.charsWidth(text, font,highPrecision));
					addBlock(
						x,
						y,
						width,
						isFirst ? height : textHeight,
						text,
						textWidth,
						textHeight,
						alignment);
				}
			} else {
				// Only type 257 is clipped here; for other fields the box is widened to the text
				// width so that no text is lost.
				if (field.getObjectType() == 257) {
					text = TextBreaker.clipString(text, font, textAlign, width,highPrecision);
				}
				int tw = (horizontalAlign == 0 ? width : TextBreaker
						.charsWidth(text, font,highPrecision));
				if (tw > width)
					width = tw;
				addBlock(x, y, width, height, text, tw, textHeight, alignment);
			}
		}

	}

	private int horizontalAlign(DSField field) {
		return CCUtil.getIntPropertyByName(field,"HorizontalAlignment");
	}

	/**
	 * Same mapping as in writeRows: 1 to 9 give 0, 1 or 2 for left, center or right, and 10 and up
	 * give 3, which no switch shifts.
	 */
	private int alignIndex(int alignment) {
		return (alignment < 10) ? (alignment - 1) % 3 : 3;
	}

	private void addWrapped(
		int x,
		int y,
		int width,
		int height,
		String text,
		int textWidth,
		int textHeight,
		int alignment,
		int pageLineCount,
		int index) {
		if (text.length() <= 0)
			return;
		
		int tmp = textHeight - height;
		// When the text is taller than the box by less than half the box, the height is clamped to
		// the box and y is left where it was.
		if (tmp > 0 && tmp < height / 2) { // fix err , limit line height
			textHeight = height;
		} else {
			int deltaH = 0;
			switch (alignment) {
				case 4 :
				case 5 :
				case 6 :
				case 11 : // vertically centered
					deltaH = (height - textHeight * pageLineCount) / 2;
					break;
				case 7 :
				case 8 :
				case 9 :
				case 12 : // bottom
					deltaH = height - textHeight * pageLineCount;
					break;
			}
			y += deltaH + textHeight * index;
		}
		int alignIndex =  (alignment < 10) ? (alignment - 1) % 3 : 3;     
		switch (alignIndex) {
			case 0 : // left
				break;
			case 1 : // center
				x += (width - textWidth) / 2;
				break;
			case 2 : // right
				x += width - textWidth;
				break;
		}
		int align = 0;
		int w = textWidth;
		int h = textHeight;

		// Integer division, e.g. 40 px over 6 characters gives 6; a text measuring fewer pixels
		// than it has characters gives 0, which toColumnIndex handles.
		int perCharWidth = w / text.length();
		colWidth = (perCharWidth < colWidth) ? perCharWidth : colWidth;
		rowHeight = (textHeight < rowHeight) ? textHeight : rowHeight;
		// The page that writeText pushed last sits at index 0.
		Stack page = (Stack) pages.elementAt(0);

		page.insertElementAt(
			new TextBlock(x, y, w, h, align + alignment, text, skipHeight),
			0);
	}

	/**
	 * Fonts are cached per template unless the face, bold or italic property can change through a
	 * formula, in which case the font is rebuilt for each field.
	 */
	private Font fieldFont(DSField obj) {
		DSTemplatible template = obj.getTemplate();
		Font font = (Font) fontCache.get(template);
		
		if (font == null) {
			boolean cacheEnable = true;
			String name = stringProperty(obj, "FontFace");
			int style =
				(booleanProperty(obj, "Bold") ? Font.BOLD : 0)
					| (booleanProperty(obj, "Italic") ? Font.ITALIC : 0);
			int size = toPixels(intProperty(obj, "FontSize"));
			font = FontSets.getFont(name, style, size);
			/**
			 * gets the flag(regarding if a font will be cached)
			 * from the flag cache map.  If the flag does not
			 * exixt, that means the fontCache of the giving template
			 * is still null.
			 */
			
			if (templateFlags.containsKey(template)) {
				cacheEnable = ((Boolean) templateFlags.get(template)).booleanValue();
			} else {
				// Adjusts the cache flag if some formulars
				// affect the appearance of the font.
				if (CCUtil.isChangeByFormularProperty(obj,"FontFace") || CCUtil.isChangeByFormularProperty(obj,"Bold")
					|| CCUtil.isChangeByFormularProperty(obj,"Italic")) {
					cacheEnable = false;
				}
				// Puts cache flag into the flag cache map.
				templateFlags.put(template, new Boolean(cacheEnable));
			}
			if (cacheEnable) {
				fontCache.put(template, font);
			}
		}
		return font;
	}

	/**
	 * Follows references until a result that is not a reference.
	 */
	private JRObjectResult unwrapRef(JRObjectResult obj) {
		JRObjectResult tmp = obj;
		int type = obj.getObjectType();
		while (type == 8192) {
			tmp = ((DSReference) tmp).getRefData();
			type = tmp.getObjectType();
		}
		return tmp;
	}

		/**
		 * Exports a user defined object: a <i>TextGeneratable</i> gives its
		 * text, a <i>JHyperLinkRslt</i> its lines.
		 */
	private void addUdoObject(JRVisiableResult obj, int hd) {
		JRObjectRender render = null;
		boolean isGenerator = (obj instanceof TextGeneratable);

		try {
			render =
				(JRObjectRender) DynamicClassManager
					.getInstance()
					.getClass(
                    (String) obj.getPropertyByName("UDORenderName").getObject())
					.newInstance();
		} catch (Exception e) {
			render = null;
		}

		if (render != null) {
			render.setProperty(obj);
			if(isGenerator){
				String text = ((TextGeneratable)obj).toText();

				if(text == null || text.length() == 0)
					return;

				Offset dpoint = (Offset) offsets.peek();
				int x = toPixels(obj.getX()) + dpoint.dx;
				int y = toPixels(getY(obj, hd)) + dpoint.dy;
				int width = toPixels(obj.getWidth());
				int height = toPixels(obj.getHeight());

				Font font =
					FontSets.getFont(
                    (String) obj.getPropertyByName("FontFace").getObject(),
						((((Boolean) obj.getPropertyByName("Bold").getObject())
							.booleanValue()
							? Font.BOLD
							: 0)
							| (((Boolean) obj
								.getPropertyByName("Italic")
								.getObject())
								.booleanValue()
								? Font.ITALIC
								: 0)),
						toPixels(
                        ((Integer) obj.getPropertyByName("FontSize").getObject())
								.intValue()));
				// Taken straight from the "Alignment" property, not from alignCode.
				int Alignment = ((Integer) obj.getPropertyByName("Alignment").getObject()).intValue();
				
				boolean isJFont = (font instanceof JFont);
				
				int textWidth = TextBreaker
						.charsWidth(text, font,highPrecision);
				int textHeight = (int) (TextBreaker.charsHeight(
						text, font,highPrecision) + 0.5);

				int textAlign = alignIndex(Alignment);
				// Clipped to the box after the height is measured; the width passed on is measured
				// again on the clipped text.
				text = TextBreaker.clipString(text, font, textAlign, width,highPrecision);

				addBlock(
					x,
					y,
					width,
					height,
					text,
					TextBreaker.charsWidth(text, font,highPrecision),
					textHeight,
					Alignment);

				
			}					
			// Clickable JHyperLinkRslt render
			else if (obj instanceof JHyperLinkRslt) {
				// These objects use lower-case property names such as "fontFace", unlike text
				// generators.
				List lineinfos = ((JHyperLinkRslt) obj).getLines();
				Offset dpoint = (Offset) offsets.peek();
				int x = toPixels(obj.getX()) + dpoint.dx;
				int y = toPixels(getY(obj, hd)) + dpoint.dy;
				int width = toPixels(obj.getWidth());
				int height = toPixels(obj.getHeight());
				if (lineinfos == null || lineinfos.size() == 0)
					return;
				Font font =
					FontSets.getFont(
                    (String) obj.getPropertyByName("fontFace").getObject(),
						((((Boolean) obj.getPropertyByName("fontBold").getObject()).booleanValue()
							? Font.BOLD
							: 0)
							| (((Boolean) obj
								.getPropertyByName("fontItalic")
								.getObject())
								.booleanValue()
								? Font.ITALIC
								: 0)),
						toPixels(((Integer) obj
								.getPropertyByName("fontSize")
								.getObject())
								.intValue()));
				int alignment = alignCode(obj);
				int lineCount = lineinfos.size();
				int nAlignIndex =  (alignment < 10) ? (alignment - 1) % 3 : 3;
				// With several lines, each line is placed by addWrapped without clipping; a single
				// line is clipped and goes through addBlock.
				if(lineCount > 1){
					for(int i = 0; i < lineCount; i++){
						String line=((JHyperlinkLineInfo)lineinfos.get(i)).getLine();
						addWrapped(			
						x,
						y,
						width,
						height,
						line,
						TextBreaker.charsWidth(line, font,highPrecision),
						(int) (TextBreaker.charsHeight(line, font,highPrecision) + 0.5),
						alignment,
						lineCount,	
						i);
					}
					return;
				}
				String line = TextBreaker.clipString(((JHyperlinkLineInfo)lineinfos.get(0)).getLine(), font, nAlignIndex, width,highPrecision);

				addBlock(
				x,
					y,
					width,
					height,
				line,
				TextBreaker.charsWidth(line, font,highPrecision),
				(int) (TextBreaker.charsHeight(line, font,highPrecision) + 0.5),
					alignment);
				
			}
		}
	}

	/**
	 * Maps the two alignment properties onto the codes used by addBlock, addWrapped and writeRows:
	 * 1 to 3 top, 4 to 6 middle and 7 to 9 bottom, each row running left, center, right.
	 * Horizontal values outside 0 to 2 give 10 to 12; e.g. halign 1 with valign 0 gives 6, middle
	 * right.
	 */
	private int alignCode(JRVisiableResult obj) {
		int halign = CCUtil.getIntPropertyByName(obj,"HorizontalAlignment");
		int valign = CCUtil.getIntPropertyByName(obj,"VerticalAlignment");
		int align = 5;
		switch (halign) {
		case 0 : // left
			if (valign == 1) {
				align = 1;
			}
			else if (valign == 0) {
				align = 4;
			}
			else {
				align = 7;
			}
			break;
		case 1 : // right
			if (valign == 1) {
				align = 3;
			}
			else if (valign == 0) {
				align = 6;
			}
			else {
				align = 9;
			}
			break;
		case 2 : // center
			if (valign == 1) {
				align = 2;
			}
			else if (valign == 0) {
				align = 5;
			}
			else {
				align = 8;
			}
			break;
		default : 
			if (valign == 1) {
				align = 10;
			}
			else if (valign == 0) {
				align = 11;
			}
			else {
				align = 12;
			}
			break;
		}
		return align;
	}
 
	/**
	 * Aligns the text inside its box and records it on the current page; e.g. width 100, text
	 * width 40, code 5 moves x by 30, and height 30, text height 12, code 8 moves y by 18.
	 */
	private void addBlock(
		int x,
		int y,
		int width,
		int height,
		String text,
		int textWidth,
		int textHeight,
		int alignment) {
		int tmp = textHeight - height;
		if (tmp > 0 && tmp < height / 2) { // fix err , limit line height
			textHeight = height;
		}
		// Drops empty text and boxes that hold less than half the text height, such as a box of
		// height 0.
		if (text.length() <= 0 || (height - textHeight / 2) <= 0)
			return;
		int alignIndex =  (alignment < 10) ? (alignment - 1) % 3 : 3;
		switch (alignIndex) {
			case 0 : // left
				break;
			case 1 : // center
				x += (width - textWidth) / 2;
				break;
			case 2 : // right
				x += width - textWidth;
				break;
		}
		int align = 0;
		int w = textWidth;
		switch (alignment) {
			case 4 :
			case 5 :
			case 6 :
			case 11 : // vertically centered
				y += (height - textHeight) / 2;
				break;
			case 7 :
			case 8 :
			case 9 :
			case 12 : // bottom
				y += height - textHeight;
				break;
		}
		int h = textHeight;

		// Every block can lower the global cell size, so one small font shrinks the grid for the
		// whole report, not only its page.
		int perCharWidth = w / text.length();
		colWidth = (perCharWidth < colWidth) ? perCharWidth : colWidth;
		rowHeight = (textHeight < rowHeight) ? textHeight : rowHeight;
		Stack page = (Stack) pages.elementAt(0);

		page.insertElementAt(
			new TextBlock(x, y, w, h, align + alignment, text, skipHeight),
			0);
	}

	// y of a result relative to its container
	private int getY(JRVisiableResult obj, int hd) { 
		// Children of a page and tables keep their own y; otherwise a result with start position 0
		// is placed relative to hd.
		if(obj.getParent() instanceof DSPage) {
			return obj.getY();
		}
		else if(obj instanceof DSTable) {
			return obj.getY();
		}
		else {
			if(obj.getStartYPos() == 0){
				return obj.getY() - hd;
			}
			// Non-section results with a nonzero start position are placed at the top of their
			// container.
			if (!(obj instanceof DSSection)) {
				return 0;
			}

			int y = 0;
			if (obj.getStartYPos() != 0) {
				if (obj instanceof DSSection) {
					JRObjectResult dParent =
						(JRObjectResult) ((DSSection) obj).getParent();
      
					// && binds tighter than ||, so the test is parent type 45, or parent type 33
					// together with an Embedded section; the parent is cast to DSSubReport.
					if (dParent.getObjectType() == 45
						|| dParent.getObjectType() == 33
							&& CCUtil.getBooleanPropertyByName(obj,"Embedded")) {
						y =
							Math.max(
								0,
								((DSSection) obj).getY()
									- ((DSSubReport) dParent).getStartYPos());
					}
				}
			}
			return (y > 0) ? y : 0;
		}
	}

	/**
	 * Invisible results are never printable; paragraphs are printable whatever their size, while
	 * other results with zero width or height are logged and skipped.
	 */
	private boolean isPrintable(JRObjectResult child) {
		boolean printable = !booleanProperty(child, "Invisible");
		if(printable){
			
			if(child.getObjectType() == 262178){ // paragraph
				printable = true;
			}
			else
				if (((JRVisiableResult) child).getWidth() <= 0
					|| ((JRVisiableResult) child).getHeight() <= 0) {
				if (JRLog.isError(2)) {
					JRLog.error(2,2402104,String.valueOf(((JRVisiableResult) child).getObjectType()));
					JRLog.error(
						2,2402105,
						    ((JRVisiableResult) child).getWidth()
						    + "*" + ((JRVisiableResult) child).getHeight());
				}
				printable = false;
			}
		}
		return printable;
	}

	private void appendNewline(StringBuffer line) {
		// Explicit newlines are used only after a parameter was applied; otherwise the platform
		// separator is used.
		if (newlineMode) {
			line.append(winExport ? "\r\n" : "\n");
		} else
			line.append(lineSeparator);

	}

	private boolean shouldExport(JRObjectResult obj) {
		boolean b = obj instanceof JRVisiableResult;
		if (b) {
			int ot = obj.getObjectType();
			if (ot == 40) {
				return false;
			}
			// Non-visible results and type 40 are rejected before this point.
			if ((b = isPrintable(obj)) == true)
				switch (ot) {
					case 33 :
					case 37 :
					case 45 :
						// These types are cast to DSSubReport and exported unless that subreport
						// reports an error.
						return (b = !((DSSubReport) obj).isError());
					case 264 :
						return false;
					case 513 :
					case 514 :
					case 515 :
					case 2561 :
					case 2563 :
						// Has no break, so it falls through to the next group: both groups follow
						// hasHeadFoot, and this group also reduces skipHeight when they are
						// hidden.
						if (!hasHeadFoot) {
							DSContainer cont = (DSContainer) obj;
							skipHeight -= toPixels(cont.getHeight());
						}
					case 516 :
					case 517 :
					case 518 :
					case 2562 :
					case 2564 :
						b = hasHeadFoot;
						break;
					case 262183 :
						return false;
				}
		}
		return b;
	}

	private int toRowIndex(int y) {
		// The field itself is raised, so every later conversion also uses the user height.
		if (udchHeightEnabled && udchHeight > (int) rowHeight)
			rowHeight = udchHeight;
		// Rows are the smallest text height seen (rowHeight); e.g. y=45 with rowHeight=15 gives row 3.
		// The value is rounded, not truncated, so blocks half a row off snap to the nearest row.
		return Math.round(((float) y) / rowHeight);
	}

	private int toColumnIndex(int x) {
		// Raises colWidth for good, just as toRowIndex does for rowHeight.
		if (udchWidthEnabled && udchWidth > (int) colWidth)
			colWidth = udchWidth;
		// colWidth stays Integer.MAX_VALUE until a block is added, and is 0 when a text is wider in
		// characters than in pixels; below 1 the pixel x is used as the column as it is.
		if (colWidth < 1)
			return x;
		// Columns are the narrowest per-character width seen; e.g. x=70 with colWidth=7 gives
		// column 10.
		return Math.round(((float) x) / colWidth);
	}

	/**
	 * With a null parameter the defaults stay: platform newline, headers and footers kept, no
	 * compression and the communicator's resolution.
	 */
	private void applyParameter(TextParameter param) {
		if (param != null) {
			setWinExport(param.isForWinExport());
			hasHeadFoot = param.isHasHeadFoot();

			setResolution(param.getResolution());
			setUdch(param.getUDCHWidth(), param.getUDCHHeight());
			compress = param.isCompress();
              forMail = param.IsForMail();
		
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters");
				JRLog.trace(5, 5402001, param.isHasHeadFoot() + "");
				JRLog.trace(5, 5402002, param.isForWinExport() + "");
				JRLog.trace(5, 5402003, param.getResolution() + "");
				JRLog.trace(
					5,
					5402004,
					param.getUDCHWidth() + "*" + param.getUDCHHeight());
				JRLog.trace(5, 5402005, param.isCompress() + "");
				JRLog.deIndent("normal text parameters");
			}

		} else {
			if (JRLog.isTrace(5)) {
				JRLog.indent("normal text parameters, it use default parameter");
				JRLog.deIndent("normal text parameters, it use default parameter");
			}
		}
	}

	private void setWinExport(boolean b) {
		winExport = b;
		newlineMode = true;
	}

	/**
	 * Sets only the height when the width is negative, only the width when the height is negative,
	 * and both when both are positive and the width is below 11; e.g. (8,16) sets both while
	 * (12,16) and zeros set neither.
	 */
	private void setUdch(int udchWidth, int udchHeight) {
		if (udchWidth < 0 && udchHeight > 0) {
			this.udchHeight = udchHeight;
			udchHeightEnabled = true;
		}

		if (udchWidth > 0 && udchHeight < 0) {
			this.udchWidth = udchWidth;
			udchWidthEnabled = true;
		}

		if (udchWidth > 0 && udchHeight > 0 && udchWidth < 11) {
			this.udchWidth = udchWidth;
			this.udchHeight = udchHeight;
			udchWidthEnabled = true;
			udchHeightEnabled = true;
		}
	}

	private void setResolution(int resolution) {
		// Values of 0 or less are ignored, so initExport falls back to the communicator's
		// resolution.
		if (resolution > 0)
			this.resolution = resolution;
	}

	// small help methods (expanded) //////////////////////////////////////////////
	private String stringProperty(JRObjectResult obj, String prop) {
		return CCUtil.getStringPropertyByName(obj,prop);
	}

	private String trimmedProperty(JRObjectResult obj, String prop) {
		return ((String) obj.getPropertyByName(prop).getObject()).trim();
	}

	private int intProperty(JRObjectResult obj, String prop) {
		return CCUtil.getIntPropertyByName(obj,prop);
	}

	private int numberProperty(JRObjectResult obj, String prop) {
		return ((Number) obj.getPropertyByName(prop).getObject()).intValue();
	}

	private boolean booleanProperty(JRObjectResult obj, String prop) {
		return CCUtil.getBooleanPropertyByName(obj,prop);
	}

	private boolean flagProperty(JRObjectResult obj, String prop) {
		return ((Boolean) obj.getPropertyByName(prop).getObject()).booleanValue();
	}

	/**
	 * Converts report units to pixels at the current resolution, which initExport has set before
	 * any page is processed.
	 */
	private int toPixels(int twips) {
		return Unit.convertUnitToPixel(twips, resolution);
	}



	/**
	 * A text with a pixel position; width and height hold the measured text size, not the box. The
	 * four-argument form is used only by addToRows, where x is still in report units.
	 */
	private class TextBlock {
		int x;
		int y;
		int width;
		int height;
		int alignment;
		String text;

		TextBlock(
			int x,
			int y,
			int width,
			int height,
			int alignment,
			String text,
			int skipHeight) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.alignment = alignment;
			this.text = text;
		}

		TextBlock(int x, int y, int height, String text) {
			this.x = x;
			this.y = y;
			this.height = height;
			this.text = text;
		}

	}
}
