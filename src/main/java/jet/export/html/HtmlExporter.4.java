package jet.export.html;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.HtmlParameter;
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
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.ie.io.PJFDataOutput;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.RAFile;

public class HtmlExporter extends AbstractExporter {

	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;// 导航工具条高度

	protected Map _idToStyleTable = new HashMap();

	protected Map _styleTable = new HashMap();

	protected Map _imgPool = new HashMap();

	protected HtmlParameter _params;

	protected int _pageNum = 0;

	Map abs = new HashMap();

	String background = JResource.getMessage("HTML_SKIP");

	String borderStyle = JResource.getMessage("HTML_TocFrameTitle");

	/**
	 * Only shape types 22 and 23 get past the first check, and only type 23 writes anything. A
	 * null shape region also produces no output.
	 */
	private void borderStyle(DSShape display) throws IOException {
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

		String objectName = _params(display);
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
			// When _imgPool reports true for the rectangle, nothing is written for this shape.
			if (_imgPool(rect)) {
				return;
			}
			// border properties

			if (cacheRender) {
				Color c = getLinkedPage(display, "BorderColor");
				int s = getMapImage(display, "BorderStyle");
				int w = convertUnitToPixel(getMapImage(display, "BorderWidth"));
				rect.setBorderStyle(w, c, s);
			} else {
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderWidth")) {
					params +=
						"border-width:"
							+ convertUnitToPixel(
								getMapImage(display, "BorderWidth"))
							+ "px;";
				}
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderColor")) {
					params +=
						"border-color:#"
							+ getLinkedPage(display, "BorderColor")
							+ ";";
				}
				if (CCUtil.isChangeByFormularProperty(
					display,
					"BorderStyle")) {
					// The BorderStyle value indexes ExpLineStyle.borderStyle directly, so it must
					// lie within that array's bounds.
					params +=
						"border-style:"
							+ ExpLineStyle.borderStyle[getMapImage(
								display,
								"BorderStyle")]
							+ ";";
				}
			}
			indent();
			append(display);
			// The "sbd" suffix keeps the border style key apart from the "bg" key used for the
			// same object's background.
			_styleTable(objectName + "sbd", rect, params, null, null, false);
			getEncoding();
			getHyperLinks();
		}
	}

	private void checkFilePathExist(DSShape display) throws IOException {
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

		String objectName = _params(display);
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
			if (_imgPool(rect)) {
				return;
			}
			// background
			if (cacheRender) {
				rect.setBgColor(getLinkedPage(display, "Background"));
			} else {
				if (CCUtil.isChangeByFormularProperty(
					display,
					"Background")) {
					params =
						HtmlUtil.getHtmlBgColorTags(
							getLinkedPage(display, "Background"));
				}
			}
			indent();
			background(display, "bd");
			_styleTable(objectName + "bg", rect, params, null, null, false);
			getEncoding();
			getHyperLinks();
		}
	}

	/**
	 * The table style is opened before the cells are drawn and closed by endDiv after them. The
	 * cells must therefore be drawn between the two.
	 */
	private void checkStop(DSTable table) throws IOException, JRStopEngineException {
		ExpRect rect = new ExpRect();
		String cells = getCells(table, rect, false, false);

		_styleTable("table", rect, cells, null, null, false);

		drawCells(table.getChildren());

		endDiv();
	}

	private void clear(JRObjectResult display) throws IOException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells = getCells((JRVisiableResult) display, rect, false, true);

		if (_imgPool(rect)) {
			return;
		}

		// When none of the four sides would be drawn and there is no extra style text, the element
		// is left out entirely.
		if (clearCacheRender(rect)) {
			if (cells == null || cells.equals("")) {
				return;
			}
		}

		indent();
		background(display, "bd");
		_styleTable(_params(display) + "bd", rect, cells, null, null, false);

		endDiv();
		getHyperLinks();
	}

	void drawBackground(JRObjectResult display) throws IOException {

		if (isInvisible((JRObjectResult) display))
			return;

		ExpRect rect = new ExpRect();
		String params =
			getCells((JRVisiableResult) display, rect, true, false);

		if (_imgPool(rect)) {
			return;
		}

		// With no background colour and no extra style text there is nothing to paint, so no
		// element is written.
		if (rect.getBgColor() == null) {
			if (params == null || params.equals("")) {
				return;
			}
		}

		indent();
		background(display, "bg");
		_styleTable(_params(display) + "bg", rect, params, null, null, false);

		endDiv();
		getHyperLinks();
	}

	private boolean clearCacheRender(ExpRect r) {
		if (!close(r.getTopBorder()))
			return false;
		if (!close(r.getRightBorder()))
			return false;
		if (!close(r.getLeftBorder()))
			return false;
		if (!close(r.getBottomBorder()))
			return false;

		return true;
	}

	/**
	 * A side counts as not drawn when its style is borderStyle[0], its colour is null, or its
	 * width is 0. Any one of these is enough.
	 */
	private boolean close(ExpLineStyle style) {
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
	void contains(JRObjectResult display) throws IOException, JRStopEngineException {
		if (display instanceof DSGroup) {
			// Group markers write no output. They only move the drawNextButton counter: flag 1
			// decreases it and flag -1 increases it.
			int flag = ((DSGroup) display).getFlag();
			if (flag == 1) {
				drawNextButton--;
			} else if (flag == -1) {
				drawNextButton++;
			}
			return;
		}

		if (isInvisible((JRObjectResult) display))
			return;

		indent();
		append(display);

		if (display instanceof DSField) {
			equalsIgnoreCase((DSField) display);
		} else if (display instanceof DSSection) {
			escapeFileName((DSSection) display);
		} else if (display instanceof DSPicture) {
			int type = display.getObjectType();
			if (type == 128) {
				getAccesskeys((DSPicture) display);
			} else if (type == 129) {
				convertUnitToPixel((DSPicture) display);
			}
		} else if (display instanceof DSColumn) {
			getAlt((DSColumn) display);
		} else if (display.getObjectType() == 4096) {
			getAnchor((JRVisiableResult) display);
		} else if (display instanceof DSBarcode) {
			convertUnitToInch((DSBarcode) display);
		} else if (display instanceof DSTableCell) {
			dispose((DSTableCell) display);
		} else if (display instanceof DSTableRow) {
			containsKey((DSTableRow) display);
		} else if (display instanceof DSTextBox) {
			copySrc2Dex((DSTextBox) display);
		} else if (display instanceof DSMultiValueContainer) {
			createChartDataSetModel((DSMultiValueContainer) display);
		} else if (display instanceof DSChartPlatform) {
			drawChartPlatform((DSChartPlatform) display);
		} else if (display instanceof DSTabularCell) {
			createTempFile((DSTabularCell) display);
		} else if (display instanceof DSParagraphText) {
			deIndent((DSParagraphText) display);
		} else if (display instanceof DSTextObj) {
			generate((DSTextObj) display);
		} else if (display instanceof DSMap) {
			drawPriorButton((DSMap) display);
		} else if (display instanceof DSCrossTab) {
			exportRender((DSCrossTab) display);
		} else if (display instanceof DSTable) {
			format((DSTable) display);
		} else if (display instanceof DSBody) {
			createImage((DSBody) display);
		} else if (display instanceof DSTabular) {
			currentThread((DSTabular) display);
		} else if (display instanceof DSParagraph) {
			delete((DSParagraph) display);
		} else if (display instanceof DSTableObject) {
			drawContainerFooter((DSTableObject) display);
		} else if (display instanceof DSSubReport) {
			get((DSSubReport) display);
		} else if (display instanceof DSShape) {
			exists((DSShape) display);
		}
		getHyperLinks();
	}

	private void containsKey(DSTableRow display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	/**
	 * A reference's start Y is read from its parent before the chain is followed. The loop keeps
	 * unwrapping until the target is no longer type 8192.
	 */
	JRObjectResult convertInchToPixel(JRObjectResult obj) {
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
			String chartPlatformRefPath = convertPixelToUnit(target);
			String str = String.valueOf(thisStartYPos);
			this.drawObjectShadow.put(chartPlatformRefPath, str);
		}
		return target;
	}

	private String convertPixelToUnit(JRObjectResult obj) {
		// Builds the key as page number, a dash, then template index. Page 3 with template index 7
		// gives "3-7".
		return new StringBuffer().append(_pageNum).append("-").append(obj.getTemplateIndex()).toString();
	}

	Map drawObjectShadow = new HashMap();

	protected void drawContainerFooter() throws IOException {
		endDiv();
	}

	void convertUnitToInch(DSBarcode display) throws IOException, JRStopEngineException {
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

		getAppletChartHtmlCodes(display, bufImg, imageInfo);
	}

	private void convertUnitToPixel(DSPicture display) throws IOException {
		String styleId = "";
		String cell = "";
		ExpRect rect = new ExpRect();
		String cells = getCells(display, rect, true, true);

		if (_imgPool(rect)) {
			return;
		}
		drawObjectShadow(display);
		boolean isParallel = false;
		// Overflow type 0 selects parallel output for the style.
		if (_params.getOverflowType() == 0) {
			isParallel = true;
		}

		cell = this.getCell(display);
		String cell1 =
			getFontName(CCUtil.getStringPropertyByName(display, "Html_style"));
		cells += cell1;

		_styleTable(_params(display), rect, cells, styleId, cell, isParallel);
		indent();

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
					(String) getFloatPropertyByName(display, "Longdesc");
				cell += alt;
			}
			cells +=
				getFontName(
					CCUtil.getStringPropertyByName(display, "Html_style"));
			if (img != null) {
				getDataStream(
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

	void copySrc2Dex(DSTextBox display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void createChartDataSetModel(DSMultiValueContainer display)
		throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void createImage(DSBody display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void createTempFile(DSTabularCell display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void currentThread(DSTabular display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void deIndent(DSParagraphText display) throws IOException {
		getFullGroupValue((JRVisiableResult) display);
	}

	private void delete(DSParagraph display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void dispose(DSTableCell display) throws IOException, JRStopEngineException {
		drawBackground(display);
	}

	private void drawContainerFooter(DSTableObject display)
		throws IOException, JRStopEngineException {
		// HTML table markup is used when either table output or Section 508 output is on.
		// Otherwise the container is drawn by drawContainer.
		if (_params.isUseHtmlTable() || _params.isSect508Html()) {

			// 输出Container Header
			drawDSContainerHeader(display);
		} else {
			drawContainer(display);
		}
	}

	void drawDSContainerHeader(DSTableObject display)
		throws IOException, JRStopEngineException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells =
			getCells((JRVisiableResult) display, rect, true, true);
		String styleId = _params(display);

		abs(styleId, rect, null);

		writeText(
			"<table cellpadding=\"0\" cellspacing=\"0\" class=\""
				+ styleId
				+ "\"");
		drawNavigationHrefTag(rect);

		if (cells != null) {
			writeText(cells);
		}
		// This text ends with a closing quote, so everything written just before it sits inside
		// one quoted attribute. The order of these writes must be kept.
		writeText("position:absolute;\" ");

		writeText(getCell(display));

		// The Summary property is written only in Section 508 mode.
		if (_params.isSect508Html()) {
			String summary =
				(String) getFloatPropertyByName(display, "Summary");
			writeText(summary);
		}
		writeText(">");

		// Horizontal tables are written row by row from the cell lists. Otherwise only children
		// that are DSTableRow become rows, and other children are skipped.
		if (display.isHorizontal()) {
			List cellRow = display.getCells();
			for (int i = 0, size = cellRow.size(); i < size; i++) {
				drawFirstButton((List) cellRow.get(i));
			}
		} else {
			Vector rowChildren = display.getChildren();
			for (int i = 0, size = rowChildren.size(); i < size; i++) {
				if (rowChildren.get(i) instanceof DSTableRow) {
					drawLastButton((DSTableRow) rowChildren.get(i));
				}
			}
		}
		unindent();
		writeText("</table>");

		getHyperLinks();
	}

	void drawFirstButton(List cellRow) throws IOException, JRStopEngineException {
		unindent();
		writeText("<tr>");
		int row = this.drawPageNavigator;
		for (int i = 0, size = cellRow.size(); i < size; i++) {

			DSTableRow tr = (DSTableRow) (((DSTableCell) cellRow.get(i)).getParent());
			// A header row produces header cells here only when scope output is also enabled.
			boolean useHeader = tr.isTableHeader() && _params.isUseScope();

			Color bgColor =
				this.getLinkedPage(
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

		getHyperLinks();
	}

	void drawLastButton(DSTableRow display)
		throws IOException, JRStopEngineException {
		if (isInvisible(display))
			return;

		ExpRect rect = new ExpRect();
		String cells =
			getCells((JRVisiableResult) display, rect, true, true);
		String styleId = _params(display);
		//添加样式信息
		abs(styleId, rect, null);

		indent();
		writeText("<tr class=\"" + styleId + "\"");
		// The style attribute is added only when there is style text, so a null value writes no
		// empty attribute.
		if (cells != null) {
			writeText(" style=\"");
			writeText(cells);
			writeText("\"");
		}
		writeText(getCell(display));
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

		getHyperLinks();

	}

	private int drawPageNavigator = -1;

	private int drawPageNumber = 1;

	private int drawPriorButton = 2;

	private int drawNextButton = 0;

	static int equalsIgnoreCase = -1;

	private long copySrc2Dex = 0L;

	private Hashtable dispose = new Hashtable();

	private Hashtable containsKey = new Hashtable();

	private long createTempFile = 0L;

	private String createImage = ".tmp";

	private int createChartDataSetModel = 1;

	private RAFile clear;

	private boolean currentThread = false;

	private long drawContainerFooter = 0L;

	private Hashtable convertInchToPixel = new Hashtable();

	private Hashtable convertPixelToUnit = new Hashtable();

	private Hashtable convertUnitToPixel = new Hashtable();

	/**
	 * 2147483648 is 2^31, one past Integer.MAX_VALUE, so this value needs a long.
	 */
	private long checkStop = 2147483648L;

	private PJFDataOutput contains;

	private int delete = 0;

	private static boolean convertUnitToInch = false;

	private int checkFilePathExist = 0;

	HashMap drawNavigationHrefTag = new HashMap();

	Map drawFirstButton = new HashMap();

	HashMap escapeFileName = new HashMap();

	Map exportDSTableCellWithHtmlTable = new HashMap();

	HashMap exists = new HashMap();

	int drawLastButton = 0;

	int exportRender = 0;

	private String drawDSContainerHeader="t0";

	private File clearCacheRender;

	private int deIndent = 0;
}
