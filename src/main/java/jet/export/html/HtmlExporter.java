package jet.export.html;

import com.mirevo.util.JRLog;
import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.MessageDigestMaker;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter
{
	HashMap drawNavigationHrefTag = new HashMap();

	Map exportBodyToIR = new HashMap();

	private Render exportDrillPages;

	HashMap exportPage = new HashMap();

	private int fillColor;

	int navigatorBarHeight = jet.export.html.HtmlConstant.NavigatorBarHeight;

	private final int blackColor = -1;

	private final int defaultStep = 1;

	protected StringBuffer _cssBuffer;

	protected List _rstFileList = new ArrayList();

	protected String _filename;

	protected String _exportFileNameHeader;

	protected String _exportPath;

	protected Map _idToStyleTable = new HashMap();

	protected Map _styleTable = new HashMap();

	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;

	private int cyanColor = -1;

	private String charsetName = "UTF-8";

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	protected int _currentProcessPageCount = 0;

	protected int _pageNum = 0;

	private MessageDigestMaker htmlEncoder = new MessageDigestMaker();

	private String borderName = "";

	private int linkTarget = 0;

	private CommEnumeration pageEnumeration;

	protected Map pageNumToPipeIndexMap = new HashMap();

	HtmlDrillPageExporter drillExporter = null;

	HashMap RelativePosition = new HashMap();

	private OutputStream htmlStream;

	File tempFile;

	Map objectCache = new HashMap();

	BufferedWriter htmlWriter;

	ImageEngine imageEngine;

	ExportCache exportCache;

	String firstLabel = JResource.getMessage("HTML_FIRST");

	String prevLabel = JResource.getMessage("HTML_PREV");

	String nextLabel = JResource.getMessage("HTML_NEXT");

	String lastLabel = JResource.getMessage("HTML_LAST");

	String backButtonText = JResource.getMessage("HTML_BACK");

	String skipButtonText = JResource.getMessage("HTML_SKIP");

	String refreshButtonText = JResource.getMessage("HTML_REFRESH");

	String pageNumberMessage = JResource.getMessage("HTML_PAGENUMBERMSG");

	String reportFrameTitleHead = JResource.getMessage("HTML_ReportFrameTitleHead");

	String tocFrameTitle = JResource.getMessage("HTML_TocFrameTitle");

	private int pageWidth = 0;

	public HtmlExporter(Communicator aCommunicator, HtmlParameter params)
	{
		_commu = aCommunicator;

		_params = params;
	}

	public void exportToStream(OutputStream aOutputStream)
	{
	}

	public List exportHtmlBodyToStream(OutputStream aOutputStream, OutputStream cssOutputStream,
			String exPath) throws ExpException, IOException, JRStopEngineException
	{
		JRLog.indent("HTML Exporter");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400001, "Export html body and CSS to streams");

		this.htmlStream = aOutputStream;
		this._exportPath = exPath;
		_cssBuffer = getLineStyle();
		// This mode always writes one body stream with external CSS and no DHTML or drill-down
		// files, whatever the parameters held before.
		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);
		init(true);
		// OutputStreamWriter without a charset uses the platform default, unlike the interim
		// files, which use charsetName.
		htmlWriter = new BufferedWriter(new OutputStreamWriter(aOutputStream));
		JRLog.indent("build html file.");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400011);

		JRLog.indent("building status:");
		try
		{
			DSPage ds_page = null;
			int index = 0;

			pageEnumeration = new CommEnumeration(_commu);
			while (pageEnumeration.hasMoreElements())
			{
				ExportUtil.checkStop(_commu);
				ds_page = (DSPage) pageEnumeration.nextElement();
				// The counter advances before the filter and null checks, so skipped pages still
				// use up a page number.
				_currentProcessPageCount++;
				// skip pages that are filtered out
				if (!getHtmlBgColorTags(_currentProcessPageCount))
					continue;
				if (ds_page == null)
				{
					if (JRLog.isTrace(4))
						JRLog.trace(4, 4400103, new Integer(_currentProcessPageCount));
					continue;
				}

				index = exportPage(ds_page, index);
			}
		}
		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}
		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131087, e);
		}
		finally
		{
			clear();
		}
		htmlWriter.flush();
		// CSS is written after the body because styles are collected while the pages are exported.
		// getBytes() uses the platform default charset.
		if (cssOutputStream != null)
			cssOutputStream.write(_cssBuffer.toString().getBytes());
		JRLog.deIndent("building status:");
		if (JRLog.isTrace(4))
		{
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		return (_rstFileList);
	}

	/**
	 * This is 2^31 bytes, the size limit for one interim file.
	 */
	private long maxBlockSize = 2147483648L;

	private RAFile interimRaf;

	private File interimFile;

	private PJFDataOutput interimOutput;

	private Hashtable headerParams = new Hashtable();

	private Hashtable plsTable = new Hashtable();

	private Hashtable pageRectangles = new Hashtable();

	private static boolean inchUnits = false;

	private Hashtable blockOffsets = new Hashtable();

	private long headerOffset = 0;

	private int interimFileIndex = 1;

	private String tempSuffix = ".tmp";

	/**
	 * Creates interimResult_<index>.tmp in _exportPath and adds its name to the result list each
	 * time it is called.
	 */
	private void openInterimFile(int index)
	{
		String fileName = _exportPath + File.separatorChar + "interimResult_" + index
				+ tempSuffix;
		interimFile = new File(fileName);
		try
		{
			interimRaf = new RAFile(interimFile, "rw");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		interimOutput = new PJFDataOutput(new FileBlockOutputStream(interimRaf));
		_rstFileList.add(fileName);
	}

	/**
	 * Header layout is a long constant, then the inchUnits flag, then the file count and the index
	 * position at headerOffset.
	 */
	private void writeHeader() throws IOException
	{
		headerParams.put("encoding", charsetName);
		headerParams.put("isMultifile", new Boolean(_params.IsExportToMultiFiles()).toString());
		headerParams.put("isSection508", new Boolean(_params.isSect508Html()).toString());

		openInterimFile(interimFileIndex);
		htmlWriter = new BufferedWriter(new OutputStreamWriter(interimOutput, charsetName));

		interimOutput.seek(0);
		interimOutput.writeLong(131600);
		interimOutput.writeBoolean(inchUnits);
		// The int file count and the long index position that follow are rewritten later at this
		// offset, so their sizes must not change.
		headerOffset = interimOutput.getPosition();
		interimOutput.writeInt(interimFileIndex);
		interimOutput.writeLong(1000); // placeholder, rewritten in writeIndexTables()
		JRLog.indent("begin pls prepare : ");
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400111, new Long(131600));
			JRLog.trace(6, 4400112, new Boolean(inchUnits));
			JRLog.trace(6, 4400113, new Long(headerOffset));

		}

	}

	private long interimPosition = 0;

	public List exportToPlsReslut(String fullFileName) throws ExpException, IOException
	{
		JRLog.indent("HTML Exporter for Page level security");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400110, "Export to interim result");

		_filename = fullFileName;

		init(true);

		writeHeader();
		interimPosition = interimOutput.getPosition();

		if (_params.isIncludeDrillDownFile())
			setupDrillExporter();

		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400114, new Boolean(_params.getisPlsExporter()));

		try
		{
			exportBodyToIR();
		}
		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}
		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131088, e);
		}
		finally
		{
			clear();
			interimRaf.close();
			interimOutput.close();
		}
		return _rstFileList;
	}

	private boolean sameRect = false;

	private int lastHeight = 0;

	private int lastWidth = 0;

	private Hashtable fileIndexMap = new Hashtable();

	private long maxPageBytes = 0;

	public List exportBodyToIR() throws IOException, ExpException, JRStopEngineException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, 4400115);

		_cssBuffer = getLineStyle();
		_params.setIsExportToMultiFiles(false);
		_params.setDhtml(false);
		_params.setisPlsExporter(true);

		try
		{
			DSPage ds_page = null;
			fileIndexMap.put("idx_0", new Integer(interimFileIndex));
			pageEnumeration = new CommEnumeration(_commu, this._params.getisPlsExporter());

			plsTable = _commu.getPageACL().getPLSTable();
			if (JRLog.isTrace(6))
			{
				JRLog.trace(6, 4400116, new Integer(plsTable.size()));
			}

			while (pageEnumeration.hasMoreElements())
			{
				ExportUtil.checkStop(_commu);
				ds_page = (DSPage) pageEnumeration.nextElement();
				_currentProcessPageCount++;
				// Taken before the null check, so a null page still gets an offset entry with no
				// content of its own.
				long marker = interimOutput.getPosition();
                if (JRLog.isTrace(6))
                {
                	JRLog.trace(6, 4400117, new Integer(_currentProcessPageCount));
                	JRLog.trace(6, 4400118, new Long(marker));
                }

				// continue in a new interim file when the largest page so far may not fit any more
				if ((marker + maxPageBytes) <= maxBlockSize)
					blockOffsets.put("pg_" + _currentProcessPageCount, new Long(marker));
				else
				{
					interimRaf.close();
					interimOutput.close();
					interimFileIndex++;

					openInterimFile(interimFileIndex);
					htmlWriter = new BufferedWriter(new OutputStreamWriter(interimOutput,
							charsetName));
					if (JRLog.isTrace(6))
					{
						JRLog.trace(6, 4400119, new Integer(interimFileIndex));
					}

					// "idx_0" always holds the number of the newest interim file, and "idx_k"
					// holds the last page number stored in file k. A switch to file 2 at page 51
					// records idx_1 = 50.
					fileIndexMap.put("idx_0", new Integer(interimFileIndex));
					fileIndexMap.put("idx_" + (interimFileIndex - 1), new Integer(
							_currentProcessPageCount - 1));
					blockOffsets.put("pg_" + _currentProcessPageCount, new Long(0));

				}

				if (ds_page == null)
				{
					if (JRLog.isTrace(4))
						JRLog.trace(4, 4400120, new Integer(_currentProcessPageCount));
					continue;
				}

				ExportUtil.checkStop(_commu);
				_pageNum = ds_page.getPageNum();
				Rectangle pageArea = ds_page.getPageArea();

				// Each component of the page area is converted from report units to pixels on its
				// own.
				Rectangle pageRect = new Rectangle(
						this.convertUnitToPixel((int) pageArea.getX()),
						this.convertUnitToPixel((int) pageArea.getY()),
						this.convertUnitToPixel((int) pageArea.getWidth()),
						this.convertUnitToPixel((int) pageArea.getHeight()));

				int width = (int) pageRect.getWidth();
				this.pageWidth = width;
				int height = (int) pageRect.getHeight();

				// The frame starts below the navigator bar, at y = navigatorBarHeight.
				ExpRect srcRect = new ExpRect(0, navigatorBarHeight, width, height);
				srcRect.setBgColor(_commu.getHeaderInfo(0).background);
				unindent();
				_rstFileList("pageFrame", srcRect, "position:absolute;", null, null);

				String contentName = "mainContent" + _currentProcessPageCount;
				// The anchor id is made unique per page by the page count, while its name is
				// shared by all pages.
				if (_params.isSect508Html() && _params.hasHyperlink())
				{
					this.indent();
					this.writeText("<a id=\"" + contentName
							+ "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
					this.getHyperLinks();
				}
				// record the page rectangle only when the page size changes
				if (lastHeight == height && lastWidth == width)
					sameRect = true;
				else
				{
					lastHeight = height;
					lastWidth = width;
					sameRect = false;
				}

				if (!sameRect)
				{
					Integer curPageNum = new Integer(_pageNum);
					pageRectangles.put(curPageNum, pageRect);
					sameRect = false;
				}

				_idToStyleTable(ds_page);

				long marker2 = interimOutput.getPosition();

				// Tracks the largest page measured so far. The rollover test before each page
				// relies on this value.
				long length = marker2 - marker;
				if (maxPageBytes < length)
					maxPageBytes = length;

				exportDrillPages();

				htmlWriter.flush();
			}

		}

		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}

		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131089, e);
		}

		finally
		{
			clear();
		}
		// This extra "pg_" entry, one past the last page, marks where the last page ends, so every
		// page length can be taken as the difference of two offsets.
		blockOffsets.put("pg_" + (_currentProcessPageCount + 1), new Long(interimOutput
				.getPosition()));
		// Stores the page count, not a byte offset, inside the long table.
		blockOffsets.put("total", new Long(_currentProcessPageCount));
		fileIndexMap.put("idx_" + interimFileIndex, new Integer(_currentProcessPageCount));

		getLinkComm();
		htmlWriter.flush();
		htmlWriter.close();
		writeIndexTables();
		if (JRLog.isTrace(6))
		{
			JRLog.indent("return result :");
			JRLog.trace(4, 4400130, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400131);
		}
		JRLog.deIndent("HTML Exporter");
		return (_rstFileList);
	}

	private void writeIndexTables() throws IOException
	{
		long marker0 = interimOutput.getPosition();
		writeIntArrayTable(interimOutput, plsTable);

		long marker1 = interimOutput.getPosition();

		writeStringTable(interimOutput, headerParams);

		long marker2 = interimOutput.getPosition();
		writeRectangleTable(interimOutput, pageRectangles);

		long marker3 = interimOutput.getPosition();
		writeIntTable(interimOutput, fileIndexMap);
		long marker5 = interimOutput.getPosition();
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400121, new Long(marker0));
			JRLog.trace(6, 4400122, new Long(marker1));
			JRLog.trace(6, 4400123, new Long(marker2));
			JRLog.trace(6, 4400124, new Long(marker3));
			JRLog.trace(6, 4400125, new Long(marker5));

		}

		// The positions of the four tables are known only after they are written, so the offset
		// table must come last.
		blockOffsets.put("idx_at", new Long(marker0));
		blockOffsets.put("idx_hp", new Long(marker1));
		blockOffsets.put("idx_pi", new Long(marker2));
		blockOffsets.put("idx_idx", new Long(marker3));
		// The reader reaches this table through the long stored at headerOffset, and from it finds
		// every other table and page.
		writeLongTable(interimOutput, blockOffsets);
		// the file count and the index position are stored in the first interim file
		if (interimFileIndex > 1)
		{
			openInterimFile(1);
		}
		// Overwrites the placeholder written by writeHeader with the final file count and the
		// start of the offset table. This works only because writeIndexTables runs after all page
		// data is written.
		interimOutput.seek(headerOffset);
		interimOutput.writeInt(interimFileIndex);
		interimOutput.writeLong(marker5);
		interimOutput.flush();
	}

	private void writeIntTable(PJFDataOutput interimoutput, Hashtable table) throws IOException
	{
		// Hashtable enumeration order is unspecified, so every table is written as a count
		// followed by key/value pairs. Entries must be matched by key, not by position.
		Enumeration en = table.keys();
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400126, new Integer(table.size()));
		}
		interimOutput.writeInt(table.size());
		while (en.hasMoreElements())
		{
			String key = (String) en.nextElement();
			int value = ((Integer) table.get(key)).intValue();
			interimOutput.writeUTF(key);
			interimOutput.writeInt(value);
		}
	}

	private void writeIntArrayTable(PJFDataOutput interimoutput, Hashtable table) throws IOException
	{
		interimoutput.writeInt(table.size());
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400127, new Integer(headerParams.size()));
		}

		Enumeration en = table.keys();
		while (en.hasMoreElements())
		{
			String key = (String) en.nextElement();
			interimoutput.writeUTF(key);
			// Each entry is written as a key, then the array length, then that many ints.
			int[] pVal = (int[]) table.get(key);

			int len = pVal.length;
			interimoutput.writeInt(len);

			for (int i = 0; i < len; i++)
			{
				interimoutput.writeInt(pVal[i]);
			}
		}
	}

	private void writeStringTable(PJFDataOutput interimoutput, Hashtable table) throws IOException
	{
		Enumeration en = table.keys();

		interimoutput.writeInt(table.size());
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400128, new Integer(table.size()));
		}
		while (en.hasMoreElements())
		{
			String key = (String) en.nextElement();
			String value = (String) table.get(key);
			interimoutput.writeUTF(key);

			interimoutput.writeUTF(value);
		}
	}

	private void writeRectangleTable(PJFDataOutput interimoutput, Hashtable table)
			throws IOException
	{
		interimoutput.writeInt(table.size());
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400129, new Integer(table.size()));
		}
		Enumeration en = table.keys();
		while (en.hasMoreElements())
		{
			Integer key = (Integer) en.nextElement();

			interimoutput.writeInt(key.intValue());

			Rectangle r = (Rectangle) table.get(key);

			// Only width and height are stored, and the x and y of the rectangle are dropped.
			interimoutput.writeInt(r.width);
			interimoutput.writeInt(r.height);
		}
	}

	private void writeLongTable(PJFDataOutput interimoutput, Hashtable table) throws IOException
	{
		Enumeration en = table.keys();
		interimoutput.writeInt(table.size());
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, 4400132, new Integer(table.size()));
		}
		while (en.hasMoreElements())
		{
			String key = (String) en.nextElement();
			long value = ((Long) table.get(key)).longValue();

			interimoutput.writeUTF(key);
			interimoutput.writeLong(value);
			if (JRLog.isTrace(6))
			{
				JRLog.indent("\n blockName : " + key);
				JRLog.indent(" : " + value);
			}

		}
	}

	public List exportToFile(String fullFileName) throws ExpException, JRStopEngineException
	{
		JRLog.indent("HTML Exporter");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400001, "Export to files");

		_filename = fullFileName;

		init(true);

		if (_params.isIncludeDrillDownFile())
			setupDrillExporter();

		JRLog.indent("build html file.");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400011);

		JRLog.indent("building status:");
		try
		{
			exportReport();
		}
		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}
		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131087, e);
		}
		finally
		{
			clear();
		}
		JRLog.deIndent("building status:");
		if (JRLog.isTrace(4))
			JRLog.trace(4, 4400012);

		JRLog.deIndent("build html file.");
		if (JRLog.isTrace(4))
		{
			JRLog.indent("Result info:");
			JRLog.trace(4, 4400003, new Integer(_rstFileList.size()));
			JRLog.trace(4, 4400002, _rstFileList);
			JRLog.deIndent("Result info:");
			JRLog.trace(4, 4400004);
		}
		JRLog.deIndent("HTML Exporter");
		return (_rstFileList);
	}

	// the drill page exporter shares the result list, images and styles of this exporter
	private void setupDrillExporter() throws ExpException
	{
		drillExporter = new HtmlDrillPageExporter(this._commu, this._params, _filename);

		drillExporter._rstFileList = this._rstFileList;
		drillExporter._imgPool = this._imgPool;
		drillExporter._cssBuffer = this._cssBuffer;
		drillExporter._styleTable = this._styleTable;
		drillExporter.drawNavigationHrefTag = this.drawNavigationHrefTag;
		drillExporter._idToStyleTable = this._idToStyleTable;

	}

	/**
	 * Runs in every finally block, so it also runs after a failed or stopped export.
	 */
	private void clear()
	{
		_commu.setResolution(fillColor);
		imageEngine = null;
		exportCache.clear();
	}

}
