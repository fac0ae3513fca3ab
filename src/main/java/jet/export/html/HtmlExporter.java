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
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import jet.ReportEnv;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.util.TempFile;
import java.awt.Color;
import java.io.Writer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ExpLineStyle;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;
import jet.connect.DbBinary;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import java.io.UnsupportedEncodingException;
import jet.datastream.DSArea;
import jet.datastream.render.RenderHidden;
import jet.export.util.ExpLine;
import jet.thinviewer.JReportMap;
import chart.data.ChartDataSetModel;
import jet.Env;
import jet.datastream.CTGridInfo;
import com.mirevo.util.loader.DynamicClassManager;
import guitools.PainterConstants;
import java.awt.Component;
import java.awt.Dimension;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderRank;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import guitools.toolkit.Unit;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderText;
import jet.export.util.ImageTool;
import jet.util.ImageLoader;
import java.awt.Font;
import jet.naming.PropertyNameConstant;
import jet.util.FontSets;
import jet.datastream.CommNode;
import jet.datastream.DSDBField;
import jet.util.CharBinaryFormat;
import jet.util.TreeIterater;

public class HtmlExporter extends AbstractExporter
{
	HashMap drawNavigationHrefTag = new HashMap();

	Map topBorderWidths = new HashMap();

	private Render currentRender;

	HashMap exportPage = new HashMap();

	private int commuResolution;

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

	private int resolution = -1;

	private String charsetName = "UTF-8";

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	protected int _currentProcessPageCount = 0;

	protected int _pageNum = 0;

	private MessageDigestMaker imageIdMaker = new MessageDigestMaker();

	private String groupPath = "";

	private int lastGroupLevel = 0;

	private CommEnumeration pageEnumeration;

	protected Map pageNumToPipeIndexMap = new HashMap();

	HtmlDrillPageExporter drillExporter = null;

	HashMap relativePositions = new HashMap();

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
		_cssBuffer = getDefaultStyleRules();
		// This mode always writes one body stream with external CSS and no DHTML or drill-down
		// files, whatever the parameters held before.
		_params.setDhtml(false);
		_params.setIsExportToMultiFiles(false);
		_params.setIsIncludeDrillDownFile(false);
		_params.setUseExtenalCSSValue(true);
		init(true);
		htmlWriter = new BufferedWriter(new OutputStreamWriter(aOutputStream, charsetName));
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
				if (!shouldExportPage(_currentProcessPageCount))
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
		catch (JRStopEngineException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}
		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131087, e);
			throw new ExpException(131087, e);
		}
		finally
		{
			clear();
		}
		htmlWriter.flush();
		// CSS is written after the body because styles are collected while the pages are exported.
		if (cssOutputStream != null)
			cssOutputStream.write(_cssBuffer.toString().getBytes(charsetName));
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
			throw e instanceof ExpException ? (ExpException) e : new ExpException(131088, e);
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

		_cssBuffer = getDefaultStyleRules();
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
				openDiv("pageFrame", srcRect, "position:absolute;", null, null);

				String contentName = "mainContent" + _currentProcessPageCount;
				// The anchor id is made unique per page by the page count, while its name is
				// shared by all pages.
				if (_params.isSect508Html() && _params.hasHyperlink())
				{
					this.pushIndent();
					this.writeText("<a id=\"" + contentName
							+ "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
					this.popIndent();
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

				exportPage(ds_page);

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

		catch (JRStopEngineException e)
		{
			throw e;
		}

		catch (IOException e)
		{
			treatIOException(e, _filename, true);
		}

		catch (Exception e)
		{
			if (JRLog.isError(1))
				JRLog.error(1, 131089, e);
			throw new ExpException(131089, e);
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

		writeCssFile();
		htmlWriter.flush();
		writeIndexTables();
		htmlWriter.close();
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
			// the files are not written: the export fails with the error, as the other exports do
			throw new ExpException(131087, e);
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
		_commu.setResolution(commuResolution);
		imageEngine = null;
		exportCache.clear();
	}

	int lastButtonState = 0;

	boolean hasElements = false;

	int indentLevel = 0;

   /**
	 * drill down pages class
	 */
	class DrillDownPage{

  		DSPage page;

		String fileName2;

		int pageIndex;

		String fileName;

		DrillDownPage(DSPage page,String fileName2,int pageIndex,String fileName){
			this.page = page;
			this.fileName2 = fileName2;
			this.pageIndex = pageIndex;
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
		if(this.htmlStream == null)
		{
			checkFilePathExist(_filename);
			File file = new File(_filename);
			_exportPath = file.getAbsoluteFile().getParent();
			_exportFileNameHeader = HtmlUtil.getHtmlFileNameHeader(file);
		}


		// The communicator's resolution is saved before it is overwritten below.
		commuResolution = _commu.getResolution();
		resolution = _params.getResolution();
		// A resolution of zero or below falls back to the communicator's value.
		if(resolution <= 0)
			resolution = _commu.getResolution();
		_commu.setResolution(resolution);
		this.charsetName = _commu.getEncoding();
		// This normalises "utf8" to "UTF-8", which is then used for every writer and byte
		// conversion.
		if(this.charsetName.equalsIgnoreCase("utf8"))
			this.charsetName = "UTF-8";
		this._cssBuffer = getDefaultStyleRules();	
        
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
			JRLog.trace(5, 5400019, this.charsetName);	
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
			pageNumberMessage = val;
	}
	private void exportReport() throws IOException,ExpException,JRStopEngineException{
		
		int framePageContentHeight;
		
		// The page body goes to a temp file first, because the head, with its collected CSS, can
		// only be built once the styles of the page are known. writeHtmlFile then stitches the
		// head, body and closing tags together.
		tempFile = new TempFile(ReportEnv.temporaryPath,_exportFileNameHeader + "_html").createTempFile();
		htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this.charsetName));
		if(_params.isDhtml())
			writeTocFile();
		
		framePageContentHeight = 0;
		for(this.pageEnumeration = new CommEnumeration(_commu); this.pageEnumeration.hasMoreElements(); ) {
			DSPage page = (DSPage)this.pageEnumeration.nextElement();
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
			_cssBuffer = getDefaultStyleRules();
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
			stream.write(buildHtmlHeader(title, this.charsetName,cssPath,pageCss).toString().getBytes(this.charsetName));
			stream.flush();
		}
		// frameHeight is the stacked height of all pages in single-file mode. exportPage returns 0
		// in multi-file mode.
		String framePageHeader = "<div style=\"position:relative;top:0;left:0;height:"+frameHeight+"px;";
		if(_params.isOnlyExportHtmlBody())
			framePageHeader = framePageHeader + "width:"+this.pageWidth+"px;";
		 stream.write((framePageHeader+"\">").getBytes(this.charsetName));
		 //copy the buffered page body into the html stream
		 HtmlUtil.copySrc2Dex(tempIn, stream);
		 stream.write(("</div>").getBytes(this.charsetName));
	     if(!_params.isOnlyExportHtmlBody())
	    	 stream.write(("\n</body>\n</html>").getBytes(this.charsetName));
	     tempIn.close();
	     stream.close();
	     // Reopening the temp file with a new FileOutputStream truncates it, so the next page's
	     // body starts from an empty buffer rather than appending to the page just written.
	     htmlWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile),this.charsetName));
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
		     
		     header.append(this.getMetaTags());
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
		
		this.indentLevel = 0;
		drawPageFrame(framePageContentHeight, pageAreaWidth, pageAreaHeight);
		
		// style table generation
		exportPage(page);
		// This is the top of the page content, just below the top navigator bar. TOC anchors are
		// offset by it so that they line up with the content.
		int pageContentTop = framePageContentHeight + navigatorBarHeight;
		{
			closePageFrame((int)getPageBounds(page).getX(), PhysicalPageNum_Page,(int)viewportSize.getX(), pageAreaWidth, pageAreaHeight);
		}
		int pageBlockHeight = pageAreaHeight+navigatorBarHeight;
		
		if (_params.isDhtml() || hasElements) {
			// anchor generation
			writeTocAnchors(_currentProcessPageCount, pageContentTop);
		} 

		// In single-file mode, pages are stacked, so the next page starts below this page's top
		// bar, its content and its bottom bar. For example, with top 0, bar 30 and page 800,
		// pageContentTop is 30 and the next top is 30 + 830 = 860. In multi-file mode, each file
		// starts again at 0.
		if (!_params.IsExportToMultiFiles())
			framePageContentHeight = pageContentTop + pageBlockHeight;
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
		pushIndent();
		
		this.writeText("<div style=\"position:absolute;overflow:visible;width:100%; top:"+framePageContentHeight+"px; \">");
		drawPageNavigator(pageAreaWidth, _currentProcessPageCount, 0);
		ExpRect r = new ExpRect(0,navigatorBarHeight,pageAreaWidth,pageAreaHeight);
		r.setBgColor(_commu.getHeaderInfo(0).background);
		unindent();
		this.openDiv("pageFrame", r, "position:absolute;", null,null);
		
		// added for 508HTML
		String anchorName = "mainContent" + _currentProcessPageCount;
		// The skip target is written only when both Section 508 and hyperlinks are on, which
		// matches where the skip link is drawn.
		if (_params.isSect508Html() && _params.hasHyperlink()) {
			pushIndent();
			writeText("<a id=\"" + anchorName + "\" name=\"mainContent\" style=\"width:25px;\"> </a>");
			popIndent();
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
			popIndent();
			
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
			popIndent();
			unindent();
			this.writeText("</div>");
	}
	// navigator bar
	protected void drawPageNavigator(int pageAreaWidth ,int PhysicalPageNum_Page ,int navigatorBarTop ) throws IOException{
		
		int navigatorBarWidth = pageAreaWidth;
		int navigatorBarHeight = this.navigatorBarHeight;
		pushIndent();
		writeText("<div style=\"position:absolute;width:"+navigatorBarWidth+"px;top:"+navigatorBarTop+"px;height:"+navigatorBarHeight+"px;\">");		
		pushIndent();
		writeText("<a name=\""+getPageAnchorName(PhysicalPageNum_Page)+"\"> </a>");
		if(_params.hasHyperlink()){
			unindent();
			writeText("<div class=\"" + HtmlConstant.hyperlinkID +" \" style=\"z-index:1;text-align:center;position:absolute;top:0;width:"+navigatorBarWidth +"px;\"> ");
			pushIndent();			
			if(_params.isSect508Html()) {
				// The href targets the id "mainContent" plus the page number, which drawPageFrame
				// writes for Section 508 output.
				String skipbackButton = "<a href=\"#mainContent" + PhysicalPageNum_Page+  "\" accesskey=\"s\" title=\"" +skipButtonText +"\">"+ skipButtonText + "</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				writeText(skipbackButton);
			}
			String bgSpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" ;
			this.drawNavigatorButton(PhysicalPageNum_Page,bgSpace);
			popIndent();
			unindent();
			endDiv();
		}
		if(_params.hasPageNumber()){
			unindent();
			drawPageNumber(PhysicalPageNum_Page, navigatorBarWidth);
		}
		popIndent();
		unindent();
		endDiv();
	}
	
	protected void drawPageNumber(int physicalPageNumber,int pageAreaWidth) throws IOException{ 
    	writeText("<div class=\"pagenum\" style=\"text-align:right;position:absolute;top:0;width:"+pageAreaWidth+"px;\"> ");
    	writeText(getPageNumberMessage(physicalPageNumber,_commu.getPhysicalTotalPageNum()));
    	endDiv();
	}
	
	public String getPageNumberMessage(int current,int totalPageNumber){
		String result = this.pageNumberMessage;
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
	 * @param pageContentTop
	 * @throws IOException
	 */
	private void writeTocAnchors(int _currentProcessPageCount, int pageContentTop)  throws IOException{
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
		        	 // Anchor tops are offset by pageContentTop so that they fall on the
		        	 // content in the stacked document.
		        	 int anchorTop = yPos+pageContentTop;
		        	 unindent();
		 			 writeText("<div class=\"anchor\" style=\"position:absolute;left:"+xPos+"px; top:"+anchorTop+"px;"+"width:1px;height:1px;\""+"><a name=\""+anchorName+"\"> </a></div>");
	 	        }
			 }
	}
  Map anchorFileNames = new HashMap();

 //-------------------------------------------------------------------------
 // write the TOC tree file
 //-------------------------------------------------------------------------
 private void writeTocFile() throws IOException {
   writeFrameset();	
   Writer w = openWriter(getIndexFilePath());
   indentLevel = 0;

   DSTOC toc = _commu.getDSTOC();
   String[] style = getCachedStyles(toc); 

   w.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
	    w.write("\n<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
	  w.write(getMetaTags());    
	    w.write("\n<style type=\"text/css\">");
	    w.write("\n\tdiv{position:relative;left:5px;width:100%;}\n");
	    w.write("\n\t.tocNode{"+style[0]+"}\n");
	    w.write("</style>");
            
            if(!this._params.isSect508Html()){
	    	w.write("\n<script type=\"text/javascript\">");
		    w.write(  "\n\tfunction fold(obj){");
		    w.write("\n\t\t if(obj.style.display==\"none\"){");
		    w.write("\n\t\t obj.style.display=\"block\";");
		    w.write("\n\t\t }else {");
		    w.write("\n\t\t obj.style.display=\"none\"");
		    w.write("\n\t\t }");
		    w.write("\n\t }");
		    w.write("\n</script>");}
	    
	    w.write("\n<title>JReport " + _exportFileNameHeader + " TOC tree</title>");
	    w.write("\n</head>");
        w.write("\n<body style=\"margin:0;\" ");
          String bgColor=null;
          if(toc!=null){ 
  		    Color bgcolor = getColorProperty(toc, "Background");
  		    bgColor=HtmlUtil.getColorString(bgcolor);
		   }
   	    // The body gets a bgcolor only when a TOC exists and its Background gives a color string.
   	    if(bgColor!=null) w.write("bgcolor=\"#"+bgColor+"\"");
	    w.write(">");
	    String[] myStyle = new String[]{"a","b"};
	    w.write("\n\t<div style=\"" + myStyle[0] +  "\">");
	    if(toc!=null){
	    TOCNode node = toc.getTOCNode();
	    
	    writeTocNode(node, w,  rootNodeId, toc);
	    }
	    w.write("\n\t</div>");
	    w.write("\n</body>\n</html>");

    w.close();
 }
 
 private String rootNodeId = "t0";
private void writeTocNode(TOCNode tocNode, Writer w, String id, DSTOC toc) throws IOException {
	    if (tocNode != null) {	    	
	        String displayname = HtmlUtil.HTMLEncode(tocNode.getNodeDisplayValue());
	        int pageNumber = tocNode.getPage();
	        int x = convertUnitToPixel(tocNode.getX());
	        int y = convertUnitToPixel(tocNode.getY());
	        int count = tocNode.getNodeCount();
	        String anchorHref = getAnchorHref(pageNumber, x, y);
	        String anchorName=getAnchorName(pageNumber, x, y);
	    	// Keeps each node's anchor mapped to its generated anchor name.
	    	anchorFileNames.put(tocNode.getAnchor(), anchorName);
	    	w.write("\n\t<div class=\"tocNode\" ");
	    	// only the root node takes the TOC font size
	    	if(id.equalsIgnoreCase(rootNodeId)) {
			    int fontSize = getIntProperty(toc, "FontSize");
			    String cssFontSize = toCssFontSize(fontSize);	    		
			    w.write("style=\"font-size:" + cssFontSize + "\"");
			    } else w.write("style=\"font-size:1em;\"");
	    	w.write(">");
	    	
	    	
	    	String targetImg = getTocIconFileName(tocNode.getObjType());
	    	w.write("<img src=\"" + targetImg +"\"");
	    	
	        // Only nodes with children get the fold handler. In Section 508 mode neither the
	        // script nor the handler is written, so every branch stays shown.
	        if (count > 0 && (!this._params.isSect508Html())) w.write(" onclick=\"fold(" + id + ");return false;\"");
	        w.write(" alt=\"" + displayname + "\" />");
	    w.write("<a href=\"" +  anchorHref + "\" target=\"content\" title=\"" + displayname + "\">" + displayname + "</a>"); 
	     
	     if  (count > 0){	    	
	       // Child ids extend the parent's: "t0" gives "t0_0" and "t0_1", then "t0_1_0". This id
	       // is the one fold() receives from the parent's icon.
	       w.write("<div id=\"" + id + "\">");
	       for (int i = 0; i < count; ++i) {	    	
	           TOCNode node = (TOCNode) tocNode.getNode(i);
	           writeTocNode(node, w, id + "_" + i, toc);
	       }
	       w.write("</div>");
	     }
	     w.write("</div>");
	    }
	}



Map iconFileNames=new HashMap();
// picks the TOC icon for an object type and copies it to the export path once
private String getTocIconFileName(int objectType) throws IOException{
	// The cache is keyed by object type, so an icon shared by several types, such as label.gif, is
	// copied and added to _rstFileList once for each of those types.
	String fileName=(String)iconFileNames.get(new Integer(objectType));
	if(fileName==null){ 
		switch(objectType){ 
	case 33:
		fileName="subreport13.gif";
		break;
	case 34:
		fileName="crosstab13.gif";
	break;
	case 40:
		fileName="map_13.gif";
	break;	
	case 44:
		fileName="group13.gif";
	break;
	case 45:
		fileName="sectionobject13.gif";
	break;
	case 46:
		fileName="tabular13.gif";
	break;	
	case 47:
		fileName="tabularcell13.gif";
	break;	
	case 128:
		fileName="image13.gif";
	break;
	case 257:		
		fileName="textfiled13.gif";
	break;	
	case 258:
		fileName="label.gif";
	break;
	case 260:
		fileName="specialfields13.gif";
	break;
	case 265:
	case 266:
	case 16777216:
		fileName="label.gif";
	break;	
	case 512:
		fileName="section13.gif";
	break;	
	case 16385:
	case 262179:	
		fileName="table13.gif";
	break;
	case 262177:		
		fileName="reportbody13.gif";
	break;	
	case 262178:		
		fileName="detailinfo13.gif";
	break;	
	case 262181:
		fileName="textbox13.gif";
	break;
		default:
			// Unknown object types fall back to label.gif and are logged when trace level 2 is on.
			fileName="label.gif";
			if(JRLog.isTrace(2)) JRLog.error(2, 2400101, new Integer(objectType));
			
		}
		
	iconFileNames.put(new Integer(objectType), fileName);
	String srcResource="resource/images/" + fileName;
	String destFileName=_exportPath + File.separatorChar + fileName;
	HtmlUtil.copyResourceToFile(srcResource, destFileName);
	this._rstFileList.add(destFileName);
	}

    return fileName;
 }
 
 private String getAnchorHref(int pageNumber, int x, int y) {
   String pageFileName = getPageFileName(pageNumber);
   String anchorName = getAnchorName(pageNumber, x, y);

   return pageFileName +"#"+ anchorName;
 }

 private String getAnchorName(int pageNumber, int x, int y) {
   // Page 3 at (10, 20) gives "a3_10x20". getAnchorHref appends it to the page file name after
   // "#".
   return "a" + pageNumber + "_" + x + "x" + y;
 }
  

 //-------------------------------------------------------------------------
 // export the whole page
 //-------------------------------------------------------------------------
 void exportPage(DSPage page) throws IOException, JRStopEngineException {
   ExpRect rc;
   rc = new ExpRect(getPageBounds(page));
   // Nothing is written for an empty rect, and the indent is left untouched.
   if (isEmptyRect(rc)) return;
   rc.setBgColor(_commu.getHeaderInfo(0).background);
   pushIndent();
   
   String style = getStyleId(page);   
   //begin divtag
   openDiv(style, rc, null, null, null);
   drawCells(sortElements(page.getChildren()));
   unindent();
   //end divtag
   drawContainerFooter();
   
   // Pairs with pushIndent above, so the indent level is restored after each page.
   popIndent();
 }
 private boolean isEmptyRect(ExpRect rc) {
   // Only a negative height or width counts as empty. A zero-size page is still exported.
   if (rc.getHeight() >= 0 && rc.getWidth() >= 0 ) {
     return false;
   }
   
   return true;
 }
 private Rectangle getPageBounds(DSPage page) {
   int x = 0, y = 0;
   int width = 0, height = 0;
   // NoMargin uses the whole page area, otherwise the printable area. Values are truncated to int
   // before conversion to pixels.
   if(_params.isNoMargin()) { 
     x = (int) page.getPageArea().getX();
     y = (int) page.getPageArea().getY();
     width = (int) page.getPageArea().getWidth();
     height= (int) page.getPageArea().getHeight();
   } else {
     x = (int) page.getPrintableArea().getX();
     y = (int) page.getPrintableArea().getY();
     width = (int) page.getPrintableArea().getWidth();
     height= (int) page.getPrintableArea().getHeight();
   }
   
   return new Rectangle(convertUnitToPixel(x), convertUnitToPixel(y), convertUnitToPixel(width), convertUnitToPixel(height));
 }
 private String getStyleId(Object obj) {
   String style = "",templateValue = "";
   if (obj instanceof DSPage) {
      // Page ids come from the page area size in pixels, e.g. "page1056x816" for height 1056 and
      // width 816, so pages of equal size share one class. The page area is used even when the
      // bounds come from the printable area.
      style = "page"+ convertUnitToPixel((int)((DSPage)obj).getPageArea().getHeight()) + "x" +convertUnitToPixel((int)((DSPage)obj).getPageArea().getWidth());
   } else if(obj instanceof JRObjectResult) {
	   templateValue = getStringProperty((JRObjectResult)obj, "ExternalCSSClassValue");
	   // A non-empty ExternalCSSClassValue wins and is never stored in templateStyleIds.
	   if(templateValue!=null && !templateValue.equals("")) return templateValue;
	   DSTemplatible template = ((JRObjectResult) obj).getTemplate();
	   style = (String)templateStyleIds.get(template);
	   // Each template gets one "c<n>" id, counted up from c0, so results sharing a template share
	   // a class.
	   if (style == null){
	 	  style = "c" + styleCounter++;
	   	templateStyleIds.put(template, style);
	   }
   } else {
     style = "DefaultStyleID";
     if(JRLog.isTrace(2)) JRLog.error(2, 2400102, obj);

   }
   
   return style;
 }
 int styleCounter = 0;
 HashMap templateStyleIds = new HashMap();
 
 void openDiv(String str, ExpRect rc,String value1,String value2,String attrs) throws IOException {
   openDivTag(str, rc, value1, value2, attrs, false);
 }
 
 void openDivTag(String styled, ExpRect rc,String value1,String value2,String attrs,boolean visible) throws IOException {
	   writeText("<div ");
		String _styledEncode="";
		if(styled!=null){ 
			// registerStyle receives value2 here, not value1.
			_styledEncode=registerStyle(styled, rc, value2);
			writeText(" class=\"" + styled + "\"");
		}	 
	boolean nowrap = false;
	if (attrs!= null) {	
	int i=attrs.indexOf("noWrap");
	if(i==-1) writeText(attrs);
	else {
		// "noWrap" is moved from the attributes into the style
		nowrap = true;
		// "noWrap" is cut out together with one character before it and one after it (i-1 and
		// i+6+1). For " a noWrap b" this writes " ab". attrs must not start with "noWrap" and must
		// have at least one character after it, or substring throws.
		String firststring=attrs.substring(0,i-1);
		String secondstring=attrs.substring(i+7,attrs.length());
		writeText(firststring + secondstring);
		}
    }
	if(nowrap) writeText(" style=\"position:absolute;" + "white-space:nowrap;");
	 else writeText(" style=\"position:absolute;");
	
      if(visible) {  
    	  	writeText(" overflow:visible;"); 
    	  	}
       else writeText(" overflow:hidden;");
   
     // The inner size is the rect size minus each border whose style isn't borderStyle[0], and
     // negative results become 0. Width 100 with a 2px left and a 1px right border gives
     // width:97px.
     int left = rc.getLeftBorder().getLineWidth(), innerWidth=rc.getWidth();
     if(!rc.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) innerWidth -=  left;
     int right=rc.getRightBorder().getLineWidth();
     if(!rc.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) innerWidth -=  right;
     int innerHeight=rc.getHeight();
     int top = rc.getTopBorder().getLineWidth();
     if(!rc.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) innerHeight -= top;
     int bottom = rc.getBottomBorder().getLineWidth();
     if(!rc.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) innerHeight -= bottom;
    writePosition(rc);
    int w= innerWidth > 0 ? innerWidth : 0;
	int h= innerHeight > 0 ? innerHeight : 0;
	writeText("width:"+w+"px;height:"+h+"px;");
	// With inline CSS the registered style text goes into the style attribute. Otherwise only
	// value1 is written there, and the class rule carries the rest.
	if(this._params.isWriteCSSInline()) writeText(_styledEncode);
	else if(value1!=null) writeText(value1);	
	writeText("\" >"); 
 }
 private String registerStyle(String styled, ExpRect rc, String value1) {
	 String _styledEncode="";
	 // Each style id is registered once, so the first rect and value seen for an id decide its
	 // rule. Later calls get the cached text. An empty rule is cached but never added.
	 if(!_idToStyleTable.containsKey(styled)){

		 StringBuffer s0 = new StringBuffer();
		 if(value1!=null) s0.append(value1);
		 s0.append(HtmlUtil.getHtmlBgColorTags(rc.getBgColor()));
		 s0.append(borderProperties(rc));
		 if(s0.length()> 0) addStyleRule("\t." + styled + "{" + s0.toString() + "}\n");
	
	 	_idToStyleTable.put(styled, _styledEncode = s0.toString());
		}else
			_styledEncode = (String)_idToStyleTable.get(styled);
	return _styledEncode;												 
}
StringBuffer borderProperty(String str,ExpLineStyle ell) {
    StringBuffer sb = new StringBuffer();

    // A side gets a rule only with a positive width, a color, and a style other than
    // borderStyle[0]. Otherwise the buffer stays empty.
    if(ell != null && ell.getLineWidth()>0 && ell.getColor() != null && !ell.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
      sb.append(str).append(":");
	  sb.append(getBorderSpec(ell));
    }
    
    return sb;
}

private StringBuffer borderProperties(ExpRect rc) {
    StringBuffer sb=new StringBuffer();
    // When any of the tested isChangeby flags is set, no border rules are written at all.
    if(!(rc.isChangeby_rightBorder()||rc.isChangeby_bottomBorder()||rc.isChangeby_leftBorder()||rc.isChangeby_rightBorder())){ 
    sb.append(borderProperty("border-top", rc.getTopBorder()))
      .append(borderProperty("border-bottom", rc.getBottomBorder()))
      .append(borderProperty("border-left", rc.getLeftBorder()))
      .append(borderProperty("border-right", rc.getRightBorder()));
    }
    return sb;
}


// ======================================================================
// render method
// ======================================================================

  // background shapes first, then other shapes, the rest in reverse order, tables last
  protected List sortElements(java.util.Vector vec) {
    List srv = new ArrayList(); 
    List bgshape = new ArrayList();  
    List rets = new ArrayList();
    List tables = new ArrayList();
    int size = vec.size();
    for (int i=0; i<size; ++i) {
      Object de = vec.get(i);
      if(de instanceof DSShape) { 
        if(((JRObjectResult)de).getObjectType() == 22) bgshape.add(de);
        else srv.add(de);
      } else if(de instanceof DSTable) {
        tables.add(de);
      } else rets.add(de);
    }
    
    List sret = new ArrayList();
    sret.addAll(bgshape);
    sret.addAll(srv);
  
    for(int i = rets.size() - 1; i >= 0; i--) sret.add(rets.get(i));
    sret.addAll(tables);
    
    return sret;
  }  

  boolean rendering=false;
  void drawCells(List list) throws IOException, JRStopEngineException {
    if(_params.isUseExtenalCSSValue()) drawCellsExternal(list);
    else  drawCellsInline(list); 
  }
  boolean debugComments=false;

private void writeComment(JRObjectResult jr) throws IOException {
	writeComment(jr, "");
}
private void writeComment(JRObjectResult jr, String templateRelName) throws IOException {
	if(debugComments){ 
		if(templateRelName!=null && !templateRelName.equals("")) templateRelName+="==";
		try { 
			writeText(   "<!--"+ templateRelName + jr.getClass() + " templ name:" +jr.getTemplate().getInstName() + "  template id:"+jr.getTemplateIndex()+"-->" );
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		unindent();
	}
}

private void drawCellsExternal(List list) throws IOException, JRStopEngineException {
    List sectObj = new ArrayList();  
    List shapeObj = new ArrayList();  
    DSTable tbl = null;
    int size = list.size();
    // Walking backwards lets list.remove(i) take shapes out without shifting elements still to be
    // visited. Because sortElements reversed the non-shape elements, sections reach sectObj in
    // their original order, while shapes arrive in reverse of their sorted order.
    for(int i = size - 1; i >= 0; i--){ 
    	Object de = list.get(i);
    	if(de instanceof DSSection) {  
       	 sectObj.add(de);
    	}
    	else if(de instanceof DSShape){
          shapeObj.add(de);
          list.remove(i);
    	}
    	else if(de instanceof DSTable) { 
    		tbl = (DSTable) de;
    	}
    	}  
    rendering=true;
    int sectSize = sectObj.size();
    for(int i = 0; i < sectSize; i++) {
		 if(!isInvisible(((DSSection)sectObj.get(i)))){
		  writeComment(((DSSection)sectObj.get(i)));
		  exportSection(((DSSection)sectObj.get(i)));
		 }
    }
    rendering=false;
    int shpSize = shapeObj.size(); 
    for(int i=0;i<shpSize;i++) { 
    	if(!isInvisible(((DSShape)shapeObj.get(i)))){
    	  writeComment(((DSShape)shapeObj.get(i)));
    	  exportShape((DSShape)shapeObj.get(i));
    	}
    }
    // What is left are the non-shape elements, sections and tables included. Walking from the end
    // draws the tables first, then the other elements in their original order.
    int objSize = list.size();
    for (int i = objSize-1; i >= 0; i--) {
    	drawElement(resolveReference((JRObjectResult)list.get(i)));
    }
    // Sections are closed only when the page held a table. The Invisible test matches the drawing
    // loop, so only drawn sections are closed.
    if(tbl != null){
      int sectCount = sectObj.size();
      rendering=true;
      for(int i = 0; i < sectCount; i++) {
      	if(isInvisible(((JRObjectResult) sectObj.get(i)))) continue;
        closeContainer(resolveReference((JRObjectResult) sectObj.get(i)));
      }
      rendering=false;
    }
  }
   boolean isInvisible(JRObjectResult obj) {
   return (getBooleanProperty(obj,"Invisible"));
  }


  private void drawCellsInline(List list) throws IOException, JRStopEngineException {
    List sectObj = new ArrayList();  
    List shapeObj = new ArrayList();  
    DSTable tbl = null;
    int size = list.size();
    // Same backward walk as drawCellsExternal, but here the table is also taken out of the list,
    // so the later drawElement loop never sees it.
    for(int i = size - 1; i >= 0; i--){ 
    	Object de = list.get(i);
    	if(de instanceof DSSection) {  
       	 sectObj.add(de);
    	}
    	else if(de instanceof DSShape){
          shapeObj.add(de);
          list.remove(i);
    	}
    	else if(de instanceof DSTable) { 
    		tbl = (DSTable) de;
	    	list.remove(i);
    	}
    	}
    // The table background is opened before any section background and closed after all of them,
    // so its container encloses the section containers.
    if(tbl != null){
      pushIndent();
      drawBackground(resolveReference(tbl));
      popIndent();
    }
    
    rendering=true;
    int sectSize = sectObj.size();
    
    for(int i = 0; i < sectSize; i++) {
    	drawBackground(resolveReference((JRObjectResult) sectObj.get(i)));
    }
    
    // Table content is written while the section containers are still open.
    if(tbl!=null)  drawTableContent(tbl);
    int shpSize = shapeObj.size(); 
    for(int i=0;i<shpSize;i++) { 
    	DSShape shape= (DSShape) shapeObj.get(i);
		// Only visible shapes of object type 23 get begin/end. The same test is repeated before
		// endShape so each beginShape has exactly one endShape.
		if(shape.getObjectType() != 23||isInvisible(shape)) continue;
		beginShape((DSShape)resolveReference((JRObjectResult)shapeObj.get(i)));
    } 
    rendering=false;
    
    // The table was removed above, so this draws the remaining elements, sections included, in
    // their original order.
    int objSize = list.size();
    for(int i = objSize - 1; i >=0; i--){
    	drawElement(resolveReference((JRObjectResult)list.get(i)));
    	}
    for(int i = 0; i < sectSize; i++) {
      closeContainer(resolveReference((JRObjectResult) sectObj.get(i)));
    }
    if(tbl != null){
        closeContainer(resolveReference(tbl));
      }
    for(int i = 0; i < shpSize; i++) { 
    	DSShape shape= (DSShape) shapeObj.get(i);
		if(shape.getObjectType() != 23||isInvisible(shape)) continue;
    	endShape((DSShape)resolveReference((JRObjectResult) shapeObj.get(i)));
    }
    // lines are drawn last
    int linSize = shapeObj.size(); 
    for(int i = 0; i < linSize;i++){ 
    	// Object type 22 shapes are drawn after every container is closed, with no Invisible test.
    	if(((DSShape)shapeObj.get(i)).getObjectType() == 22)  drawElement(resolveReference((JRObjectResult) shapeObj.get(i)));
    }
  }

	/**
	 * Only shape types 22 and 23 get past the first check, and only type 23 writes anything. A
	 * null shape region also produces no output.
	 */
	private void endShape(DSShape display) throws IOException {
		int type = display.getObjectType();
		if ((type != 22)
			&& (type != 23)) {
			return;
		}
		String params = "";

		Rectangle shapeBounds =
			new DSShapeRegion(display, DSShapeRegion.RelativePosition)
				.getShapeRegion();
		if (shapeBounds == null) {
			return;
		}

		String objectName = getStyleId(display);
		int left = convertUnitToPixel((int) shapeBounds.getX());
		int top = convertUnitToPixel((int) shapeBounds.getY());
		int width = convertUnitToPixel((int) shapeBounds.getWidth());
		int height = convertUnitToPixel((int) shapeBounds.getHeight());

		// 兼容错误的参数:比如宽度或者高度为负值
		if (width < 0) {
			// Flips a negative extent so the rectangle covers the same span. For example, left 50
			// with width -20 becomes left 30 with width 20.
			left += width;
			width = Math.abs(width);
		}
		if (height < 0) {
			top += height;
			height = Math.abs(height);
		}

		ExpRect rect = new ExpRect(left, top, width, height);

		// When no style is registered under this object name yet, the full border goes into the
		// shared rectangle style. Otherwise only the properties changed by a formula are written
		// as inline params, so the style already registered is not repeated.
		boolean cacheRender = (!_idToStyleTable.containsKey(objectName));
		if (type == 23) {
			// When isEmptyRect reports true for the rectangle, nothing is written for this shape.
			if (isEmptyRect(rect)) {
				return;
			}
			// border properties

			if (cacheRender) {
				Color c = getColorProperty(display, "BorderColor");
				int s = getIntProperty(display, "BorderStyle");
				int w = convertUnitToPixel(getIntProperty(display, "BorderWidth"));
				rect.setBorderStyle(w, c, s);
			} else {
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderWidth")) {
					params +=
						"border-width:"
							+ convertUnitToPixel(
								getIntProperty(display, "BorderWidth"))
							+ "px;";
				}
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderColor")) {
					params +=
						"border-color:#"
							+ getColorProperty(display, "BorderColor")
							+ ";";
				}
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderStyle")) {
					// The BorderStyle value indexes ExpLineStyle.borderStyle directly, so it must
					// lie within that array's bounds.
					params +=
						"border-style:"
							+ ExpLineStyle.borderStyle[getIntProperty(
								display,
								"BorderStyle")]
							+ ";";
				}
			}
			pushIndent();
			writeComment(display);
			// The "sbd" suffix keeps the border style key apart from the "bg" key used for the
			// same object's background.
			openDivTag(objectName + "sbd", rect, params, null, null, false);
			endDiv();
			popIndent();
		}
	}

	private void beginShape(DSShape display) throws IOException {
		int type = display.getObjectType();
		if ((type != 22)
			&& (type != 23)) {
			return;
		}
		String params = "";

		Rectangle shapeBounds =
			new DSShapeRegion(display, DSShapeRegion.RelativePosition)
				.getShapeRegion();
		if (shapeBounds == null) {
			return;
		}

		String objectName = getStyleId(display);
		int left = convertUnitToPixel((int) shapeBounds.getX());
		int top = convertUnitToPixel((int) shapeBounds.getY());
		int width = convertUnitToPixel((int) shapeBounds.getWidth());
		int height = convertUnitToPixel((int) shapeBounds.getHeight());

		// 兼容错误的参数:比如宽度或者高度为负值
		if (width < 0) {
			// Flips a negative extent so the rectangle covers the same span. For example, top 40
			// with height -15 becomes top 25 with height 15.
			left += width;
			width = Math.abs(width);
		}
		if (height < 0) {
			top += height;
			height = Math.abs(height);
		}

		ExpRect rect = new ExpRect(left, top, width, height);

		// The same cached-or-inline split as for borders applies here. A new object name gets the
		// background in its rectangle style, and a known one gets only a formula-driven background
		// colour.
		boolean cacheRender = (!_idToStyleTable.containsKey(objectName));
		if (type == 23) {
			if (isEmptyRect(rect)) {
				return;
			}
			// background
			if (cacheRender) {
				rect.setBgColor(getColorProperty(display, "Background"));
			} else {
				if (CCUtil.isChangeByFormularProperty(
					display,
					"Background")) {
					params =
						HtmlUtil.getHtmlBgColorTags(
							getColorProperty(display, "Background"));
				}
			}
			pushIndent();
			writeComment(display, "bd");
			openDivTag(objectName + "bg", rect, params, null, null, false);
			endDiv();
			popIndent();
		}
	}

	/**
	 * The table style is opened before the cells are drawn and closed by endDiv after them. The
	 * cells must therefore be drawn between the two.
	 */
	private void drawTableContent(DSTable table) throws IOException, JRStopEngineException {
		ExpRect rect = new ExpRect();
		String cells = getInlineStyle(table, rect, false, false);

		openDivTag("table", rect, cells, null, null, false);

		drawCells(table.getChildren());

		endDiv();
	}

	private void closeContainer(JRObjectResult display) throws IOException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells = getInlineStyle((JRVisiableResult) display, rect, false, true);

		if (isEmptyRect(rect)) {
			return;
		}

		// When none of the four sides would be drawn and there is no extra style text, the element
		// is left out entirely.
		if (shouldSkip(rect)) {
			if (cells == null || cells.equals("")) {
				return;
			}
		}

		pushIndent();
		writeComment(display, "bd");
		openDivTag(getStyleId(display) + "bd", rect, cells, null, null, false);

		endDiv();
		popIndent();
	}

	void drawBackground(JRObjectResult display) throws IOException {

		if (isInvisible((JRObjectResult) display))
			return;

		ExpRect rect = new ExpRect();
		String params =
			getInlineStyle((JRVisiableResult) display, rect, true, false);

		if (isEmptyRect(rect)) {
			return;
		}

		// With no background colour and no extra style text there is nothing to paint, so no
		// element is written.
		if (rect.getBgColor() == null) {
			if (params == null || params.equals("")) {
				return;
			}
		}

		pushIndent();
		writeComment(display, "bg");
		openDivTag(getStyleId(display) + "bg", rect, params, null, null, false);

		endDiv();
		popIndent();
	}

	private boolean shouldSkip(ExpRect r) {
		if (!isBorderInvisible(r.getTopBorder()))
			return false;
		if (!isBorderInvisible(r.getRightBorder()))
			return false;
		if (!isBorderInvisible(r.getLeftBorder()))
			return false;
		if (!isBorderInvisible(r.getBottomBorder()))
			return false;

		return true;
	}

	/**
	 * A side counts as not drawn when its style is borderStyle[0], its colour is null, or its
	 * width is 0. Any one of these is enough.
	 */
	private boolean isBorderInvisible(ExpLineStyle style) {
		if (style.getLineStyle() == ExpLineStyle.borderStyle[0])
			return true;
		if (style.getColor() == null)
			return true;
		if (style.getLineWidth() == 0)
			return true;
		return false;
	}

	/**
	 * The first instanceof branch that matches wins. A type tested earlier therefore takes
	 * precedence over any later type it also matches, so reordering the branches changes which
	 * handler runs.
	 */
	void drawElement(JRObjectResult display) throws IOException, JRStopEngineException {
		if (display instanceof DSGroup) {
			// Group markers write no output. They only move the groupLevel counter: flag 1
			// decreases it and flag -1 increases it.
			int flag = ((DSGroup) display).getFlag();
			if (flag == 1) {
				groupLevel--;
			} else if (flag == -1) {
				groupLevel++;
			}
			return;
		}

		if (isInvisible((JRObjectResult) display))
			return;

		pushIndent();
		writeComment(display);

		if (display instanceof DSField) {
			exportField((DSField) display);
		} else if (display instanceof DSSection) {
			exportSection((DSSection) display);
		} else if (display instanceof DSPicture) {
			int type = display.getObjectType();
			if (type == 128) {
				drawPicture((DSPicture) display);
			} else if (type == 129) {
				drawDBPicture((DSPicture) display);
			}
		} else if (display instanceof DSColumn) {
			drawColumn((DSColumn) display);
		} else if (display.getObjectType() == 4096) {
			drawUserDefinedObject((JRVisiableResult) display);
		} else if (display instanceof DSBarcode) {
			drawBarcode((DSBarcode) display);
		} else if (display instanceof DSTableCell) {
			drawTableCell((DSTableCell) display);
		} else if (display instanceof DSTableRow) {
			drawTableRow((DSTableRow) display);
		} else if (display instanceof DSTextBox) {
			drawTextBox((DSTextBox) display);
		} else if (display instanceof DSMultiValueContainer) {
			drawMultiValueContainer((DSMultiValueContainer) display);
		} else if (display instanceof DSChartPlatform) {
			drawChartPlatform((DSChartPlatform) display);
		} else if (display instanceof DSTabularCell) {
			drawTabularCell((DSTabularCell) display);
		} else if (display instanceof DSParagraphText) {
			drawParagraphText((DSParagraphText) display);
		} else if (display instanceof DSTextObj) {
			drawElement((DSTextObj) display);
		} else if (display instanceof DSMap) {
			drawMap((DSMap) display);
		} else if (display instanceof DSCrossTab) {
			drawCrossTab((DSCrossTab) display);
		} else if (display instanceof DSTable) {
			drawElement((DSTable) display);
		} else if (display instanceof DSBody) {
			drawBody((DSBody) display);
		} else if (display instanceof DSTabular) {
			drawTabular((DSTabular) display);
		} else if (display instanceof DSParagraph) {
			drawParagraph((DSParagraph) display);
		} else if (display instanceof DSTableObject) {
			drawTableObject((DSTableObject) display);
		} else if (display instanceof DSSubReport) {
			drawElement((DSSubReport) display);
		} else if (display instanceof DSShape) {
			exportShape((DSShape) display);
		}
		popIndent();
	}

	private void drawTableRow(DSTableRow display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	/**
	 * A reference's start Y is read from its parent before the chain is followed. The loop keeps
	 * unwrapping until the target is no longer type 8192.
	 */
	JRObjectResult resolveReference(JRObjectResult obj) {
		JRObjectResult target = obj;
		int type = target.getObjectType();
		int thisStartYPos = 0;
		boolean isReference = false;
		// 8192: reference object, resolved to the object it points to
		if (type == 8192) {
			thisStartYPos = ((JRVisiableResult) (target.getParent())).getStartYPos();
			isReference = true;
		}
		while (type == 8192) {
			target = ((DSReference) target).getRefData();
			type = target.getObjectType();
		}
		// For a chart platform reached through a reference, the parent's start Y is stored as a
		// string under the page and template key.
		if (target instanceof DSChartPlatform && isReference) {
			String chartPlatformKey = getChartPlatformKey(target);
			String str = String.valueOf(thisStartYPos);
			this.chartStartYMap.put(chartPlatformKey, str);
		}
		return target;
	}

	private String getChartPlatformKey(JRObjectResult obj) {
		// Builds the key as page number, a dash, then template index. Page 3 with template index 7
		// gives "3-7".
		return new StringBuffer().append(_pageNum).append("-").append(obj.getTemplateIndex()).toString();
	}

	Map chartStartYMap = new HashMap();

	protected void drawContainerFooter() throws IOException {
		endDiv();
	}

	void drawBarcode(DSBarcode display) throws IOException, JRStopEngineException {
		int w = convertUnitToPixel(display.getWidth());
		int h = convertUnitToPixel(display.getHeight());
		Rectangle r = getPixelBounds(display);
		JReportBarcode barcode = new JReportBarcode();
		barcode.setBounds(r);
		barcode.setProperty(display);

		// BufferedImage rejects a width or height of zero or less, so a barcode smaller than one
		// pixel on either side is skipped. Its bounds and properties are still applied first.
		if (w < 1 || h < 1)
			return;
		BufferedImage bufImg =
			new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics g = bufImg.getGraphics();
		// 设置背景色为白色
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, r.width, r.height);
		barcode.paint(g);

		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setWidth(r.width);
		imageInfo.setHeight(r.height);
		imageInfo.setType(0);

		drawImageDiv(display, bufImg, imageInfo);
	}

	private void drawDBPicture(DSPicture display) throws IOException {
		String styleId = "";
		String cell = "";
		ExpRect rect = new ExpRect();
		String cells = getInlineStyle(display, rect, true, true);

		if (isEmptyRect(rect)) {
			return;
		}
		drawObjectShadow(display);
		boolean isParallel = false;
		// Overflow type 0 selects parallel output for the style.
		if (_params.getOverflowType() == 0) {
			isParallel = true;
		}

		cell = this.getExternalAttributes(display);
		String htmlStyle =
			nullToEmpty(CCUtil.getStringPropertyByName(display, "Html_style"));
		cells += htmlStyle;

		openDivTag(getStyleId(display), rect, cells, styleId, cell, isParallel);
		pushIndent();

		DbBinary blob =
			(DbBinary) display.getRecord().getCell(
				CCUtil.getStringPropertyByName(display, "ColumnName"));
		Image img = null;
		Toolkit tool = Toolkit.getDefaultToolkit();
		// A null blob writes no image, but endDiv below still closes the element.
		if (!blob.isNull()) {
			byte[] blobData = blob.get();
			int bsImageType =
				((Integer) display.getPropertyByName("MediaType").getObject())
					.intValue();
			if (blobData != null && blobData.length > 0) {
				// MediaType 2 is resolved by detecting the format from the bytes. Types 4 and 0
				// are then decoded by the Toolkit, and type 1 through BitmapReader. Any other type
				// leaves img null and writes no image.
				if (bsImageType == 2) {
					bsImageType = PictureFileFormatDetector.getPictureFileType(blobData);
				}
				if ((bsImageType == 4)
					|| (bsImageType == 0)) {
					img = tool.createImage(blobData);
				} else if (bsImageType == 1) {
					BitmapReader br =
						BitmapReader.loadFromBMP(
							new DataInputStream(new ByteArrayInputStream(blobData)));
					// BitmapReader may return null, and then no image is written.
					if (br != null) {
						img =
							tool.createImage(br.getMemImgSrc());
					}
				}
			}

			// In Section 508 mode the Longdesc text is appended to the cell attribute string.
			if (_params.isSect508Html()) {
				String alt =
					getPropertyAttribute(display, "Longdesc");
				cell += alt;
			}
			cells +=
				nullToEmpty(
					CCUtil.getStringPropertyByName(display, "Html_style"));
			if (img != null) {
				writeImageTag(
					img,
					0,
					0,
					rect.getWidth(),
					rect.getHeight(),
					bsImageType,
					null,
					cell,
					null,
					cells);
			}
		}

		endDiv();
	}

	void drawTextBox(DSTextBox display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawMultiValueContainer(DSMultiValueContainer display)
		throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawBody(DSBody display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawTabularCell(DSTabularCell display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawTabular(DSTabular display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawParagraphText(DSParagraphText display) throws IOException {
		drawFullGroupValue((JRVisiableResult) display);
	}

	private void drawParagraph(DSParagraph display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawTableCell(DSTableCell display) throws IOException, JRStopEngineException {
		drawContainer(display);
	}

	private void drawTableObject(DSTableObject display)
		throws IOException, JRStopEngineException {
		// HTML table markup is used when either table output or Section 508 output is on.
		// Otherwise the container is drawn by drawContainer.
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {

			// 输出Container Header
			drawHtmlTable(display);
		} else {
			drawContainer(display);
		}
	}

	void drawHtmlTable(DSTableObject display)
		throws IOException, JRStopEngineException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells =
			getInlineStyle((JRVisiableResult) display, rect, true, true);
		String styleId = getStyleId(display);

		registerStyle(styleId, rect, null);

		writeText(
			"<table cellpadding=\"0\" cellspacing=\"0\" class=\""
				+ styleId
				+ "\"");
		writeSizeAndPosition(rect);

		if (cells != null) {
			writeText(cells);
		}
		// This text ends with a closing quote, so everything written just before it sits inside
		// one quoted attribute. The order of these writes must be kept.
		writeText("position:absolute;\" ");

		writeText(getExternalAttributes(display));

		// The Summary property is written only in Section 508 mode.
		if (_params.isSect508Html()) {
			String summary =
				getPropertyAttribute(display, "Summary");
			writeText(summary);
		}
		writeText(">");

		// Horizontal tables are written row by row from the cell lists. Otherwise only children
		// that are DSTableRow become rows, and other children are skipped.
		if (display.isHorizontal()) {
			List cellRow = display.getCells();
			for (int i = 0, size = cellRow.size(); i < size; i++) {
				drawHorizontalTableRow((List) cellRow.get(i));
			}
		} else {
			Vector rowChildren = display.getChildren();
			for (int i = 0, size = rowChildren.size(); i < size; i++) {
				if (rowChildren.get(i) instanceof DSTableRow) {
					drawHtmlTableRow((DSTableRow) rowChildren.get(i));
				}
			}
		}
		unindent();
		writeText("</table>");

		popIndent();
	}

	void drawHorizontalTableRow(List cellRow) throws IOException, JRStopEngineException {
		unindent();
		writeText("<tr>");
		int row = this.firstRow;
		for (int i = 0, size = cellRow.size(); i < size; i++) {

			DSTableRow tr = (DSTableRow) (((DSTableCell) cellRow.get(i)).getParent());
			// A header row produces header cells here only when scope output is also enabled.
			boolean useHeader = tr.isTableHeader() && _params.isUseScope();

			Color bgColor =
				this.getColorProperty(
					((JRVisiableResult) tr),
					"Background");
			// Each cell receives its parent row's background as a bgcolor tag.
			exportDSTableCellWithHtmlTable(
				(DSTableCell) cellRow.get(i),
				useHeader,
				HtmlUtil.getHtmlBgColorTags(bgColor),
				true);
		}
		unindent();
		writeText("</tr>");

		popIndent();
	}

	void drawHtmlTableRow(DSTableRow display)
		throws IOException, JRStopEngineException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells =
			getInlineStyle((JRVisiableResult) display, rect, true, true);
		String styleId = getStyleId(display);
		//添加样式信息
		registerStyle(styleId, rect, null);

		pushIndent();
		writeText("<tr class=\"" + styleId + "\"");
		// The style attribute is added only when there is style text, so a null value writes no
		// empty attribute.
		if (cells != null) {
			writeText(" style=\"");
			writeText(cells);
			writeText("\"");
		}
		writeText(getExternalAttributes(display));
		writeText(" >");

		boolean useHeader = display.isTableHeader();
		Vector childres = display.getChildren();
		for (int i = 0, size = childres.size(); i < size; i++) {
			exportDSTableCellWithHtmlTable(
				(DSTableCell) childres.get(i),
				useHeader,
				null,
				false);
		}

		unindent();
		writeText("</tr>");

		popIndent();

	}

	private int firstRow = -1;

	private int groupLevel = 0;
	private int headingLevel = 0;

	/**
	 * Writes one table cell as th or td, then an inner div of the same size that holds the
	 * children. The style is registered only for visible cells.
	 */
	public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeader, String styleString, boolean isRowSpan) throws IOException, JRStopEngineException {
		ExpRect br = new ExpRect();
		String cells;

		// get cells attr
		cells = getInlineStyle(cell, br, true, true);

		// do with export style table
		String id = getStyleId(cell);
		if (!isInvisible(cell))
			registerStyle(id, br, styleString);
		pushIndent();
		if (isHeader) writeText("<th ");
		else writeText("<td ");

		String spanAttribute = "colspan";
		if (isRowSpan) spanAttribute = "rowspan";
		writeText(spanAttribute + "=\"" + cell.getColSpan() + "\" ");
		writeText(" class=\"" + id + "\"");
		
		openSizeStyle(br);
		if (cells != null) {
			writeText(cells);
		}
		// Closes the style attribute opened by openSizeStyle, after any cell CSS has been
		// appended inside it.
		writeText("\" ");

		writeCellAccessibilityAttributes(cell);
		writeText(">");

		// inner div with the same width and height
		pushIndent();
		writeText("<div ");
		openSizeStyle(br);
		// Closes the div's style attribute left open by openSizeStyle.
		writeText("position:relative;left:0px;top:0px; \" >");

		// do with children
		drawCells(cell.getChildren());
		unindent();

		// do with hyperlinks
		popIndent();

		// do with ending tag
		writeText("</div>");
		unindent();
		
	
		if (isHeader) writeText("</th>");
		else writeText("</td>");

		// do with hyperlinks
		popIndent();
	}

	private void writeSizeAndPosition(ExpRect er) throws IOException {
		openSizeStyle(er);
		writePosition(er);
	}

	/**
	 * Opens a style attribute and leaves it unclosed so callers can append more CSS and close the
	 * quote. The size is the box minus each border whose style is not borderStyle[0], floored at
	 * 0. For example, width 100 with a 2px left border and a right border of style borderStyle[0]
	 * gives 98px.
	 */
	private void openSizeStyle(ExpRect er) throws IOException {
		writeText(" style=\"overflow:hidden;");

		int bwidth = er.getLeftBorder().getLineWidth();
		int width = er.getWidth();
		if (!er.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= bwidth;
		}
		bwidth = er.getRightBorder().getLineWidth();
		if (!er.getRightBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			width -= bwidth;
		}

		int height = er.getHeight();
		bwidth =  er.getTopBorder().getLineWidth();
		if (!er.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= bwidth;
		}
		bwidth =  er.getBottomBorder().getLineWidth();
		if (!er.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			height -= bwidth;
		}

		int ewidth = width > 0 ? width : 0;
		int eheight = height > 0 ? height : 0;
		
		writeText("width:" + ewidth + "px;height:" + eheight + "px;");
	}

	/**
	 * Appends inside an already open style attribute. Negative coordinates are clamped to 0.
	 */
	private void writePosition(ExpRect er) throws IOException {
		int x = er.getX();
		int y = er.getY();
		int ex = (x > 0) ? x : 0;
		int ey = (y > 0) ? y : 0;
		writeText(" left:" + ex + "px;top:" + ey + "px;");
	}

	/**
	 * Escapes the five characters that could end or break a quoted attribute, so the result fits
	 * inside single or double quotes. For example, a"b becomes a&quot;b. The text must not be
	 * null.
	 */
	private static String escapeAttributeValue(String text) {
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	boolean mapInitialized = false;

	/**
	 * Always writes a rect area. The link comes from the enclosing area, while the colour and
	 * bounds come from obj. For example, bounds x=10, y=20, w=30, h=5 give coords "10,20,40,25".
	 */
	private void appendChildAreaTag(JRVisiableResult obj, StringBuffer content, DSArea area) throws JRStopEngineException, IOException {
		content.append("<area ");
		appendHyperlink(area, content);

		String alt = area.getAlt();
		if (alt != null && !alt.equalsIgnoreCase("")) {
			alt = escapeAttributeValue(alt);
			content.append(" title=\"").append(alt).append("\"");
			content.append(" alt=\"").append(alt).append("\"");
		}

		String linkAttributes = getLinkAttributes(obj);

		content.append(linkAttributes);

		content.append(" shape=\"").append("rect");

		String name = "";
		Rectangle tbounds = getPixelBounds(obj);

		name = tbounds.x + "," + tbounds.y + "," + (tbounds.x + tbounds.width) + "," + (tbounds.y + tbounds.height);

		content.append("\" coords=\"").append(name).append("\"/>");
        
    }
    
    
	private void appendAreaTag(DSArea area, StringBuffer content) throws JRStopEngineException, IOException {
		String[] shapeNames = { "default", "rect", "circle", "poly" };

		content.append("<area ");
		appendHyperlink(area, content);

		String alt = area.getAlt();
		if (alt != null && !alt.equalsIgnoreCase("")) {
			alt = escapeAttributeValue(alt);
			content.append(" title=\"").append(alt).append("\"");
			content.append(" alt=\"").append(alt).append("\"");
		}

		String linkAttributes = getLinkAttributes(area);

		content.append(linkAttributes);

		// The shape type indexes shapeNames, so it must be 0 to 3. Type 0 ("default") gets empty
		// coords.
		content.append(" shape=\"").append(shapeNames[area.getShapeType()]);

		String name = "";
		Rectangle tbounds = getPixelBounds(area);

		int[][] ppts;
		switch (area.getShapeType()) {
			case 1:

				name = tbounds.x + "," + tbounds.y + "," + (tbounds.x + tbounds.width) + "," + (tbounds.y + tbounds.height);
				break;

			case 2:
				// A circle is written as centre plus radius, using half the width. For example,
				// x=10, y=20, w=40, h=40 gives "30,40,20".
				name = (tbounds.x + tbounds.width / 2) + "," + (tbounds.y + tbounds.height / 2) + "," + tbounds.width / 2;
				break;

			case 3:
				// Polygon points are in report units relative to the bounds. At least one point is
				// needed, because the first point is repeated to close the shape.
				ppts = area.getPolygon();

				for (int i = 0; i < ppts.length; i++) {
					name += (tbounds.x + convertUnitToPixel(ppts[i][0])) + "," + (tbounds.y + convertUnitToPixel(ppts[i][1])) + ",";
				}

				// close the polygon with its first point
				name += (tbounds.x + convertUnitToPixel(ppts[0][0])) + "," + (tbounds.y + convertUnitToPixel(ppts[0][1]));
				break;

		}

		content.append("\" coords=\"").append(name).append("\"/>");
	}

	/**
	 * return whether the result obj has hyperlink.
	 */
	private boolean appendHyperlink(JRVisiableResult result, StringBuffer content) throws JRStopEngineException, IOException {
		// if refer to EnableHyperlink property
		boolean isEnable = true;
		// Hyperlinks are on unless this property is present. When present, its value must be a
		// Boolean.
		if (result.getPropertyByName("EnableHyperlinkOnHTML") != null)
			isEnable = ((Boolean) result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

		boolean hasHyperlink = false;
		if (isEnable) {
			int linkedPageIndex = -1;

			if (pageEnumeration != null)
				linkedPageIndex = getLinkedPageIndex(pageEnumeration.getCurrentCommunicator(), result);
			// A communicator link wins over a URL link. A single-file export jumps to an in-page
			// anchor, and a multi-file export links to another file.
			if (linkedPageIndex != -1) {
				if (!_params.IsExportToMultiFiles()) {
					content.append(" href=\"#" + getPageAnchorName(linkedPageIndex) + "\"");
				} else {
					String link = getPageHref(linkedPageIndex);
					content.append(" href=\"" + link + "\"");
				}
				hasHyperlink = true;
			} else {
				if (result.getLinkComm() == -1) {
					String link = pageEnumeration == null ? null : pageEnumeration.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());

					if (link != null) {
						// If encoding fails, listeners are told and the unencoded link is still
						// written.
						try {
							link = HtmlUtil.urlEncodeText(link);
						} catch (UnsupportedEncodingException e) {
							if (listeners != null) {
								for (int i = 0; i < listeners.length; i++) {
									listeners[i].noteError(Thread.currentThread(), e, 1, "");
								}
							}
						}
						// The property value indexes HtmlConstant.LINKTAGET, so it must lie within
						// that array.
						int targetFrame = CCUtil.getIntPropertyByName(result, "LinkURLTargetFrame");
						content.append(" href=\"" + link + "\" target=\"" + HtmlConstant.LINKTAGET[targetFrame] + "\"");
						hasHyperlink = true;
					}
				}
			}
		}

		return hasHyperlink;
	}
	
	void drawMap(DSMap map) throws IOException, JRStopEngineException {
		JReportMap report = new JReportMap();
		Image image = report.getMapImage(map);
		Vector children = map.getChildren();
		if (image != null) {
			// TOC anchors are collected at most once per exporter, and only outside DHTML mode.
			if (!_params.isDhtml() && !mapInitialized) {
				prepareTocAnchors();
				mapInitialized = true;
			}
			ImageInfo imageInfo = new ImageInfo();
			imageInfo.setImage(image);

			drawImageDiv(map, image, imageInfo);

			StringBuffer content = new StringBuffer();
			// The name and id come from hashCode, so both are stable only within one run.
			content.append("<map name=\"").append("map" + map.hashCode());
			content.append("\" id=\"").append("map" + map.hashCode());
			content.append("\">");

			for (int i = 0; i < children.size(); i++) {
				JRObjectResult jor = (JRObjectResult) children.elementAt(i);

				// draw link
				if (jor.getObjectType() == 41) {
					DSArea area = (DSArea) jor;

					// An invisible area suppresses only its own area tag. Its visible children are
					// still written as rect areas.
					if (!getBooleanProperty(area, "Invisible"))
						appendAreaTag(area, content);

					List l2 = area.getChildren();
					for (int a = 0; a < l2.size(); a++) {
						JRVisiableResult result = (JRVisiableResult) l2.get(a);

						if (getBooleanProperty(result, "Invisible"))
							continue;

						appendChildAreaTag(result, content, area);
					}
				}
			}

			content.append("</map>");

			

			writeBuffer(content);

		}
	}
	
	private void prepareTocAnchors() {
		DSTOC toc = _commu.getDSTOC();
		if (toc != null)
			collectTocAnchors(toc.getTOCNode());
	}

	/**
	 * Walks the TOC tree depth-first, and stops on a null node.
	 */
	private void collectTocAnchors(TOCNode tn) {
		if (tn == null) return;
		int page = tn.getPage();
		int x = convertUnitToPixel(tn.getX());
		int y = convertUnitToPixel(tn.getY());
		int count = tn.getNodeCount();		

		// A later node with the same anchor overwrites the file recorded by an earlier one.
		anchorFileNames.put(tn.getAnchor(),getAnchorName(page, x, y));
		
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				TOCNode node = (TOCNode) tn.getNode(i);
				collectTocAnchors(node);
			}
		}
	}

	void exportField(DSField field) throws IOException, JRStopEngineException {
		
		// Invisible fields, and fields whose render is hidden, produce no output at all.
		if (isInvisibleObj(field))
			return;
		Render render = exportCache.getRender(field);
		if (render instanceof RenderHidden) { // do not draw hidden property
												// field
			return;
		}
		
		int z = zIndex(field);
		String[] cachedStyles = getCachedStyles(field);
		
		String staticStyle = cachedStyles[0];
		String formulaStyle = cachedStyles[1];
		String cssStyle = formulaStyle + "z-index:" + z + ";";
		String htmlAttr = new String();

		// shadow
		drawObjectShadow(field);
		ExpRect br = new ExpRect();
		String attribute = getInlineStyle(field, br, true, true);

		cssStyle += attribute;

		if (isEmptyRect(br)) return; 
		
		boolean isOverflow = false;
		if (_params.getOverflowType()==0) {
			isOverflow = true;
		}
		// add boolean condition for NoWrap property.
		if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
			htmlAttr = " noWrap ";
		}
		htmlAttr += getFieldExternalAttributes(field, render);

		cssStyle += nullToEmpty(CCUtil.getStringPropertyByName(field, "ExternalStyle"));

		openDivTag(getStyleId(field), br, cssStyle, staticStyle, htmlAttr, isOverflow);
		pushIndent();
		exportRender(render, field);

		// The render's cache is cleared once its HTML has been written.
		render.clearCacheRender();
		render = null;

		popIndent();
		unindent();
		endDiv();
	}
	
	Map templateIndexes = new HashMap();

	// z-index is cached per template; it is derived from the position among the parent's children
	private int zIndex(
	        JRVisiableResult result){
	    DSTemplatible template = result.getTemplate();
	    Object value = templateIndexes.get(template);
	    if (value == null){
	        int zIndex = 0;
	        List parentChildren = result.getParent().getChildren();
	        int size = parentChildren.size();
	        for(int i = 0; i < size; i++){
	            value = parentChildren.get(i);
	            if (value.equals(result)){
	                zIndex = size - i; //value is 1 based
	                templateIndexes.put(template, new Integer(zIndex));
	                break;
	            }
	        }
	        return zIndex;
	    }else{
	        return ((Integer)value).intValue();
	    }
	}

	/**
	 * Returns the pixel y of obj relative to its parent's start, never below 0 for sections and
	 * tables.
	 */
	protected int getY(JRVisiableResult obj) {

		int ypos = (int) getPixelBounds(obj).getY();

		// For an object that starts partway down, only a section under a type 45 parent, or an
		// embedded section under a type 33 parent, keeps an offset: its y minus the subreport's
		// start. Every other case ends at 0, and negative values become 0.
		if (obj.getStartYPos() != 0) {
			int y = 0;
			if (obj instanceof DSSection) {
				JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();

				if (parent.getObjectType() == 45
						|| (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(obj, "Embedded"))) {
					y = ((DSSection) obj).getY() - ((DSSubReport) parent).getStartYPos();
					if (y < 0) y = 0;
				}
			}

			y = convertUnitToPixel(y);
			if (y > 0) {
				ypos = y;
			}else 
				ypos = 0;
		} else if (obj instanceof DSTable) {
			ypos = ypos > 0 ? ypos : 0;
		} else if (obj instanceof DSChartPlatform) {

			// Chart platforms use a start offset recorded in chartStartYMap when one exists. The
			// stored string must parse as an int.
			String key = getChartPlatformKey(obj);
			String yValue = (String) chartStartYMap.get(key);

			if (yValue != null && !yValue.equals("")) {
				int startY = Integer.valueOf(yValue).intValue();
				ypos = ypos - convertUnitToPixel(startY);
			} else {
				if (obj.getParent() instanceof JRVisiableResult) ypos = ypos - convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
			}
		} else {
			if (obj.getParent() instanceof JRVisiableResult) ypos = ypos - convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
		}

		return ypos;
	}
	
	void exportSection(DSSection section) throws IOException, JRStopEngineException {

        drawContainer(section);
		
		
		
		// In Section 508 mode, closes the paragraph opened for type 519 sections. For type 515
		// sections it closes the heading, but only when a heading level is set.
		if(_params.isSect508Html()){
			if (section.getObjectType() == 519) {
				writeText("\t</p>");
			} else if (headingLevel > 0 && section.getObjectType() == 515) {
				writeText("\t</h" + headingLevel + ">");
			}
		}

		// Group values are collected only on the export pass, not while rendering.
		if (!rendering) {
			DSSection s = (DSSection) section;
			getFullGroupValue(s, _exportFileNameHeader + "_group");
		}
	}

	void exportShape(DSShape shape) throws IOException {
		int type = shape.getObjectType();
		// Only types 22 (line) and 23 (box) are exported. Anything else is ignored.
		if (type != 22 && type != 23) return;

		String direction = "";
		DSShapeRegion shapeRegion = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);

		Rectangle pixelBounds = shapeRegion.getShapeRegion();
		if (pixelBounds == null) return;

		String styleName = getStyleId(shape);
		int x = convertUnitToPixel((int) pixelBounds.getX());
		int y = convertUnitToPixel((int) pixelBounds.getY());
		int w = convertUnitToPixel((int) pixelBounds.getWidth());
		int h = convertUnitToPixel((int) pixelBounds.getHeight());

		// A negative extent is normalized. For example, x=50, w=-20 becomes x=30, w=20.
		if (w < 0) {
			x = x + w;
			w = Math.abs(w);
		}
		if (h < 0) {
			y = y + h;
			h = Math.abs(h);
		}

		// for alt.
		String alt = getExternalAttributes(shape);
		String  cssAttr=direction;
		cssAttr += nullToEmpty(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect br = new ExpRect(x, y, w, h);
		// Checked before the style is registered, so only the first shape with a given style name
		// carries the full border and background settings.
		boolean isNew = !_idToStyleTable.containsKey(styleName);
		if (type == 22) {
			ExpLineStyle els = null;

			int lineWidth = convertUnitToPixel(getIntProperty(shape, "LineWidth"));
			Color lineColor = getColorProperty(shape, "LineColor");
			int lineStyle = getIntProperty(shape, "LineStyle");

			els = new ExpLineStyle(lineWidth, lineColor, lineStyle);
			if (CCUtil.isChangeByFormularProperty(shape, "LineWidth")) cssAttr = "border-width:" + convertUnitToPixel(getIntProperty(shape, "LineWidth")) + "px;";
			if (CCUtil.isChangeByFormularProperty(shape, "LineColor")) cssAttr = "border-color:#" + getColorProperty(shape, "LineColor") + ";";
			if (CCUtil.isChangeByFormularProperty(shape, "LineStyle")) cssAttr = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "LineStyle")] + ";";
			// The line runs from the top-left to the bottom-right corner of the normalized box.
			ExpLine n = new ExpLine(br.getX(), br.getY(), br.getX() + br.getWidth(), br.getY() + br.getHeight());

			n.setLineStyle(els);
			drawBorderLine(styleName, cssAttr, null, alt, n);
			
		} else if (type == 23) {
			if (isEmptyRect(br)) return; 
			// if the style name is already there, no need to record the same
			// style name again.
			if (isNew) {
				Color borderColor = getColorProperty(shape, "BorderColor");
				Color back = getColorProperty(shape, "Background");
				int borderStyle = getIntProperty(shape, "BorderStyle");

				int borders = convertUnitToPixel(getIntProperty(shape, "BorderWidth"));
				br.setBorderStyle(borders, borderColor, borderStyle);
				br.setBgColor(back);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) cssAttr = "border-width:" + convertUnitToPixel(getIntProperty(shape, "BorderWidth")) + "px;";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) cssAttr = "border-color:#" + getColorProperty(shape, "BorderColor") + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) cssAttr = "border-style:" + ExpLineStyle.borderStyle[getIntProperty(shape, "BorderStyle")] + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "Background")) cssAttr = HtmlUtil.getHtmlBgColorTags(getColorProperty(shape, "Background"));
			}

			openDivTag(styleName, br, cssAttr, null, alt, false);
			endDiv();
		}

	}

    /**
     * copies chart.jar from the library path into the export folder if it is
     * not there yet, and adds it to the result files.
     */
    void copyChartJar() throws IOException {
        String fileName = Env.libPath + "chart.jar";
        File old = new File(fileName);
        File newFile = new File(_exportPath, "chart.jar");
        // The jar is copied only when the source exists and the target does not. Repeated exports
        // therefore neither copy it again nor add it to the result list twice.
        if (old.exists() && !newFile.exists()) {
            FileInputStream fin = new FileInputStream(old);
            FileOutputStream fout = new FileOutputStream(newFile);
            try {
                byte[] buf = new byte[102400];
                int rest = 0;
                // The copy runs in 100 KB chunks. read returns -1 at end of file.
                while ((rest = fin.read(buf)) != -1) {
                    fout.write(buf, 0, rest);
                }
            } catch (IOException ex) {
                throw ex;
            } finally {
                fin.close();
                fout.close();
            }
            _rstFileList.add(_exportPath + File.separatorChar + "chart.jar");
        }
    }

    DSPage getSectionDrillDownPage(String xvalue, String zvalue, DSSection section)
            throws JRStopEngineException {
        // A page number of -1 means no drill-down page is requested. The null return makes
        // drawChartPlatform record the name as having no page.
        if (_pageNum == -1)
            return null;
        // The template's "BranchIdx" property must hold an Integer, otherwise the cast throws
        // ClassCastException.
        DSPage page = _commu.getDrillDownPage(section.getDataStream()
                .getSubIndex(), _pageNum,
                section.getRecordIndex(), section.getTemplateIndex(),
                ((Integer) section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),
                section.getObjectType(), xvalue, zvalue, section);
        return page;
    }

    /**
     * exports the drill-down page.
     */
    DrillDownPage createDrillDownPage(String xvalue, String zvalue, DSChartPlatform chartPlatform)
            throws JRStopEngineException {
        // The values go to getSectionDrillDownPage in the order (zvalue, xvalue), the reverse of
        // this method's own parameters.
        DSPage page = getSectionDrillDownPage(zvalue, xvalue, chartPlatform.getSection());
        if (page == null)
            return null;

        // The file name is "z_x", or just "x" when there is no series value. The area links in
        // drawChartPlatform build the same "_z_x" suffix onto the same base, so each link matches
        // the file of its drill-down page. For example, base "p1", z "Q1" and x "East" give
        // "p1_Q1_East".
        String fileName2;
        if (zvalue == null) {
            fileName2 = xvalue;
        } else {
            fileName2 = zvalue + "_" + xvalue;
        }

        String fileName1 = getChartLinkBase(chartPlatform);
        String fileName = HtmlUtil.escapeFileName(fileName1 + "_"
                + fileName2);

        // The page index is the current _pageNum when the drill-down page is created.
        return new DrillDownPage(page, getDrillDownFileName(fileName),
                _pageNum, fileName);
    }

    /**
     * draws the ChartPlatform
     */
    void drawChartPlatform(DSChartPlatform chartPlatform) throws IOException, JRStopEngineException {
        chartPlatform.init();

        // This holds the "x_z" keys of the drill-down pages that were not produced. Areas whose
        // key is listed here get no href.
        List drillDownNames = new ArrayList();

        ChartDataSetModel dataMode = chartPlatform.createChartDataSetModel();
        List xList = dataMode.getCategoryNames();
        List zList = dataMode.getSeriesNames();
        Rectangle bounds = getPixelBounds(chartPlatform);
        int width = bounds.width;
        int height = bounds.height;
        // Drill-down pages are generated before the size check below, so they are still exported
        // when the chart is too small to draw.
        if (_params.isIncludeDrillDownFile()
                && hasDrillDown(chartPlatform)
                && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
            // generates the drilldown page.
            if (dataMode.isOneGroup()) {
                int xsize = xList.size();
                for (int j = 0; j < xsize; j++) {
                    String xValue = xList.get(j).toString();
                    String zValue = null;
                    DrillDownPage drillDownPages = createDrillDownPage(xValue, zValue, chartPlatform);
                    if (drillDownPages != null)
                        _drillDownPagesOfCurrentPage.add(drillDownPages);
                    else
                        drillDownNames.add(xValue + "_null");
                }
            } else {
                // Every category is combined with every series, so 3 categories and 2 series make
                // 6 drill-down requests.
                int xsize = xList.size();
                for (int j = 0; j < xsize; j++) {
                    int zsize = zList.size();
                    for (int i = 0; i < zsize; i++) {
                        String zValue = zList.get(i) == null ? null : zList
                                .get(i).toString();
                        String xValue = xList.get(j) == null ? null : xList
                                .get(j).toString();
                        DrillDownPage drillDownPages = createDrillDownPage(xValue, zValue, chartPlatform);
                        if (drillDownPages != null)
                            _drillDownPagesOfCurrentPage.add(drillDownPages);
                        else
                            drillDownNames.add(xValue + "_" + zValue);
                    }
                }
            }
        }
        if (!_params.isExportAppletChart()) {

            // A BufferedImage cannot be created with a width or height below 1, so nothing is
            // drawn in that case.
            if (width < 1 || height < 1)
                return;
            Image image = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            // A TYPE_INT_RGB image starts black and has no alpha, so it is filled white before the
            // chart paints over it.
            graphics.setColor(Color.WHITE);
            graphics.fillRect(0, 0, width, height);
            chartPlatform.paint(graphics);

            ImageInfo info = new ImageInfo();
            info.setImage(image);
            drawImageDiv(chartPlatform, image, info);

            pushIndent();
            writeText("<map name=\"" + getImageMapName(image) + "\">");
            List htmlDrilldownMap = chartPlatform.getHtmlDrilldownMap();
            for (int i = 0; i < htmlDrilldownMap.size(); i++) {
                String hyperLink = "";
                Map d = (HashMap) htmlDrilldownMap.get(i);
                String title = (String) d.get("title");
                String link = (String) d.get("hyperLink");
                title = title == null ? "" : title;
                // A hyperlink set on the area itself wins. A drill-down link is only built when
                // the area has none and drill-down files are enabled.
                if (link == null || link == "") {
                    if (_params.isIncludeDrillDownFile()
                            && hasDrillDown(chartPlatform)
                            && CCUtil.getBooleanPropertyByName(chartPlatform,
                                    "GotoDetail")) {
                        String zValue = (String) d.get("zValue");
                        if (zValue != null && zValue != "")
                            hyperLink = "_" + zValue;
                        String xValue = (String) d.get("xValue");
                        if (xValue != null && xValue != "")
                            hyperLink += "_" + xValue;
                        // Areas whose drill-down page returned null get no href, which avoids a
                        // link to a file that was never written.
                        if (drillDownNames.contains(xValue + "_" + zValue)) {
                            hyperLink = null;
                        }
                        String baseFileName = getChartLinkBase(chartPlatform);
                        if (hyperLink != null)
                            hyperLink = HtmlUtil.escapeFileName(baseFileName + hyperLink + ".html");
                    }
                } else {
                    hyperLink = link;
                }
                pushIndent();
                writeText("<area ");
                if (hyperLink != null && hyperLink != "")
                    writeText(" href=\"" + escapeAttribute(hyperLink) + "\"");
                writeText(" title=\"" + escapeAttribute(title) + "\"");
                writeText(" alt=\"" + escapeAttribute(title) + "\"");
                writeText(" shape=\"" + (String) d.get("shape") + "\"");
                writeText(" coords=\"" + (String) d.get("coords") + "\"");
                writeText("/>");
                popIndent();
            }
            popIndent();
            pushIndent();
            writeText("</map>");
            popIndent();

        } else {
            String pagerefer = null;

            if (_params.isIncludeDrillDownFile()
                    && hasDrillDown(chartPlatform)
                    && CCUtil.getBooleanPropertyByName(chartPlatform,
                            "GotoDetail")) {
                // pagerefer stays null when drill-down output is off, and it is passed on as null
                // to the applet markup.
                pagerefer = getChartLinkBase(chartPlatform);
            }
            StringBuffer result = new StringBuffer();

            String style = getExternalAttributes(chartPlatform);

            String styleControl = nullToEmpty(CCUtil.getStringPropertyByName(chartPlatform,
                    "ExternalStyle"));
            String paddingControl = "";
            styleControl = paddingControl + styleControl;
            // The div is absolutely positioned at the chart's pixel bounds, and the applet is
            // placed at 0,0 inside it.
            result.append("<div" + style + " class=\"" + getStyleId(chartPlatform) + "\" style=\""
                    + styleControl + "position:absolute;left:" + (int) bounds.getX() + "px;top:"
                    + getY(chartPlatform) + "px;width:" + (int) bounds.getWidth() + "px;height:"
                    + (int) bounds.getHeight() + "px\">");
            String alt = getStringProperty(chartPlatform, "alt");
            String appletMarkup = HtmlUtil.getAppletChartHtmlCodes(chartPlatform.getAppletProperties(),
                    0, 0, (int) bounds.getWidth(), (int) bounds.getHeight(),
                    pagerefer, alt);
            result.append(appletMarkup);
            result.append("</div>");

            writeBuffer(result);

            // chart.jar is copied only in the applet branch, after the markup that refers to it is
            // written.
            copyChartJar();
        }
    }

    // encodes text for use inside a double-quoted HTML attribute
    private static String escapeAttribute(String s) {
        // Null input is returned as null. Every other character is encoded one at a time, so an
        // "&" that this method produces is never encoded a second time.
        if (s == null)
            return null;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            // Both quote kinds are encoded, so the result can go inside either single or double
            // quotes.
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns the base name of the drill-down links of the chart.
     * 
     * @param chartPlatform
     *            current visual
     * @return the base link name of the current visual.
     */
    String getChartLinkBase(DSChartPlatform chartPlatform) {
        int type = chartPlatform.getSection().getObjectType();
        String chartLink = null;
        // For these object types the link base is only the first link condition. All other types
        // also get the section's full group value.
        if (type == 2561 || type == 2562
                || type == 513
                || type == 516) {
            chartLink = getPageName(0);
        } else
            chartLink = getFullGroupValue(chartPlatform.getSection(),
                    getPageName(0));
        return chartLink;
    }

    // draws the CrossTab
    void drawCrossTab(DSCrossTab obj) throws IOException, JRStopEngineException {
        // Cells are laid out with absolute positions unless HTML table output or Section 508
        // output is requested.
        if (!_params.isUseHtmlTable() && !_params.isSect508Html())
            drawCrossTabAbsolute(obj);
        else
            drawCrossTabAsTable(obj);
    }

    void drawCrossTabAsTable(DSCrossTab obj) throws IOException, JRStopEngineException {
        if (isInvisibleObj(obj))
            return;
        ExpRect rect = new ExpRect();
        String inlineStyle = getInlineStyle(obj, rect, true, true);
        String styleClass = getStyleId(obj);
        registerStyle(styleClass, rect, null);
        writeText("<table cellpadding=\"0\" cellspacing=\"0\" class=\""
                + styleClass + "\"");
        writeSizeAndPosition(rect);

        if (inlineStyle != null)
            writeText(inlineStyle);
        styleClass = "position:absolute;\" ";
        writeText(styleClass);
        writeText(getPropertyAttribute(obj, "Summary"));
        styleClass = getExternalAttributes(obj);
        writeText(styleClass);
        writeText(">");

        List gridList = obj.getGridInfos();
        for (int j = 0; j < gridList.size(); j++) {
            pushIndent();
            writeText("<tr>");
            List headerList = (List) gridList.get(j);
            for (int i = 0; i < headerList.size(); i++) {
                CTGridInfo gridInfo = (CTGridInfo) headerList.get(i);
                // The top-left corner cell is always written as an empty header cell that spans
                // its grid area.
                if (j == 0 && i == 0) {
                    pushIndent();
                    writeText("<th colspan=\"" + gridInfo.getColSpan()
                            + "\" rowspan=\"" + gridInfo.getRowSpan()
                            + "\"></th>");
                    popIndent();
                } else {
                    {
                        ExpRect r = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                convertUnitToPixel(gridInfo.bgRect.y),
                                convertUnitToPixel(gridInfo.bgRect.width),
                                convertUnitToPixel(gridInfo.bgRect.height));
                        if (!isEmptyRect(r)) {
                            boolean hasBorder = getBooleanProperty(obj, "Hasborder");
                            Color borderColor = getColorProperty(obj, "BorderColor");
                            if (hasBorder)
                                r.setBorderStyle(1, borderColor, 1);
                            if (gridInfo.fillColor != null)
                                r.setBgColor(gridInfo.fillColor);
                            // Cells with the same pixel size and colour share one style class. For
                            // example, an 80x20 cell gets "c80X20" plus its colour string.
                            styleClass = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());

                            registerStyle(styleClass, r, null);
                            pushIndent();
                            boolean isHead = false;
                            // Grid types 1 and 2 are written as th, and all other types as td. The
                            // closing tag below follows the same choice.
                            if (gridInfo.type == 1 || gridInfo.type == 2) {
                                isHead = true;
                                writeText("<th ");
                            } else {
                                isHead = false;
                                writeText("<td ");
                            }
                            // Only the first child supplies the accessibility attributes of the
                            // cell.
                            if (gridInfo.getChildren().size() > 0)
                                writeCellAccessibilityAttributes((JRObjectResult) gridInfo.getChildren()
                                        .get(0));
                            int colSpan = gridInfo.getColSpan();
                            int rowSpan = gridInfo.getRowSpan();
                            // Spans of 1 are left out because 1 is the HTML default.
                            if (colSpan > 1)
                                writeText(" colspan=\"" + colSpan + "\" ");
                            if (rowSpan > 1)
                                writeText(" rowspan=\"" + rowSpan + "\" ");
                            writeText(" class=\"" + styleClass + "\">");
                            pushIndent();

                            writeText("<div ");
                            openSizeStyle(r);
                            writeText("position:relative;left:0px;top:0px;\" >");

                            Vector children = gridInfo.getChildren();
                            for (int k = 0; k < children.size(); k++) {
                                JRObjectResult _children = (JRObjectResult) children.elementAt(k);
                                // Every child of a grid cell must be a DSField, otherwise the cast
                                // throws ClassCastException.
                                exportField((DSField) _children);
                            }

                            unindent();
                            popIndent();
                            writeText("</div>");
                            unindent();
                            if (isHead)
                                writeText("</th>");
                            else
                                writeText("</td>");
                            popIndent();
                        }
                    }
                }
            }
            unindent();
            writeText("</tr>");
            popIndent();

        }
        unindent();
        writeText("</table>");
        popIndent();
    }

    // writes the accessibility attributes of a cell
    private void writeCellAccessibilityAttributes(JRObjectResult obj) throws IOException {

        String style = getExternalAttributes(obj);

        writeText(style);
        writeText(getPropertyAttribute(obj, "Scope"));
        writeText(getPropertyAttribute(obj, "Abbr"));
        writeText(getPropertyAttribute(obj, "Axis"));
        writeText(getPropertyAttribute(obj, "Headers"));
    }

    // draws the CrossTab with absolute positioned cells
    void drawCrossTabAbsolute(DSCrossTab obj) throws IOException, JRStopEngineException {
        drawDSContainerHeader(obj);
        boolean hasBorder = getBooleanProperty(obj, "Hasborder");
        Color borderColor = getColorProperty(obj, "BorderColor");

        // detY is the pixel top of the current row. Cells are placed at detY rather than at their
        // own y.
        int detY = 0;

        List gridList = obj.getGridInfos();
        for (int j = 0; j < gridList.size(); j++) {
            pushIndent();
            List headerList = (List) gridList.get(j);
            for (int i = 0; i < headerList.size(); i++) {
                CTGridInfo gridInfo = (CTGridInfo) headerList.get(i);
                // In absolute layout the corner cell is skipped when it has no content.
                if (j == 0 && i == 0) {
                    if (gridInfo.getChildren().size() == 0)
                        continue;
                }
                {
                    // A background rectangle is written only for cells with a border or a fill
                    // colour.
                    if (hasBorder || gridInfo.fillColor != null) {
                        // The last row stretches to the bottom of the crosstab, so the rows fill
                        // its full height. For example, a height of 100px with detY at 80 gives a
                        // 20px last row.
                        int height = (j == (gridList.size() - 1) ? convertUnitToPixel(obj.getHeight()) - detY
                                : convertUnitToPixel(gridInfo.bgRect.height));
                        ExpRect r = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x), detY,
                                convertUnitToPixel(gridInfo.bgRect.width), height);
                        // After the last cell of a row, detY moves to that cell's bottom edge,
                        // which becomes the top of the next row.
                        if (i == headerList.size() - 1)
                            detY = convertUnitToPixel(gridInfo.bgRect.y + gridInfo.bgRect.height);
                        if (!isEmptyRect(r)) {
                            r.setBorderStyle(1, borderColor, 1);
                            if (gridInfo.fillColor != null)
                                r.setBgColor(gridInfo.fillColor);
                            openDiv("c" + r.getWidth() + "X" + r.getHeight()
                                    + HtmlUtil.getColorString(r.getBgColor()), r, null, null, null);
                            drawContainerFooter();
                        }
                    }
                }

            }
            popIndent();

        }

        // The same DSField cast rule applies to the crosstab's direct children. They are drawn
        // after all the cell backgrounds.
        Vector children = obj.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult _children = (JRObjectResult) children.elementAt(i);
            exportField((DSField) _children);
        }

        drawContainerFooter();
    }

    public static final int IMAGETYPE_ERROR = -1;

    public static final int IMAGETYPE_JPG = 0;

    public static final int IMAGETYPE_PNG = 3;

    public static final int IMAGETYPE_GIF = 4;

    // Draw for element(jet.datastream.DSTable )
    void drawElement(DSTable obj) throws IOException, JRStopEngineException {
        drawContainer(obj);
    }

    // Draw for element(jet.datastream.DSTextObj )
    void drawElement(DSTextObj obj) throws IOException, JRStopEngineException {
        drawContainer(obj);
    }

    // Draw for element(jet.datastream.DSSubReport )
    void drawElement(DSSubReport obj) throws IOException, JRStopEngineException {
        // The subreport is not drawn when isSubReportHidden returns true.
        if (isSubReportHidden(obj))
            return;
        drawContainer(obj);
    }

    // Draws for element (jet.datastream.DSPicture)
    void drawPicture(DSPicture obj) throws IOException, JRStopEngineException {
        ImageInfo info = imageEngine.getImage(true, true, obj);
        Image image = info.getImage();

        // A picture that could not be read produces no output. The error is logged only when
        // level-2 tracing is on.
        if (image != null)
            drawImageDiv(obj, image, info);
        else if (JRLog.isTrace(2))
            JRLog.error(2, 2400103, obj); // could not read the image
    }

    private void drawColumn(DSColumn column) throws IOException {
        ExpRect rect = new ExpRect();
        String style = getInlineStyle(column, rect, true, true);
        // The column is not written when isEmptyRect returns true for its rectangle.
        if (isEmptyRect(rect))
            return;

        String styleId = getStyleId(column);

        openDivTag(styleId, rect, style, null, null, false);

        endDiv();
    }
	

	/**
	 * Exports a user-defined object: its own HTML if it supplies one, otherwise
	 * an image painted by its render, with an image map for its hyperlink areas.
	 * 
	 * @param obj
	 * @throws IOException
	 */
	void drawUserDefinedObject(JRVisiableResult obj) throws IOException {
		String tip = null;
		boolean isGenerated =  obj instanceof HtmlGeneratable;
		if (isGenerated) {
			tip =  ((HtmlGeneratable) obj).toHTML();
		}

		Rectangle bounds = getPixelBounds(obj);
		ExpRect coord = new ExpRect((int) bounds.getX(), getY(obj), (int) bounds.getWidth(), (int) bounds.getHeight());

		// When _imgPool accepts the area, nothing has been opened yet, so returning here needs no
		// matching unindent or footer.
		if (isEmptyRect(coord)) {
			return; // img included cell, return
		}

		//@legend 获得提示信息
		String toolTip = getStringProperty(obj, "toolTipText");
		String ttReplace = "";
		if (toolTip != null && !toolTip.equals("")) {
			ttReplace = new StringBuffer().append(" title=\"").append(HtmlUtil.HTMLEncode(toolTip)).append("\" ").toString();
		}
		if (isGenerated) {
			if (tip != null) {
				StringBuffer style = new StringBuffer();
				{
					int fontSize = getIntProperty(obj, "fontSize");
					style.append("font-size:").append(toCssFontSize(fontSize));
				}
				
				openDiv(getStyleId(obj), coord, //
						new StringBuffer().append(((HtmlGeneratable) obj).getStyle()).append(style).toString(), null,
						ttReplace);
				
				pushIndent();

				writeText(tip);

			} else {
			
				openDiv(getStyleId(obj), coord, null, null, ttReplace);
				
				pushIndent();

			}
		} else {
			String cell = getExternalAttributes(obj);
			String className = new StringBuffer().append("").append(
					nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
			
			openDiv(getStyleId(obj), coord, className, null, cell);
			
			pushIndent();
		}

		String[] hrefs = null;
		String[] hreflangs = null;
		String[] accesskeys = null;
		Rectangle[] hotAreas = null;

		// The rendered image is used only when there is no generated HTML: either the object is
		// not HtmlGeneratable or its toHTML returned null.
		if (tip == null) {
			String title = getPropertyAttribute(obj, "Alt");
			JRObjectRender render = null;
			try {
				
				// The render class is loaded by the name in UDORenderName. A missing property,
				// unknown class or failed cast is caught below, and the map is then skipped
				// because hotAreas stay null.
				Object renderClassName = obj.getPropertyByName("UDORenderName").getObject();

				render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) renderClassName)
						.newInstance();
				
				if (render != null) {
					render.setProperty(obj);
					((Component) render).setBounds(bounds);
					if (bounds.width < 1 || bounds.height < 1)
						return;
					Image memImg = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
					Graphics memGgrap = memImg.getGraphics();
					((Component) render).paint(memGgrap);
					memGgrap.dispose();
					
					String cell = getExternalAttributes(obj);
					// The usemap name is getStyleId(obj), "_" and the object's hash code. It must
					// match the map name built below, or the image loses its hot areas.
					String usemap = new StringBuffer().append(cell).append(" usemap=\"#").append(getStyleId(obj)).append(
							"_").append(obj.hashCode()).append("\"").toString();
					
					cell = new StringBuffer().append(usemap).append(title).toString();

					if (_params.isSect508Html()) {
						String str = getPropertyAttribute(obj, "Longdesc");
						cell = new StringBuffer().append(cell).append(str).toString();
					}
					String className = new StringBuffer().append("").append(
							nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
					
					writeImageTag(memImg, 0, 0, bounds.width, bounds.height, 3, null, className, null, cell);
					
					if (isGenerated) {
						hotAreas = ((HtmlGeneratable) obj).getHyperLinkAreas();
						// Without an EnableHyperlinkOnHTML property, hyperlinks are exported.
						boolean needHyperLink = true;
						if (obj.getPropertyByName("EnableHyperlinkOnHTML") != null)
							needHyperLink = ((Boolean) obj.getPropertyByName("EnableHyperlinkOnHTML").getObject())
									.booleanValue();
						if (needHyperLink) {
							// 导出默认支持HyperLink
							hrefs = ((HtmlGeneratable) obj).getHyperLinks();
							
							if (obj instanceof JHyperLinkRslt) {
								hreflangs = ((JHyperLinkRslt) obj).getHreflangs();
								accesskeys = ((JHyperLinkRslt) obj).getAccesskeys();
							}
						}
					}
				}
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2400104, obj, e);
				}
				if (listeners != null) {
					for (int i = 0; i < listeners.length; i++) {
						listeners[i].noteError(Thread.currentThread(), e, 1, "");
					}
				}
			}

			if ((hotAreas != null) && (hrefs != null)) {
				unindent();
				StringBuffer sb = new StringBuffer();
				
				// Built the same way as the usemap value above, so the image and this map refer to
				// each other.
				writeBuffer(sb.append("<map name=\"").append(new StringBuffer().append(getStyleId(obj)).append("_").append(
						obj.hashCode()).toString()).append("\">"));
				
				// Only the shorter of hotAreas and hrefs is walked. hreflangs and accesskeys, when
				// present, are indexed by the same i, so they must hold at least that many
				// entries.
				int maxI = hotAreas.length;
				if (hotAreas.length > hrefs.length)
					maxI = hrefs.length;
				for (int i = 0; i < maxI; i++) {
					StringBuffer innerSb = new StringBuffer();
					pushIndent();
					innerSb.append("<area ");
					// An empty link leaves the area without href, but it still gets title, coords
					// and target.
					if (hrefs[i] != ""  && hrefs[i].length()>0){
						innerSb.append("href=\"").append(HtmlUtil.HTMLEncode(hrefs[i])).append("\"");
					}
					// only hyperlink results carry hreflangs and accesskeys
					String hrefLang = hreflangs != null ? hreflangs[i] : null;
					if (hrefLang != null && !hrefLang.equals("")) {
						innerSb.append(" hreflang=\"").append(HtmlUtil.HTMLEncode(hrefLang)).append("\" ");
					}
					String accessKeys = accesskeys != null ? accesskeys[i] : null;
					if (accessKeys != null && !accessKeys.equals("")) {
						innerSb.append(" accesskey=\"").append(HtmlUtil.HTMLEncode(accessKeys)).append("\" ");
					}
					
					innerSb.append(" title=\"").append(HtmlUtil.HTMLEncode(hrefs[i]));
					// Without a tooltip, the Alt text follows the title. Otherwise the encoded
					// tooltip becomes the alt attribute.
					if (toolTip == "" || toolTip == null || toolTip.length() == 0)
						innerSb.append(
								new StringBuffer().append("\"").append(title).append(" ").toString());
					else
						innerSb.append("\" alt=\"").append(
								new StringBuffer().append(HtmlUtil.HTMLEncode(toolTip)).append("\" ").toString());
					
					// Area coords use inclusive end points: a hot area at x=10 with width 20 spans
					// columns 10 to 29.
					innerSb.append(" shape=\"rect\" coords=\"")
					.append(hotAreas[i].x).append(',').append(hotAreas[i].y).append(',').append(
							hotAreas[i].x + hotAreas[i].width - 1).append(',').append(
							hotAreas[i].y + hotAreas[i].height - 1);
					innerSb.append("\" target=\"_").append(HtmlUtil.HTMLEncode(String.valueOf(obj.getPropertyByName("target").getObject()))).append("\">");
					
					writeBuffer(innerSb);
					popIndent();
					unindent();
				}
				writeText("</map>");

			}

		}

		popIndent();

		unindent();
		
		drawContainerFooter();
	}
	
	
	/**
	 * Returns whether the object has a non-zero rotation.
	 * @param obj
	 * @return
	 */
	public boolean isRotation(Object obj)
	{
		double rotation = 0;
		// Only pictures, image renders and rank renders can report a rotation. Any other object
		// gives false.
		if (obj instanceof DSPicture){
			rotation = CCUtil.getIntPropertyByName((DSPicture)obj, "Rotation"); 
		}else if(obj instanceof RenderImage){
			rotation = ((RenderImage)obj).getRotation();
		}else if(obj instanceof RenderRank){
			rotation = ((RenderRank)obj).getRotation();
		}
		if(rotation!=0.0)
		{
			return true;
		}
		return false;
	}
	
	/*********************************************************************
	 * 获得画布HTML代码
	 * @param obj
	 * @param image
	 * @param imgInfo
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	private void drawImageDiv(JRVisiableResult obj, Image image, ImageInfo imgInfo) throws IOException, JRStopEngineException {
	
		Rectangle bounds = getPixelBounds(obj);
		// Both x and y subtract the offset of the parent (getParentOffsetX/Y), so the div is placed
		// relative to it.
		int objX = (int) bounds.getX() - getParentOffsetX(obj);
		
		int objY = getY(obj) - getParentOffsetY(obj);
		
		int objWidth = (int) bounds.getWidth();
		int objHeight = (int) bounds.getHeight();
		
		int type = 0;
		String href = null;
		
		String usemap = null;
		int hashCode = 0;
		//判断复合型对象属否是DSMap下,如果属于,获取其健名和Info中的类型
		if (obj instanceof DSMap) {
			usemap = ((DSMap) obj).getName();
			type = imgInfo.getType();
			hashCode = ((DSMap) obj).hashCode();
		} else if (obj instanceof DSChartPlatform) {
			usemap = getImageMapName(image);
			type = _params.getExportImageType( );
		}
		String styleId = getStyleId(obj);
		
		int zIndex = zIndex(obj);

		writeText(new StringBuffer().append("<div style=\"position:absolute;overflow:hidden;left:").append(objX).append("px;top:").append(objY).append("px;height:").append(objHeight).append("px;width:").append(objWidth).append("px;z-index:").append(zIndex).append(";").append("\">").toString());
		boolean bz = false;
		if(obj instanceof DSPicture){
			bz = isRotation(obj);
		}
		
		int imgX=0, imgY=0, imgWidth=0, imgHeight=0;
		// Picture offsets and sizes come from imgInfo and are converted with convertUnitToPixel.
		// Other objects take the offset from ExportUtil.getImagePos.
		if (obj instanceof DSPicture) {
			image = imgInfo.getImage();
			imgX = imgInfo.getX();
			imgY = imgInfo.getY();
			imgX = convertUnitToPixel(imgX);
			imgY = convertUnitToPixel(imgY);
			type = imgInfo.getType();
			imgWidth = convertUnitToPixel(imgInfo.getWidth());
			imgHeight = convertUnitToPixel(imgInfo.getHeight());
			//设置相片url
			href = getPictureImageId(obj, image);
			
		} else {

			Rectangle rect = ExportUtil.getImagePos(obj);

			imgX = (int) (rect.getX());
			imgX = convertUnitToPixel(imgX);
			imgY = (int) (rect.getY());
			imgY = convertUnitToPixel(imgY);

			// Maps and chart platforms fill the whole object box.
			if (obj instanceof DSMap || obj instanceof DSChartPlatform) {
				imgWidth = objWidth;
				imgHeight = objHeight;
			} else {
				Dimension imgSize = new Dimension(imgInfo.getWidth(), imgInfo.getHeight());
				imgWidth = (int)imgSize.getWidth();
				imgHeight = (int)imgSize.getHeight();
			}
		}
		
		StringBuffer classBuffer = new StringBuffer();
		
		classBuffer.append("class=\"").append(styleId).append("\"");

		String style = classBuffer.toString();
		// A chart refers to the map named after its image (drawChartPlatform); a DSMap uses its own
		// hash code.
		if (usemap != null)
			style = new StringBuffer().append(style).append(" usemap=\"#").append(obj instanceof DSChartPlatform ? usemap : "map" + hashCode).append("\"").toString();
		
		String alt = getPropertyAttribute(obj, "Alt");

		style = new StringBuffer().append(style).append(alt).toString();
		
		StringBuffer buffer = new StringBuffer();

		String ctt = getExternalAttributes(obj);
		
		buffer.append(style).append(ctt);
		
		if (_params.isSect508Html()) {
			String str = getPropertyAttribute(obj, "LongDesc");
			buffer.append(str);
		}
		
		String className = new StringBuffer().append("").append(
				nullToEmpty(CCUtil.getStringPropertyByName(obj, "ExternalStyle"))).toString();
		String str = null;
		pushIndent();
		writeImageTag(image, imgX, imgY, imgWidth, imgHeight, type, href, className, str, buffer.toString()+"");
		
		// When isRotation reported true for a picture, one extra level is closed with </a> before
		// the div.
		if(bz){
			popIndent();
			unindent();
			writeText("</a>");
		
		}
		
		popIndent();
		unindent();
		writeText("</div>");
	}
	
	
	private int getParentOffsetY(JRVisiableResult obj) {
		return getTopBorderWidth((JRVisiableResult) obj.getParent());
	}
	
	
	private int getParentOffsetX(JRVisiableResult obj) {
		return getBorderWidth((JRVisiableResult) obj.getParent());
	}
	

	/********************************************************************
	 * 获得相片URL,暂存于hashMap表中
	 */
	HashMap pictureNameCache =  new HashMap();
	/**
	 * URLs are cached per template. A formula-driven PictureName can differ per instance, so it is
	 * never cached. The cache is never cleared.
	 */
	private String getPictureImageId(JRVisiableResult obj, Image image) {
		DSTemplatible templatible = obj.getTemplate();
		Object object = pictureNameCache.get(templatible);
		if (object!=null)
		{
			return object.toString();
		}else{
			String fileName = getImageId(image);
			
			if(!CCUtil.isChangeByFormularProperty(obj, "PictureName"))
				pictureNameCache.put(templatible,fileName);
			
			return fileName;
		}
	}
	

	private String getImageMapName(Image image) {
		String mapName = getImageId(image);
		return mapName;
	}
	
	
	/**
	 * 导出DSContainer 对象
	 * 
	 * @param box
	 * @throws IOException
	 * @throws JRStopEngineException
	 */
	void drawContainer(DSContainer box) throws IOException, JRStopEngineException {
		
		// Zero or negative size exports nothing, so no header is opened and no footer is needed.
		if (box.getWidth() <= 0 || box.getHeight() <= 0) {
			return;
		}

		// Paragraphs bypass isInvisibleObj, which subclasses may override.
		if (!(box instanceof DSParagraph) && isInvisibleObj(box))
			return;

		// @legend 导出阴影
		if(!(box instanceof DSSection)||(box instanceof DSSection)&&rendering)
			drawObjectShadow(box);

		drawDSContainerHeader(box);
		
		//@legend 导出box的“Render”
		if (box instanceof DSMultiValueContainer) {
			DSMultiValueContainer dmBox = (DSMultiValueContainer) box;
			Render render = dmBox.getRender();
			
			exportRender(render,box );
			
		} else if (box instanceof DSSubReport) {
			DSSubReport pBox = (DSSubReport) box;
			drawCells(sortElements(pBox.getChildren()));

		} else if (box instanceof DSSection) {
			writeGroupAnchor((DSSection) box);
			// When rendering, a section's children are not drawn here.
			if(!rendering)
			{
			List list = box.getChildren();
			int len = list.size();
			if (len > 1) {
				// children are drawn in reverse order
				List newList = new ArrayList(len);
				for (int i = 0; i < len; i++) {
					newList.add(list.get(len - i - 1));
				}
				
				drawCells(newList);
				
			} else {
				drawCells(list);
			}
			}
			
		} else {
			List children = box.getChildren();
			
			drawCells(children);
		}

		// Closes what drawDSContainerHeader opened. Every branch above falls through to here.
		unindent();
		drawContainerFooter();
	}
	
	/**************************************************************************
	 * 导出分组id
	 * @param box
	 * @throws IOException
	 */
	private void writeGroupAnchor(DSSection box) throws IOException {
		String str = getEncodedGroupValue(box);
		if (str.length() != 0){
			
			// The id gets a random suffix from 0 to 99, so group "X" gives name "X" and an id such
			// as "X_42".
			writeText(new StringBuffer().append("\n<a name=\"").append(str).append("\" id=\"").append(str).append("_").append((int) (Math.random() * 100)).append("\"> </a>").toString());
		}
		// Unindents even when no anchor was written.
		unindent();
	}
	
	/*******************************************************
	 * HTML-encoded full group value of the section
	 * @param box
	 * @return
	 */
	private String getEncodedGroupValue(DSSection box) {
		String groupValue = getFullGroupValue(box, "");
		return HtmlUtil.HTMLEncode(groupValue);
	}
	
	/*************************************************
	 * 判断导出对象是否不可见
	 * @param obj
	 * @return
	 */
	protected boolean isInvisibleObj(JRVisiableResult obj) {
		if (obj.getWidth() <= 0 || obj.getHeight() <= 0)
			return true;
		else
			return false;
	}
	

	/*****************************************************************************
	 * 导出对象的阴影
	 * 1.获得阴影宽度
	 * 2.获得对象位置
	 * 3.根据阴影宽度算出阴影区域
	 * 4.设置右边框和下边框
	 * 5.调用编码方法,传入加边后的参数,并为其指定样式
	 * @param obj
	 * @throws IOException
	 */
	protected void drawObjectShadow(JRVisiableResult obj) throws IOException {
		if (!hasShadow(obj))
			return;

		//@legend 1.获得阴影宽度
		int shadowSp = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		//@legend 2.获得对象位置
		Rectangle bounds = getPixelBounds(obj);
		//@legend 3.根据阴影宽度算出阴影区域
		ExpRect coord = new ExpRect((int) bounds.getX() + shadowSp, getY(obj) + shadowSp, (int) bounds.getWidth()
				- shadowSp, (int) bounds.getHeight() - shadowSp);
		
		if (isEmptyRect(coord))
			return; // part of img , return

		String strAdd = null;

		String shadowColorProperty = "ShadowColor";
		Color shadowColor = getColorProperty(obj, shadowColorProperty);

		// A formula-driven shadow colour is written inline, because the colour set on the borders
		// alone would be shared through the style.
		if (CCUtil.isChangeByFormularProperty(obj, shadowColorProperty)) {
			strAdd = new StringBuffer().append("border-right-color:#").append(HtmlUtil.getColorString(shadowColor)).append(";border-bottom-color:#").append(HtmlUtil.getColorString(shadowColor)).append(";").toString();
		}
		
		int borderWidth = 1;
		coord.setRightBorder(shadowSp, shadowColor, borderWidth);
		coord.setBottomBorder(shadowSp, shadowColor, borderWidth);

		//@legend 调用编码方法,传入加边后的参数,并为其指定样式
		openDivTag(new StringBuffer().append("s").append(getStyleId(obj)).toString(), coord,strAdd,null,null,false);
		
		endDiv();

		unindent();
	}
	
	
	private boolean hasShadow(JRVisiableResult obj) {
		return CCUtil.getBooleanPropertyByName(obj,"Shadow");
	}
	
	
	
	HashMap titleCache =  new HashMap();
	/**
	 * Builds the external attribute string of a field, cached per template
	 * when none of the attributes comes from a formula.
	 * 
	 * @param field
	 * @param ren
	 * @return
	 */
	String getFieldExternalAttributes(DSField field, Render ren) {
		Object externalName=null;
		
		// The string is cached per template only when no part of it comes from a formula and the
		// render is not a rank. The cache is never cleared.
		DSTemplatible templatible = field.getTemplate();
		Object object = titleCache.get(templatible);
		if (object!=null)
		{
			return object.toString();
		}
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(getPropertyAttribute(field,"ExternalDir"));
		// Rank renders never carry ExternalTitle.
		if(!(ren instanceof RenderRank))
			sb.append(getPropertyAttribute(field, "ExternalTitle"));
		sb.append(getPropertyAttribute(field, "ExternalID"));
		sb.append(getPropertyAttribute(field, "Lang"));
		
		if(!CCUtil.isChangeByFormularProperty(field,"ExternalDir")
				&&!CCUtil.isChangeByFormularProperty(field,"ExternalID")
				&&!CCUtil.isChangeByFormularProperty(field,"Lang")
				&&!(ren instanceof RenderRank)
				&&!CCUtil.isChangeByFormularProperty(field,"ExternalTitle"))
		{
			titleCache.put(templatible, sb.toString());
		}

		return sb.toString();
	}
	
	/**
	 * Builds the external attribute string of an object.
	 * @param obj
	 * @return
	 */
	String getExternalAttributes(JRObjectResult obj) {
		
		StringBuffer cell = new StringBuffer();
		{
			// Containers get no direction or title here, except multi-value containers, which get
			// ExternalTitle below. Pictures use Title instead of ExternalDir/ExternalTitle.
			if (obj instanceof DSContainer) {
				;
			} else {
				if (obj instanceof DSPicture){
					cell.append(getPropertyAttribute(obj, "Title"));
				}else{
					cell.append(getPropertyAttribute(obj,"ExternalDir"));
					if(!(obj instanceof DSField&&((DSField)obj).getRender() instanceof RenderRank))
					cell.append(getPropertyAttribute(obj, "ExternalTitle"));	
				}
				
			}
			
			if (obj instanceof DSMultiValueContainer) {
				cell.append(getPropertyAttribute(obj, "ExternalTitle"));
			}
		}
		
		// ExternalID and Lang are appended for every object.
		cell.append(getPropertyAttribute(obj,"ExternalID"));
		
		cell.append(getPropertyAttribute(obj, "Lang"));
		
		return cell.toString()+"";
	}
	

	protected void drawDSContainerHeader(DSContainer dsContainer) throws IOException {
		String inlineStyle = "";
		ExpRect dsContainerRect = new ExpRect();

		inlineStyle = getInlineStyle(dsContainer, dsContainerRect,true,true);
		String cell = getExternalAttributes(dsContainer);
		inlineStyle = new StringBuffer().append(inlineStyle).append(
				nullToEmpty(CCUtil.getStringPropertyByName(dsContainer, "ExternalStyle"))).toString();
		{
			// Paragraphs keep overflow visible. Sections outside rendering get a style entry with
			// no name. Everything else goes through openDiv.
			if (dsContainer instanceof DSParagraph) {
				String paragraphStyle = new StringBuffer().append(inlineStyle).append("overflow:visible;").toString();
				openDivTag(getStyleId(dsContainer), dsContainerRect, paragraphStyle,null,cell,false);
			} else if (dsContainer instanceof DSSection&&!rendering) {
				openDivTag(null, dsContainerRect, inlineStyle,null,cell,false);
			} else {
				openDiv(getStyleId(dsContainer), dsContainerRect, inlineStyle,null,cell);
			}
		}
	}
	

	/*********************************************************************************
	 * 获取坐标值
	 * @param obj
	 * @return
	 */
	protected Rectangle getPixelBounds(JRVisiableResult obj) {
		return obj.getBounds(); 
	}

	
	/**
	 * 获得单元格式
	 * @param obj
	 * @param rect
	 * @param withBackground
	 * @param withBorders
	 * @return
	 */
	private String getInlineStyle(JRVisiableResult obj, ExpRect rect,boolean withBackground, boolean withBorders) {
		String result = null;
		int top = 0;
		int parentTop = 0;
		// Without a visible parent, both offsets stay 0 and the position is absolute.
		if (obj.getParent() instanceof JRVisiableResult) {
			JRVisiableResult pBox = (JRVisiableResult) obj.getParent();
			
			top = getTopBorderWidth(pBox);
			
			parentTop = getTopBorderWidth(pBox);
		}

		int shadowSp = 0;
		if (hasShadow(obj)) {
			shadowSp =  convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
		}
		Rectangle bounds = getPixelBounds(obj);
		int x = (int) bounds.getX() - top;
		int y = getY(obj) - parentTop;
		// In table or Section 508 output, a crosstab field is placed relative to its grid
		// background as well.
		if(obj instanceof DSCTField && (_params.isUseHtmlTable() ||  _params.isSect508Html() )){
			Rectangle pbounds =  ((DSCTField)obj).getParentGridInfo().bgRect.getBounds();
			x-=convertUnitToPixel((int)pbounds.getX());
			y-=convertUnitToPixel((int)pbounds.getY());
		}
		// Width and height are reduced by the shadow width, so box plus shadow stay within the
		// object's bounds.
		int w = (int) bounds.getWidth() - shadowSp;
		int h = (int) bounds.getHeight() - shadowSp;
		
		rect.setRect(x, y, w, h);
		
		//@legend 对cell涉及到背景色的处理
		if (withBackground) {
			Color bgbox = getColorProperty(obj, "Background");
			// A formula-driven background is written inline. A fixed one is set on the rect, where
			// it can be shared.
			if (CCUtil.isChangeByFormularProperty(obj, "Background")) {
				result = HtmlUtil.getHtmlBgColorTags(bgbox);
			} else {
				rect.setBgColor(bgbox);
			}
		}
		if (withBorders) {
			if(result == null) result = getBorders(obj, rect).toString();
			else result = new StringBuffer().append(result).append(getBorders(obj, rect)).toString();
		}
		// Null when both withBackground and withBorders are false.
		return result;
	}
	/**
	 * Returns the parent's top border width, cached per template. It is 0 for a null box or when
	 * the top border has the first border style.
	 */
	private int getTopBorderWidth(JRVisiableResult box) {
		int top = 0;
		if(box!=null)
		{
			DSTemplatible templatible = box.getTemplate();
			Object object = topBorderWidths.get(templatible);
			
			if(object==null)
			{
				ExpRect exprect = new ExpRect();
				getBorders(box,exprect);
				
				if(!exprect.getTopBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
				{
					top = exprect.getTopBorder().getLineWidth();
				}
				
				topBorderWidths.put(templatible, new Integer(top));
			}else{
				top = ((Integer)topBorderWidths.get(templatible)).intValue();
			}
		}
		return top;
	}


   private JRVisiableResult currentResult;

	private int getBorderWidth(JRVisiableResult box){

		int br = 0;
		if(box!=null){
			DSTemplatible template = box.getTemplate();
			if(borderWidthCache.get(template)==null){
				ExpRect rect = new ExpRect();
				getBorders(box,rect);
				if(rect.getLeftBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0]))
					br = 0;
				else
					br = rect.getLeftBorder().getLineWidth();
				borderWidthCache.put(template, new Integer(br));
			}else
				br = ((Integer)borderWidthCache.get(template)).intValue();
		}
		return br;
	}

	/**
	 * Left border width, cached per template.
	 */
	Map borderWidthCache = new HashMap();

	/**
	 * Drill down file names, keyed by stream, page, record and template index.
	 */
	Map drillPageNames = new HashMap();

	public static final int SCALINGMODE_ACTUALSIZE = 0;
	public static final int SCALINGMODE_FITIMAGE = 1;
	public static final int SCALINGMODE_FITWIDTH = 2;
	public static final int SCALINGMODE_FITHEIGHT = 3;
	public static final int SCALINGMODE_CUSTOMSIZE = 4;
	public static final int SCALINGMODE_ORIGINALSIZE = 5;

	/**
	 * Writes the opening anchor of a field: a hyperlink if it has one,
	 * else a drill down link.
	 */
	private boolean writeLinkStart(DSField field) throws JRStopEngineException,IOException{
		if(writeHyperlinkStart(field))
			return true;
		if(writeDrillDownLinkStart(field))
			return true;
		return false;
	}

	/**
	 * Writes the anchor to the drill down file of a detail or group section.
	 */
	private boolean writeDrillDownLinkStart(DSField field) throws JRStopEngineException,IOException{

		DSSection section = field.getSection();

		if(_params.isIncludeDrillDownFile() && CCUtil.getBooleanPropertyByName(field,"GotoDetail") && section!=null){
			DSPage drillDownPage = null;
			Object obj = null;
			if((section.getObjectType()==515||section.getObjectType()==518)
				&& hasDrillDown(field)){
				// no page number, no drill down link
				if(_pageNum!=-1){
					DrillDownPage drillDownPageFromGetLinkValueMap = null;
					String fileName2 = null;

					String multipleKey = new StringBuffer().append(section.getDataStream().getSubIndex()).
						append("_").append(_pageNum).append("_").append(section.getRecordIndex()).
							append("_").append(section.getTemplateIndex()).toString();
					Object drillPageName = drillPageNames.get(multipleKey);
					if(drillPageName==null){
						String name = getFullGroupValue(section,getPageName(0));
						drillPageNames.put(multipleKey,name);
						fileName2 = HtmlUtil.escapeFileName(name);
					}else{
						String filename = drillPageNames.get(multipleKey).toString();
						fileName2 = HtmlUtil.escapeFileName(filename);
					}

					drillDownPage = _commu.getDrillDownPage(section.getDataStream().getSubIndex(),
						_pageNum,section.getRecordIndex(),section.getTemplateIndex(),((Integer)section.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue(),section);

					drillDownPageFromGetLinkValueMap = new DrillDownPage(drillDownPage,getDrillDownFileName(fileName2),_pageNum,fileName2);

					writeText(new StringBuffer().append("<a name=\"").
						append(drillDownPageFromGetLinkValueMap.fileName).append("\"> </a>").toString());

					writeText(new StringBuffer().append("<a href=\"").append(getDrillDetailUrl(drillDownPageFromGetLinkValueMap)).
						append("\" ").toString());

					writeLinkAttributes(field);

					if(_params.isOnlyExportHtmlBody())
						writeText(" target=\"_blank\"");

					writeText(">");

					_drillDownPagesOfCurrentPage.add(drillDownPageFromGetLinkValueMap);

					return true;
				}
			}
		}
		return false;
	}

	protected String getDrillDetailUrl(DrillDownPage page){
		String uri = _params.getURI();
		if(uri!=null && uri.length()!=0)
			return new StringBuffer().append(uri).append(page.fileName2).toString();
		return page.fileName2;
	}

	/**
	 * Writes the opening anchor of the hyperlink of the result, if it has one.
	 */
	private boolean writeHyperlinkStart(JRVisiableResult result) throws JRStopEngineException, IOException  {

		boolean b = false;

      	boolean enable = true;

      	if(result.getPropertyByName("EnableHyperlinkOnHTML")!=null){

      		enable = ((Boolean)result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
      	}
		if(enable){
         	String condi;
			int linkedPageIndex = -1;

			if(pageEnumeration!=null)
				linkedPageIndex = getLinkedPageIndex(pageEnumeration.getCurrentCommunicator(),result);

			if(linkedPageIndex!=-1){
				if(!_params.IsExportToMultiFiles())
            		writeText(new StringBuffer().append("<a href=\"").
               			append("#").append(getPageAnchorName(linkedPageIndex)).append("\"").toString());
            	else
					writeText(new StringBuffer().append("<a href=\"").append(getPageFileName(linkedPageIndex)).append("\"").toString());
				b = true;
         	}else if(result.getLinkComm()==-1){
   				condi = pageEnumeration==null ? null : pageEnumeration.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());
   				if(condi!=null){
   					try{
   			   			condi = HtmlUtil.urlEncodeText(condi);
   					}catch(UnsupportedEncodingException e){
   						if(listeners!=null){
   							for(int i=0;i<listeners.length;i++){
   								listeners[i].noteError(Thread.currentThread(),e,1,"");
   							}
   						}
   					}
               		writeText(new StringBuffer().append("<a href=\"").
   						append(condi).append("\" target=\"").
   						append(HtmlConstant.LINKTAGET[CCUtil.getIntPropertyByName(result,"LinkURLTargetFrame")]).append("\"").toString());
   					b = true;
   				}
   			}

			if(b){
   				writeLinkAttributes(result);
   					writeText(">");
   			}
		}
		return b;
	}

	private void writeLinkAttributes(JRVisiableResult result)
		throws IOException {

		writeText(getLinkAttributes(result));
	}

	private String getLinkAttributes(JRVisiableResult result){

		StringBuffer sb = new StringBuffer(100);
		sb.append(getPropertyAttribute(result,"HrefLang"));
		// if the source is field,picture,etc...
		if(result instanceof DSField || result instanceof DSArea || result instanceof DSPicture){

			sb.append(getPropertyAttribute(result,"ExternalTitle"));
			sb.append(getPropertyAttribute(result,"ExternalAccessKey"));
			sb.append(getPropertyAttribute(result,"ExternalTabIndex"));
		// if the source is fontstyle string,variable,etc...
		}else{
			sb.append(getPropertyAttribute(result,"Title"));
			sb.append(getPropertyAttribute(result,"Accesskey"));
			sb.append(getPropertyAttribute(result,"TabIndex"));
		}
		return sb.toString();
	}

	protected void exportRender(Render render,JRVisiableResult result)throws IOException, JRStopEngineException {

		// After render,export image or text
		if (render instanceof RenderText)
            writeRenderText((RenderText) render,result);
         else
            writeRenderImage(render,result);
	}

	public Dimension getScalingSize(int width, int height, int refWidth, int refHeight, int mode, float maxScalingRatio) {
		int w, h;

		if (width == 0 || height == 0) {
			w = width;
			h = height;
		} else if (mode == SCALINGMODE_ORIGINALSIZE) {
			w = refWidth;
			h = refHeight;
		} else if (mode == SCALINGMODE_CUSTOMSIZE) {
			w = width;
			h = height;
		} else {
			float refRatio = (float) refWidth / refHeight;
			if (mode == SCALINGMODE_FITIMAGE) {
				if (refRatio >= (float) width / height)
					mode = SCALINGMODE_FITWIDTH;
				else
					mode = SCALINGMODE_FITHEIGHT;
			}
			switch (mode) {
				case SCALINGMODE_ACTUALSIZE:
					w = refWidth;
					h = refHeight;
					break;
				case SCALINGMODE_FITWIDTH:
					w = width;
					float ratio = (float) w / refWidth;
					if ((maxScalingRatio > 0) && (ratio > maxScalingRatio)) {
						ratio = maxScalingRatio;
						w = (int) (refWidth * ratio);
					}
					h = (int) (refWidth / refRatio * ratio);
					break;
				case SCALINGMODE_FITHEIGHT:
					h = height;
					ratio = (float) h / refHeight;
					if ((maxScalingRatio > 0) && (ratio > maxScalingRatio)) {
						ratio = maxScalingRatio;
						h = (int) (refHeight * ratio);
					}
					w = (int) (refHeight * refRatio * ratio);
					break;
				default:
					w = refWidth;
					h = refHeight;
			}
		}
		return new Dimension(w, h);
	}

	public Dimension getScaledSize(Dimension pictureSize, int scalingMode, float maxScalingRatio, int width, int height, float resolutionRatio) {

		if (resolutionRatio != 1 && resolutionRatio > 0) {
			pictureSize.width = (int) (pictureSize.width * resolutionRatio);
			pictureSize.height = (int) (pictureSize.height * resolutionRatio);
		}
		int dpi = (int) (resolutionRatio * 96.0F);
		pictureSize = getScalingSize(width, height,
		  Unit.convertPixelToUnit(pictureSize.width, dpi),
		  Unit.convertPixelToUnit(pictureSize.height, dpi),
		  scalingMode, maxScalingRatio);
		return pictureSize;
	}

	/** whether the image is fit within bounds or not */
	private boolean fitsWithinBounds() {

		Image image = null;
		double rotation = 0;
		Dimension dImageSize = new Dimension();
		Dimension dToScale = new Dimension();
		if (currentResult instanceof DSPicture) {
			DSPicture dp = (DSPicture) currentResult;
			image = CCUtil.getImagePropertyByName(dp, "PictureName");
			if (image == null)
				return true;
			rotation = CCUtil.getIntPropertyByName(dp, "Rotation");
			int scalingMode = CCUtil.getIntPropertyByName(currentResult, "ScalingMode");
			float maxScalingRatio = CCUtil.getFloatPropertyByName(currentResult, "MaxScalingRatio");
			int imageWidth = currentResult.getWidth();
			int imageHeight = currentResult.getHeight();
			float ratio = ImageTool.getResolutionRatio(resolution);
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			dToScale = getScaledSize(new Dimension(w, h),
			  scalingMode, maxScalingRatio, imageWidth, imageHeight, ratio);
			int width, height;
			if (rotation == 0) {
				width = dToScale.width > imageWidth ? imageWidth : dToScale.width;
				height = dToScale.height > imageHeight ? imageHeight : dToScale.height;
			} else {
				width = imageWidth;
				height = imageHeight;
			}
			dImageSize = new Dimension(width, height);
		} else if (currentResult instanceof DSField) {
			image = currentRender.getImage();
			if (image == null)
				return true;
			dImageSize = new Dimension(currentRender.getWidth(), currentRender.getHeight());
			if (currentRender instanceof RenderImage) {
				dToScale = ((RenderImage) currentRender).getdrawSize();
				rotation = ((RenderImage) currentRender).getRotation();
			} else if (currentRender instanceof RenderImageButton) {
				dToScale = ((RenderImageButton) currentRender).getdrawSize();
			} else if (currentRender instanceof RenderRank) {
				dToScale = new Dimension(Unit.convertPixelToUnit(image.getWidth(null)),
				  Unit.convertPixelToUnit(image.getHeight(null)));
				rotation = ((RenderRank) currentRender).getRotation();
			}
		}
		if (dToScale.width <= dImageSize.width &&
		  dToScale.height <= dImageSize.height && rotation == 0)
			return true;
		return false;
	}

	/** get image type, whether image fit-within-bounds or not */
	public int getImageType(JRVisiableResult result, boolean fitwithbounds) {

		currentResult = result;
		DSTemplatible template = currentResult.getTemplate();
		if (result instanceof DSPicture || result instanceof DSMap || result instanceof DSField) {
			Image image = null;
			if (currentResult instanceof DSPicture) {
				image = CCUtil.getImagePropertyByName((DSPicture) currentResult,"PictureName");
			} else if (currentResult instanceof DSField) {
				currentRender = ((DSField) currentResult).getRender();
				image = currentRender.getImage();
			}
			int imageType = -1;
			if (fitwithbounds && !fitsWithinBounds())
				imageType = 3;
			else {
				if (currentResult instanceof DSPicture)
					imageType = ImageLoader.getImageType(image);
				else if (result instanceof DSMap)
					imageType = getOriginalImageType(currentResult);
				else if (currentResult instanceof DSField)
					imageType = getOriginalImageType(currentRender);
			}
			return imageType;
		}
		return -1;
	}

	public int getOriginalImageType(Object o) {
		int imageType = -1;
		if (o instanceof RenderImage) {
			imageType = ((RenderImage)o).getImageType();
		} else if (o instanceof RenderImageButton) {
			imageType = ((RenderImageButton)o).getImageType();
		} else if (o instanceof RenderRank) {
			imageType = ((RenderRank)o).getImageType();
		} else if (o instanceof DSPicture) {
			Image image = CCUtil.getImagePropertyByName((DSPicture)o,"PictureName");
			imageType = ImageLoader.getImageType(image);
		} else if (o instanceof DSMap) {
			DSMap map = (DSMap)o;
			imageType = map.getImageType();
		}
		return imageType;
	}

	private void writeRenderImage(Render render,JRVisiableResult result) throws IOException, JRStopEngineException {

		boolean b = false;
		Image mat;
		int left;
		int top;
		ImageInfo info = imageEngine.getImage(true,true,render);
		mat = info.getImage();
		if (mat == null || mat.getWidth(null) <= 0 || mat.getHeight(null) <= 0)
			return;
		if(result instanceof DSField)
			b = writeLinkStart((DSField)result);
		getImageType(result, true);
		Rectangle rectTmp = render.getBounds();

		if (mat == null) return;

		String style = "";

		String title = "";

		title = getExternalAttributes(result);
		if (render instanceof RenderRank) {
			String alt = render.getAlt();
			if (alt != null && !alt.equalsIgnoreCase(""))
				title += " alt=\"" + HtmlUtil.HTMLEncode(alt) + "\"";
			String imageRankTitle = ((RenderRank)render).getImageRankTitle();
			if (imageRankTitle != null && !imageRankTitle.equalsIgnoreCase(""))
				title += " title=\"" + HtmlUtil.HTMLEncode(imageRankTitle) + "\"";
		} else
			title += getPropertyAttribute(result,"Alt");
		if (_params.isSect508Html()) {
			title += getPropertyAttribute(result, "LongDesc");
		}
		String outerStyle = new StringBuffer().append(style).
        	append(nullToEmpty(CCUtil.getStringPropertyByName(result,"ExternalStyle"))).toString();
		left = (int)rectTmp.getX()-getBorderWidth(render.getParent());
		top = (int)rectTmp.getY()-getTopBorderWidth(render.getParent());
		if (render instanceof RenderImage || render instanceof RenderImageButton
			|| render instanceof RenderRank)
			drawImageElement(render, info, null, outerStyle, null, title);
      else
			writeImageTag(mat,left, top, info.getWidth(), info.getHeight(), info.getType(), null, outerStyle, null, title);
		if(b)
			writeText("</a>");
	}

	private void writeRenderText(RenderText render,JRObjectResult result) throws IOException,JRStopEngineException {

		boolean b = false;

		if(result instanceof DSField){
			b = writeLinkStart((DSField)result);
		}

		if (!CCUtil.getBooleanPropertyByName(result, "TransWhileToHtml")) {
      		writeText(escapeAttribute(result.toString()));
			if(b)
				writeText(" </a>");
			return;
		}

		Vector vTextLines = render.getVLines();
		int[][] textLinesPos = render.getEveryLinePos();
		if (vTextLines != null && textLinesPos != null) {
			for (int i = 0; i < vTextLines.size(); i++) {
				String line = (String)vTextLines.get(i);
				line = HtmlUtil.HTMLEncode(line);
				if (!_params.isSect508Html()) {
					StringBuffer sb = new StringBuffer(100);
					sb.append("<span style=\"");
					if (b)
						sb.append("cursor:hand;");
					int left = convertUnitToPixel(textLinesPos[i][0])-getBorderWidth((JRVisiableResult) result);
					int top = convertUnitToPixel(textLinesPos[i][1])-getTopBorderWidth((JRVisiableResult) result);

					sb.append("position:absolute;");
					if (_params.getOverflowType() == 0)
						sb.append(new StringBuffer().append("overflow:visible;left:").
						  append(left).append("px;top:").append(top).append("px;\">").toString());
					else
						sb.append(new StringBuffer().append("overflow:hidden;left:").
						  append(left).append("px;top:").append(top).append("px;\">").toString());
					sb.append(line);
					sb.append("</span>");
					writeBuffer(sb);
				} else {
					writeText(line);
					writeText("<br/>");
				}
			}
		} else {
			if (b)
				writeText("<span style=\"cursor:hand;");
			else
				writeText("<span style=\"");
			writeText("width:100%;height:100%;\"></span>");
		}
		if(b)
			writeText(" </a>");
	}

	private void writeImageTag(Image image, int left, int top, int width, int height, int type, String imageName,
	  String outerStyle, String styleInline, String attrAdditional) throws IOException {

		if (image == null)
			return;
      	String imgName = null;

		int key = 0;
		try {
			if (imageName == null) {
				key = imageIdMaker.generate(image).intValue();
            	key = Math.abs(key);
            	imgName = new StringBuffer().append("").append(key).toString();
            } else {
				imgName = imageName;
			}
		} catch (Exception e) {
			if (JRLog.isTrace(2))
				JRLog.error(2, 2400105, image);
			if (listeners != null) {
				for (int i = 0; i < listeners.length; i++)
					listeners[i].noteError(Thread.currentThread(), e, 1, "");
				return;
			}
			return;
		}
		if (!_imgPool.containsKey(imgName)) {
			String path = HtmlUtil.writeImageFile(new StringBuffer().append(getFilenameHead(_currentProcessPageCount))
			  .append("_").append(imgName).toString(), image, type);
			if (path != null) {
				_rstFileList.add(path);
				_imgPool.put(imgName, HtmlUtil.getFilename(path));
			}
		}
		writeText(new StringBuffer().append("<img border=\"0\" style=\"")
		  .append("position:absolute;top:").append(top)
		  .append("px;left:").append(left).append("px;").toString());

		if (outerStyle != null) {
			writeText(outerStyle);
		}
		if (styleInline != null && _params.isWriteCSSInline())
			writeText(styleInline);
		writeText("\" ");
		writeText(new StringBuffer().append("width=\"")
		  .append(width).append("px\" height=\"")
		  .append(height).append("px\" ").toString());

		String name = (String) _imgPool.get(imgName);
		writeText(" src=\"");
		if (_params.isForHtmlMail())
			writeText(new StringBuffer().append("cid:").append(name)
			  .append(".mail@mailer.example\"").toString());
		else {
			String uri = _params.getURI();
			if (uri != null && uri.length() != 0)
				writeText(uri);
			writeText(new StringBuffer().append(name).append("\" ").toString());
		}
		if (attrAdditional != null)
			writeText(attrAdditional);
		writeText(" />");
	}
	HashMap imageIdCache = new HashMap( );
	
	/**
	 * _imgPool key是图片的摘要值，value是文件名(只有文件名不含路径)
	 * 
	 * 输出图片
	 * 
	 * @param render
	 * @param imageObj
	 */
	private void drawImageElement(Render render, ImageInfo imageObj,
			String key, String styleAdditional, String styleInline,
			String attrAdditional) throws IOException {
		Image image = imageObj.getImage( );
		int posx = convertUnitToPixel( imageObj.getX( ) );
		int posy = convertUnitToPixel( imageObj.getY( ) );
		int width = convertUnitToPixel( imageObj.getWidth( ) );
		int height = convertUnitToPixel( imageObj.getHeight( ) );
		
		// The box position is made relative to the parent's offset, while the image position
		// inside it is used as given; the outer div clips the image to the box.
		int x = convertUnitToPixel( render.getX( ) ) - getParentOffsetX(render.getParent());
		int y = convertUnitToPixel( render.getY( ) ) - getParentOffsetY(render.getParent());
		int w = convertUnitToPixel( render.getWidth( ) );
		int h = convertUnitToPixel( render.getHeight( ) );

		if ( image == null )
		{
			return;
		}
		try
		{
			if ( key == null )
			{
				// Math.abs keeps the digest key non-negative so it can go into a file name, except
				// for Integer.MIN_VALUE, whose absolute value is still negative.
				key = "" + Math.abs( imageIdMaker.generate( image ).intValue( ) );
			}
		}
		catch ( Exception e )
		{
			// A failed digest is reported to the listeners and the image is left out rather than
			// aborting the page.
			if ( JRLog.isTrace( 2 ) ) JRLog.error( 2, 2400105, image );
			if ( listeners != null )
			{				
				for ( int i = 0; i < listeners.length;i++ )
					listeners[i].noteError( Thread.currentThread( ), e, 1, "" );
			}
			return;
		}

		// Images are written once per key for the whole export, so an image repeated on later
		// pages reuses the file named after the page where it first appeared.
		if ( !_imgPool.containsKey( key ) )
		{
			String writeFilepath = HtmlUtil.writeImageFile( getFilenameHead( _currentProcessPageCount ) + "_" + key,
					image,
					imageObj.getType( ) );
			if ( writeFilepath != null )
			{
				_rstFileList.add( writeFilepath );
				_imgPool.put( key, HtmlUtil.getFilename( writeFilepath ) );
			}
		}

		writeText( "\n" );
		writeText( "<div style=\"position:absolute;overflow:hidden;top:" + y + "px;left:" + x + "px;"
				+ "width:"  + w + "px;height:" + h + "px;"
				+ "z-index:2;\">" );
		writeText( "\n" );
		writeText( "<img border=\"0\" style=\"position:absolute;top:" + posy + "px;left:" + posx + "px;" );
		if ( styleAdditional != null )
			writeText( styleAdditional );
		if ( styleInline != null && _params.isWriteCSSInline( ) )
			writeText( styleInline );
		
		writeText( "\" " );
		writeText( "width=\"" + width + "px\" height=\"" + height + "px\" " );
		
		String filename = ( String ) _imgPool.get( key );
		writeText( " src=\"" );
		if ( _params.isForHtmlMail( ) )
			writeText( "cid:" + filename + ".mail@reportvendor.example" + "\"" );
		else
		{
			// A non-empty URI is used as a prefix for the image file name; otherwise the name is
			// relative to the page.
			String uri = _params.getURI( );
			if ( uri != null && uri.length( ) != 0 )
				writeText( uri );
			writeText( filename + "\" " );
		}

		if ( attrAdditional != null )
			writeText( attrAdditional );
		writeText( " />" );
		writeText( "\n</div>" );
	}

	/**
	 * The cache is checked before the null test; a null image is never stored, so it always gets
	 * null back.
	 */
	private String getImageId(Image image) {
		Object o = imageIdCache.get( image );
		if ( o != null )
			return o.toString( ) + "";
		if ( image == null )
			return null;
		int id = Math.abs( imageIdMaker.generate( image ).intValue( ) );
		imageIdCache.put( image, new Integer( id ) );
		return id + "";
	}

	private void drawBorderLine(String styleName, String styleAdditional,String styleLineInline,
			String attrAdditional, ExpLine line) throws IOException {
		int startX = line.getStartX( );
		int startY = line.getStartY( );
		int endX = line.getEndX( );
		int endY = line.getEndY( );
		// Only vertical or horizontal lines can be drawn as a one-sided border; diagonal lines are
		// skipped.
		if ( startX != endX && startY != endY )
			return;
		ExpLineStyle lineStyle = line.getLineStyle( );
		if ( lineStyle == null || lineStyle.getLineWidth( ) <= 0
				|| lineStyle.getLineStyle( )
						.equalsIgnoreCase( "none" ) )
			return;

		
		StringBuffer buffer = new StringBuffer( );

		// The class rule is written to the style sheet only the first time a style name appears;
		// later lines with the same name reuse the declaration stored here, even if their own line
		// style differs.
		if ( !_idToStyleTable.containsKey( styleName ) )
		{
			addStyleRule("\t."+ styleName + "{"); 

			if (styleLineInline != null)
				addStyleRule(styleLineInline);
			
			if ( startX == endX )
				buffer.append( " border-left:" );
			else if ( startY == endY )
				buffer.append( " border-top:" );

			buffer.append( getBorderSpec( lineStyle ) );

			writeStyleBuffer( buffer );
			addStyleRule("}\n");
			_idToStyleTable.put( styleName, buffer.toString( ) );
		}else
			buffer.append( ( String ) _idToStyleTable.get( styleName ) );

		writeText( "<div" + attrAdditional +" class=\"" + styleName + "\" style=\"position:absolute;overflow:hidden;left:" + line.getStartX( )
				+ "px; top:" + line.getStartY( ) + "px;" );
		if ( styleAdditional != null )
			writeText( styleAdditional );
		
		if ( _params.isWriteCSSInline( ) )
			writeBuffer( buffer );

		// A vertical line becomes a box as wide as the line width; for example, from (10,20) to
		// (10,80) with width 2 it is 2px wide and 60px high. A zero-length line counts as vertical
		// with height 0.
		if ( startX == endX )
			writeText( " width:" + lineStyle.getLineWidth( ) + "px; height:"
					+ ( line.getEndY( ) - line.getStartY( ) ) + "px;\">" );
		else if ( startY == endY )
			writeText( " width:" + ( line.getEndX( ) - line.getStartX( ) )
					+ "px; height:" + lineStyle.getLineWidth( ) + "px;\">" );
		endDiv( );
	}

	private void closeDiv() throws IOException
	{
		endDiv();
	}
	HashMap templateStyleCache = new HashMap( );
	private String[] getCachedStyles( JRObjectResult obj )
	{
		StringBuffer staticBuffer = new StringBuffer( );
		StringBuffer dSBuffer = new StringBuffer( );
		DSTemplatible temp = obj.getTemplate( );
		Object objStyle = templateStyleCache.get( temp );
		if ( objStyle != null )
			return ( String[] ) objStyle;

		String familyName = "FontFace";
		String fontName = HtmlUtil.getFontName( getStringProperty( obj, familyName ) );
		appendStyle( obj,
				staticBuffer,
				dSBuffer,
				"font-family:" + fontName + ";",
				familyName );
		String colorName = "Foreground";
		String colorText = HtmlUtil.getColorString( getColorProperty( obj, colorName ) );
		if ( colorText != null )
			appendStyle( obj,
					staticBuffer,
					dSBuffer,
					"color:#" + colorText + ";",
					colorName );

		addTextDecoration( obj, staticBuffer, dSBuffer );

		addFontStyles( obj, staticBuffer, dSBuffer );

		String fontSize = "FontSize";
		int fontSizeInt = getIntProperty( obj, fontSize );
		appendStyle( obj,
				staticBuffer,
				dSBuffer,
				"font-size:" + toCssFontSize( fontSizeInt ),
				fontSize );
		String[] result = new String[]{staticBuffer.toString( ),
				dSBuffer.toString( )};
		// Styles are cached per template only when no property is formula driven, because
		// formula-driven values can differ between objects that share a template; index 0 holds
		// the static part and index 1 the formula-driven part.
		if (dSBuffer.toString( ).length()<=0)
			templateStyleCache.put( temp, result );
		return result;
	}

	private void addFontStyles( JRObjectResult obj, StringBuffer staticBuffer,
			StringBuffer dSBuffer )
	{
		String STYLE_BOLD = "font-weight:bold;";
		String STYLE_ITALIC = "font-style:italic;";
		String family = "FontFace";
		// Face names starting with "*" carry their own bold and italic flags, which take the place
		// of the Bold and Italic properties.
		int result = getFontStyleFlags( getStringProperty( obj, family ) );
		if ( result != -1 )
		{
			if ( ( result & Font.BOLD )
					== Font.BOLD )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						STYLE_BOLD,
						family );
			if ( ( result & Font.ITALIC )
					== Font.ITALIC )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						STYLE_ITALIC,
						family );
		}
		else
		{
			String fontWeight = "Bold";
			boolean isBold = getBooleanProperty( obj, fontWeight );
			if ( isBold )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						"font-weight:bold;",
						fontWeight );
			String fontItalic = "Italic";
			boolean isItalic = getBooleanProperty( obj, fontItalic );
			if ( isItalic )
				appendStyle( obj,
						staticBuffer,
						dSBuffer,
						"font-style:italic;",
						fontItalic );
		}
	}

	private int getFontStyleFlags( String text )
	{
		if ( text.startsWith( "*" ) )
			return FontSets.getTrueTypeFontStyle( text );
		return -1;
	}

	private void addTextDecoration( JRObjectResult obj,
			StringBuffer staticBuffer, StringBuffer dSBuffer )
	{
		boolean isStrikeOut = getBooleanProperty( obj, "StrikeOut" );
		boolean isUnderline = getBooleanProperty( obj, "Underline" );
		String tmpStyle = "";
		if ( isStrikeOut )
			tmpStyle += "line-through";
		// The leading space separates the two values when both are set, giving "line-through
		// underline"; with only underline the value starts with a space.
		if ( isUnderline )
			tmpStyle += " underline";
		if ( !tmpStyle.equals( "" ) )
		{
			tmpStyle = "text-decoration:" + tmpStyle + ";";
			// If either flag is formula driven, the whole text-decoration goes into the
			// formula-driven part, since both share one CSS property.
			if ( CCUtil.isChangeByFormularProperty( obj, "StrikeOut" )
					|| CCUtil.isChangeByFormularProperty( obj, "Underline" ) )
				dSBuffer.append( tmpStyle );
			else
				staticBuffer.append( tmpStyle );
		}
	}

	private int toPixelSize( int size )
	{
		return Unit.convertUnitToPixel( size, resolution );
	}

	 String toCssFontSize( int size )
	{
		if ( _params.isAbsoluteFontSize( ) )
			return toPixelSize( size ) + "px;";
		// Points are inches times 72, so a quarter inch is 18pt.
		double pt = Unit.convertUnitToInch( size ) * 72.0;
		switch ( _params.getBrowserType( ) )
		{
			case 0 :
			case 2 :
				// Browser types 0 and 2 get ems relative to 12pt, type 1 gets whole points
				// truncated, and any other type falls back to 12pt; for example 18pt becomes
				// "1.5em;" or "18pt;".
				return ( pt / 12 ) + "em;";
			case 1 :
				return ( int ) pt + "pt;";
		}
		return "12pt;";
	}

	private boolean isSubReportHidden( DSSubReport subrpt )
	{
		return CCUtil.getSubReportInvisible( subrpt, "Invisible" );
	}

	private void appendStyle( JRObjectResult obj, StringBuffer staticBuffer,
			StringBuffer dSBuffer, String value, String propName )
	{
		if ( CCUtil.isChangeByFormularProperty( obj, propName ) )
			dSBuffer.append( value );
		else
			staticBuffer.append( value );
	}

	/**
	 * Returns null for the first border style in ExpLineStyle.borderStyle; otherwise gives width,
	 * style and, when available, a hex colour, ending in ";".
	 */
	StringBuffer getBorderSpec( ExpLineStyle lineStyle )
	{
		StringBuffer buffer = new StringBuffer( );
		if ( lineStyle.getLineStyle( )
				.equalsIgnoreCase( ExpLineStyle.borderStyle[0] ) )
			return null;
		buffer.append( lineStyle.getLineWidth( ) + "px "
				+ lineStyle.getLineStyle( ) );

		String color = HtmlUtil.getColorString( lineStyle.getColor( ) );
		if ( color != null )
			return buffer.append( " #" + color + ";" );
		return buffer.append( ";" );
	}

	/**
	 * 取控件属性字符串
	 * 
	 * @param src
	 * @param attributeName
	 * @return
	 */
	String getPropertyAttribute( JRObjectResult src, String attributeName )
	{
		String value = "";
		if ( attributeName.equals( "ExternalTabIndex" )
				|| attributeName.equals( "TabIndex" ) )
		{
			int i = CCUtil.getIntPropertyByName( src, attributeName );
			// Tab indexes are written only when positive; zero or negative leaves the attribute
			// out.
			if ( i > 0 )
				value = value + i;
		}
		else
			value = CCUtil.getStringPropertyByName( src, attributeName );

		if ( attributeName.equalsIgnoreCase( "scope" ) && value != null )
		{

			// A scope of "none" drops the attribute, and "column" becomes the HTML value "col".
			if ( value.equalsIgnoreCase( "none" ) )
				value = "";
			else if ( value.equalsIgnoreCase( "column" ) )
				value = "col";
		}
		if ( value == null || value.equals( "" ) )
			return "";
		if ( attributeName.equalsIgnoreCase( "ExternalID" ) )
			attributeName = "id";
		else if ( attributeName.equalsIgnoreCase( "rtitle" ) )
			attributeName = "title";
		else if ( attributeName.equalsIgnoreCase( "ExternalTabIndex" ) )
			attributeName = "tabindex";
		else if ( attributeName.equalsIgnoreCase( "ExternalDir" ) )
			attributeName = "dir";
		else if ( attributeName.equalsIgnoreCase( "ExternalAccessKey" ) )
			attributeName = "accesskey";
		else if ( attributeName.equalsIgnoreCase( "ExternalTitle" ) )
			attributeName = "title";
		attributeName = attributeName.toLowerCase( );

		// The leading space lets the result be appended straight after a tag name; an empty value
		// gives an empty string, so nothing is written.
		return " " + attributeName + "=\"" + value + "\"";
	}

	String nullToEmpty( String value )
	{
		if ( value != null )
			return value;
		return "";
	}

	private void drawFullGroupValue( JRVisiableResult obj )
			throws IOException
	{
		String styleBefore = "";

		String itemClass = ""; 
		String hyperLinkAttributes = getLinkAttributes( obj );
		
		ExpRect rect = new ExpRect( ); 
		
		String styleAdditional = getInlineStyle( obj, rect,true, true );
		
		// When the rectangle is empty, nothing at all is written for this object, not even the outer
		// div.
		if ( isEmptyRect( rect ) )
			return;
		itemClass = getCachedStyles( obj )[0];
		itemClass = styleBefore + itemClass;

		styleAdditional += getCachedStyles( obj )[1];
		String extStyle = nullToEmpty(CCUtil.getStringPropertyByName(obj,"ExternalStyle"));
		styleAdditional += extStyle;
		openDiv(getStyleId( obj ),
				rect,
				styleAdditional,
				itemClass,
				hyperLinkAttributes );

		String left = "";
		if ( obj instanceof DSParagraphText )
		{
			String value = ( ( DSParagraphText ) obj ).getText( );
			int textX = convertUnitToPixel( ( ( DSParagraphText ) obj ).getTextX( ) );
			int textY = convertUnitToPixel( ( ( DSParagraphText ) obj ).getTextY( ) );
			int supersubScript = CCUtil.getIntPropertyByName( obj,
					"SupersubScript" );
			String style = "";
			if ( supersubScript == 1 || supersubScript == 2 )
			{
				// Superscript and subscript text uses two thirds of the font size, with integer
				// division, so a size of 31 becomes 20.
				style = "font-size:"
						+ toCssFontSize( getIntProperty( obj, "FontSize" ) * 2 / 3 );
			}
			// A paragraph text's parent must be a DSParagraph, or this cast throws.
			int wordJustify = CCUtil.getIntPropertyByName( ( DSParagraph ) obj.getParent( ),
					PropertyNameConstant.getNameByID( 979 ) );

			int wordSize = ( ( DSParagraphText ) obj ).getWords( ).size( );

			// With justify mode 3, each word is placed on its own at its stored offset from the
			// text X, so the spacing between words is kept.
			if ( wordJustify == 3 && wordSize > 0 )
			{
				for ( int i = 0; i < wordSize; i++ )
				{
					String seq = ( String ) ( ( DSParagraphText ) obj ).getWords( )
							.elementAt( i );
					float xs = convertUnitToPixel( ( ( DSParagraphText ) obj ).getWordsPosition( )[i] + ( ( DSParagraphText ) obj ).getTextX( ) );
					float ys = convertUnitToPixel( ( ( DSParagraphText ) obj ).getTextY( ) );
					writeText( "<div style=\"white-space:nowrap;position:absolute;overflow:hidden;left:"
							+ xs + "px;top:" + ys + "px;" + style + "\"xy>" );
					writeText( left + HtmlUtil.HTMLEncode( seq ) );
					writeText( "</div>" );
				}
			}
			else
			{
				writeText("<div style=\"position:absolute;white-space:nowrap;overflow:hidden;"
								+ "left:" + textX + "px;top:"
								+ textY + "px;" + style + "\">");
				writeText( left + HtmlUtil.HTMLEncode( value ) );
				writeText( "</div>" );
			}
		}
		else if ( obj instanceof DSField )
		{
			left += HtmlUtil.HTMLEncode( ( ( DSField ) obj ).toString( ) );
			writeText( left );
		}

		writeText("</div>");		
	}
	
	
	/**
	 * 输出第一个按钮 
	 */
	protected void drawFirstButton() throws IOException 
	{
		drawNavigationHrefTag(firstLabel,getPageHref(1),true);
	}
	
	/**
	 * 输出最后一个按钮
	 */
	protected void drawLastButton() throws IOException 
	{   
		drawNavigationHrefTag(lastLabel,getPageHref(_commu.getPhysicalTotalPageNum()),false);
	}
	
	/**
	 * 输出前一个按钮
	 * @param physicalCurrentPageNum
	 */
	protected void drawPriorButton(int physicalCurrentPageNum) throws IOException 
	{   
		// On page 1 this asks getPageHref for page 0.
		drawNavigationHrefTag(prevLabel,getPageHref(physicalCurrentPageNum-1),false);
	}
	
	/**
	 * 输出下一个按钮
	 * @param physicalCurrentPageNum
	 */
	protected void drawNextButton(int physicalCurrentPageNum) throws IOException 
	{
	    // Only the next button on page 1 gets the access key, together with the first button,
	    // which always passes true.
	    boolean isStartPage = false;
	    if(physicalCurrentPageNum == 1)
	    {
	        isStartPage = true;
	    }
	    
	    drawNavigationHrefTag(nextLabel,getPageHref(physicalCurrentPageNum+1),isStartPage);
	}
	
	/**
	 * 输出超链接
	 * @param label
	 * @param href
	 * @throws IOException
	 */
	protected void drawNavigationHrefTag(String label,String href,boolean isStartPage) throws IOException
	{
		writeText("<a href=\"" + href + "\"" + " title=\"" + label + "\"");
		
		if(isStartPage)
			writeText(" accesskey=\"n\" ");
		
		writeText(">" + label + "</a>");
	}

	/**
	 * 页面头部的 meta 信息
	 */
	private String getMetaTags( )
	{
		StringBuffer buffer = new StringBuffer( );
		buffer.append( "\n\t<meta name=\"GENERATOR\" content=\"JReport\" />" );
		buffer.append( "\n\t<meta http-equiv=\"Content-Style-Type\" content=\"text/css; charset="
				+ charsetName + "\" />" );
		buffer.append( "\n\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset="
				+ charsetName + "\" />" );
		return buffer.toString( );
	}
 	
 	/**
 	 * 输出框架集页面
 	 * @throws IOException
 	 */
    
    private void writeFrameset() throws IOException
	{
		// The frameset page takes the "_1" name and shows the "_11" index file next to the first
		// content page.
		Writer writer = openWriter( _exportPath + "/"
				+ _exportFileNameHeader + "_1" + ".html" );

		writer.write("<!DOCTYPE html ");
		writer.write("PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" ");
	    writer.write("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">\n");
	    writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head>");
		
		writer.write( getMetaTags( ) );
		writer.write("\n<title>DHTML --- "
				+ _exportFileNameHeader + "</title>\n</head>");

		writer.write( "\n<frameset cols=\"20%,80%\">" );

		writer.write( "\n<noframes>" );
		writer
				.write( "\n<body>" );
		writer
				.write( "\n<h2>Frame Alert</h2>" );
		writer
				.write( "\n<p>This document is designed to be viewed using the frames feature. If you see this message, you are using a non-frame-capable web client."
						+ "<br />Link to <a href=\"3DArrayBarChart_12.html\">Non-frame version.</a></p>" );
		writer
				.write( "\n</body>" );
		writer
				.write( "\n</noframes>" );

		writer
				.write( "\n<frame src=\"" + getHeaderFileName( )
						+ "\" name=\"index\" title=\"" + this.tocFrameTitle
						+ "\" /> " );
		writer
				.write( "\n<frame src=\"" + getContentFileName( )
						+ "\" name=\"content\" title=\"" + reportFrameTitleHead
						+ _exportFileNameHeader + "\" /> \n" );
		writer
				.write( "</frameset>" );
		writer
				.write( "\n</html>" );
		writer.close( );
	}
    
    private String getHeaderFileName( )
	{
		// This must match getIndexFilePath so the frame loads the index that is written.
		return _exportFileNameHeader + "_11.html";
	}

	private String getContentFileName( )
	{
		return getPageFileName( 1 );
	}

	private String getIndexFilePath( )
	{
		return _exportPath + File.separator + _exportFileNameHeader
				+ "_11" + ".html";
	}

	private boolean shouldExportPage(int pageNo) {
		if (_params.getExportPageNumberList() == null & _params.getExportPageNumberRange() == null) {
			return true;
		} else {
			int listCount = 0;//得到数组的len
			if (_params.getExportPageNumberList() != null) {
				listCount = _params.getExportPageNumberList().length;
			}
			for (int i = 0; i < listCount; i++) {
				if (pageNo == _params.getExportPageNumberList()[i]) {
					return true;
				}
			}

			int rangeCurrentIndex = 0;
			int rangeCount = 0;
			if (_params.getExportPageNumberRange() != null) {//得到指定页数的范围
				rangeCount = _params.getExportPageNumberRange().length;//得到数组的len
			}
			for (int i = 0; i < rangeCount; i++) {
				int[] range = _params.getExportPageNumberRange()[i];
				int rangeStart = range[0];
				int rangeEnd = range[1];
				if (pageNo >= rangeStart && pageNo <= rangeEnd) {
					return true;
				}
			}
			return false;
		}
	}
	
	StringBuffer getBorders(JRVisiableResult obj, ExpRect rect) {
		
		StringBuffer styleStr = new StringBuffer();

		if (obj instanceof DSParagraphText) {
			return styleStr;
		}

		if (obj instanceof DSTable || obj instanceof DSColumn) {
			boolean border = getBooleanProperty(obj, "ShowBorder");
			if (border) {
				Color bcColor = Color.BLACK;
				rect.setBorderStyle(1, bcColor, 1);
			}
		} else if (obj instanceof DSField) {
			int borderWidth = convertUnitToPixel(getIntProperty(obj, "BorderWidth"));
			Color color = getColorProperty(obj, "BorderColor");
			boolean formula = false;
			if (CCUtil.isChangeByFormularProperty(obj, "BorderWidth")
				|| CCUtil.isChangeByFormularProperty(obj, "BorderColor")) {
				formula = true;
			}

			int topLine = getIntProperty(obj, "TopLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(obj, "TopLine")) {
				rect.setTopBorder(borderWidth, color, topLine, false);
			} else {
				StringBuffer borderSpec = getBorderSpec(new ExpLineStyle(borderWidth, color, topLine));
				if (borderSpec != null) {
					styleStr.append("border-top").append(":").append(borderSpec);
				}
				rect.setTopBorder(borderWidth, color, topLine, true);
			}

			int leftLine = getIntProperty(obj, "LeftLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(obj, "LeftLine")) {
				rect.setLeftBorder(borderWidth, color, leftLine, false);
			} else {
				StringBuffer borderSpec = getBorderSpec(new ExpLineStyle(borderWidth, color, leftLine));
				if (borderSpec != null) {
					styleStr.append("border-left").append(":").append(borderSpec);
				}
				rect.setLeftBorder(borderWidth, color, leftLine, true);
			}

			int bottomLine = getIntProperty(obj, "BottomLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(obj, "BottomLine")) {
				rect.setBottomBorder(borderWidth, color, bottomLine, false);
			} else {
				StringBuffer borderSpec = getBorderSpec(new ExpLineStyle(borderWidth, color, bottomLine));
				if (borderSpec != null) {
					styleStr.append("border-bottom").append(":").append(borderSpec);
				}
				rect.setBottomBorder(borderWidth, color, bottomLine, true);
			}

			int rightLine = getIntProperty(obj, "RightLine");
			if (!formula && !CCUtil.isChangeByFormularProperty(obj, "RightLine")) {
				rect.setRightBorder(borderWidth, color, rightLine, false);
			} else {
				StringBuffer borderSpec = getBorderSpec(new ExpLineStyle(borderWidth, color, rightLine));
				if (borderSpec != null) {
					styleStr.append("border-right").append(":").append(borderSpec);
				}
				rect.setRightBorder(borderWidth, color, rightLine, true);
			}
		} else {
			String HtmlBorderName[] = { "TopLine",  "LeftLine",
									"BottomLine",  "RightLine" };

			String HtmlBorderColorName[] = { "border-top-color",
									   "border-left-color",
									   "border-bottom-color",
									   "border-right-color" };

			String HtmlBorderWidthName[] = { "border-top-width",
									   "border-left-width",
									   "border-bottom-width",
									   "border-right-width" };

			int f = HtmlBorderName.length;
			int[] valueBW = new int[f];
			int[] valueLW = new int[f];
			Color[] valueBC = new Color[f];
			StringBuffer sb;
			while (--f >= 0) {
				valueLW[f] = getIntProperty(obj, HtmlBorderName[f]);
				valueBW[f] = convertUnitToPixel(getIntProperty(obj, HtmlBorderWidthName[f]));
				valueBC[f] = getColorProperty(obj, HtmlBorderColorName[f]);

				if (CCUtil.isChangeByFormularProperty(obj, HtmlBorderName[f])
					|| CCUtil.isChangeByFormularProperty(obj, HtmlBorderWidthName[f])
					|| CCUtil.isChangeByFormularProperty(obj, HtmlBorderColorName[f])) {
					
					sb = getBorderSpec(new ExpLineStyle(valueBW[f], valueBC[f], valueLW[f]));
					if (sb != null) {
						styleStr.append(HtmlConstant.HtmlBorderName[f]).append(":").append(sb);
					}
				}
			}
			
			rect.setTopBorder(valueBW[0], valueBC[0], valueLW[0]);
			rect.setLeftBorder(valueBW[1], valueBC[1], valueLW[1]);
			rect.setRightBorder(valueBW[3], valueBC[3], valueLW[3]);
			rect.setBottomBorder(valueBW[2], valueBC[2], valueLW[2]);
		}
		if (obj instanceof DSSection) {
			if (rect.getBottomBorder().getLineWidth() <= 0
				|| rect.getBottomBorder().getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
				boolean showBottomLine = getBooleanProperty(obj, "ShowBottomLine");
				if (showBottomLine) {
					rect.setBottomBorder(1, Color.BLACK, 1);
				}
			}
		}
		return styleStr;
	}
	
	void addStyleRule(String text) {
		_cssBuffer.append(text);
	}
	
	void writeStyleBuffer(StringBuffer text) {
		addStyleRule(text.toString());
	}
	
	void endDiv() throws IOException {
		writeText("</div>");
	}
	
	private String getTitle(int pageno) {
		String title = "";
		String _title = _params.getTitle();
		if (_title == null) {
			title = _exportFileNameHeader;
		} else if (_title.lastIndexOf('_') != -1) {
			title = _title.substring(0, _title.lastIndexOf('_'));
		} else {
			title = _title;
		}

		if (_params.IsExportToMultiFiles()) {
			title += "_" + pageno;
		}
		return title;
	}

	/**
	 * Whether line breaks and indentation are written.
	 */
	private boolean indentEnabled = true;

	void pushIndent() throws IOException {
		this.indentLevel++;
		unindent();
	}

	void popIndent() {
		this.indentLevel--;
	}

	void unindent() throws IOException {
		if (indentEnabled) {
			writeText("\n");
			for (int i = 0; i < indentLevel; i++) {
				writeText("\t");
			}
		}
	}

	void writeText(String text) throws IOException {
		this.htmlWriter.write(text);
	}

	private String getPageHref(int pageno) {
		if (!this._params.IsExportToMultiFiles()) {
			return "#" + getPageAnchorName(pageno);
		}
		return getPageFileName(pageno);		
	}

	String getPageFileName(int pageno) {
		return getPageName(pageno) + ".html";
	}

	private String getPageAnchorName(int pageno) {
		return "page_" + pageno;
	}

	void drawPageExtras(int x, int y) throws IOException {
		for (int i = 0; i < 3; i++) {
			int transX = x + Unit.convertInchToPixel(0.5 + i * 3);
			String evalName = "evaluation" + i;
			if (_styleTable.get(evalName) == null) {
				StringBuffer evalSb = new StringBuffer(256);
				evalSb.append("\n.").append(evalName).append(
					"0{\n\tleft:").append(transX).append(
					"px;\n\twidth:256px;\n\theight:").append(
					Unit.convertInchToPixel(0.33)).append("px;");
				String family = "Arial Narrow";
				evalSb.append("\n\tfont-family:").append(family).append(";\n\ttext-align:center;\n\tfont-size:20pt;").append("color:#").append(HtmlUtil.getColorString(Color.CYAN)).append(
					"\n}");
				evalSb.append("\n.").append(evalName).append(
					"1{\n\tleft:").append(transX).append(
					"px;\n\twidth:256px;\n\theight:").append(
					Unit.convertInchToPixel(0.6)).append("px;");
				evalSb.append("\n\tfont-family:").append(family).append(";\n\ttext-align:center;\n\tfont-size:12pt;").append("color:#").append(HtmlUtil.getColorString(Color.CYAN)).append(
					"\n}");
				addStyleRule(evalSb.toString());
				_styleTable.put(evalName, evalSb.toString());
			}
			int transY = y + Unit.convertInchToPixel(i * 2);
			StringBuffer sb = new StringBuffer(512);
			sb.append("<div class=\"").append(evalName).append(
				"0\" style=\"position:absolute;overflow:hidden;top:").append(
				transY).append("px;\">");
			sb.append("\tJReport&nbsp;Evaluation&nbsp;Copy");
			sb.append("</div>");

			int bottom = transY + Unit.convertInchToPixel(0.4);
			sb.append("<div class=\"").append(evalName).append(
				"1\" style=\"position:absolute;overflow:hidden;top:").append(
				bottom).append("px;\">");
			sb.append("\tto&nbsp;purchase&nbsp;contact&nbsp;").append(
				JResource.getMessage("Sale")).append("<br />");
			sb.append("\t").append(JResource.getMessage("SalePhone")).append(
				"&nbsp;");
			sb.append("<a href = \"http://").append(
				JResource.getMessage("homeURL")).append("\" title=\"").append(
				JResource.getMessage("homeURL")).append("\">").append(
				JResource.getMessage("homeURL")).append("</a>");
			sb.append("</div>");
			this.popIndent();
			this.unindent();

			this.writeText(sb.toString());
		}
	}

	private List getTocNodesOfPage(
		TOCNode tocNode,
		int pageNumber) {

		List rTitle = new ArrayList();
		if (tocNode != null) {
			if (tocNode.getPage() == pageNumber) {
				rTitle.add(tocNode);
			}
			int nodeSize = tocNode.getNodeCount();
			for (int i = 0; i < nodeSize; i++) {
				rTitle.addAll(getTocNodesOfPage(tocNode.getNode(i), pageNumber));
			}
			return rTitle;
		}
		return rTitle;
	}

	protected void writeMonitorLog(String message) {
		if (JRLog.isTrace(5)) {
			JRLog.trace(
				5,
				5400101,
				message);
		}
	}

	void finishPage(int pageIndex) {
		writeMonitorLog(
			new Integer(pageIndex)
				+ "/"
				+ _commu.getPhysicalTotalPageNum());
	}

	public String getFullGroupValue(
		DSSection section,
		String objName) {
			
		Object st = null;
		if (section.getObjectType() != 515 && section.getObjectType() != 518) {
			return null;
		}
		//full level group name
		if (section.groupLevel < lastGroupLevel) {
			int idx = -1;
			for (int t = 0; t < section.groupLevel; t ++) {
				idx = groupPath.indexOf('\u0007',idx + 1);
			}
			groupPath = idx>0?groupPath.substring(0, idx):"";
		} else if (section.groupLevel == lastGroupLevel) {
			groupPath = groupPath.substring(0, 
					groupPath.lastIndexOf('\u0007'));
		}
		groupPath = (section.groupValue == null) ? groupPath+"\u0007"+"NULL"
				: groupPath + "\u0007" + section.groupValue.toString().trim();
		
		lastGroupLevel = section.groupLevel;
		String _groupName = new CharBinaryFormat("XXXXXXXXX...").format(groupPath);
		objName = objName + _groupName;
		return replaceChar(objName, '\u0007', "_");
	}
	
	String replaceChar(String value, char mustEncode, String goodEncode) {
		StringBuffer newV;
		int truePos, copied;
		if (value == null) {
			return "";
		}

		truePos = value.indexOf(mustEncode);
		if (truePos == -1) {
			return value;
		}

		newV = new StringBuffer(value.length() + goodEncode.length());
		copied = 0;
		do {
			newV.append(value.substring(copied, truePos++));
			newV.append(goodEncode);
			copied = truePos;
		} while ((truePos = value.indexOf(mustEncode, truePos)) != -1);
		newV.append(value.substring(copied));
		return newV.toString();
	}

	private boolean hasDrillDown(JRObjectResult obj){
		boolean drillable = false;
		if(obj instanceof DSField){
			DSField _c = (DSField)obj;
			if(_c.getObjectType() == 258){
				drillable = ((DSDBField)_c).getValue().getColDesc().isGroupable();
			}
		}else if(obj instanceof DSChartPlatform ){
			if(((DSChartPlatform)obj).getSection() != null){
				drillable = true;
			} else {
				drillable = false;
			}
		}
		return drillable;
	}

	private int getLinkedPageIndex(Communicator communicator, JRVisiableResult obj) throws JRStopEngineException {
		int linkComm = obj.getLinkComm();
		if (linkComm != -1) {
			
			Communicator linkedComm = communicator.getLinkedComm(linkComm);
			if (linkedComm != null) {
				int id = linkedComm.getLinkedPage(obj.getLinkCondition());
				if (id >= 0) {
					return getGlobalPageIndex(communicator, linkComm, id);
				}
			}
		}
		return -1;
	}
	
	private int getGlobalPageIndex(Communicator communicator, int linkComm, int id) {
		if (linkComm != -1 || id != -1) {
			TreeIterater tree = new TreeIterater(
					new CommNode(_commu), false);
			Communicator comm = communicator.getLinkedComm(linkComm);
			CommNode commNode;
			while ((commNode = (CommNode) tree.next()) != null) {
				Communicator currComm = commNode.getComm();
				if (currComm == comm) {
					return id;
				} else {
					id += currComm.getPageNum();
				}
			}
		}
		return id;
	}
	
	private String getDrillDownFileName(String fileName) {
		return fileName + ".html";
	}

	private StringBuffer getDefaultStyleRules() {
		StringBuffer sb = new StringBuffer(1024 * 5);
		sb.append("\t .")
			.append("pagenum")
			.append("{text-align:right;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		sb.append("\t .")
			.append(HtmlConstant.hyperlinkID)
			.append("{text-align:center;border-top:1px solid black;border-bottom:1px solid black;width:100%;}\n");
		if(_params.isSect508Html()){
			sb.append("\t a:hover{background:highlight;color:highlighttext;}\n");
			sb.append("\t H1,H2,H3,H4,H5,H6,TH{font-size:1em;font-weight:normal;}\n");
		}
		return sb;
	}

	private Writer openWriter(String fileName) throws IOException {
		this._rstFileList.add(fileName);
		return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName),this.charsetName));
	}

	String getFileName(int pageNumber) {
		return getFilenameHead(pageNumber) + ".html";
	}

	private void writeCssFile() throws IOException {
		Writer osw;
		if(!_params.getisPlsExporter()){
			osw = openWriter(this._exportPath + File.separatorChar + this._exportFileNameHeader + ".css");
		}else{
			osw = openWriter(this._exportPath + File.separatorChar + "report.css");
		}
		osw.write(_cssBuffer.toString());
		osw.close();
	}

	protected String getFilenameHead(int pageno) {
		String pageName = getPageName(pageno);
		return this._exportPath + File.separatorChar + pageName;
	}

	private String getPageName(int pageno) {
		String headerName = this._exportFileNameHeader;
		if(this._params.isDhtml()){
			headerName += "_12";
		}
		if (_params.IsExportToMultiFiles() && pageno != 0) {
			return HtmlUtil.escapeFileName(headerName + "_" + pageno);
		}
		return headerName;
	}

	private String getStringProperty (JRObjectResult obj, String pName) {
		return CCUtil.getStringPropertyByName(obj,pName);
	}
	
	boolean getBooleanProperty(JRObjectResult obj, String pName) {
		return CCUtil.getBooleanPropertyByName(obj,pName);
	}

	Color getColorProperty(JRObjectResult obj, String pName) {
		return CCUtil.getColorPropertyByName(obj, pName);
	}

	int getIntProperty(JRObjectResult obj, String pName) {
		return CCUtil.getIntPropertyByName(obj, pName);
	}
	
	protected int convertUnitToPixel(int pos){
		return Unit.convertUnitToPixel(pos,resolution);
	}
	
	void writeBuffer(StringBuffer sb) throws IOException {
		writeText(sb.toString());
	}
	
	public Image getImageFromBytes(DbBinary binary){
		if(!binary.isNull()){
			byte[] buffer = binary.get();
			return Toolkit.getDefaultToolkit().createImage(buffer);
		}
		return null;
	}

}
