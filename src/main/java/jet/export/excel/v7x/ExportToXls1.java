package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.CCUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.report.xls.BLabel;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;

/**
 * The common part of the Excel 97 exporters: the workbook and its current sheet, the walk over
 * a page's objects that places them by their absolute position (rowCells and colCells), the
 * cutting of a page into rows and columns (makeTable), and the writing of the cells, pictures
 * and shapes of each row (writeRecords). Subclasses give publish, which drives the passes.
 */
public abstract class ExportToXls1 extends AbstractExporter
{
    /**
     * Width units of a column per character, and the twips of a row per unit of the report.
     */
    static final double CHAR_WIDTH = 2.762D;

    protected ExcelParameter excelParameter1;
    protected String _encoding;
    protected Locale _locale;
    protected boolean shareLabel;
    protected boolean isColumned;
    protected boolean isErrorLog;

    protected Workbook workbook;
    protected GlobalWorksheet globalSheet;
    protected Worksheet sheet;
    protected ChartInfo chartInfo;
    protected ExcelFormularImp excelFormular;
    protected ExcelCache excelCache;
    protected ImageEngine imageEngine;

    protected CommEnumeration pageEnum;
    protected Communicator currentCommu;
    protected Stack commuStack;
    protected int commuChanges;
    protected int pageNo = 1;
    protected int sheetIndex = 1;
    protected int rowsPerSheet;
    protected int currentSheetRow;
    protected boolean hasSummary;
    /**
     * True during the first pass, which only registers colours.
     */
    protected boolean colorPass = true;

    protected int pageHeight;
    protected int pageWidth;
    protected boolean landscape;
    protected Stack offsets;
    protected Stack attachStack;
    protected Hashtable sectionOffsets = new Hashtable();
    protected int defaultTopRow;
    protected int defaultBottomRow;

    protected CellRow rowCells;
    protected CellCol colCells;
    protected Cell emptyCell = new Cell();
    /**
     * The rows of the page cut by makeTable, each a Cell[] by column, and the height of each.
     */
    protected Vector rows;
    protected Vector rowHeightsOfPage = new Vector();
    protected int maxColumnCount;
    protected short maxFW[];
    /**
     * Shapes of the page waiting for the rows and columns, each {DSShape, Offset}.
     */
    protected Vector pageShapes = new Vector();
    protected Hashtable rowHeights = new Hashtable();

    protected Stack deferredImages;
    protected Hashtable chartInfos;
    protected Hashtable errorImages;
    protected Hashtable tpls;
    protected Hashtable imageTpls;
    protected Hashtable bookmarks;
    protected Hashtable pageBookmarks = new Hashtable();
    protected Hashtable links;
    protected Hashtable imageLinks;

    protected long layoutTime;
    protected long toString;
    protected long getDB;
    // state the columned export hands to its table layout: black and white output, the index of
    // the current table and chart, and the charts counted so far
    protected boolean blackAndWhite;
    protected int tableIndex;
    protected int chartIndex;
    protected Hashtable chartCounts;

    public ExportToXls1(Communicator communicator, ExcelParameter parameter)
    {
        _commu = communicator;
        // A missing parameter falls back to a default ExcelParameter.
        excelParameter1 = parameter == null ? new ExcelParameter() : parameter;
        _encoding = communicator.getEncoding();
        _locale = communicator.getLocale();
        shareLabel = excelParameter1.isShareLabel();
        isErrorLog = JRLog.isError(2);
        excelCache = new ExcelCache(null);
        imageEngine = new ImageEngine();
    }

    protected abstract void publish(BufferedOutputStream stream) throws IOException, ExpException, JRStopEngineException;

    protected abstract void getCells(DSPage page) throws IOException;

    public List exportToFile(String fileName) throws ExpException, JRStopEngineException
    {
        checkFilePathExist(fileName);
        waitCommunicator();
        // The name is compared lower-cased, and the extension is appended when it is missing.
        if(!fileName.toLowerCase().endsWith(ExcelParameter.EXP))
            fileName = fileName + ExcelParameter.EXP;
        FileOutputStream out = null;
        try
        {
            out = new FileOutputStream(fileName);
        }
        catch(FileNotFoundException e)
        {
            treatIOException(e, fileName, true);
        }
        try
        {
            BufferedOutputStream stream = new BufferedOutputStream(out);
            publish(stream);
            stream.flush();
            // The file stream is closed here. exportToStream only flushes, so the caller's stream
            // stays open.
            out.close();
        }
        catch(IOException e)
        {
            treatIOException(e, fileName, true);
        }
        List files = new ArrayList();
        files.add(fileName);
        return files;
    }

    public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException
    {
        checkOutputStream(os);
        waitCommunicator();
        try
        {
            BufferedOutputStream stream = new BufferedOutputStream(os);
            publish(stream);
            stream.flush();
        }
        catch(IOException e)
        {
            treatIOException(e, null, false);
        }
    }

    /**
     * Starts an export named name: the caches are made anew.
     */
    protected void initial(String name)
    {
        if(JRLog.isTrace(4))
            JRLog.trace(4, "Initial " + name);
        if(excelCache == null)
            excelCache = new ExcelCache(null);
        // A new export starts with a fresh key in the cache, and no row heights, section places or
        // shapes are left over from a previous export.
        excelCache.resetKey();
        rowHeights.clear();
        sectionOffsets.clear();
        pageShapes.removeAllElements();
    }

    /**
     * Releases the workbook's temporary files and the caches.
     */
    protected void free() throws IOException
    {
        if(workbook != null)
        {
            workbook.free();
            workbook = null;
        }
        if(excelCache != null)
        {
            excelCache.clear();
            excelCache = null;
        }
        if(chartInfos != null)
            chartInfos.clear();
        if(errorImages != null)
            errorImages.clear();
    }

    // ------------------------------------------------------------------------------------------
    // properties

    protected boolean isExport(JRObjectResult object)
    {
        if(!excelCache.isExport(object))
            return false;
        if(object instanceof JRVisiableResult)
        {
            JRVisiableResult visible = (JRVisiableResult)object;
            // Objects with no width or height are not exported, except those of type 262178.
            return visible.getWidth() > 0 && visible.getHeight() > 0 || object.getObjectType() == 262178;
        }
        return true;
    }

    /**
     * Follows references to the data they stand for; a reference to a chart stays.
     */
    protected JRObjectResult getRealObject(JRObjectResult object)
    {
        // Chains of references are followed to the end. A reference whose data is a
        // DSChartPlatform is returned as the reference itself.
        while(object.getObjectType() == 8192)
        {
            if(((DSReference)object).getRefData() instanceof DSChartPlatform)
                return object;
            object = ((DSReference)object).getRefData();
        }
        return object;
    }

    /**
     * The children in the order they are painted.
     */
    protected List zOrder(List children)
    {
        return children;
    }

    protected int calculateColor(Color color)
    {
        return ExcelToolkit.calculateColor(color);
    }

    protected Color getColorPropertyByName(JRObjectResult object, String name)
    {
        return CCUtil.getColorPropertyByName(object, name);
    }

    protected Image getImagePropertyByName(JRObjectResult object, String name)
    {
        return CCUtil.getImagePropertyByName(object, name);
    }

    protected int getIntPropertyByName(JRObjectResult object, String name)
    {
        return CCUtil.getIntPropertyByName(object, name);
    }

    protected boolean getInvisible(JRObjectResult object)
    {
        return CCUtil.getBooleanPropertyByName(object, "Invisible");
    }

    /**
     * A field that shows its text, not a render (list, image…).
     */
    protected boolean isTextField(DSField field)
    {
        return field.getRenderType() == 0;
    }

    /**
     * The colours of a field: foreground, background (-1 for none) and border, as RGB.
     */
    protected int[] getColor(DSField field)
    {
        // Defaults: the foreground and border are 0, and the background is -1 (none).
        int colors[] = {
            0, -1, 0
        };
        Color foreground = getColorPropertyByName(field, "Foreground");
        Color background = getColorPropertyByName(field, "Background");
        Color border = getColorPropertyByName(field, "BorderColor");
        if(foreground != null)
            colors[0] = calculateColor(foreground);
        if(background != null)
            colors[1] = calculateColor(background);
        if(border != null)
            colors[2] = calculateColor(border);
        return colors;
    }

    /**
     * A paragraph's text is black; its background is its own.
     */
    protected int[] getParagraphColor(DSParagraph paragraph)
    {
        // A paragraph's border is -1, so it registers no border colour.
        int colors[] = {
            0, -1, -1
        };
        Color background = getColorPropertyByName(paragraph, "Background");
        if(background != null)
            colors[1] = calculateColor(background);
        return colors;
    }

    /**
     * The text of a paragraph: the text of its children, one after another.
     */
    protected String getParagraphValue(DSParagraph paragraph)
    {
        StringBuffer text = new StringBuffer();
        Vector children = paragraph.getChildren();
        for(int i = 0; children != null && i < children.size(); i++)
            text.append(children.elementAt(i).toString());
        return text.toString();
    }

    /**
     * The text a render shows: the chosen lines of a list, one a line, else its text.
     */
    protected String getRenderValue(Render render, DSField field)
    {
        if(render == null)
            return field == null ? null : field.toString();
        if(render instanceof RenderList)
        {
            Vector texts = ((RenderList)render).getSelectedText();
            StringBuffer sb = new StringBuffer();
            // The chosen lines of a list are joined by '\n'. A list with none chosen gives an
            // empty string.
            for(int i = 0; texts != null && i < texts.size(); i++)
            {
                if(i > 0)
                    sb.append('\n');
                sb.append(texts.elementAt(i));
            }
            return sb.toString();
        }
        return field != null ? render.getFieldRealString(field) : render.getText();
    }

    /**
     * The width of a column for the text of the field, in 1/256 of a character, at most the
     * field's own width.
     */
    protected short getWidth(String value, DSField field)
    {
        return getWidth(value, field.getWidth(), getIntPropertyByName(field, "FontSize"));
    }

    /**
     * The width of a column for the text, in 1/256 of a character, at most the given width (report
     * units); the font size is in report units too.
     */
    protected short getWidth(String value, int fieldWidthUnits, int fontSize)
    {
        int maxLength = 0;
        int start = 0;
        // Each line ends at a '\n'. The text after the last '\n' is measured below, so
        // "abc\nhello" measures 5 and "a\n" measures 1.
        for(int end = value.indexOf('\n'); end != -1; end = value.indexOf('\n', start))
        {
            maxLength = Math.max(maxLength, end - start);
            start = end + 1;
        }
        maxLength = Math.max(maxLength, value.length() - start);
        // Texts of up to three characters are measured as four, so short values keep a usable
        // width.
        if(maxLength <= 3)
            maxLength = 4;
        // Lines are measured as one character per char. For example, with a longest line of 10
        // characters and font size 10, the width is (int)(100 / 2.762) = 36.
        int width = (int)((double)(maxLength * fontSize) / CHAR_WIDTH);
        int fieldWidth = (int)(Unit.convertUnitToInch(fieldWidthUnits) * 72D * 256D / 5D / 1.42D);
        // A field width of zero or less sets no limit.
        if(fieldWidth > 0 && fieldWidth < width)
            width = fieldWidth;
        // Widths are clamped to the largest short.
        return (short)Math.min(width, 32767);
    }

    protected String getChartInfoKey(DSChartPlatform platform)
    {
        // The key joins the template index, x, y and page number with '*'; for example, index 3 at
        // (120, 40) on page 2 gives "3*120*40*2". The same chart on another page gets another key.
        return new StringBuffer().append(platform.getTemplateIndex()).append('*').append(platform.getX()).append('*')
            .append(platform.getY()).append('*').append(pageNo).toString();
    }

    /**
     * The text of a summary's formula, without its leading '='; null when there is none.
     */
    protected String parseStr(String formulaInfo)
    {
        if(formulaInfo == null)
            return null;
        String formula = formulaInfo.trim();
        if(formula.startsWith("="))
            formula = formula.substring(1);
        // "=" alone, or blank text, gives null. " =SUM(A1) " gives "SUM(A1)".
        return formula.length() == 0 ? null : formula;
    }

    // ------------------------------------------------------------------------------------------
    // page settings

    protected void readPageSize(DSPage page)
    {
        Rectangle area = page.getPageArea();
        if(area != null)
        {
            pageWidth = area.width;
            pageHeight = area.height;
        }
    }

    protected void readLandscapeAndPageSize(DSPage page)
    {
        readPageSize(page);
        // Only a page wider than it is high is landscape; a square page is portrait.
        landscape = pageWidth > pageHeight;
    }

    protected void writeHeaderAndFooterAndLandscape(Worksheet worksheet)
    {
        worksheet.setHeader(excelParameter1.getPrintPageHeader());
        worksheet.setFooter(excelParameter1.getPrintPageFooter());
        worksheet.setLandscape(landscape);
    }

    /**
     * Keeps the tallest height asked for the row of the current sheet (in twips).
     */
    protected void setRowHeight(int row, short height)
    {
        Integer key = new Integer(row);
        Short old = (Short)rowHeights.get(key);
        // Of several heights asked for one row, the tallest is kept.
        if(old == null || old.shortValue() < height)
            rowHeights.put(key, new Short(height));
    }

    /**
     * Gives the sheet the row heights asked so far, and starts again for the next sheet.
     */
    protected void setSheetRows(Worksheet worksheet)
    {
        for(Enumeration e = rowHeights.keys(); e.hasMoreElements();)
        {
            Integer row = (Integer)e.nextElement();
            worksheet.setRowHeight(row.intValue(), ((Short)rowHeights.get(row)).shortValue());
        }
        // Clearing after the sheet is given its heights keeps one sheet's rows from reaching the
        // next.
        rowHeights.clear();
    }

    protected void setSheetColWidth(Worksheet worksheet, short widths[])
    {
        for(int col = 0; widths != null && col < widths.length; col++)
            if(widths[col] > 0)
                worksheet.setColumnWidth(col, widths[col]);
    }

    // ------------------------------------------------------------------------------------------
    // colours

    protected void registerFieldColor(DSField field)
    {
        int colors[] = getColor(field);
        for(int i = 0; i < colors.length; i++)
            globalSheet.addColor(colors[i]);
    }

    protected void registParagrphColor(DSParagraph paragraph)
    {
        int colors[] = getParagraphColor(paragraph);
        for(int i = 0; i < colors.length; i++)
            globalSheet.addColor(colors[i]);
    }

    protected void registerUDOColor(JRVisiableResult object)
    {
        // Both the capitalised and the lower-case property names are looked up, and each colour
        // found is registered.
        String names[] = {
            "Foreground", "Background", "foreground", "background"
        };
        for(int i = 0; i < names.length; i++)
        {
            Color color = getColorPropertyByName(object, names[i]);
            if(color != null)
                globalSheet.addColor(calculateColor(color));
        }
    }

    protected void registerSharpColor(JRObjectResult shape)
    {
        // Lines take their colour from LineColor and other shapes from BorderColor, as in
        // getShapeProp, so the colour registered is the one drawn.
        Color line = getColorPropertyByName(shape, shape.getObjectType() == 22 ? "LineColor" : "BorderColor");
        Color fill = getColorPropertyByName(shape, "PatternColor");
        if(line != null)
            globalSheet.addColor(calculateColor(line));
        if(fill != null)
            globalSheet.addColor(calculateColor(fill));
    }

    protected void registerPictureColor(DSPicture picture)
    {
        Color border = getColorPropertyByName(picture, "BorderColor");
        if(border != null)
            globalSheet.addColor(calculateColor(border));
    }

    // ------------------------------------------------------------------------------------------
    // placing the objects of a page

    /**
     * The y of a part of a subreport within the part of its parent that starts at startYPos.
     */
    protected int getY(DSSubReport report, int startYPos)
    {
        return report.getY() - startYPos;
    }

    /**
     * Remembers where the section starts on the page, for the shapes attached to it.
     */
    protected void treatContentTopAndBottom(DSSection section)
    {
        Offset offset = (Offset)offsets.peek();
        // The section's top on the page is its y plus the offset of the container that holds it.
        sectionOffsets.put(section, new Integer(offset.dy + section.getY()));
    }

    protected void placeSection(DSSection section, int startYPos, boolean inSubReport, DSSubReport report)
    {
        placeContainer(section, startYPos, inSubReport, report);
    }

    protected void placeTable(DSTableObject table, int startYPos, boolean inSubReport, DSSubReport report)
    {
        placeContainer(table, startYPos, inSubReport, report);
    }

    /**
     * Walks the children of the container, below the container's place.
     */
    protected void placeContainer(DSContainer container, int startYPos, boolean inSubReport, DSSubReport report)
    {
        // Each container pushes its offset on top of its parent's. A direct child of the subreport
        // is moved up by startYPos, the part of the subreport already shown. The pop at the end
        // keeps the stack balanced across the recursion.
        offsets.push(new Offset((Offset)offsets.peek(), container.getX(), container.getY() - (inSubReport && container.getParent() == report ? startYPos : 0)));
        List children = zOrder(container.getChildren());
        for(int i = 0; children != null && i < children.size(); i++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
            if(!isExport(object))
                continue;
            int type = object.getObjectType();
            if(object instanceof DSSubReport)
                getCells((DSSubReport)object, inSubReport && container == report ? startYPos : 0, container);
            else
            if(object instanceof DSTableObject)
                placeTable((DSTableObject)object, inSubReport && container == report ? startYPos : 0, inSubReport, report);
            else
            if(object instanceof DSContainer && !(object instanceof DSParagraph) && !(object instanceof DSChartPlatform))
                placeContainer((DSContainer)object, inSubReport && container == report ? startYPos : 0, inSubReport, report);
            else
            if((type & 0x10) == 16)
            {
                if(colorPass)
                    registerSharpColor(object);
                else
                    addPageShape((DSShape)object);
            } else
            {
                treatObject(object, startYPos, inSubReport, report);
            }
        }
        offsets.pop();
    }

    protected void getCells(DSSubReport report, int startYPos, JRObjectResult parent)
    {
        placeContainer(report, startYPos, true, report);
    }

    /**
     * Registers the object's colours in the first pass; afterwards places it by its absolute
     * box among the cells of the page.
     */
    protected void treatObject(JRObjectResult object, int startYPos, boolean inSubReport, DSSubReport report)
    {
        if(colorPass)
        {
            if(object instanceof DSField)
                registerFieldColor((DSField)object);
            else
            if(object instanceof DSParagraph)
                registParagrphColor((DSParagraph)object);
            else
            if(object instanceof DSPicture)
                registerPictureColor((DSPicture)object);
            else
            if(object instanceof JRVisiableResult)
                registerUDOColor((JRVisiableResult)object);
            return;
        }
        if(!(object instanceof JRVisiableResult))
            return;
        JRVisiableResult visible = (JRVisiableResult)object;
        Offset offset = (Offset)offsets.peek();
        // a direct child of a subreport is placed within the part of it shown on this page
        int y = offset.dy + visible.getY() - (inSubReport && object.getParent() == report ? startYPos : 0);
        Cell cell = new Cell(0, offset.dx + visible.getX(), y, visible.getWidth(), visible.getHeight(), object);
        cell.isDBField = object instanceof DSDBField;
        rowCells.insert(cell);
        colCells.insert(cell);
        // Summaries are collected only for database fields, and only when the report has a
        // summary.
        if(hasSummary && object instanceof DSDBField)
            addSummary((DSDBField)object, inSubReport, cell);
    }

    protected void addSummary(DSDBField field, boolean inSubReport, Cell cell)
    {
        excelFormular.addSummary(field, inSubReport, cell);
    }

    /**
     * Keeps the shape at its place on the page until the rows and columns are known.
     */
    protected void addPageShape(DSShape shape)
    {
        // The offset kept is that of the enclosing container at this point. placeShapes adds the
        // shape's own bounds to it.
        pageShapes.addElement(new Object[] {
            shape, offsets.peek()
        });
    }

    // ------------------------------------------------------------------------------------------
    // cutting the page into rows and columns

    /**
     * Starts the layout pass: the images encoded for the sheets are kept by their key in
     * imageTpls, so an image met again is encoded once.
     */
    protected void makeTpls()
    {
        if(tpls == null)
            tpls = new Hashtable();
        if(imageTpls == null)
            imageTpls = new Hashtable();
        tpls.clear();
        imageTpls.clear();
        // maxFW is made once, with one entry for each of the 256 columns. writeRecords renews it
        // for each new sheet.
        if(maxFW == null)
            maxFW = new short[256];
    }

    /**
     * Takes from rowCells the cells whose top lies in the upper half of this cell: one row,
     * ordered by x.
     */
    protected CellRow getRecord(Cell cell)
    {
        // Only cells whose top lies between this cell's top and its middle join the row. For
        // example, with y 100 and height 40 the middle is 120: a cell at y 115 joins, while a cell
        // at y 125 or y 95 stays in rowCells for a later row.
        int middle = cell.y + cell.height / 2;
        CellRow row = new CellRow(16);
        row.add(cell);
        row.updateHeight(cell.height);
        for(int n = 0; n < rowCells.length; n++)
        {
            Cell other = rowCells.getCell(n);
            if(other.y >= cell.y && other.y <= middle)
            {
                // Deleting shifts the later cells down one place, so n steps back to avoid
                // skipping the cell that moves into this slot.
                rowCells.delete(n);
                n--;
                int pos;
                // Scanning past every cell whose x is at or below the newcomer's x puts cells with
                // an equal x after those already in the row, so ties keep the order they were
                // taken in. The row ends up ordered by x, and getCell(0) is then the leftmost
                // cell, not always the cell the row was started from.
                for(pos = 0; pos < row.length && row.getCell(pos).x <= other.x; pos++);
                row.insert(other, pos);
                row.updateHeight(other.height);
            }
        }
        return row;
    }

    /**
     * Takes from colCells the cells whose left lies in the left half of the narrowest cell at
     * this cell's left (a cell over two columns, a title, doesn't join them): one column.
     */
    protected CellCol getColumn(Cell cell)
    {
        int width = cell.width;
        // The narrowing stops at the first cell in colCells whose x differs. Cells with the same
        // left edge further on do not narrow it. With a title 400 wide and a field 100 wide, both
        // at x 0, the middle becomes 50, so a cell at x 80 is not pulled into this column.
        for(int n = 0; n < colCells.length && colCells.col[n].x == cell.x; n++)
            width = Math.min(width, colCells.col[n].width);
        int middle = cell.x + width / 2;
        CellCol col = new CellCol(16);
        col.add(cell);
        col.updateWidth(cell.width);
        for(int n = 0; n < colCells.length; n++)
        {
            Cell other = colCells.col[n];
            if(other.x >= cell.x && other.x <= middle)
            {
                colCells.delete(n);
                n--;
                col.add(other);
                col.updateWidth(other.width);
            }
        }
        return col;
    }

    /**
     * Cuts the cells of the page into rows (by y) and columns (by x) and puts each cell in the
     * row and column it belongs to; rows gets one Cell[] a row. The shapes of the page are then
     * placed over those rows and columns.
     */
    protected void makeTable()
    {
        TableRow tableRows = new TableRow(64);
        while(rowCells.length > 0)
        {
            Cell cell = rowCells.getCell(0);
            rowCells.delete(0);
            tableRows.add(getRecord(cell));
        }
        TableCol tableCols = new TableCol(16);
        while(colCells.length > 0)
        {
            Cell cell = colCells.col[0];
            colCells.delete(0);
            tableCols.add(getColumn(cell));
        }
        // A sheet holds at most 256 columns. Columns beyond that get no slot in line, so their
        // cells are dropped. This matches the 256 entries of maxFW.
        int columnCount = Math.min(tableCols.length, 256);
        maxColumnCount = Math.max(maxColumnCount, columnCount);
        rowHeightsOfPage.removeAllElements();
        int rowTops[] = new int[tableRows.length];
        int colLefts[] = new int[columnCount];
        for(int c = 0; c < columnCount; c++)
            colLefts[c] = tableCols.cellcol[c].col[0].x;
        for(int r = 0; r < tableRows.length; r++)
        {
            CellRow cellRow = tableRows.row[r];
            // A row's top is the y of its leftmost cell. That cell may lie slightly below the top
            // of the cell that started the row.
            rowTops[r] = cellRow.getCell(0).y;
            Cell line[] = new Cell[columnCount];
            for(int n = 0; n < cellRow.length; n++)
            {
                Cell cell = cellRow.getCell(n);
                for(int c = 0; c < columnCount; c++)
                {
                    CellCol cellCol = tableCols.cellcol[c];
                    boolean found = false;
                    for(int k = 0; k < cellCol.length; k++)
                        if(cellCol.col[k] == cell)
                        {
                            found = true;
                            break;
                        }
                    if(found)
                    {
                        // a cell whose column is taken moves on to the next free one
                        int col = c;
                        while(col < columnCount && line[col] != null)
                            col++;
                        // When every column from this one to the last is already filled, the cell
                        // is dropped from the row.
                        if(col < columnCount)
                            line[col] = cell;
                        break;
                    }
                }
            }
            // rows is appended to and not cleared here. writeRecords writes every row it holds.
            rows.addElement(line);
            rowHeightsOfPage.addElement(new Integer(cellRow.maxHeight));
        }
        placeShapes(rowTops, colLefts);
    }

    /**
     * The shapes of the page become drawings over the rows and columns they cover.
     */
    private void placeShapes(int rowTops[], int colLefts[])
    {
        Vector placed = new Vector();
        for(int i = 0; i < pageShapes.size(); i++)
        {
            Object entry[] = (Object[])pageShapes.elementAt(i);
            DSShape shape = (DSShape)entry[0];
            Offset offset = (Offset)entry[1];
            Rectangle bounds = shape.getBounds();
            if(bounds == null)
                continue;
            int x = offset.dx + bounds.x;
            int y = offset.dy + bounds.y;
            int left = indexOf(colLefts, x);
            int top = indexOf(rowTops, y);
            // right and bottom are exclusive and at least one past left and top, so every shape
            // covers at least one cell. For example, with colLefts {0, 100, 200}, a shape at x 50
            // and 100 wide gives left 0 and indexOf(150) = 1, so right is 2.
            int right = Math.max(left + 1, indexOf(colLefts, x + bounds.width) + 1);
            int bottom = Math.max(top + 1, indexOf(rowTops, y + bounds.height) + 1);
            placed.addElement(new Object[] {
                shape, new int[] {left, top, right, bottom}
            });
        }
        pageShapes = placed;
    }

    /**
     * The last index whose start is at or before pos (0 when none).
     */
    private static int indexOf(int starts[], int pos)
    {
        // Every start is checked, so the result is the highest index whose start is at or before
        // pos. A position before every start falls in index 0.
        int index = 0;
        for(int i = 0; i < starts.length; i++)
            if(starts[i] <= pos)
                index = i;
        return index;
    }

    /**
     * Writes the rows cut by makeTable at currentSheetRow of the sheet, after moving on to a new
     * sheet when asked. A sheet joins the workbook when it is made, so the last one is there
     * too when the formulas and the links are added.
     */
    protected void writeRecords(boolean newSheet) throws IOException, JRStopEngineException
    {
        if(sheet == null || newSheet)
        {
            // Before a new sheet replaces the current one, the widths and heights gathered for the
            // current sheet are written to it. They are keyed by column and sheet row, so a new
            // sheet must start with a fresh maxFW and empty rowHeights.
            if(sheet != null)
            {
                setSheetColWidth(sheet, maxFW);
                setSheetRows(sheet);
                sheet.converLabel();
                maxFW = new short[256];
            }
            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            workbook.add(sheet);
        }
        int count = rows.size();
        Cell cells[][] = new Cell[count][];
        for(int r = 0; r < count; r++)
        {
            cells[r] = (Cell[])rows.elementAt(r);
            int height = ((Integer)rowHeightsOfPage.elementAt(r)).intValue();
            // 1440 twips to the inch: a row half an inch high gets 720 twips. Heights are capped
            // at 8192, and a height of zero or less leaves the row as it is.
            int twips = (int)(Unit.convertUnitToInch(height) * 1440D);
            if(twips > 0)
                setRowHeight(currentSheetRow + r, (short)Math.min(twips, 8192));
        }
        makeTable1(cells, currentSheetRow);
        for(int i = 0; i < pageShapes.size(); i++)
        {
            Object entry[] = (Object[])pageShapes.elementAt(i);
            int box[] = (int[])entry[1];
            // Shape boxes count rows from the page's first row, so they are moved down by
            // currentSheetRow like the cells. Shapes are written after the cells of the page.
            writeShape((DSShape)entry[0], new ChartLocInfo((short)box[0], (short)0, (short)(currentSheetRow + box[1]), (short)0,
                (short)box[2], (short)0, (short)(currentSheetRow + box[3]), (short)0));
        }
        pageShapes.removeAllElements();
        // deferredImages is a stack, so pictures are written in the reverse of the order their
        // cells were met.
        writeDeferredImages();
    }

    /**
     * Writes each cell of the grid; baseRow is the sheet row of the grid's first row.
     */
    protected void makeTable1(Cell cells[][], int baseRow) throws IOException, JRStopEngineException
    {
        for(int r = 0; r < cells.length; r++)
        {
            for(int c = 0; c < cells[r].length; c++)
            {
                Cell cell = cells[r][c];
                if(cell == null || cell.obj == null)
                    continue;
                // When a cell holds a Vector of objects, only its first object is written.
                JRObjectResult object = (JRObjectResult)(cell.obj instanceof Vector ? ((Vector)cell.obj).elementAt(0) : cell.obj);
                String value;
                int colors[];
                if(object instanceof DSParagraph)
                {
                    value = getParagraphValue((DSParagraph)object);
                    colors = getParagraphColor((DSParagraph)object);
                } else
                if(object instanceof DSField)
                {
                    DSField field = (DSField)object;
                    value = isTextField(field) ? field.toString() : getRenderValue(field.getRender(), field);
                    colors = getColor(field);
                    // Column widths grow only for fields, and only for the first 256 columns.
                    // maxFW[c] keeps the widest width asked for column c on this sheet.
                    if(value != null && maxFW != null && c < maxFW.length)
                    {
                        short width = getWidth(value, field);
                        if(width > maxFW[c])
                            maxFW[c] = width;
                    }
                } else
                {
                    value = object.toString();
                    colors = null;
                }
                Column column = new Column(c, value, colors, object, _commu, currentCommu, imageEngine, isColumned, excelCache);
                writeObj(object, column.getField(baseRow + r, globalSheet), baseRow + r, column);
            }
        }
    }

    /**
     * Puts what a Column made for the object into the sheet: a cell, a cell with its link (a
     * link to a page waits in links until the pages' places are known), or a picture.
     */
    protected void writeObj(Object object, Object field, int row, Column column) throws IOException
    {
        if(field instanceof BLabel)
            sheet.addLabel((BLabel)field, globalSheet);
        else
        if(field instanceof Blank)
            sheet.addCell((Blank)field);
        else
        if(field instanceof Biff[])
        {
            Biff biffs[] = (Biff[])field;
            writeObj(object, biffs[0], row, column);
            HLink link = (HLink)biffs[1];
            // A link to a page is kept with the 1-based number of the sheet it sits on.
            // addReportLink adds it once the bookmarks are known.
            if(link.getType() == HLink.PAGE)
                links.put(link, new Integer(sheetIndex));
            else
                sheet.addHyperLink(link);
        } else
        if(field instanceof PictureInfo)
        {
            PictureInfo picture = (PictureInfo)field;
            // A picture is anchored over exactly one cell, from (column, row) to (column + 1, row
            // + 1).
            picture.setLoc(new ChartLocInfo((short)column.index, (short)0, (short)row, (short)0, (short)(column.index + 1), (short)0,
                (short)(row + 1), (short)0));
            if(deferredImages == null)
                deferredImages = new Stack();
            deferredImages.push(picture);
        } else
        if(field instanceof ImageLink)
        {
            ImageLink image = (ImageLink)field;
            image.setPicLoc(new ChartLocInfo((short)column.index, (short)0, (short)row, (short)0, (short)(column.index + 1), (short)0,
                (short)(row + 1), (short)0));
            if(deferredImages == null)
                deferredImages = new Stack();
            deferredImages.push(image);
        }
    }

    /**
     * Writes the pictures kept while the cells were written.
     */
    private void writeDeferredImages() throws IOException
    {
        if(deferredImages == null)
            return;
        while(!deferredImages.empty())
        {
            Object deferred = deferredImages.pop();
            if(deferred instanceof PictureInfo)
            {
                PictureInfo picture = (PictureInfo)deferred;
                writePicture(picture.getPicture(), picture.getLoc(), picture.getLink());
            } else
            if(deferred instanceof ImageLink)
            {
                ImageLink image = (ImageLink)deferred;
                if(image.xfIndex != -1)
                    writeImageLinkBackgroud(image.picLoc, sheet, image.xfIndex);
                sheet.addPicture(globalSheet, "picture.png", new ImgInfo(image.picLoc, new ImageEncoder().renderImageToPNG(image.img)), image.link);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // pictures and shapes

    protected void writeImage(Image image, ChartLocInfo location) throws IOException
    {
        if(image == null)
            return;
        // Images are cached by the key genImageKey gives, so two images with the same key share
        // one encoding. Before makeTpls has run there is no cache and each image is encoded.
        Object key = new Integer(ExcelToolkit.genImageKey(image));
        byte data[] = imageTpls == null ? null : (byte[])imageTpls.get(key);
        if(data == null)
        {
            data = new ImageEncoder().renderImageToPNG(image);
            if(imageTpls != null)
                imageTpls.put(key, data);
        }
        sheet.addPicture(globalSheet, "picture.png", new ImgInfo(location, data), null);
    }

    protected void writePicture(DSPicture picture, ChartLocInfo location) throws IOException
    {
        writePicture(picture, location, null);
    }

    /**
     * The picture as the image engine draws it, with its border.
     */
    protected void writePicture(DSPicture picture, ChartLocInfo location, HLink link) throws IOException
    {
        ImageInfo info = imageEngine.getImage(false, true, picture);
        if(info == null || info.getImage() == null)
            return;
        byte data[] = new ImageEncoder().renderImageToPNG(info.getImage());
        Color border = getColorPropertyByName(picture, "BorderColor");
        ImgInfo img;
        if(border != null && getIntPropertyByName(picture, "BorderWidth") > 0)
            img = new ImgInfo(location, data, ImgInfo.SOLID, calculateColor(border), getIntPropertyByName(picture, "BorderWidth"), (short)0);
        else
            img = new ImgInfo(location, data);
        sheet.addPicture(globalSheet, "picture.png", img, link);
    }

    protected void writeMediaField(DSPicture picture, ChartLocInfo location) throws IOException
    {
        writePicture(picture, location, null);
    }

    /**
     * Gives the cells under an image link their format, so the background shows around it.
     */
    protected void writeImageLinkBackgroud(ChartLocInfo location, Worksheet worksheet, int xfIndex)
    {
        // At least one row and one column get the format, even when the anchor's bottom or right
        // equals its top or left.
        for(int row = location.getRwTop(); row < Math.max(location.getRwBottom(), location.getRwTop() + 1); row++)
            for(int col = location.getColLeft(); col < Math.max(location.getColRight(), location.getColLeft() + 1); col++)
                worksheet.addCell(new Blank(row, col, xfIndex));
    }

    /**
     * A shape of the report as a drawing, where it is placed; arcs are not drawn.
     */
    protected void writeShape(DSShape shape, ChartLocInfo location)
    {
        ShapesInfo info = getShapeProp(shape, location);
        // Arcs still get a ShapesInfo but are not added to the sheet.
        if(info.getType() != ShapesInfo.ARC)
            sheet.addShapes(globalSheet, info);
    }

    /**
     * The drawing of a shape of the report: its kind (18 arc, 19 oval, 20 round box, 22 line, 23
     * box), line colour (the border colour but for lines), width and fill.
     */
    protected ShapesInfo getShapeProp(DSShape shape, ChartLocInfo location)
    {
        int type = shape.getObjectType();
        int kind;
        switch(type)
        {
            case 18:
                kind = ShapesInfo.ARC;
                break;
            case 19:
                kind = ShapesInfo.OVAL;
                break;
            case 20:
                kind = ShapesInfo.ROUNDBOX;
                break;
            case 22:
                kind = ShapesInfo.LINE;
                break;
            default:
                kind = ShapesInfo.RECTANGLE;
        }
        Color line = getColorPropertyByName(shape, type == 22 ? "LineColor" : "BorderColor");
        Color fill = getColorPropertyByName(shape, "PatternColor");
        int width = getIntPropertyByName(shape, type == 22 ? "LineWidth" : "BorderWidth");
        // With no line colour the line is 0; with no fill the fill is -1. A width of zero or less
        // is drawn 1 point wide; otherwise the report units are turned into points at 72 to the
        // inch.
        return new ShapesInfo(location, kind, ShapesInfo.SOLID, line == null ? 0 : calculateColor(line),
            width <= 0 ? 1f : (float)(Unit.convertUnitToInch(width) * 72D), fill == null ? -1 : calculateColor(fill));
    }

    // ------------------------------------------------------------------------------------------
    // links

    /**
     * Points the links to pages of the report at the sheet and row the page was written to;
     * bookmarks holds, by page number, {sheet number, first row, end row}.
     */
    protected void addReportLink() throws IOException
    {
        for(Enumeration e = links.keys(); e.hasMoreElements();)
        {
            HLink link = (HLink)e.nextElement();
            int linkSheet = ((Integer)links.get(link)).intValue();
            int place[];
            try
            {
                // The link's target is read as a page number. A target that is not a number, or a
                // page with no bookmark, leaves the link out.
                place = (int[])bookmarks.get(new Integer(Integer.parseInt(link.getTarget())));
            }
            catch(NumberFormatException ex)
            {
                place = null;
            }
            if(place == null)
                continue;
            // place[0] is a 1-based sheet number and the link wants it 0-based. place[1] is the
            // page's first row.
            link.setLocation(place[0] - 1, place[1]);
            // A sheet number beyond the workbook's sheets falls back to the current sheet.
            if(linkSheet - 1 < workbook.getSheetCount())
                workbook.getWorksheet(linkSheet - 1).addHyperLink(link);
            else
            if(sheet != null)
                sheet.addHyperLink(link);
        }
        // Clearing the table means each page link is added once, even if this runs again.
        links.clear();
    }
}
