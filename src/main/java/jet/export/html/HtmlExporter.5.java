package jet.export.html;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.datastream.render.Render;
import jet.datastream.render.RenderHidden;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ExportCache;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportMap;

public class HtmlExporter extends AbstractExporter {
	int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;
	protected String _filename;
	protected String _exportFileNameHeader;
	protected Map _idToStyleTable = new HashMap();
	protected Map _styleTable = new HashMap();
	protected Map _imgPool = new HashMap();
	protected HtmlParameter _params;
	private CommEnumeration commEnumeration;
	Map anchorFiles = new HashMap();
	ExportCache renderCache;
	private Hashtable cacheTable = new Hashtable();
	private Hashtable lookupTable = new Hashtable();
	HashMap linkTable = new HashMap();

	boolean rendering = false;

	boolean exportFlag = false;
	private int headingLevel = 0;

	Map pixelValues = new HashMap();

	private int lastPage = -1;
	private int pageNumber = 1;
	private int navigatorMode = 2;

	static int sharedIndex = -1;
	private JRVisiableResult currentResult;

	HashMap resultMap = new HashMap();

	HashMap objectMap = new HashMap();

	Map cellMap = new HashMap();

	int renderCount = 0;
	private boolean fillEnabled = true;

	/**
	 * Writes one table cell as th or td, then an inner div of the same size that holds the
	 * children. The style is registered only for visible cells.
	 */
	public void exportDSTableCellWithHtmlTable(DSTableCell cell, boolean isHeader, String styleString, boolean isRowSpan) throws IOException, JRStopEngineException {
		ExpRect br = new ExpRect();
		String cells;

		// get cells attr
		cells = getCells(cell, br, true, true);

		// do with export style table
		String id = _params(cell);
		if (!isInvisible(cell))
			registerStyle(id, br, styleString);
		indent();
		if (isHeader) writeText("<th ");
		else writeText("<td ");

		String spanAttribute = "colspan";
		if (isRowSpan) spanAttribute = "rowspan";
		writeText(spanAttribute + "=\"" + cell.getColSpan() + "\" ");
		writeText(" class=\"" + id + "\"");
		
		drawNavigatorButton(br);
		if (cells != null) {
			writeText(cells);
		}
		// Closes the style attribute opened by drawNavigatorButton, after any cell CSS has been
		// appended inside it.
		writeText("\" ");

		fillRect(cell);
		writeText(">");

		// inner div with the same width and height
		indent();
		writeText("<div ");
		drawNavigatorButton(br);
		// Closes the div's style attribute left open by drawNavigatorButton.
		writeText("position:relative;left:0px;top:0px; \" >");

		// do with children
		drawCells(cell.getChildren());
		unindent();

		// do with hyperlinks
		getHyperLinks();

		// do with ending tag
		writeText("</div>");
		unindent();
		
	
		if (isHeader) writeText("</th>");
		else writeText("</td>");

		// do with hyperlinks
		getHyperLinks();
	}

	private void drawNavigationHrefTag(ExpRect er) throws IOException {
		drawNavigatorButton(er);
		drawNextButton(er);
	}

	/**
	 * Opens a style attribute and leaves it unclosed so callers can append more CSS and close the
	 * quote. The size is the box minus each border whose style is not borderStyle[0], floored at
	 * 0. For example, width 100 with a 2px left border and a right border of style borderStyle[0]
	 * gives 98px.
	 */
	private void drawNavigatorButton(ExpRect er) throws IOException {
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
	private void drawNextButton(ExpRect er) throws IOException {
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
	private void drawObjectShadow(JRVisiableResult obj, StringBuffer content, DSArea area) throws JRStopEngineException, IOException {
		content.append("<area ");
		drawPageNumber(area, content);

		String alt = area.getAlt();
		if (alt != null && !alt.equalsIgnoreCase("")) {
			alt = escapeAttributeValue(alt);
			content.append(" title=\"").append(alt).append("\"");
			content.append(" alt=\"").append(alt).append("\"");
		}

		String color = getColorString(obj);

		content.append(color);

		content.append(" shape=\"").append("rect");

		String name = "";
		Rectangle tbounds = getPixelBounds(obj);

		name = tbounds.x + "," + tbounds.y + "," + (tbounds.x + tbounds.width) + "," + (tbounds.y + tbounds.height);

		content.append("\" coords=\"").append(name).append("\"/>");
        
    }
    
    
	private void drawPageNavigator(DSArea area, StringBuffer content) throws JRStopEngineException, IOException {
		String[] shapeNames = { "default", "rect", "circle", "poly" };

		content.append("<area ");
		drawPageNumber(area, content);

		String alt = area.getAlt();
		if (alt != null && !alt.equalsIgnoreCase("")) {
			alt = escapeAttributeValue(alt);
			content.append(" title=\"").append(alt).append("\"");
			content.append(" alt=\"").append(alt).append("\"");
		}

		String color = getColorString(area);

		content.append(color);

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
	private boolean drawPageNumber(JRVisiableResult result, StringBuffer content) throws JRStopEngineException, IOException {
		// if refer to EnableHyperlink property
		boolean isEnable = true;
		// Hyperlinks are on unless this property is present. When present, its value must be a
		// Boolean.
		if (result.getPropertyByName("EnableHyperlinkOnHTML") != null)
			isEnable = ((Boolean) result.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

		boolean hasHyperlink = false;
		if (isEnable) {
			int comm = -1;

			if (commEnumeration != null)
				comm = getIntPropertyByName(commEnumeration.getCurrentCommunicator(), result);
			// A communicator link wins over a URL link. A single-file export jumps to an in-page
			// anchor, and a multi-file export links to another file.
			if (comm != -1) {
				if (!_params.IsExportToMultiFiles()) {
					content.append(" href=\"#" + getImagePos(comm) + "\"");
				} else {
					String link = getImage(comm);
					content.append(" href=\"" + link + "\"");
				}
				hasHyperlink = true;
			} else {
				if (result.getLinkComm() == -1) {
					String link = commEnumeration == null ? null : commEnumeration.getCurrentCommunicator().getLinkedInfo(result.getLinkCondition());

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
						int url = CCUtil.getIntPropertyByName(result, "LinkURLTargetFrame");
						content.append(" href=\"" + link + "\" target=\"" + HtmlConstant.LINKTAGET[url] + "\"");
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

			getAppletChartHtmlCodes(map, image, imageInfo);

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
					if (!getLinkedInfo(area, "Invisible"))
						drawPageNavigator(area, content);

					List l2 = area.getChildren();
					for (int a = 0; a < l2.size(); a++) {
						JRVisiableResult result = (JRVisiableResult) l2.get(a);

						if (getLinkedInfo(result, "Invisible"))
							continue;

						drawObjectShadow(result, content, area);
					}
				}
			}

			content.append("</map>");

			

			getMemImgSrc(content);

		}
	}
	
	private void prepareTocAnchors() {
		collectTocAnchors(_commu.getDSTOC().getTOCNode());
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
		anchorFiles.put(tn.getAnchor(),_filename(page, x, y));
		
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
		Render render = renderCache.getRender(field);
		if (render instanceof RenderHidden) { // do not draw hidden property
												// field
			return;
		}
		
		int z = zIndex(field);
		String[] xy = getEndX(field);
		
		String ypos = xy[0];
		String xpos = xy[1];
		String cssStyle = xpos + "z-index:" + z + ";";
		String htmlAttr = new String();

		// shadow
		drawObjectShadow(field);
		ExpRect br = new ExpRect();
		String attribute = getCells(field, br, true, true);

		cssStyle += attribute;

		if (_imgPool(br)) return; 
		
		boolean isOverflow = false;
		if (_params.getOverflowType()==0) {
			isOverflow = true;
		}
		// add boolean condition for NoWrap property.
		if (CCUtil.getBooleanPropertyByName(field, "TransWhileToHtml")) {
			htmlAttr = " noWrap ";
		}
		htmlAttr += getCategoryNames(field, render);

		cssStyle += getFontName(CCUtil.getStringPropertyByName(field, "ExternalStyle"));

		_styleTable(_params(field), br, cssStyle, ypos, htmlAttr, isOverflow);
		indent();
		exportRender(render, field);

		// The render's cache is cleared once its HTML has been written.
		render.clearCacheRender();
		render = null;

		getHyperLinks();
		unindent();
		getEncoding();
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

			// Chart platforms use a start offset recorded in pixelValues when one exists. The
			// stored string must parse as an int.
			String key = convertPixelToUnit(obj);
			String yValue = (String) pixelValues.get(key);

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

        drawBackground(section);
		
		
		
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

		String styleName = _params(shape);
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
		String alt = getCell(shape);
		String  cssAttr=direction;
		cssAttr += getFontName(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect br = new ExpRect(x, y, w, h);
		// Checked before the style is registered, so only the first shape with a given style name
		// carries the full border and background settings.
		boolean isNew = !_idToStyleTable.containsKey(styleName);
		if (type == 22) {
			ExpLineStyle els = null;

			int lineWidth = convertUnitToPixel(getMapImage(shape, "LineWidth"));
			Color lineColor = getLinkedPage(shape, "LineColor");
			int lineStyle = getMapImage(shape, "LineStyle");

			els = new ExpLineStyle(lineWidth, lineColor, lineStyle);
			if (CCUtil.isChangeByFormularProperty(shape, "LineWidth")) cssAttr = "border-width:" + convertUnitToPixel(getMapImage(shape, "LineWidth")) + "px;";
			if (CCUtil.isChangeByFormularProperty(shape, "LineColor")) cssAttr = "border-color:#" + getLinkedPage(shape, "LineColor") + ";";
			if (CCUtil.isChangeByFormularProperty(shape, "LineStyle")) cssAttr = "border-style:" + ExpLineStyle.borderStyle[getMapImage(shape, "LineStyle")] + ";";
			// The line runs from the top-left to the bottom-right corner of the normalized box.
			ExpLine n = new ExpLine(br.getX(), br.getY(), br.getX() + br.getWidth(), br.getY() + br.getHeight());

			n.setLineStyle(els);
			getDrillDownPage(styleName, cssAttr, null, alt, n);
			
		} else if (type == 23) {
			if (_imgPool(br)) return; 
			// if the style name is already there, no need to record the same
			// style name again.
			if (isNew) {
				Color borderColor = getLinkedPage(shape, "BorderColor");
				Color back = getLinkedPage(shape, "Background");
				int borderStyle = getMapImage(shape, "BorderStyle");

				int borders = convertUnitToPixel(getMapImage(shape, "BorderWidth"));
				br.setBorderStyle(borders, borderColor, borderStyle);
				br.setBgColor(back);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth")) cssAttr = "border-width:" + convertUnitToPixel(getMapImage(shape, "BorderWidth")) + "px;";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor")) cssAttr = "border-color:#" + getLinkedPage(shape, "BorderColor") + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle")) cssAttr = "border-style:" + ExpLineStyle.borderStyle[getMapImage(shape, "BorderStyle")] + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "Background")) cssAttr = HtmlUtil.getHtmlBgColorTags(getLinkedPage(shape, "Background"));
			}

			_styleTable(styleName, br, cssAttr, null, alt, false);
			getEncoding();
		}

	}

}
