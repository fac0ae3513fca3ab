package jet.export.html;

import chart.data.ChartDataSetModel;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.CTGridInfo;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.ExpRect;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;

public class HtmlExporter extends AbstractExporter {

    int navigatorBarHeight = HtmlConstant.NavigatorBarHeight;

    // the files written by the export.
    protected List _rstFileList = new ArrayList();

    protected String _exportPath;

    protected Map _styleTable = new HashMap();
    protected Map _imgPool = new HashMap();
    // the export parameters.
    protected HtmlParameter _params;
    // the drill-down pages generated for the current page.
    protected List _drillDownPagesOfCurrentPage = new ArrayList();
    protected int _pageNum = 0;

    class DrillDownPage {
        DSPage page;
        String fileName2;
        int pageIndex;
        String fileName;

        DrillDownPage(DSPage page, String fileName2, int pageIndex, String fileName) {
            this.page = page;
            this.fileName2 = fileName2;
            this.pageIndex = pageIndex;
            this.fileName = fileName;
        }

    }

    Map abs = new HashMap();

    ImageEngine add;

    private Hashtable convertUnitToPixel = new Hashtable();

    private long drawContainerFooter = 0;

    private String drawDSContainerHeader = "t0";

    HashMap drawNavigationHrefTag = new HashMap();

    boolean drawNavigatorButton = false;

    Map exportDSTableCellWithHtmlTable = new HashMap();

    /**
     * copies chart.jar from the library path into the export folder if it is
     * not there yet, and adds it to the result files.
     */
    void exportDSTableCellWithHtmlTable() throws IOException {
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

    Map exportDrillPage = new HashMap();

    private Render exportDrillPages;

    HashMap exportPage = new HashMap();

    int exportRender = 0;

    DSPage exportDrillPage(String xvalue, String zvalue, DSSection section)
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
    DrillDownPage exportDrillPages(String xvalue, String zvalue, DSChartPlatform temp)
            throws JRStopEngineException {
        // The values go to exportDrillPage in the order (zvalue, xvalue), the reverse of this
        // method's own parameters.
        DSPage page = exportDrillPage(zvalue, xvalue, temp.getSection());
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

        String fileName1 = exportPage(temp);
        String tmpPagesAttrFileName = HtmlUtil.escapeFileName(fileName1 + "_"
                + fileName2);

        // The page index is the current _pageNum when the drill-down page is created.
        return new DrillDownPage(page, getLeftBorder(tmpPagesAttrFileName),
                _pageNum, tmpPagesAttrFileName);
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
                && getInstance(chartPlatform)
                && CCUtil.getBooleanPropertyByName(chartPlatform, "GotoDetail")) {
            // generates the drilldown page.
            if (dataMode.isOneGroup()) {
                int xsize = xList.size();
                for (int j = 0; j < xsize; j++) {
                    String xValue = xList.get(j).toString();
                    String zValue = null;
                    DrillDownPage drillDownPages = exportDrillPages(xValue, zValue, chartPlatform);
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
                        DrillDownPage drillDownPages = exportDrillPages(xValue, zValue, chartPlatform);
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
            getAppletChartHtmlCodes(chartPlatform, image, info);

            indent();
            writeText("<map name=\"" + getBottomBorder(image) + "\">");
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
                            && getInstance(chartPlatform)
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
                        String baseFileName = exportPage(chartPlatform);
                        if (hyperLink != null)
                            hyperLink = HtmlUtil.escapeFileName(baseFileName + hyperLink + ".html");
                    }
                } else {
                    hyperLink = link;
                }
                indent();
                writeText("<area ");
                if (hyperLink != null && hyperLink != "")
                    writeText(" href=\"" + escapeAttribute(hyperLink) + "\"");
                writeText(" title=\"" + escapeAttribute(title) + "\"");
                writeText(" alt=\"" + escapeAttribute(title) + "\"");
                writeText(" shape=\"" + (String) d.get("shape") + "\"");
                writeText(" coords=\"" + (String) d.get("coords") + "\"");
                writeText("/>");
                getHyperLinks();
            }
            getHyperLinks();
            indent();
            writeText("</map>");
            getHyperLinks();

        } else {
            String pagerefer = null;

            if (_params.isIncludeDrillDownFile()
                    && getInstance(chartPlatform)
                    && CCUtil.getBooleanPropertyByName(chartPlatform,
                            "GotoDetail")) {
                // pagerefer stays null when drill-down output is off, and it is passed on as null
                // to the applet markup.
                pagerefer = exportPage(chartPlatform);
            }
            StringBuffer result = new StringBuffer();

            String style = getCell(chartPlatform);

            String styleControl = getFontName(CCUtil.getStringPropertyByName(chartPlatform,
                    "ExternalStyle"));
            String paddingControl = "";
            styleControl = paddingControl + styleControl;
            // The div is absolutely positioned at the chart's pixel bounds, and the applet is
            // placed at 0,0 inside it.
            result.append("<div" + style + " class=\"" + _params(chartPlatform) + "\" style=\""
                    + styleControl + "position:absolute;left:" + (int) bounds.getX() + "px;top:"
                    + getY(chartPlatform) + "px;width:" + (int) bounds.getWidth() + "px;height:"
                    + (int) bounds.getHeight() + "px\">");
            String alt = getLinkedComm(chartPlatform, "alt");
            String appletMarkup = HtmlUtil.getAppletChartHtmlCodes(chartPlatform.getAppletProperties(),
                    0, 0, (int) bounds.getWidth(), (int) bounds.getHeight(),
                    pagerefer, alt);
            result.append(appletMarkup);
            result.append("</div>");

            getMemImgSrc(result);

            // chart.jar is copied only in the applet branch, after the markup that refers to it is
            // written.
            exportDSTableCellWithHtmlTable();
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
    String exportPage(DSChartPlatform chartPlatform) {
        int type = chartPlatform.getSection().getObjectType();
        String chartLink = null;
        // For these object types the link base is only the first link condition. All other types
        // also get the section's full group value.
        if (type == 2561 || type == 2562
                || type == 513
                || type == 516) {
            chartLink = getLinkCondition(0);
        } else
            chartLink = getFullGroupValue(chartPlatform.getSection(),
                    getLinkCondition(0));
        return chartLink;
    }

    // draws the CrossTab
    void exportRender(DSCrossTab obj) throws IOException, JRStopEngineException {
        // Cells are laid out with absolute positions unless HTML table output or Section 508
        // output is requested.
        if (!_params.isUseHtmlTable() && !_params.isSect508Html())
            flush(obj);
        else
            fillColor(obj);
    }

    void fillColor(DSCrossTab obj) throws IOException, JRStopEngineException {
        if (isSkipped(obj))
            return;
        ExpRect rect = new ExpRect();
        String filename = getCells(obj, rect, true, true);
        String styleClass = _params(obj);
        abs(styleClass, rect, null);
        writeText("<table cellpadding=\"0\" cellspacing=\"0\" class=\""
                + styleClass + "\"");
        drawNavigationHrefTag(rect);

        if (filename != null)
            writeText(filename);
        styleClass = "position:absolute;\" ";
        writeText(styleClass);
        writeText(getFloatPropertyByName(obj, "Summary"));
        styleClass = getCell(obj);
        writeText(styleClass);
        writeText(">");

        List gridList = obj.getGridInfos();
        for (int j = 0; j < gridList.size(); j++) {
            indent();
            writeText("<tr>");
            List headerList = (List) gridList.get(j);
            for (int i = 0; i < headerList.size(); i++) {
                CTGridInfo gridInfo = (CTGridInfo) headerList.get(i);
                // The top-left corner cell is always written as an empty header cell that spans
                // its grid area.
                if (j == 0 && i == 0) {
                    indent();
                    writeText("<th colspan=\"" + gridInfo.getColSpan()
                            + "\" rowspan=\"" + gridInfo.getRowSpan()
                            + "\"></th>");
                    getHyperLinks();
                } else {
                    {
                        ExpRect r = new ExpRect(convertUnitToPixel(gridInfo.bgRect.x),
                                convertUnitToPixel(gridInfo.bgRect.y),
                                convertUnitToPixel(gridInfo.bgRect.width),
                                convertUnitToPixel(gridInfo.bgRect.height));
                        if (!_imgPool(r)) {
                            boolean hasBorder = getLinkedInfo(obj, "Hasborder");
                            Color borderColor = getLinkedPage(obj, "BorderColor");
                            if (hasBorder)
                                r.setBorderStyle(1, borderColor, 1);
                            if (gridInfo.fillColor != null)
                                r.setBgColor(gridInfo.fillColor);
                            // Cells with the same pixel size and colour share one style class. For
                            // example, an 80x20 cell gets "c80X20" plus its colour string.
                            styleClass = "c" + r.getWidth() + "X" + r.getHeight() + HtmlUtil.getColorString(r.getBgColor());

                            abs(styleClass, r, null);
                            indent();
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
                                fillRect((JRObjectResult) gridInfo.getChildren()
                                        .get(0));
                            int colSpan = gridInfo.getColSpan();
                            int rowSpan = gridInfo.getRowSpan();
                            // Spans of 1 are left out because 1 is the HTML default.
                            if (colSpan > 1)
                                writeText(" colspan=\"" + colSpan + "\" ");
                            if (rowSpan > 1)
                                writeText(" rowspan=\"" + rowSpan + "\" ");
                            writeText(" class=\"" + styleClass + "\">");
                            indent();

                            writeText("<div ");
                            drawNavigatorButton(r);
                            writeText("position:relative;left:0px;top:0px;\" >");

                            Vector children = gridInfo.getChildren();
                            for (int k = 0; k < children.size(); k++) {
                                JRObjectResult _children = (JRObjectResult) children.elementAt(k);
                                // Every child of a grid cell must be a DSField, otherwise the cast
                                // throws ClassCastException.
                                equalsIgnoreCase((DSField) _children);
                            }

                            unindent();
                            getHyperLinks();
                            writeText("</div>");
                            unindent();
                            if (isHead)
                                writeText("</th>");
                            else
                                writeText("</td>");
                            getHyperLinks();
                        }
                    }
                }
            }
            unindent();
            writeText("</tr>");
            getHyperLinks();

        }
        unindent();
        writeText("</table>");
        getHyperLinks();
    }

    // writes the accessibility attributes of a cell
    private void fillRect(JRObjectResult obj) throws IOException {

        String style = getCell(obj);

        writeText(style);
        writeText(getFloatPropertyByName(obj, "Scope"));
        writeText(getFloatPropertyByName(obj, "Abbr"));
        writeText(getFloatPropertyByName(obj, "Axis"));
        writeText(getFloatPropertyByName(obj, "Headers"));
    }

    private boolean fillRect = true;

    private int fillColor;

    // draws the CrossTab with absolute positioned cells
    void flush(DSCrossTab obj) throws IOException, JRStopEngineException {
        drawDSContainerHeader(obj);
        boolean hasBorder = getLinkedInfo(obj, "Hasborder");
        Color borderColor = getLinkedPage(obj, "BorderColor");

        // detY is the pixel top of the current row. Cells are placed at detY rather than at their
        // own y.
        int detY = 0;

        List gridList = obj.getGridInfos();
        for (int j = 0; j < gridList.size(); j++) {
            indent();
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
                        if (!_imgPool(r)) {
                            r.setBorderStyle(1, borderColor, 1);
                            if (gridInfo.fillColor != null)
                                r.setBgColor(gridInfo.fillColor);
                            _rstFileList("c" + r.getWidth() + "X" + r.getHeight()
                                    + HtmlUtil.getColorString(r.getBgColor()), r, null, null, null);
                            drawContainerFooter();
                        }
                    }
                }

            }
            getHyperLinks();

        }

        // The same DSField cast rule applies to the crosstab's direct children. They are drawn
        // after all the cell backgrounds.
        Vector children = obj.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult _children = (JRObjectResult) children.elementAt(i);
            equalsIgnoreCase((DSField) _children);
        }

        drawContainerFooter();
    }

    static int equalsIgnoreCase = -1;

    private JRVisiableResult error;

    public static final int IMAGETYPE_ERROR = -1;

    public static final int IMAGETYPE_JPG = 0;

    public static final int IMAGETYPE_PNG = 3;

    public static final int IMAGETYPE_GIF = 4;

    // Draw for element(jet.datastream.DSTable )
    void format(DSTable obj) throws IOException, JRStopEngineException {
        drawElement(obj);
    }

    // Draw for element(jet.datastream.DSTextObj )
    void generate(DSTextObj obj) throws IOException, JRStopEngineException {
        drawElement(obj);
    }

    // Draw for element(jet.datastream.DSSubReport )
    void get(DSSubReport obj) throws IOException, JRStopEngineException {
        // The subreport is not drawn when getFilename returns true.
        if (getFilename(obj))
            return;
        drawElement(obj);
    }

    // Draws for element (jet.datastream.DSPicture)
    void getAccesskeys(DSPicture obj) throws IOException, JRStopEngineException {
        ImageInfo info = add.getImage(true, true, obj);
        Image image = info.getImage();

        // A picture that could not be read produces no output. The error is logged only when
        // level-2 tracing is on.
        if (image != null)
            getAppletChartHtmlCodes(obj, image, info);
        else if (JRLog.isTrace(2))
            JRLog.error(2, 2400103, obj); // could not read the image
    }

    private void getAlt(DSColumn column) throws IOException {
        ExpRect rect = new ExpRect();
        String style = getCells(column, rect, true, true);
        // The column is not written when _imgPool returns true for its rectangle.
        if (_imgPool(rect))
            return;

        String cellHtmlCode = _params(column);

        _styleTable(cellHtmlCode, rect, style, null, null, false);

        getEncoding();
    }
}
