package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.SumInfo;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.Blank;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

/**
 * Adds to the inherited ExportToXls1 machinery the grid-based layout, the table and cross-tab
 * builders, width estimation, shape anchoring and the summary hooks used by both layout paths.
 */
public class ExportToXls extends ExportToXls1 {

    /**
     * Copied from the first header inside publish; it chooses between the writePage loop and the
     * template/makeTable loop, and in writeGrid it turns SumInfo entries into formula or number
     * cells.
     */
    private boolean predefinedCols;
    /**
     * Set when a sheet already has widths, either from non-default user widths or from measured
     * maxColWidths; a flushed sheet that has user widths does not get measured widths on top of
     * them.
     */
    private boolean columnWidthsApplied;
    /**
     * Indexed by 0-based column; applyUserColumnWidths skips entries equal to 8 and multiplies the
     * others by 300.
     */
    private int columnWidths[];         //用户设置的列宽
    /**
     * Next free row of the current worksheet in the writePage path. writeGrid adds each grid's row
     * count after writing it, a sheet flush resets it to 0, and every cell, picture and shape
     * anchor adds it to its grid-relative row.
     */
    private int rowOffset;

    /**
     * 1-based page window shared by all page loops in publish: pages with a lower index are
     * skipped by calling nextElement without processing them, and each loop stops right after the
     * page whose index equals lastPage.
     */
    private int firstPage = -1;
    /**
     * Integer.MAX_VALUE, so by default the loops run until the enumeration is exhausted.
     */
    private int lastPage = 2147483647;
    /**
     * Grown by writeGrid to the widest grid row it sees (capped at 256), raised by
     * updateColumnWidth and the picture, field and map writers, then written to the sheet and set
     * back to null by applyColumnWidths so the next sheet measures from scratch.
     */
    private short maxColWidths[];       //列宽
    /**
     * Kept so publish can pass the same settings to ColumnedXls when the report has predefined
     * columns.
     */
    private ExcelParameter excelParameter;

    /**
     * Only logs and stores the parameter; every piece of per-export state is created inside
     * publish, so a new export starts from the fields set there.
     */
    public ExportToXls(Communicator communicator, ExcelParameter parameter)
    {
        super(communicator, parameter);
        JRLog.trace(4, "Exporting to v7 excel......");
        excelParameter = parameter;
    }

    /**
     * Runs the whole export: a registration pass over the page window, palette creation, a layout
     * pass (writePage per page, or getCells/makeTable/writeRecords per page), then row settings,
     * summary and link records, the formula engine's deferred cells and images per sheet, and
     * finally Workbook.output. free runs in the finally block whatever happens inside the try.
     */
    protected void publish(BufferedOutputStream stream)
        throws IOException, ExpException, JRStopEngineException
    {
        // The predefined-column case is delegated completely; the cache is cleared here because
        // this path returns before the try block whose finally calls free.
        if(_commu.getHeaderInfo(0).isPreDefinedCol())
        {
            ColumnedXls columnedXls = new ColumnedXls(_commu, excelParameter);
            columnedXls.publish(stream);
            if(excelCache != null)
            {
                excelCache.clear();
                excelCache = null;
            }
            return;
        }
        showingWaitMessage(false, "Before export to normal excel");
        initial("NormalXls");
        long startTime = 0L;
        boolean trace = JRLog.isTrace(4);
        if(trace)
        {
            startTime = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 excel");
            JRLog.trace(4, 4402301, new Timestamp(startTime));
        }
        if(isErrorLog)
            JRLog.indent("To JReport v7 excel Error information");
        // offsets starts with a single zero Offset; after each page it is replaced by a new Offset
        // built from the previous one with pageHeight as its vertical argument, which the
        // inherited placement code reads for later pages.
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        // rows receives the table rows produced by makeTable for one page and is emptied after
        // writeRecords.
        rows = new Vector();
        pageEnum = new CommEnumeration(_commu);
        tpls = new Hashtable();
        imageTpls = new Hashtable();
        // All sizing settings come from the first header only, even when later pages come from
        // other communicators.
        int excelBufSize = _commu.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
        predefinedCols = _commu.getHeaderInfo(0).isPreDefinedCol();
        columnWidths = _commu.getHeaderInfo(0).getColWidths();
        bookmarks = new Hashtable();
        links = new Hashtable();
        imageLinks = new Hashtable();
        // The sheet row limit is forced into 1..32000: zero, negative and larger values all become
        // 32000, e.g. a header value of 50000 gives 32000.
        if(rowsPerSheet <= 0 || rowsPerSheet > 32000)
            rowsPerSheet = 32000;
        try
        {
            // The workbook buffers through the export cache's temporary directory, so excelCache
            // has to be set before publish is called.
            workbook = new Workbook(_encoding, excelBufSize, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet();
            globalSheet.setShareLabel(shareLabel);
            // One formula engine serves the whole export: the first pass registers each page with
            // it, and the layout pass asks it for summaries, sub-summaries and formula cells; it
            // is released in free.
            excelFormular = new ExcelFormularImp(_commu, globalSheet, _encoding, _locale, imageEngine, excelCache);
            excelFormular.setIsColumned(predefinedCols);
            // Both tables are keyed by getChartInfoKey: registerChart fills one of them per chart
            // in the first pass, and writeCellObject removes the entry when the chart is placed.
            chartInfos = new Hashtable(5);
            errorImages = new Hashtable(2);
            commuStack = new Stack();
            // commuStack records, for each run of pages coming from one communicator, that
            // communicator and the page number where the run began; an entry is pushed whenever
            // the enumeration's current communicator differs from the one on top.
            commuStack.push(new CommuInfo(_commu, pageNo));
            int pageIndex = 0;
            long phaseStart = System.currentTimeMillis();
            long fetchStart;
            long fetchEnd;
            // Registration pass: nothing is written to a worksheet here; each page only feeds
            // colors, charts, summaries and formulas into the global sheet and the formula engine.
            do
            {
                if(!pageEnum.hasMoreElements())
                    break;
                pageIndex++;
                // Pages before firstPage are consumed without processing so pageIndex keeps
                // counting from the first page of the stream.
                if(pageIndex < firstPage)
                    pageEnum.nextElement();
                else
                {
                    ExportUtil.checkStop(_commu);
                    currentCommu = pageEnum.getCurrentCommunicator();
                    fetchStart = System.currentTimeMillis();
                    DSPage page = (DSPage)pageEnum.nextElement();
                    fetchEnd = System.currentTimeMillis();
                    // Only page fetching is summed into layoutTime; the final trace subtracts it
                    // from the total elapsed time.
                    layoutTime += fetchEnd - fetchStart;
                    readPageSize(page);
                    // A change of communicator between consecutive pages pushes a new entry;
                    // returning to an earlier communicator also counts as a change because only
                    // the top entry is compared.
                    if(!currentCommu.equals(((CommuInfo)commuStack.peek()).getCommu()))
                    {
                        commuChanges++;
                        commuStack.push(new CommuInfo(currentCommu, pageNo));
                    }
                    // pageBookmarks is recreated for every page, so it only holds the bookmarks of
                    // the page being processed.
                    if(pageBookmarks != null && pageBookmarks.size() != 0)
                        pageBookmarks.clear();
                    pageBookmarks = new Hashtable();
                    // The formula engine must know the page number before registerFormular and
                    // getCells see the page's objects.
                    excelFormular.setCurrentPageNumber(pageNo);
                    excelFormular.registerFormular(page);
                    getCells(page);
                    // Advances the shared offset by one page height so the next page is placed
                    // below this one.
                    offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
                    pageNo++;
                    if(pageIndex == lastPage)
                        break;
                }
            } while(true);
            long registerEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(4, new StringBuffer().append("Normal excel registr color times(").append(registerEnd - phaseStart).append(")").toString());
            // The palette is built once, after every color of every page in the window has been
            // added and before any cell is written in the layout pass.
            globalSheet.makePalette();
            // The layout pass restarts from a fresh enumeration with page number, communicator
            // tracking and cache keys reset, so each page gets the same number and cache key it
            // had during registration.
            pageEnum = new CommEnumeration(_commu);
            pageNo = 1;
            commuChanges = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNo));
            // Whether summaries exist is only known after the registration pass has seen every
            // page.
            hasSummary = excelFormular.hasSummary();
            excelCache.resetKey();
            pageIndex = 0;
            // writePage layout: every page is written straight onto the current worksheet, and the
            // sheet is flushed inside writePage when rowOffset passes rowsPerSheet.
            if(predefinedCols)
            {
                do
                {
                    if(!pageEnum.hasMoreElements())
                        break;
                    pageIndex++;
                    if(pageIndex < firstPage)
                        pageEnum.nextElement();
                    else
                    {
                        ExportUtil.checkStop(_commu);
                        fetchStart = System.currentTimeMillis();
                        currentCommu = pageEnum.getCurrentCommunicator();
                        DSPage page = (DSPage)pageEnum.nextElement();
                        fetchEnd = System.currentTimeMillis();
                        layoutTime += fetchEnd - fetchStart;
                        if(!currentCommu.equals(((CommuInfo)commuStack.peek()).getCommu()))
                        {
                            commuChanges++;
                            commuStack.push(new CommuInfo(currentCommu, pageNo));
                        }
                        if(pageBookmarks.size() != 0)
                            pageBookmarks.clear();
                        pageBookmarks = new Hashtable();
                        // Shapes without a top anchor start at the row where the page begins.
                        int startRow = rowOffset;
                        defaultTopRow = rowOffset;
                        writePage(page);
                        // Bookmark entry per page number: sheet index, first row of the page and
                        // the row just after it, read after writePage has advanced rowOffset.
                        bookmarks.put(new Integer(pageNo), new int[] {
                            sheetIndex, startRow, rowOffset
                        });
                        pageNo++;
                        if(pageIndex == lastPage)
                            break;
                    }
                } while(true);
                // If no sheet had user or measured widths applied, the widths measured since the
                // last flush go onto the final sheet.
                if(!columnWidthsApplied)
                {
                    applyColumnWidths(sheet);
                    columnWidthsApplied = true;
                }
                // The final sheet is added when it holds rows, or when sheetIndex is at most 1
                // even if it is empty.
                if(sheetIndex <= 1 || rowOffset != 0)
                {
                    sheet.converLabel();
                    workbook.add(sheet);
                }
            } else
            {
                // Template layout path: cells of each page are collected by getCells and turned
                // into rows by the inherited makeTpls/makeTable/writeRecords code.
                phaseStart = System.currentTimeMillis();
                makeTpls();
                colorPass = false;
                // Maximum formula-cell widths per column over the whole export, one slot for each
                // of the 256 columns; treatFormulars raises them and setSheetColWidth applies them
                // at the end.
                maxFW = new short[256];
                // Passed to writeRecords for the next page; true only for the first page written
                // after a sheet switch.
                boolean newSheet = false;
                do
                {
                    if(!pageEnum.hasMoreElements())
                        break;
                    pageIndex++;
                    if(pageIndex < firstPage)
                        pageEnum.nextElement();
                    else
                    {
                        ExportUtil.checkStop(_commu);
                        currentCommu = pageEnum.getCurrentCommunicator();
                        if(!currentCommu.equals(((CommuInfo)commuStack.peek()).getCommu()))
                        {
                            commuChanges++;
                            commuStack.push(new CommuInfo(currentCommu, pageNo));
                        }
                        fetchStart = System.currentTimeMillis();
                        DSPage page = (DSPage)pageEnum.nextElement();
                        fetchEnd = System.currentTimeMillis();
                        layoutTime += fetchEnd - fetchStart;
                        readLandscapeAndPageSize(page);
                        if(pageBookmarks.size() != 0)
                            pageBookmarks.clear();
                        pageBookmarks = new Hashtable();
                        // Fresh per-page row and column sorters for the cells getCells collects.
                        rowCells = new CellRow(1024);
                        colCells = new CellCol(1024);
                        excelFormular.setCurrentPageNumber(pageNo);
                        getCells(page);
                        offsets.push(new Offset((Offset)offsets.pop(), 0, pageHeight));
                        // makeTable builds this page's rows; their count is where the next page
                        // starts on the sheet.
                        makeTable();
                        int rowCount = rows.size();
                        int endRow = currentSheetRow + rowCount;
                        // Bookmark entry: sheet index, first row and the row after the last row of
                        // this page.
                        bookmarks.put(new Integer(pageNo), new int[] {
                            sheetIndex, currentSheetRow, endRow
                        });
                        pageNo++;
                        // Written with the flag chosen after the previous page, so the switch to a
                        // new sheet takes effect when the following page is written.
                        writeRecords(newSheet);
                        currentSheetRow += rowCount;
                        rows.removeAllElements();
                        if(pageIndex == lastPage)
                            break;
                        // The limit is checked after a whole page is written, so a page that
                        // crosses it stays on its sheet. Example with a limit of 32000 and 300-row
                        // pages: the page starting at 31800 ends at 32100 > 32000, so
                        // currentSheetRow resets to 0 and the next page goes to sheet sheetIndex +
                        // 1.
                        if(currentSheetRow > rowsPerSheet)
                        {
                            currentSheetRow = 0;
                            newSheet = true;
                            sheetIndex++;
                        } else
                        {
                            newSheet = false;
                        }
                    }
                } while(true);
                // Column widths from maxFW are set on the last worksheet only.
                setSheetColWidth(sheet, maxFW);
            }
            long layoutEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(4, new StringBuffer().append("Normal excel layout times(").append(layoutEnd - phaseStart).append(")").toString());
            // Row settings for whichever sheet is current at the end of the layout pass.
            setSheetRows(sheet);
            // Summary formulas need a record on the global sheet that is told how many sheets
            // exist.
            if(hasSummary)
                globalSheet.addRecofFormula(sheetIndex);
            addReportLink();
            // The formula engine's deferred items are grouped by 1-based sheet number, hence the
            // -1 when fetching the worksheet.
            Hashtable formulars = excelFormular.getFormulars();
            Enumeration enumeration = formulars.keys();
            long formularStart = System.currentTimeMillis();
            while(enumeration.hasMoreElements()) 
            {
                Integer sheetNumber = (Integer)enumeration.nextElement();
                Worksheet worksheet = workbook.getWorksheet(sheetNumber.intValue() - 1);
                List list = (List)formulars.get(sheetNumber);
                for(int k = 0; k < list.size(); k++)
                {
                    Object item = list.get(k);
                    // Entries that are Formula objects need the global sheet when added; any other
                    // Blank is added as a plain cell, and every non-Blank entry is treated as an
                    // ImageLink.
                    if(item instanceof Blank)
                    {
                        Blank blank = (Blank)item;
                        if(blank instanceof Formula)
                            worksheet.addFormula((Formula)blank, globalSheet);
                        else
                            worksheet.addCell(blank);
                    } else
                    {
                        // The image is encoded to PNG bytes and placed at the location recorded
                        // for it, together with its link.
                        ImageLink imageLink = (ImageLink)item;
                        ChartLocInfo picLoc = imageLink.picLoc;
                        Image image = imageLink.img;
                        ImageEncoder imageEncoder = new ImageEncoder();
                        byte bytes[] = imageEncoder.renderImageToPNG(image);
                        worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(picLoc, bytes), imageLink.link);
                    }
                }

            }
            long formularEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(4, new StringBuffer().append("Normal excel handle the formular times(").append(formularEnd - formularStart).append(")").toString());
            // Records already added to the worksheets are written to the caller's stream here; the
            // stream is not closed in this method.
            workbook.output(stream);
            long writeEnd = System.currentTimeMillis();
            if(trace)
                JRLog.trace(4, new StringBuffer().append("Normal excel write times(").append(writeEnd - formularEnd).append(")").toString());
        }
        finally
        {
            // Releases the formula engine and the inherited resources whether the export finished
            // or a stop or I/O exception escaped.
            free();
        }
        if(isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if(trace)
        {
            long endTime = System.currentTimeMillis();
            JRLog.trace(4, 4402302, new Timestamp(endTime));
            // The reported export time excludes time spent fetching pages.
            JRLog.trace(4, 4402303, new Long((endTime - startTime) - layoutTime));
            JRLog.trace(4, new StringBuffer().append("To String times(").append(toString).append(")").toString());
            JRLog.trace(4, new StringBuffer().append("get db value times(").append(getDB).append(")").toString());
            JRLog.deIndent("Export to JReport v7 excel");
        }
        if(JRLog.isAd())
            JRLog.print("Successed produce the JReport v7 format excel");
        showingWaitMessage(false, "Afeter export to normal excel");
    }

    /**
     * Lays one page onto the current worksheet: objects are ordered top to bottom then left to
     * right, sections and bodies become grids written at rowOffset, shapes are drawn after every
     * grid so their anchor rows are known, and the sheet is flushed once rowOffset passes
     * rowsPerSheet.
     */
    private void writePage(DSPage page)
        throws IOException, JRStopEngineException
    {
        // Maps each section on this page to the rowOffset at which it starts; getShapeLocation
        // adds it to shape rows anchored to that section.
        sectionOffsets = new Hashtable();
        Vector shapes = new Vector();
        // The first worksheet is created lazily with header, footer, orientation, row settings and
        // user column widths.
        if(sheet == null)
        {
            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            setSheetRows(sheet);
            columnWidthsApplied = applyUserColumnWidths(sheet, columnWidths); // 根据用户定义的宽度设置列宽
        }
        int count = page.size();
        Vector sorted = new Vector(count);
        // Only visible results take part; each is inserted before the first object lower on the
        // page, or before the first one on the same y with a greater x. Example: (x5,y10),
        // (x2,y10), (x0,y3) end up as (0,3), (2,10), (5,10); objects at equal positions keep their
        // arrival order.
        for(int i = 0; i < count; i++)
        {
            JRObjectResult object = getRealObject(page.getObject(i));
            if(object instanceof JRVisiableResult)
            {
                JRVisiableResult visible = (JRVisiableResult)object;
                int x = visible.getX();
                int y = visible.getY();
                int pos = 0;
                int sortedCount = sorted.size();  // 判断余元素如何比较该元素的大小，然后放到相应的元素前面
                while(pos < sortedCount) 
                {
                    JRVisiableResult other = (JRVisiableResult)sorted.get(pos);
                    int otherX = other.getX();
                    int otherY = other.getY();
                    if(y < otherY)
                    {
                        sorted.insertElementAt(object, pos);
                        break;
                    }
                    if(y == otherY && x < otherX)
                    {
                        sorted.insertElementAt(object, pos);
                        break;
                    }
                    pos++;
                }
                if(pos == sortedCount)
                    sorted.add(object);
            }
        }

        for(int i = 0; i < sorted.size(); i++) // 遍历每个元素，加入到相应的表中
        {
            JRObjectResult object = (JRObjectResult)sorted.get(i);
            int type = object.getObjectType();
            // Summary registration happens for every object, before the export check, so hidden
            // objects still reach the formula engine.
            if(hasSummary)
                registerSummary(object);
            // The start row of a section is recorded even when the section is not exported, so
            // shapes can still anchor to it.
            if((type & 0x200) == 512)
            {
                sectionOffsets.put(object, new Integer(rowOffset));
                if(isExport(object))
                    writeSection((DSSection)object);
                continue;
            }
            // Shapes are only collected here; they are drawn after all grids of the page.
            if((type & 0x10) == 16)
            {
                if(isExport(object))
                    shapes.addElement(object);
                continue;
            }
            // Only objects of exactly type 0x40021 are written as bodies; other types on the page
            // are not written by this loop.
            if(type == 0x40021)
                writeBody((DSBody)object);
        }

        // Shapes without a bottom anchor end at the row after the page's last grid.
        defaultBottomRow = rowOffset;
        // Shapes are drawn in reverse order of collection.
        int shapeIndex = shapes.size();
        while(--shapeIndex >= 0)
            writeShape((DSShape)shapes.elementAt(shapeIndex), 0);
        // After the page, an over-full sheet is finished and added, and a new sheet is prepared
        // with the same header, footer, user widths and row settings; rowOffset returns to 0 and
        // sheetIndex moves on.
        if(rowOffset > rowsPerSheet)
        {
            sheet.converLabel();
            if(!columnWidthsApplied)
            {
                applyColumnWidths(sheet);
                columnWidthsApplied = true;
            }
            workbook.add(sheet);
            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            columnWidthsApplied = applyUserColumnWidths(sheet, columnWidths);
            setSheetRows(sheet);
            rowOffset = 0;
            sheetIndex++;
        }
    }

    /**
     * Writes every positive measured width to the worksheet, leaving columns with 0 at the sheet
     * default, and then drops the array so widths are measured again for the next sheet. Nothing
     * happens when no grid has been written since the last call.
     */
    private void applyColumnWidths(Worksheet worksheet)
    {
        if(maxColWidths != null)
        {
            for(short col = 0; col < maxColWidths.length; col++)
                if(maxColWidths[col] > 0)
                    worksheet.setColumnWidth(col, maxColWidths[col]);

            maxColWidths = null;
            return;
        }
    }

    /**
     * Converts a container's children into a row-by-column grid using each child's RowIndex and
     * ColumnIndex. Cells that receive several objects are expanded into sub-blocks by pixel
     * position, then nested containers and sections are replaced by their own grids, which widens
     * their row and pushes the rows below them down. The returned rows may differ in length;
     * positions of nested objects are kept current in nestedPositions through every reshaping
     * step.
     */
    private Object[][] buildGrid(DSContainer container) throws JRStopEngineException
    {
        int row = 0;   //表中的行数
        int column = 0; //表中的列数
        // Hold the indices computed for the current child; they feed the row and column maxima
        // that size the grid.
        int rowIndex = -1;
        int columnIndex = -1;
        // Children that will be put into the grid at their own RowIndex and ColumnIndex.
        Vector placed = new Vector();
        List children = container.getChildren();
        // Containers and sections whose own grids are spliced in later, kept sorted by row and
        // then by column so splicing runs from top left to bottom right.
        Vector nested = new Vector(5);
        // Current grid position of each nested object as {row, column}; updated whenever an
        // expansion or splice moves it.
        Hashtable nestedPositions = new Hashtable(5);

        for(int i = 0; i < children.size(); i++)
        {   //第一步获得相应元素的位置，放到相应的表中
            JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
            int type = object.getObjectType();
            boolean flag = true;
            if(isExport(object))
            {
                if((type & 0x20) == 32)
                {
                    switch(type)
                    {
                    // These container types are placed like ordinary cells and also queued in
                    // nested, sorted by row then column, so their own grids replace them later.
                    case 33:
                    case 34:
                    case 37:
                    case 45:
                    case 46:
                    case 262179:
                    case 262181:
                    case 262183:
                        rowIndex = getRowIndex(object);
                        columnIndex = getColumnIndex(object);
                        if(rowIndex >= 0 && columnIndex >= 0)
                        {
                            int k = 0;
                            for(; k < nested.size(); k++)
                            {
                                JRObjectResult other = (JRObjectResult)nested.elementAt(k);
                                int otherRow = getRowIndex(other);
                                int otherColumn = getColumnIndex(other);  //重新调整位置
                                if(rowIndex < otherRow)
                                {
                                    nested.insertElementAt(object, k);
                                    break;
                                }
                                if(otherRow == rowIndex && columnIndex < otherColumn)
                                {
                                    nested.insertElementAt(object, k);
                                    break;
                                }
                            }

                            if(k == nested.size())
                                nested.addElement(object);
                            nestedPositions.put(object, new int[] {
                                rowIndex, columnIndex
                            });
                        } else
                        {
                            // A container with a RowIndex or ColumnIndex below 1 is logged with
                            // its 1-based indices and not placed.
                            if(JRLog.isError(2))
                            {
                                JRLog.error(2, 2402309, (new StringBuffer()).append("").append(type).toString());
                                JRLog.error(2, 2402310, (new StringBuffer()).append(rowIndex + 1).append(" * ").append(columnIndex + 1).toString());
                            }
                            flag = false;
                        }
                        break;

                    // Types 36, 40 and 262178 occupy a single cell; writeCellObject renders them
                    // whole.
                    case 36:
                    case 40:
                    case 262178:
                        rowIndex = getRowIndex(object);
                        columnIndex = getColumnIndex(object);
                        break;

                    // Other container types are only logged here.
                    default:
                        if(JRLog.isAd())
                            JRLog.print((new StringBuffer()).append("Now can not export to this object to excel! object type is : ").append(type).toString());
                        break;
                    }
                } else
                if((type & 0x200) == 512)
                {
                    rowIndex = getRowIndex(object);
                    columnIndex = getColumnIndex(object);
                    if(rowIndex < 0 || columnIndex < 0)
                    {
                        if(JRLog.isError(2))
                        {
                            JRLog.error(2, 2402309, (new StringBuffer()).append("").append(type).toString());
                            JRLog.error(2, 2402310, (new StringBuffer()).append(rowIndex + 1).append(" * ").append(columnIndex + 1).toString());
                        }
                        break;
                    }
                    int k = 0;
                    for(; k < nested.size(); k++)
                    {
                        JRObjectResult other = (JRObjectResult)nested.elementAt(k);
                        int otherRow = getRowIndex(other);
                        int otherColumn = getColumnIndex(other);
                        if(rowIndex < otherRow)
                        {
                            nested.insertElementAt(object, k);
                            break;
                        }
                        if(otherRow == rowIndex && columnIndex < otherColumn)
                        {
                            nested.insertElementAt(object, k);
                            break;
                        }
                    }
                    if(k == nested.size())
                        nested.addElement(object);
                    nestedPositions.put(object, new int[] {
                        rowIndex, columnIndex
                    });
                } else
                if((type & 0x40) == 64)
                {
                    // For type 71 the extents include the chart area: e.g. a chart at column 2
                    // with ColumnNumber 3 and RowNumber 4 at row 1 makes the grid at least 7
                    // columns and 6 rows, while the chart itself is still placed at its own cell.
                    if(type == 71)
                    {
                        int firstColumn = getColumnIndex(object);
                        int firstRow = getRowIndex(object);
                        columnIndex = firstColumn + (((Number)((DSChartPlatform)object).getPropertyByName("ColumnNumber").getObject()).shortValue() + 1);
                        rowIndex = firstRow + ((Number)((DSChartPlatform)object).getPropertyByName("RowNumber").getObject()).shortValue();
                    }
                } else
                if((type & 0x80) == 128)
                {
                    // Pictures extend the grid by their column and row counts: a picture at column
                    // 1 with ColumnNumber 2 needs columns up to index 3.
                    int firstColumn = getColumnIndex(object);
                    int firstRow = getRowIndex(object);
                    columnIndex = firstColumn + ((Number)((DSPicture)object).getPropertyByName("ColumnNumber").getObject()).shortValue();
                    rowIndex = firstRow + ((Number)((DSPicture)object).getPropertyByName("RowNumber").getObject()).shortValue();
                } else
                if((type & 0x100) == 256)
                {
                    // Fields with a start line of -1 are not placed.
                    if(((DSField)object).getStartLine() != -1)
                    {
                        rowIndex = getRowIndex(object);
                        columnIndex = getColumnIndex(object);
                    } else
                    {
                        flag = false;
                    }
                } else
                if(type == 4096)
                {
                    rowIndex = getRowIndex(object);
                    columnIndex = getColumnIndex(object);
                } else
                if(object.getPropertyByName("RowIndex") != null)
                {
                    rowIndex = getRowIndex(object);
                    columnIndex = getColumnIndex(object);
                } else
                {
                    flag = false;
                }
                // Grid size comes from the largest indices seen, including chart and picture
                // extents.
                if(flag)
                {
                    if(rowIndex > row)
                        row = rowIndex;
                    if(columnIndex > column)
                        column = columnIndex;
                    placed.addElement(object);
                }
            }
        }

        if(row < 0 || column < 0)
            return null;
        // Indices are 0-based, so the largest ones plus one give the size: largest row 4 and
        // column 2 give a 5 x 3 grid.
        int rowCount = row + 1;
        int columnCount = column + 1;
        Object grid[][] = new Object[rowCount][columnCount];
        boolean overlapped = false;
        for(int i = 0; i < placed.size(); i++)
        {   
            JRObjectResult object = (JRObjectResult)placed.elementAt(i);
            // Objects go to their own cell; a second object in the same cell turns the cell into a
            // Vector of all of them and triggers the expansion step below.
            int r = getRowIndex(object);
            int col = getColumnIndex(object);
            if(r >= 0 && col >= 0)
            {
                if(grid[r][col] == null)
                {
                    grid[r][col] = object;
                } else
                {
                    overlapped = true;
                    if(grid[r][col] instanceof Vector)
                    {
                        Vector items = (Vector)grid[r][col];
                        items.addElement(object);
                        grid[r][col] = items;
                    } else
                    {
                        Vector items = new Vector();
                        items.addElement(grid[r][col]);
                        items.addElement(object);
                        grid[r][col] = items;
                    }
                }
            } else
            if(JRLog.isError(2))
            {
                JRLog.error(2, 2402309, (new StringBuffer()).append("").append(object.getObjectType()).toString());
                JRLog.error(2, 2402310, (new StringBuffer()).append(r + 1).append(" * ").append(col + 1).toString());
            }
        }

        if(overlapped)
        {
            // 同一格子中的多个元素按 y 分行、按 x 排列后展开成子表
            boolean hasNested = nested.size() > 0;
            // Each original row or column will occupy this many grid rows or columns after
            // expansion; all start at 1 and grow to the largest block placed in that row or
            // column.
            int rowSpans[] = new int[rowCount];
            int columnSpans[] = new int[columnCount];
            for(int r = 0; r < rowCount; r++)
                rowSpans[r] = 1;

            for(int col = 0; col < columnCount; col++)
                columnSpans[col] = 1;

            // One block per original cell: a 1 x 1 block for a single object, or a lines-by-items
            // block for a cell holding several objects.
            Object blocks[][] = new Object[rowCount][columnCount];
            for(int r = 0; r < rowCount; r++)
            {
                int maxLines = 0;
                int maxPerLine = 0;
                for(int col = 0; col < columnCount; col++)
                {
                    if(grid[r][col] == null)
                        continue;
                    if(grid[r][col] instanceof Vector)
                    {
                        Vector items = (Vector)grid[r][col];
                        Hashtable lines = new Hashtable(items.size());
                        // Items within 2 pixels vertically share a line. Example with pixel y 100,
                        // 101 and 104: 100 opens line "100", 101 lies in 98..102 and joins it, 104
                        // does not (100 < 102) and opens line "104".
                        int tolerance = 2;
                        for(int n = 0; n < items.size(); n++)
                        {
                            JRObjectResult item = (JRObjectResult)items.get(n);
                            int position[] = coordinatesOf(item);
                            int x = Unit.convertUnitToPixel(position[0]);
                            int y = Unit.convertUnitToPixel(position[1]);
                            // lines maps the pixel y of a line's first item, as a string, to that
                            // line's items sorted by pixel x; an item is inserted before the first
                            // item whose x is at least its own.
                            String key = String.valueOf(y);
                            if(lines.containsKey(key))
                            {
                                Vector line = (Vector)lines.get(key);
                                boolean atEnd = true;
                                for(int m = 0; m < line.size(); m++)
                                {
                                    if(x <= Unit.convertUnitToPixel(coordinatesOf((JRObjectResult)line.get(m))[0]))
                                    {
                                        line.insertElementAt(item, m);
                                        atEnd = false;
                                        break;
                                    }
                                }
                                if(atEnd)
                                    line.add(item);
                            } else
                            {
                                // The first line whose key lies within the tolerance receives the
                                // item; the enumeration order of the table decides between two
                                // candidates.
                                Enumeration keys = lines.keys();
                                boolean newLine = true;
                                while(keys.hasMoreElements())
                                {
                                    String lineKey = (String)keys.nextElement();
                                    int lineY = Integer.parseInt(lineKey);
                                    if(lineY >= y - tolerance && lineY <= y + tolerance)
                                    {
                                        Vector line = (Vector)lines.get(lineKey);
                                        boolean atEnd = true;
                                        for(int m = 0; m < line.size(); m++)
                                        {
                                            if(x <= Unit.convertUnitToPixel(coordinatesOf((JRObjectResult)line.get(m))[0]))
                                            {
                                                line.insertElementAt(item, m);
                                                atEnd = false;
                                                break;
                                            }
                                        }
                                        if(atEnd)
                                            line.add(item);
                                        newLine = false;
                                        break;
                                    }
                                }
                                if(newLine)
                                {
                                    Vector line = new Vector();
                                    line.add(item);
                                    lines.put(key, line);
                                }
                            }
                        }
                        // maxLines is the largest number of lines in any cell of this original
                        // row, and sets its row span.
                        int lineCount = lines.size();
                        if(maxLines < lineCount)
                            maxLines = lineCount;
                        // Lines are ordered by their key y ascending before being laid out top to
                        // bottom.
                        Enumeration keys = lines.keys();
                        Vector sortedLines = new Vector(lineCount);
                        Vector sortedKeys = new Vector(lineCount);
                        while(keys.hasMoreElements())
                        {
                            String lineKey = (String)keys.nextElement();
                            int lineY = Integer.parseInt(lineKey);
                            boolean atEnd = true;
                            Vector line = (Vector)lines.get(lineKey);
                            // maxPerLine is the widest line seen so far in this original row, so a
                            // block can be wider than its own widest line.
                            if(maxPerLine < line.size())
                                maxPerLine = line.size();
                            for(int m = 0; m < sortedLines.size(); m++)
                                if(lineY < Integer.parseInt((String)sortedKeys.get(m)))
                                {
                                    sortedKeys.insertElementAt(lineKey, m);
                                    sortedLines.insertElementAt(line, m);
                                    atEnd = false;
                                    break;
                                }

                            if(atEnd)
                            {
                                sortedKeys.add(lineKey);
                                sortedLines.add(line);
                            }
                        }
                        lines.clear();
                        lines = null;
                        sortedKeys.clear();
                        sortedKeys = null;
                        // Shorter lines leave null cells at the right end of their block row.
                        Object block[][] = new Object[lineCount][maxPerLine];
                        for(int n = 0; n < lineCount; n++)
                        {
                            Vector line = (Vector)sortedLines.get(n);
                            for(int m = 0; m < line.size(); m++)
                                block[n][m] = line.get(m);

                        }

                        blocks[r][col] = block;
                        // The column span takes the largest block width placed in that original
                        // column.
                        if(columnSpans[col] < maxPerLine)
                            columnSpans[col] = maxPerLine;
                        continue;
                    }
                    // A single object becomes a 1 x 1 block.
                    Object block[][] = new Object[1][1];
                    block[0][0] = grid[r][col];
                    blocks[r][col] = block;
                }
                if(rowSpans[r] < maxLines)
                    rowSpans[r] = maxLines;
            }
            // New dimensions are the sums of the spans: row spans [2,1] and column spans [1,3,1]
            // give a 3 x 5 grid.
            rowCount = 0;
            int totalColumns = 0;
            for(int r = 0; r < rowSpans.length; r++)
                rowCount += rowSpans[r];

            for(int col = 0; col < columnSpans.length; col++)
                totalColumns += columnSpans[col];

            // Each block is copied to the top-left corner of its span region; unused cells in the
            // region stay null.
            grid = new Object[rowCount][totalColumns];
            int rowStart = 0;
            for(int r = 0; r < rowSpans.length; r++)
            {
                int columnStart = 0;
                for(int col = 0; col < columnSpans.length; col++)
                {
                    if(blocks[r][col] != null)
                    {
                        Object block[][] = (Object[][])blocks[r][col];
                        int blockRows = block.length;
                        int blockColumns = block[0].length;
                        for(int br = 0; br < blockRows; br++)
                        {
                            for(int bc = 0; bc < blockColumns; bc++)
                            {
                                grid[br + rowStart][bc + columnStart] = block[br][bc];
                                // A nested object moved by the expansion gets its new position
                                // recorded so the splice step targets the right cell.
                                if(hasNested && grid[br + rowStart][bc + columnStart] != null && nestedPositions.containsKey(grid[br + rowStart][bc + columnStart]))
                                {
                                    int moved[] = {
                                        br + rowStart, bc + columnStart
                                    };
                                    nestedPositions.put(grid[br + rowStart][bc + columnStart], moved);
                                }
                            }

                        }
                    }
                    columnStart += columnSpans[col];
                }
                rowStart += rowSpans[r];
            }
            blocks = null;
        }
        // Each nested object is replaced by its own sub-grid. A sub-grid of r rows and c columns
        // widens its target row by c - 1 and needs r - 1 rows below it; when several nested
        // objects share a target row, extraRows counts rows already inserted for that row so only
        // the shortfall is added.
        int nestedCount = nested.size();
        int lastRow = -1;
        int extraRows = 0;
        for(int n = 0; n < nestedCount; n++)
        {
            JRObjectResult object = (JRObjectResult)nested.get(n);
            int type = object.getObjectType();
            int position[] = (int[])nestedPositions.get(object);
            int targetRow = position[0];
            int targetColumn = position[1];
            Object sub[][] = null;
            // Vertical subreports stack their sections, horizontal ones append columns, cross
            // tabs, tabulars and table objects use their own builders, and type 262183 stays a
            // single cell.
            if((type & 0x20) == 32)
            {
                switch(type)
                {
                case 33:
                case 37:
                    // rowOffset is passed so sub-summary cells get absolute sheet rows.
                    sub = buildSubReportGrid((DSSubReport)object, targetRow, targetColumn, rowOffset);
                    break;

                case 34:
                    sub = buildCrossTabGrid((DSCrossTab)object);
                    break;

                case 45:
                    if(((Boolean)object.getPropertyByName("Horizontal").getObject()).booleanValue())
                        sub = buildHorizontalSubReportGrid((DSSubReport)object, targetRow, targetColumn, rowOffset);
                    else
                        sub = buildSubReportGrid((DSSubReport)object, targetRow, targetColumn, rowOffset);
                    break;

                case 46:
                    sub = buildTabularGrid((DSTabular)object);
                    break;

                case 512:
                case 262181:
                    sub = buildGrid((DSContainer)object);
                    break;

                case 262179:
                    sub = buildTableObjectGrid((DSTableObject)object);
                    break;
                    
                case 262183:
                    sub = (new Object[][] {
                        {
                        object
                        }
                    });
                    break;

                default:
                    if(JRLog.isAd())
                        JRLog.print((new StringBuffer()).append("now, can not treat the object, it is container:").append(object).append(" in method getBodyFields").toString());
                    break;
                }
            } else
            if((type & 0x200) == 512)
                sub = buildGrid((DSSection)object);
            if(sub == null)
                continue;
            // A 1 x 1 sub-grid replaces the cell in place without reshaping anything.
            if(sub.length == 1 && sub[0].length == 1)
            {
                grid[targetRow][targetColumn] = sub[0][0];
                continue;
            }
            // Example in one target row: a 4-row sub-grid gives added 3 and grow 3, then extraRows
            // is 3; a later 2-row sub-grid in that row gives grow 0; a 6-row one gives grow 5 - 3
            // = 2.
            int added = sub.length - 1;
            int grow;
            if(lastRow == targetRow)
            {
                if(extraRows < added)
                    grow = added - extraRows;
                else
                    grow = 0;
            } else
            {
                extraRows = 0;
                grow = added;
            }
            lastRow = targetRow;
            rowCount += grow;
            Object merged[][] = new Object[rowCount][];
            if(grow > 0)
            {
                // Rows below the target row and the rows already added for it move down by grow,
                // and nested objects in them have their recorded rows moved by the same amount.
                for(int r = targetRow + 1 + extraRows; r < grid.length; r++)
                {
                    merged[r + grow] = new Object[grid[r].length];
                    System.arraycopy(grid[r], 0, merged[r + grow], 0, grid[r].length);
                    for(int col = 0; col < grid[r].length; col++)
                    {
                        if(grid[r][col] == null || !nestedPositions.containsKey(grid[r][col]))
                            continue;
                        int moved[] = (int[])nestedPositions.get(grid[r][col]);
                        moved[0] += grow;
                        nestedPositions.put(grid[r][col], moved);
                    }

                }

            } else
            {
                // With no growth, rows below the target row keep their positions.
                for(int r = targetRow + 1; r < grid.length; r++)
                {
                    merged[r + grow] = new Object[grid[r].length];
                    System.arraycopy(grid[r], 0, merged[r + grow], 0, grid[r].length);
                }

            }
            // Rows above the target row are copied unchanged.
            for(int r = 0; r < targetRow; r++)
            {
                merged[r] = new Object[grid[r].length];
                System.arraycopy(grid[r], 0, merged[r], 0, grid[r].length);
            }

            for(int r = 0; r < sub.length; r++)
            {
                // The target row widens by the sub-grid width minus one: for a 5-cell row, target
                // column 1 and a 3-wide sub-row, the new row has 7 cells and old columns 2..4 move
                // to 4..6, with nested positions there shifted by 2.
                if(r == 0)
                {
                    merged[r + targetRow] = new Object[(grid[r + targetRow].length + sub[r].length) - 1];
                    if(targetColumn != 0)
                        System.arraycopy(grid[targetRow], 0, merged[targetRow], 0, targetColumn);
                    int rest = (grid[targetRow + r].length - targetColumn) - 1;
                    if(rest > 0)
                        System.arraycopy(grid[targetRow], targetColumn + 1, merged[targetRow], sub[0].length + targetColumn, rest);
                    for(int col = targetColumn + 1; col < grid[targetRow].length; col++)
                    {
                        if(grid[targetRow][col] == null || !nestedPositions.containsKey(grid[targetRow][col]))
                            continue;
                        int moved[] = (int[])nestedPositions.get(grid[targetRow][col]);
                        moved[1] += sub[0].length - 1;
                        nestedPositions.put(grid[targetRow][col], moved);
                    }

                } else
                if(r <= extraRows)
                {
                    int length = grid[r + targetRow].length;
                    if(length < targetColumn + 1)
                        length = targetColumn + 1;
                    merged[r + targetRow] = new Object[length + sub[r].length - 1];
                    if(targetColumn != 0)
                        System.arraycopy(grid[r + targetRow], 0, merged[r + targetRow], 0, grid[r + targetRow].length);
                } else
                {
                    merged[r + targetRow] = new Object[sub[r].length + targetColumn];
                }
                // Sub-grid row r lands in grid row targetRow + r, starting at the target column.
                System.arraycopy(sub[r], 0, merged[r + targetRow], targetColumn, sub[r].length);
            }

            grid = merged;
            // Later nested objects in the same target row only add rows beyond this running count.
            extraRows += grow;
        }

        return grid;
    }

    /**
     * Returns the raw x and y used to sort overlapping objects in buildGrid; charts other than
     * type 71, fields whose start line is not 0 and unmatched types give (0, 0).
     */
    private int[] coordinatesOf(JRObjectResult object)
    {
        int position[] = {
            0, 0
        };
        int type = object.getObjectType();
        if((type & 0x20) == 32)
        {
            DSContainer container = (DSContainer)object;
            position[0] = container.getX();
            position[1] = container.getY();
        } else
        if((type & 0x200) == 512)
        {
            DSSection section = (DSSection)object;
            position[0] = section.getX();
            position[1] = section.getY();
        } else
        if((type & 0x40) == 64)
        {
            if(type == 71)
            {
                DSChartPlatform platform = (DSChartPlatform)object;
                position[0] = platform.getX();
                position[1] = platform.getY();
            }
        } else
        if((type & 0x80) == 128)
        {
            DSPicture picture = (DSPicture)object;
            position[0] = picture.getX();
            position[1] = picture.getY();
        } else
        if((type & 0x100) == 256 && (((DSField)object).getStartLine() == 0))
        {
            DSField field = (DSField)object;
            position[0] = field.getX();
            position[1] = field.getY();
        }
        return position;
    }

    /**
     * Builds a tabular's grid: each exported cell is placed at its RowIndex and ColumnIndex, then
     * the grid of each cell, from buildGrid, is spliced in, processing cells sorted by row. A cell
     * grid of r rows and c columns widens its row by c - 1 and pushes later rows down by r - 1,
     * reduced by the rows already added for an earlier cell in the same row (lastSpan); shifted
     * cells have their recorded positions updated.
     */
    private Object[][] buildTabularGrid(DSTabular tabular)
        throws JRStopEngineException
    {
        List children = tabular.getChildren();
        int count = children.size();
        int maxRow = 0;
        int maxColumn = 0;
        Vector sorted = new Vector();
        Hashtable positions = new Hashtable();
        for(int n = 0; n < count; n++)
        {
            DSTabularCell cell = (DSTabularCell)children.get(n);
            if(isExport(cell))
            {
                int row = getRowIndex(cell);
                int column = getColumnIndex(cell);
                if(row < 0 || column < 0)
                {
                    if(JRLog.isError(2))
                        JRLog.error(2, 2402311, (new StringBuffer()).append(row + 1).append(" * ").append(column + 1).toString());
                } else
                {
                    if(row > maxRow)
                        maxRow = row;
                    if(column > maxColumn)
                        maxColumn = column;
                    // Cells are ordered by row only; cells of one row keep their input order.
                    int sortedCount = sorted.size();
                    int pos = 0;
                    for(; pos < sortedCount; pos++)
                    {
                        int other[] = (int[])positions.get(sorted.get(pos));
                        if(row < other[0])
                        {
                            sorted.add(pos, cell);
                            break;
                        }
                    }

                    if(pos == sortedCount)
                        sorted.add(cell);
                    int position[] = {
                        row, column
                    };
                    positions.put(cell, position);
                }
            }
        }

        Object grid[][] = new Object[maxRow + 1][maxColumn + 1];
        int cellCount = sorted.size();
        // The list returned by getChildren is cleared once all positions are recorded.
        children.clear();
        for(int n = 0; n < cellCount; n++)
        {
            DSTabularCell cell = (DSTabularCell)sorted.get(n);
            int position[] = (int[])positions.get(cell);
            int row = position[0];
            int column = position[1];
            if(grid[row][column] == null)
                grid[row][column] = cell;
            else
            if(grid[row][column] instanceof Vector)
            {
                Vector items = (Vector)grid[row][column];
                items.add(cell);
            } else
            {
                Vector items = new Vector(2);
                items.add(grid[row][column]);
                items.add(cell);
            }
        }

        // lastSpan is the number of extra rows already added for the current row; -1 means no cell
        // of that row has been spliced yet.
        int lastSpan = -1;
        int lastRow = -1;
        for(int n = 0; n < cellCount; n++)
        {
            DSTabularCell cell = (DSTabularCell)sorted.get(n);
            int position[] = (int[])positions.remove(cell);
            int row = position[0];
            int column = position[1];
            // Moving to a new row forgets the extra rows of the previous one.
            if(lastRow != row)
                lastSpan = -1;
            Object sub[][] = buildTabularCellGrid(cell);
            // A cell whose grid is null or empty is skipped without touching lastRow or lastSpan.
            if(sub == null || sub.length == 0)
                continue;
            lastRow = row;
            // span is the number of extra rows this cell's grid needs below its row.
            int span = sub.length - 1;
            Object merged[][];
            // When earlier cells in the row already added at least span rows, nothing grows: e.g.
            // lastSpan 3 and span 2 rewrite rows row..row+2 and leave the grid length unchanged.
            if(span <= lastSpan)
            {
                merged = new Object[grid.length][];
                for(int r = 0; r < row; r++)
                {
                    merged[r] = new Object[grid[r].length];
                    System.arraycopy(grid[r], 0, merged[r], 0, grid[r].length);
                }

                for(int r = 0; r <= span; r++)
                {
                    int target = row + r;
                    if(r == 0)
                    {
                        merged[target] = new Object[(grid[row].length + sub[r].length) - 1];
                        System.arraycopy(grid[target], 0, merged[target], 0, column);
                        System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                        for(int col = column + 1; col < grid[target].length; col++)
                        {
                            Object other = grid[target][col];
                            if(other == null)
                                continue;
                            if(positions.containsKey(other))
                            {
                                int moved[] = (int[])positions.get(other);
                                moved[1] += sub[0].length - 1;
                            }
                            merged[target][col + sub[r].length - 1] = other;
                        }

                    } else
                    {
                        merged[row + r] = new Object[column + sub[r].length];
                        System.arraycopy(grid[target], 0, merged[target], 0, column);
                        System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                    }
                }

                // Rows below the rewritten ones are shared with the old grid rather than copied.
                for(int r = row + span + 1; r < grid.length; r++)
                    merged[r] = grid[r];

            } else
            {
                // Only the rows beyond those already added are inserted: lastSpan 1 and span 4
                // give grow 3; with lastSpan -1 or 0 the whole span is inserted.
                int grow;
                if(lastSpan > 0)
                    grow = span - lastSpan;
                else
                    grow = span;
                merged = new Object[grid.length + grow][];
                for(int r = 0; r < row; r++)
                {
                    merged[r] = new Object[grid[r].length];
                    System.arraycopy(grid[r], 0, merged[r], 0, grid[r].length);
                }

                // First expansion in this row: rows row+1..row+span are new and hold only the
                // cell's sub-rows.
                if(lastSpan <= 0)
                {
                    for(int r = 0; r <= grow; r++)
                    {
                        int target = r + row;
                        if(r == 0)
                        {
                            merged[target] = new Object[grid[target].length + sub[r].length - 1];
                            System.arraycopy(grid[target], 0, merged[target], 0, column);
                            System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                            for(int col = column + 1; col < grid[target].length; col++)
                            {
                                Object other = grid[target][col];
                                if(other != null && positions.containsKey(other))
                                {
                                    int moved[] = (int[])positions.get(other);
                                    moved[1] += sub[0].length - 1;
                                }
                                merged[target][col + sub[r].length - 1] = other;
                            }

                        } else
                        {
                            merged[row + r] = new Object[column + sub[r].length];
                            System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                        }
                    }

                    // Every later row moves down by span, and cells registered in positions move
                    // with it.
                    for(int r = row + 1; r < grid.length; r++)
                    {
                        int length = grid[r].length;
                        merged[r + span] = new Object[grid[r].length];
                        System.arraycopy(grid[r], 0, merged[r + span], 0, grid[r].length);
                        for(int col = 0; col < length; col++)
                        {
                            if(grid[r][col] == null || !positions.containsKey(grid[r][col]))
                                continue;
                            int moved[] = (int[])positions.get(grid[r][col]);
                            moved[0] += span;
                        }

                    }

                } else
                {
                    // Rows up to lastSpan already exist and receive the sub-rows next to their
                    // earlier content.
                    for(int r = 0; r <= lastSpan; r++)
                    {
                        int target = r + row;
                        if(r == 0)
                        {
                            merged[target] = new Object[grid[target].length + sub[r].length - 1];
                            System.arraycopy(grid[target], 0, merged[target], 0, column);
                            System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                            for(int col = column + 1; col < grid[target].length; col++)
                            {
                                Object other = grid[target][col];
                                if(other == null)
                                    continue;
                                if(positions.containsKey(other))
                                {
                                    int moved[] = (int[])positions.get(other);
                                    moved[1] += sub[0].length - 1;
                                }
                                merged[target][col + sub[r].length - 1] = other;
                            }

                        } else
                        {
                            merged[target] = new Object[column + sub[r].length];
                            // Extra rows added for earlier cells can be shorter than column, so
                            // only the cells they have are copied.
                            int copyLength = column > grid[target].length ? grid[target].length : column;
                            System.arraycopy(grid[target], 0, merged[target], 0, copyLength);
                            System.arraycopy(sub[r], 0, merged[target], column, sub[r].length);
                        }
                    }

                    // Rows beyond lastSpan are new and hold only the sub-rows.
                    for(int r = lastSpan + 1; r <= span; r++)
                    {
                        merged[row + r] = new Object[column + sub[r].length];
                        System.arraycopy(sub[r], 0, merged[row + r], column, sub[r].length);
                    }

                    // Remaining rows shift by the difference: e.g. lastSpan 1 and span 3 move them
                    // down by 2.
                    for(int r = row + lastSpan + 1; r < grid.length; r++)
                    {
                        int length = grid[r].length;
                        int target = (r + span) - lastSpan;
                        merged[target] = new Object[grid[r].length];
                        System.arraycopy(grid[r], 0, merged[target], 0, grid[r].length);
                        for(int col = 0; col < length; col++)
                        {
                            if(grid[r][col] == null || !positions.containsKey(grid[r][col]))
                                continue;
                            int moved[] = (int[])positions.get(grid[r][col]);
                            moved[0] += span - lastSpan;
                        }

                    }

                }
            }
            grid = merged;
            lastSpan = span;
        }

        sorted.clear();
        return grid;
    }

    /**
     * A tabular cell is laid out like any container.
     */
    private Object[][] buildTabularCellGrid(DSTabularCell cell)
        throws JRStopEngineException
    {
        return buildGrid(cell);
    }

    /**
     * Builds a table object's grid from geometry rather than index properties. Each cell's column
     * is keyed by an x and its row by a y; in horizontal tables x comes from the parent row and y
     * from the cell, otherwise y from the parent row and x from the cell. One CRInfor per distinct
     * x and per distinct y collects how many sub-columns or sub-rows the cells there need;
     * distinct positions are sorted, given start offsets by summing spans, and each child is
     * placed at start plus its sub-index.
     */
    private Object[][] buildTableObjectGrid(DSTableObject table)
    {
        List rowList = table.getChildren();
        ArrayList columnKeys = new ArrayList();
        ArrayList rowKeys = new ArrayList();
        ArrayList cells = new ArrayList();
        Hashtable columnInfos = new Hashtable();
        Hashtable rowInfos = new Hashtable();
        // Orientation decides which coordinate comes from the parent row.
        boolean horizontal = ((Boolean)table.getPropertyByName("Horizontal").getObject()).booleanValue();
        int rowCount = rowList.size();
        for(int r = 0; r < rowCount; r++)
        {
            DSTableRow tableRow = (DSTableRow)rowList.get(r);
            if(isExport(tableRow))
            {
                List cellList = tableRow.getChildren();
                for(int n = 0; n < cellList.size(); n++)
                {
                    DSTableCell cell = (DSTableCell)cellList.get(n);
                    if(isExport(cell))
                    {
                        int x;
                        int y;
                        if(horizontal)
                        {
                            x = ((JRVisiableResult)cell.getParent()).getX();
                            y = cell.getY();
                        } else
                        {
                            y = ((JRVisiableResult)cell.getParent()).getY();
                            x = cell.getX();
                        }
                        Integer xKey = new Integer(x);
                        Integer yKey = new Integer(y);
                        // Positions share one CRInfor across all rows, so a column's span is the
                        // largest need of any cell at that x.
                        CRInfor columnInfo = (CRInfor)columnInfos.get(xKey);
                        CRInfor rowInfo = (CRInfor)rowInfos.get(yKey);
                        if(columnInfo == null)
                        {
                            columnInfo = new CRInfor();
                            columnInfos.put(xKey, columnInfo);
                        }
                        if(rowInfo == null)
                        {
                            rowInfo = new CRInfor();
                            rowInfos.put(yKey, rowInfo);
                        }
                        // Cells with no exported content are not placed and do not contribute
                        // their x or y keys.
                        if(registerCellSpans(cell, columnInfo, rowInfo))
                        {
                            cells.add(cell);
                            if(!columnKeys.contains(xKey))
                                columnKeys.add(xKey);
                            if(!rowKeys.contains(yKey))
                                rowKeys.add(yKey);
                        }
                    }
                }

            }
        }

        // Distinct x and y values are insertion-sorted ascending: keys 300, 100, 200 give [100,
        // 200, 300].
        int xs[] = new int[columnKeys.size()];
        int ys[] = new int[rowKeys.size()];
        int sortedColumns = 0;
        if(columnKeys.size() > 0)
        {
            for(int n = 0; n < columnKeys.size(); n++)
            {
                int value = ((Integer)columnKeys.get(n)).intValue();
                int pos;
                for(pos = 0; pos < sortedColumns; pos++)
                    if(xs[pos] == -1 || xs[pos] > value)
                        break;

                System.arraycopy(xs, pos, xs, pos + 1, sortedColumns - pos);
                xs[pos] = value;
                sortedColumns++;
            }

        }
        int sortedRows = 0;
        if(rowKeys.size() > 0)
        {
            for(int n = 0; n < rowKeys.size(); n++)
            {
                int value = ((Integer)rowKeys.get(n)).intValue();
                int pos;
                for(pos = 0; pos < sortedRows; pos++)
                    if(ys[pos] == -1 || ys[pos] > value)
                        break;

                System.arraycopy(ys, pos, ys, pos + 1, sortedRows - pos);
                ys[pos] = value;
                sortedRows++;
            }

        }
        // Start offsets are running sums of spans: positions [100, 200, 300] with spans [1, 2, 1]
        // start at 0, 1 and 3, giving 4 columns in total.
        Hashtable columnStarts = new Hashtable(xs.length);
        Hashtable rowStarts = new Hashtable(ys.length);
        int columnTotal = 0;
        for(int n = 0; n < xs.length; n++)
        {
            Integer key = new Integer(xs[n]);
            CRInfor info = (CRInfor)columnInfos.get(key);
            if(info == null)
                continue;
            columnStarts.put(key, new Integer(columnTotal));
            // Sub-indices must be resolved before any child is placed; resolveIndices also
            // discards data it no longer needs.
            info.resolveIndices();
            columnTotal += info.span;
        }

        int rowTotal = 0;
        for(int n = 0; n < ys.length; n++)
        {
            Integer key = new Integer(ys[n]);
            CRInfor info = (CRInfor)rowInfos.get(key);
            if(info == null)
                continue;
            rowStarts.put(key, new Integer(rowTotal));
            info.resolveIndices();
            rowTotal += info.span;
        }

        // Rows and columns are the summed spans; cells with no content at a sub-position stay
        // null.
        Object grid[][] = new Object[rowTotal][columnTotal];
        for(int n = 0; n < cells.size(); n++)
        {
            DSTableCell cell = (DSTableCell)cells.get(n);
            int x;
            int y;
            if(horizontal)
            {
                x = ((JRVisiableResult)cell.getParent()).getX();
                y = cell.getY();
            } else
            {
                y = ((JRVisiableResult)cell.getParent()).getY();
                x = cell.getX();
            }
            Integer xKey = new Integer(x);
            Integer yKey = new Integer(y);
            CRInfor columnInfo = (CRInfor)columnInfos.get(xKey);
            CRInfor rowInfo = (CRInfor)rowInfos.get(yKey);
            int columnStart = ((Integer)columnStarts.get(xKey)).intValue();
            int rowStart = ((Integer)rowStarts.get(yKey)).intValue();
            List children = cell.getChildren();
            for(int k = 0; k < children.size(); k++)
            {
                JRObjectResult object = (JRObjectResult)children.get(k);
                if(!isExport(object))
                    continue;
                JRVisiableResult visible = (JRVisiableResult)object;
                // A child's sub-row and sub-column are looked up by its exact position and size.
                int rowPos = rowInfo.indexOf(new PDI(visible.getY(), visible.getHeight()));
                int columnPos = columnInfo.indexOf(new PDI(visible.getX(), visible.getWidth()));
                grid[rowStart + rowPos][columnStart + columnPos] = visible;
            }

        }

        return grid;
    }

    /**
     * Records in the cell's column and row CRInfor how many sub-columns and sub-rows the cell
     * needs. Returns false, and the cell is not placed, for null or empty children or a single
     * child that is not exported.
     */
    private boolean registerCellSpans(DSTableCell cell, CRInfor columnInfo, CRInfor rowInfo)
    {
        List children = cell.getChildren();
        // Clearing the flags means addSpan only extends the span list when this cell's first child
        // raised the span.
        columnInfo.resetChanged();
        rowInfo.resetChanged();
        if(children != null)
        {
            int count = children.size();
            if(count == 0)
                return false;
            // A single exported child needs one sub-row and one sub-column at its own position and
            // size.
            if(count == 1)
            {
                if(isExport((JRObjectResult)children.get(0)))
                {
                    JRVisiableResult visible = (JRVisiableResult)children.get(0);
                    int x = visible.getX();
                    int y = visible.getY();
                    int width = visible.getWidth();
                    int height = visible.getHeight();
                    columnInfo.addSpanAt(new PDI(x, width), 1);
                    rowInfo.addSpanAt(new PDI(y, height), 1);
                    return true;
                } else
                {
                    return false;
                }
            }
            // Distinct position and size pairs, keyed as "position*size", so duplicates count
            // once.
            Vector visibles = new Vector(count);
            Hashtable rowSpans = new Hashtable(count);
            Hashtable columnSpans = new Hashtable(count);
            for(int n = 0; n < count; n++)
            {
                JRObjectResult object = (JRObjectResult)children.get(n);
                if(isExport(object))
                {
                    JRVisiableResult visible = (JRVisiableResult)object;
                    int x = visible.getX();
                    int y = visible.getY();
                    int width = visible.getWidth();
                    int height = visible.getHeight();
                    String rowKey = (new StringBuffer()).append(y).append("*").append(height).toString();
                    String columnKey = (new StringBuffer()).append(x).append("*").append(width).toString();
                    visibles.add(visible);
                    if(rowSpans.get(rowKey) == null)
                        rowSpans.put(rowKey, new PDI(y, height));
                    if(columnSpans.get(columnKey) == null)
                        columnSpans.put(columnKey, new PDI(x, width));
                }
            }

            // Band counts become the numbers of sub-rows and sub-columns this cell needs.
            int rowGroups = groupSpans(rowSpans);
            int columnGroups = groupSpans(columnSpans);
            rowSpans.clear();
            rowSpans = null;
            columnSpans.clear();
            columnSpans = null;
            for(int n = 0; n < visibles.size(); n++)
            {
                JRVisiableResult visible = (JRVisiableResult)visibles.get(n);
                int x = visible.getX();
                int y = visible.getY();
                int width = visible.getWidth();
                int height = visible.getHeight();
                // The first visible registers the cell's count; the others are added only on an
                // axis with more than one band.
                if(n == 0)
                {
                    columnInfo.addSpanAt(new PDI(x, width), columnGroups);
                    rowInfo.addSpanAt(new PDI(y, height), rowGroups);
                } else
                {
                    if(rowGroups > 1)
                        rowInfo.addSpan(new PDI(y, height));
                    if(columnGroups > 1)
                        columnInfo.addSpan(new PDI(x, width));
                }
            }

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Counts bands among position/size pairs. Pairs are sorted by position ascending (larger size
     * first on ties), and a new band starts whenever a position reaches the midpoint of the
     * current band's first pair. Example (0,10), (3,4), (12,6): midpoint 5, so 3 stays in band 0,
     * 12 starts band 1 with midpoint 15; result 2. The table is rewritten with each key's band
     * number; an empty table gives 0.
     */
    private int groupSpans(Hashtable spans)
    {
        if(spans.size() == 0)
            return 0;
        PDI sorted[] = new PDI[spans.size()];
        int count = 0;
        Enumeration enumeration = spans.elements();
        do
        {
            if(!enumeration.hasMoreElements())
                break;
            PDI pdi = (PDI)enumeration.nextElement();
            int pos = 0;
            for(; pos < count; pos++)
                if(pdi.p < sorted[pos].p || pdi.p == sorted[pos].p && pdi.d > sorted[pos].d)
                    break;

            System.arraycopy(sorted, pos, sorted, pos + 1, count - pos);
            sorted[pos] = pdi;
            count++;
        } while(true);
        // Midpoint of the first, leftmost pair; a later pair joins its band while its position is
        // below this.
        int middle = sorted[0].p + sorted[0].d / 2;
        spans.clear();
        int group = 0;
        spans.put(spanKey(sorted[0]), new Integer(group));
        for(int n = 0; n < count; n++)
            if(sorted[n].p < middle)
                spans.put(spanKey(sorted[n]), new Integer(group));
            else
            {
                group++;
                spans.put(spanKey(sorted[n]), new Integer(group));
                middle = sorted[n].p + sorted[n].d / 2;
            }

        return group + 1;
    }

    /**
     * Two PDIs with equal position and size produce the same key.
     */
    private String spanKey(PDI pdi)
    {
        return (new StringBuffer()).append(pdi.p).append("*").append(pdi.d).toString();
    }

    /**
     * Describes a table cell as a list: "true" plus an index grid of its children when it has
     * several, or "false" plus the child when the single child is a field or chart (only "false"
     * otherwise). Null cells and cells with no children give null.
     */
    private List getValue(DSTableCell cell)
    {
        List list = null;
        if(cell != null)
        {
            List children = cell.getChildren();
            if(children.size() > 0)
            {
                list = new ArrayList(2);
                // Children with an index below 1 are logged and left out of the grid.
                if(children.size() > 1)
                {
                    list.add("true");
                    int maxRow = 0;
                    int maxColumn = 0;
                    List objects = new ArrayList();
                    List positions = new ArrayList();
                    for(int n = 0; n < children.size(); n++)
                    {
                        JRObjectResult object = (JRObjectResult)children.get(n);
                        int row = getRowIndex(object);
                        int column = getColumnIndex(object);
                        if(row < 0 || column < 0)
                        {
                            if(JRLog.isError(2))
                                JRLog.error(2, 2402312, (new StringBuffer()).append(row).append(" * ").append(column).toString());
                        } else
                        {
                            if(row > maxRow)
                                maxRow = row;
                            if(column > maxColumn)
                                maxColumn = column;
                            objects.add(object);
                            int position[] = {
                                row, column
                            };
                            positions.add(position);
                        }
                    }

                    Object grid[][] = new Object[maxRow + 1][maxColumn + 1];
                    for(int n = 0; n < objects.size(); n++)
                    {
                        JRObjectResult object = (JRObjectResult)objects.get(n);
                        int position[] = (int[])positions.get(n);
                        grid[position[0]][position[1]] = object;
                    }

                    list.add(grid);
                    objects.clear();
                    objects = null;
                    positions.clear();
                    positions = null;
                } else
                {
                    list.add("false");
                    if(children.get(0) instanceof DSField)
                        list.add(children.get(0));
                    else
                    if(children.get(0) instanceof DSChartPlatform)
                        list.add(children.get(0));
                }
            }
        }
        return list;
    }

    /**
     * A body is laid out as a grid and written at rowOffset.
     */
    private void writeBody(DSBody body)
        throws IOException, JRStopEngineException
    {
        writeGrid(buildGrid(body));
    }

    /**
     * The object is registered with the formula engine together with the sheet it will land on.
     */
    private void registerSummary(JRObjectResult object)
        throws IOException
    {
        excelFormular.getSummary(object, sheetIndex);
    }

    /**
     * Sub-summary registration used while a subreport's children are walked.
     */
    private void registerSubSummary(JRObjectResult object)
    {
        excelFormular.getNotColumnedSubSum(object);
    }

    /**
     * Draws a shape at the rectangle from getShapeLocation; shapes with an invisible anchor get no
     * location and are skipped, as are shapes whose ShapesInfo type is 4.
     */
    private void writeShape(DSShape shape, int baseRow)
    {
        ChartLocInfo location = getShapeLocation(shape);
        if(location != null)
        {
            ShapesInfo shapesInfo = getShapeProp(shape, location);
            // Type 4 from getShapeProp is not drawn.
            if(shapesInfo.getType() != 4)
                sheet.addShapes(globalSheet, shapesInfo);
        }
    }

    /**
     * Computes a shape's anchor rectangle. The four attach properties are 1-based and become
     * 0-based; if reading them throws ArrayIndexOutOfBoundsException, all four are 0. Inside a
     * subreport, rows and columns are shifted by the attached entry plus rowOffset; otherwise
     * anchors are page objects, section anchors add their start row from sectionOffsets and
     * missing anchors use defaultTopRow or defaultBottomRow. Example: TopAttachRow 2 on a section
     * starting at row 40 gives top row 41.
     */
    private ChartLocInfo getShapeLocation(DSShape shape)
    {
        int topColumn;
        int topRow;
        int bottomColumn;
        int bottomRow;
        try
        {
            topColumn = ((Integer)shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
            topRow = ((Integer)shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
            bottomColumn = ((Integer)shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
            bottomRow = ((Integer)shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            bottomRow = 0;
            bottomColumn = 0;
            topRow = 0;
            topColumn = 0;
        }
        // Attach indices point into the subreport's attach list or the page's object list; -1
        // means no anchor.
        int topAttachIndex = shape.getTopAttachIndex();
        int bottomAttachIndex = shape.getBottomAttachIndex();
        Vector attached = null;
        if(attachStack != null && !attachStack.empty())
            attached = (Vector)attachStack.peek();
        // Inside a subreport the entry is {row, column} recorded by the grid builder for the
        // anchoring section or group.
        if(attached != null && !attached.isEmpty())
        {
            int top[] = topAttachIndex != -1 ? (int[])attached.elementAt(topAttachIndex) : null;
            int bottom[] = bottomAttachIndex != -1 ? (int[])attached.elementAt(bottomAttachIndex) : null;
            if(top != null)
            {
                topColumn += top[1];
                topRow += top[0] + rowOffset;
            }
            if(bottom != null)
            {
                bottomColumn += bottom[1];
                bottomRow += bottom[0] + rowOffset;
            }
            return new ChartLocInfo((short)topColumn, (short)0, (short)topRow, (short)0, (short)bottomColumn, (short)0, (short)bottomRow, (short)0);
        }
        JRVisiableResult topObject;
        JRVisiableResult bottomObject;
        // Without any anchor both ends fall back to the page defaults below.
        if(topAttachIndex == -1 && bottomAttachIndex == -1)
        {
            topObject = null;
            bottomObject = null;
        } else
        {
            Containable parent;
            // Walks parents up to the page, whose object list the attach indices refer to.
            for(parent = shape.getParent(); !(parent instanceof DSPage); parent = ((JRObjectResult)parent).getParent());
            topObject = topAttachIndex != -1 ? (JRVisiableResult)((DSPage)parent).getObject(topAttachIndex) : null;
            bottomObject = bottomAttachIndex != -1 ? (JRVisiableResult)((DSPage)parent).getObject(bottomAttachIndex) : null;
        }
        // An invisible anchor drops the shape; a non-section anchor leaves the property row
        // unshifted.
        if(topObject != null)
        {
            if(getInvisible(topObject))
                return null;
            if(topObject instanceof DSSection)
                topRow += ((Integer)sectionOffsets.get(topObject)).intValue();
        }  else {
            topRow = defaultTopRow;
        }

        // Same rule for the bottom edge, with defaultBottomRow when there is no bottom anchor.
        if(bottomObject != null)
        {
            if(getInvisible(bottomObject))
                return null;
            if(bottomObject instanceof DSSection)
                bottomRow += ((Integer)sectionOffsets.get(bottomObject)).intValue();
        }  else {
        	bottomRow = defaultBottomRow;
        }
        return new ChartLocInfo((short)topColumn, (short)0, (short)topRow, (short)0, (short)bottomColumn, (short)0, (short)bottomRow, (short)0);
    }

    /**
     * Estimates a column width from text and raises maxColWidths[column] if the estimate is
     * larger. Example: "Total" at FontSize 10 gives 5 * 10 / 2.762 = 18; a 1-inch object caps at
     * 3686 / 1.42 = 2595, so 18 is used.
     */
    private void updateColumnWidth(int column, String value, JRObjectResult object)
    {
        int width = 0;
        if(object instanceof DSParagraph)
            width = ((DSParagraph)object).getWidth();
        else
            width = getIntPropertyByName(object, "Width");
        // Object width in inches times 72 * 256 / 5: 1 inch gives 3686.
        int widthUnits = (int)(Unit.convertUnitToInch(width) * 72D * 256D / 5D);
        int fontSize = getIntPropertyByName(object, "FontSize");
        int lineBreak = 0;
        int maxLength = 0;
        int lineStart = 0;
        // The longest segment between newlines counts; without a newline the whole length is used.
        if(value.indexOf("\n") != -1)
        {
            lineStart = 0;
            for(lineBreak = value.indexOf("\n", lineStart); lineBreak != -1; lineBreak = value.indexOf("\n", lineStart))
            {
                if(lineBreak - lineStart > maxLength)
                    maxLength = lineBreak - lineStart;
                lineStart = lineBreak + 1;
            }

        } else
        {
            maxLength = value.length();
        }
        // Texts of up to 3 characters count as 4, so tiny values do not shrink the column.
        if(maxLength <= 3)
            maxLength = 4;
        // Scaled by font size and capped at 32767 so it fits in a short.
        maxLength = (int)((double)(maxLength * fontSize) / 2.762D);
        if(maxLength > 32767)
            maxLength = 32767;
        short textWidth = (short)maxLength;
        int objectWidth = (int)((double)widthUnits / 1.42D);
        // A non-positive or oversized object width leaves only the 32767 cap.
        if(objectWidth > 32767 || objectWidth <= 0)
            objectWidth = 32767;
        short limit = (short)objectWidth;
        textWidth = textWidth <= limit ? textWidth : limit;
        // Does nothing while no grid has created maxColWidths; column must lie inside the array.
        if(maxColWidths != null && maxColWidths[column] < textWidth)
            maxColWidths[column] = textWidth;
    }

    /**
     * Writes one grid object at sheet row row + rowOffset, choosing by type: results of type 4096,
     * fields, multi-value containers, charts, pictures, text objects, paragraphs and maps. Images
     * are not drawn at once but pushed on deferredImages, which writeGrid drains after the whole
     * grid is written.
     */
    private void writeCellObject(JRObjectResult object, int row, int column)
        throws IOException, JRStopEngineException
    {
        int type = object.getObjectType();
        if(type == 4096)
        {
            // Colors are {foreground, background, unused}; they are filled only for hyperlink
            // results without a display image, with black as default foreground and -1 when there
            // is no background.
            int colors[] = new int[3];
            if((object instanceof JHyperLinkRslt) && (getImagePropertyByName(object, "displayImage") == null))
            {
                Color foreground = getColorPropertyByName(object, "foreground");
                Color background = getColorPropertyByName(object, "background");
                if(foreground == null)
                    foreground = Color.black;
                int foregroundIndex = calculateColor(foreground);
                int backgroundIndex = -1;
                if(background != null)
                    backgroundIndex = calculateColor(background);
                colors[0] = foregroundIndex;
                colors[1] = backgroundIndex;
            }
            Column writer = new Column(column, object.toString(), colors, object, _encoding, _locale, imageEngine, isColumned, excelCache);
            Object cellField = writer.getField(row + rowOffset, globalSheet);
            // A Biff[] pairs the cell record with an optional link; links of type 8 are kept in
            // links with the sheet index instead of being added now.
            if(cellField instanceof Biff[])
            {
                Biff biffs[] = (Biff[])cellField;
                if(biffs[0] instanceof BLabel)
                    sheet.addLabel((BLabel)biffs[0], globalSheet);
                else
                    sheet.addCell((Blank)biffs[0]);
                if(biffs[1] instanceof HLink)
                {
                    if(((HLink)biffs[1]).getType() != 8)
                        sheet.addHyperLink((HLink)biffs[1]);
                    else
                        links.put(biffs[1], new Integer(sheetIndex));
                }
            } else
            if(cellField instanceof ImageLink)
            {
                int topRow = row + rowOffset;
                int rightColumn = column;
                int bottomRow = topRow;
                int dx = 0;
                // With column and row counts the image spans them (values below 1 become 2).
                // Otherwise its pixel size is used: every 3800 of width adds a column with the
                // rest as dx, every 1000 of height adds a row; width 8000 and height 2500 give
                // column + 2, dx 400 and row + 2.
                if(object.getPropertyByName("ColumnNumber") != null && object.getPropertyByName("RowNumber") != null)
                {
                    int columnNumber = getColumnNumber(object);
                    int rowNumber = getRowNumber(object);
                    if(columnNumber < 1)
                        columnNumber = 2;
                    if(getRowNumber(object) < 1)
                        rowNumber = 2;
                    rightColumn += columnNumber;
                    bottomRow += rowNumber;
                } else
                {
                    dx = ((ImageLink)cellField).width;
                    int height = ((ImageLink)cellField).height;
                    if(dx > 3800)
                    {
                        rightColumn += dx / 3800;
                        dx %= 3800;
                    }
                    if(height > 1000)
                    {
                        bottomRow += height / 1000;
                        height %= 1000;
                    }
                }
                ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)rightColumn, (short)dx, (short)bottomRow, (short)0);
                ((ImageLink)cellField).setPicLoc(location);
                // Deferred until writeGrid drains the stack after the grid.
                if(deferredImages == null)
                    deferredImages = new Stack();
                deferredImages.push(cellField);
            } else
            if(cellField instanceof HLink)
                sheet.addHyperLink((HLink)cellField, globalSheet, _encoding, null, false);
        } else
        if((type & 0x100) == 256)
            writeField((DSField)object, row + rowOffset, column);
        else
        if(type == 262183)
            writeMultiValueContainer((DSMultiValueContainer)object, row + rowOffset, column);
        else
        if((type & 0x40) == 64)
        {
            // The chart spans ColumnNumber columns and RowNumber rows from its cell; a chart that
            // failed in registerChart is drawn from its error image, otherwise its ChartInfo is
            // removed from chartInfos, so each key is placed once.
            String key = getChartInfoKey((DSChartPlatform)object);
            int topRow = row + rowOffset;
            int rightColumn = column + getColumnNumber(object);
            int bottomRow = topRow + getRowNumber(object);
            ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)rightColumn, (short)0, (short)bottomRow, (short)0);
            if(errorImages.get(key) != null)
            {
                if(deferredImages == null)
                    deferredImages = new Stack();
                Image image = (Image)errorImages.remove(key);
                deferredImages.push(new ImageCell(location, image));
            } else
            {
                chartInfo = (ChartInfo)chartInfos.remove(key);
                chartInfo.setChartLocInfo(location);
                sheet.addChart(chartInfo, globalSheet, _encoding);
            }
        } else
        if((type & 0x80) == 128)
        {
            // Pictures without a column count take one column widened to the picture's width;
            // without a row count they take one row whose height is inches * 72 * 20 (1440 for a
            // 1-inch picture).
            int topRow = row + rowOffset;
            int columnNumber = getColumnNumber(object);
            if(columnNumber <= 0)
            {
                columnNumber = 1;
                if(maxColWidths != null)
                {
                    int width = (int)(Unit.convertUnitToInch(((DSPicture)object).getWidth()) * 72D * 256D / 5D);
                    if(width > 32767)
                        width = 32767;
                    if(maxColWidths[column] < width)
                        maxColWidths[column] = (short)width;
                }
            }
            int rightColumn = column + columnNumber;
            int rowNumber = getRowNumber(object);
            if(rowNumber <= 0)
            {
                rowNumber = 1;
                int height = (int)(Unit.convertUnitToInch(((DSPicture)object).getHeight()) * 72D * 20D);
                if(height > 32767)
                    height = 32767;
                setRowHeight(topRow, (short)height);
            }
            ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)rightColumn, (short)0, (short)(topRow + rowNumber), (short)0);
            if(deferredImages == null)
                deferredImages = new Stack();
            // The picture record is produced at row 0 and column 0 and then given its real
            // location.
            Column writer = new Column(0, "", null, object, _commu, currentCommu, imageEngine, isColumned, excelCache);
            PictureInfo pictureInfo = (PictureInfo)writer.getField(0, globalSheet);
            pictureInfo.setLoc(location);
            deferredImages.push(pictureInfo);
        } else
        if(object instanceof DSTextObj)
        {
            // Picture children are deferred at the text object's cell; field children are joined
            // into one string, styled by the first field that is not a DB field.
            String text = "";
            DSField firstField = null;
            Vector children = ((DSTextObj)object).getChildren();
            for(int n = 0; n < children.size(); n++)
            {
                JRObjectResult child = (JRObjectResult)children.elementAt(n);
                int childType = child.getObjectType();
                if(isExport(child))
                    if((childType & 0x80) == 128)
                    {
                        // Each picture child is anchored at the row shifted by rowOffset.
                        int topRow = row + rowOffset;
                        int rightColumn = column + getColumnNumber(child);
                        int bottomRow = topRow + getRowNumber(child);
                        ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)rightColumn, (short)0, (short)bottomRow, (short)0);
                        if(deferredImages == null)
                            deferredImages = new Stack();
                        deferredImages.push(new ImageCell(location, (DSPicture)child));
                    } else
                    if((childType & 0x100) == 256)
                    {
                        text = (new StringBuffer()).append(text).append(child.toString()).toString();
                        if(firstField == null && !(child instanceof DSDBField))
                            firstField = (DSField)child;
                    }
            }

            updateColumnWidth(column, text, object);
            writeFieldValue(firstField, text, row + rowOffset, column);
        } else
        if(type == 262178)
        {
            // A paragraph is measured and written as one label.
            DSParagraph paragraph = (DSParagraph)object;
            String paragraphValue = getParagraphValue(paragraph);
            updateColumnWidth(column, paragraphValue, paragraph);
            writeParagraph(paragraph, paragraphValue, row + rowOffset, column);
        } else
        if(type == 40)
        {
            // A map takes one cell; when an image is produced, the column is widened and the row
            // height set from the map size (inches * 72 * 100 / 5, so 1 inch gives 1440).
            int topRow = row + rowOffset;
            ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)(column + 1), (short)0, (short)(topRow + 1), (short)0);
            if(deferredImages == null)
                deferredImages = new Stack();
            DSMap map = (DSMap)object;
            JReportMap reportMap = new JReportMap();
            Image mapImage = reportMap.getMapImage(map);
            if(mapImage != null)
            {
                int width = getIntPropertyByName(map, "Width");
                int height = (int)(Unit.convertUnitToInch(getIntPropertyByName(map, "Height")) * 72D * 100D / 5D);
                int widthUnits = (int)(Unit.convertUnitToInch(width) * 72D * 256D / 5D);
                int columnWidth = (int)((double)widthUnits / 1.42D);
                if(columnWidth > 32767)
                    columnWidth = 32767;
                if(height > 32767)
                    height = 32767;
                short shortWidth = (short)columnWidth;
                if(maxColWidths != null && maxColWidths[column] < shortWidth)
                    maxColWidths[column] = shortWidth;
                setRowHeight(topRow, (short)height);
                deferredImages.push(new ImageCell(location, mapImage));
            }
        } else
        if(JRLog.isAd())
            JRLog.print((new StringBuffer()).append("now can not treat this object : ").append(object).append(" when exporting line 1730 ").toString());
    }

    /**
     * Paragraph text is written with its own colors and the list flag set; results other than a
     * label are only logged.
     */
    private void writeParagraph(DSParagraph paragraph, String value, int row, int column)
        throws JRStopEngineException
    {
        int colors[] = getParagraphColor(paragraph);
        Column writer = new Column(column, value, colors, paragraph, _commu, currentCommu, true, imageEngine, isColumned, excelCache);
        Object cellField = writer.getField(row, globalSheet);
        if(cellField instanceof BLabel)
            sheet.addLabel((BLabel)cellField, globalSheet);
        else
        if(JRLog.isAd())
            JRLog.print("Produce the multivalue container value error");
    }

    /**
     * Writes a multi-value container's rendered text with black foreground and its background if
     * set; list renders set the list flag. A null render value writes nothing.
     */
    private void writeMultiValueContainer(DSMultiValueContainer container, int row, int column)
        throws JRStopEngineException
    {
        Render render = container.getRender();
        int colors[] = {
            -1, -1, -1
        };
        String value = getRenderValue(render, null);
        if(value != null)
        {
            updateColumnWidth(column, value, container);
            Color background = getColorPropertyByName(container, "Background");
            colors[0] = calculateColor(Color.black);
            if(background != null)
                colors[1] = calculateColor(background);
            Column writer = null;
            // The boolean argument is true only for list renders.
            if(render instanceof RenderList)
                writer = new Column(column, value, colors, container, _commu, currentCommu, true, imageEngine, isColumned, excelCache);
            else
                writer = new Column(column, value, colors, container, _commu, currentCommu, false, imageEngine, isColumned, excelCache);
            Object cellField = writer.getField(row, globalSheet);
            if(cellField instanceof BLabel)
                sheet.addLabel((BLabel)cellField, globalSheet);
            else
            if(JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }

    /**
     * A section is laid out as a grid and written at rowOffset.
     */
    private void writeSection(DSSection section)
        throws IOException, JRStopEngineException
    {
        writeGrid(buildSectionGrid(section, rowOffset));
    }

    /**
     * Writes a grid with rows starting at rowOffset, then advances rowOffset by its row count, so
     * successive grids stack down the sheet. Rows are cut at 256 columns and maxColWidths grows to
     * the widest row seen, keeping earlier widths.
     */
    private void writeGrid(Object grid[][])
        throws IOException, JRStopEngineException
    {
        int rowCount = grid.length;
        for(int i = 0; i < rowCount; i++)
        {
            int columnCount = grid[i].length > 256 ? 256 : grid[i].length;
            // Widths collected for earlier grids are kept when the array grows.
            if(maxColWidths == null)
                maxColWidths = new short[columnCount];
            else
            if(maxColWidths.length < columnCount)
            {
                short widths[] = new short[columnCount];
                for(int k = 0; k < maxColWidths.length; k++)
                    widths[k] = maxColWidths[k];

                maxColWidths = widths;
            }
            // A cell holds an object, a summary placeholder, a Vector of objects written into the
            // same cell, or null.
            for(int j = 0; j < columnCount; j++)
                if(grid[i][j] != null)
                    if(grid[i][j] instanceof JRObjectResult)
                        writeCellObject((JRObjectResult)grid[i][j], i, j);
                    else
                    if(grid[i][j] instanceof SumInfo)
                    {
                        // Summary placeholders wrap a field whose value, style and formula come
                        // from the placeholder.
                        JRObjectResult object = ((SumInfo)grid[i][j]).o;
                        if(object instanceof DSField)
                        {
                            DSField field = (DSField)object;
                            String value = field.toString();
                            if(value.length() >= 0)
                            {
                                int colors[] = getColor(field);
                                Column writer = new Column(j, value, colors, field, _encoding, _locale, imageEngine, isColumned, excelCache);
                                Blank blank = (Blank)writer.getField(i + rowOffset, globalSheet);
                                // Only in the predefined-column layout: a formula is written when
                                // formulaInfo parses, otherwise a number when the cell is numeric.
                                if(predefinedCols)
                                {
                                    String formula = parseStr(((SumInfo)grid[i][j]).formulaInfo);
                                    if(formula == null && (blank instanceof BNumber))
                                        sheet.addCell(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ((BNumber)blank).getValue()));
                                    else
                                        sheet.addFormula(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0D, (short)1, formula), globalSheet);
                                }
                            }
                        }
                    } else
                    if(grid[i][j] instanceof Vector)
                    {
                        List items = (Vector)grid[i][j];
                        for(int k = 0; k < items.size(); k++)
                            writeCellObject((JRObjectResult)items.get(k), i, j);

                    }

        }

        // Everything deferred while writing this grid is drawn now, in reverse order of pushing,
        // so pictures land after the cells under them.
        if(deferredImages != null)
        {
            int count = deferredImages.size();
            while(--count >= 0) 
            {
                Object deferred = deferredImages.pop();
                if(deferred instanceof ImageCell)
                {
                    ImageCell imageCell = (ImageCell)deferred;
                    ChartLocInfo picLoc = imageCell.picLoc;
                    // Plain images are written directly; picture cells use the picture writer for
                    // type 128 and the media writer for type 129.
                    if(imageCell.isImage)
                    {
                        writeImage(imageCell.image, picLoc);
                        continue;
                    }
                    DSPicture picture = imageCell.cell;
                    int type = picture.getObjectType();
                    if(type == 128)
                    {
                        writePicture(picture, picLoc);
                        continue;
                    }
                    if(type == 129)
                        writeMediaField(picture, picLoc);
                    continue;
                }
                if(deferred instanceof PictureInfo)
                {
                    PictureInfo pictureInfo = (PictureInfo)deferred;
                    DSPicture picture = pictureInfo.getPicture();
                    ChartLocInfo loc = pictureInfo.getLoc();
                    int type = picture.getObjectType();
                    if(type == 128)
                    {
                        writePicture(picture, loc, pictureInfo.getLink());
                        continue;
                    }
                    if(type == 129)
                        writeMediaField(picture, loc);
                    continue;
                }
                // Image links are encoded to PNG; a cell background is written first when xfIndex
                // is not -1.
                if(deferred instanceof ImageLink)
                {
                    ImageLink imageLink = (ImageLink)deferred;
                    ChartLocInfo picLoc = imageLink.picLoc;
                    Image image = imageLink.img;
                    ImageEncoder imageEncoder = new ImageEncoder();
                    byte bytes[] = imageEncoder.renderImageToPNG(image);
                    if(imageLink.xfIndex != -1)
                        writeImageLinkBackgroud(picLoc, sheet, imageLink.xfIndex);
                    sheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(picLoc, bytes), imageLink.link);
                }
            }
        }
        // The next grid starts right after this one.
        rowOffset += rowCount;
    }

    /**
     * A section is laid out like any container.
     */
    private Object[][] buildSectionGrid(DSSection section, int baseRow)
        throws JRStopEngineException
    {
        return buildGrid(section);
    }

    /**
     * RowNumber narrowed to a short value.
     */
    private int getRowNumber(JRObjectResult object)
    {
        return ((Number)object.getPropertyByName("RowNumber").getObject()).shortValue();
    }

    private int getColumnNumber(JRObjectResult object)
    {
        return ((Number)object.getPropertyByName("ColumnNumber").getObject()).shortValue();
    }

    /**
     * Stacks a vertical subreport's sections, body and nested containers into one grid, each
     * appended below the previous in child order, with row arrays keeping their own widths. A new
     * attach list is pushed for the call, recording for sections and visible groups the row where
     * they start, so this subreport's shapes, drawn at the end, can anchor to them; it is popped
     * before returning.
     */
    private Object[][] buildSubReportGrid(DSSubReport report, int row, int column, int baseRow)
        throws JRStopEngineException
    {
        Object grid[][] = null;
        int appendedAt = 0;
        List children = report.getChildren();
        // attachStack is created on first use and shared by nested subreports.
        if(attachStack == null)
            attachStack = new Stack();
        Vector attached = new Vector();
        attachStack.push(attached);
        Vector shapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for(int n = 0; n < children.size(); n++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(n));
            int type = object.getObjectType();
            if(hasSubSummary)
                registerSubSummary(object);
            if(isExport(object))
            {
                if((type & 0x200) == 512)
                {
                    // The first section starts the grid; later sections are copied below it.
                    if(grid == null)
                    {
                        grid = buildGrid((DSSection)object);
                        appendedAt = 0;
                    } else
                    {
                        Object sectionGrid[][] = buildGrid((DSSection)object);
                        if(sectionGrid != null)
                        {
                            // appendedAt is the first row of the newly appended block.
                            Object previous[][] = grid;
                            appendedAt = previous.length;
                            int length = sectionGrid.length;
                            grid = new Object[length + appendedAt][];
                            for(int r = 0; r < appendedAt; r++)
                            {
                                grid[r] = new Object[previous[r].length];
                                System.arraycopy(previous[r], 0, grid[r], 0, previous[r].length);
                            }

                            for(int r = 0; r < length; r++)
                            {
                                grid[appendedAt + r] = new Object[sectionGrid[r].length];
                                System.arraycopy(sectionGrid[r], 0, grid[appendedAt + r], 0, sectionGrid[r].length);
                            }

                        }
                    }
                    // Sub-summary cells in the new rows are offered to the formula engine with
                    // their absolute sheet row; accepted cells are cleared so writeGrid skips
                    // them. Example: subreport at row 3 with baseRow 120 and a cell in appended
                    // row 5 gives row 128.
                    if(hasSubSummary)
                    {
                        for(int r = appendedAt; r < grid.length; r++)
                        {
                            for(int col = 0; col < grid[r].length; col++)
                                if(grid[r][col] instanceof JRObjectResult && treatSubSummary((JRObjectResult)grid[r][col], row + baseRow + r, column + col))
                                    grid[r][col] = null;

                        }

                    }
                } else
                if((type & 0x10) == 16)
                    shapes.addElement(object);
                else
                if(type == 262177)
                {
                    // A body is appended below the grid, or starts it.
                    if(grid != null)
                    {
                        Object bodyGrid[][] = buildGrid((DSBody)object);
                        Object previous[][] = grid;
                        appendedAt = previous.length;
                        int length = bodyGrid.length;
                        grid = new Object[length + appendedAt][];
                        for(int r = 0; r < appendedAt; r++)
                        {
                            grid[r] = new Object[previous[r].length];
                            System.arraycopy(previous[r], 0, grid[r], 0, previous[r].length);
                        }

                        for(int r = 0; r < length; r++)
                        {
                            grid[appendedAt + r] = new Object[bodyGrid[r].length];
                            System.arraycopy(bodyGrid[r], 0, grid[appendedAt + r], 0, bodyGrid[r].length);
                        }

                    } else
                    {
                        grid = buildGrid((DSBody)object);
                    }
                } else
                if((type & 0x20) == 32)
                {
                    // Nested containers are built as in buildGrid; nested subreports get this
                    // subreport's row, column and base row.
                    Object sub[][];
                    switch(type)
                    {
                    case 33:
                    case 37:
                        sub = buildSubReportGrid((DSSubReport)object, row, column, baseRow);
                        break;

                    case 34:
                        sub = buildCrossTabGrid((DSCrossTab)object);
                        break;

                    case 45:
                        if(((Boolean)object.getPropertyByName("Horizontal").getObject()).booleanValue())
                            sub = buildHorizontalSubReportGrid((DSSubReport)object, row, column, baseRow);
                        else
                            sub = buildSubReportGrid((DSSubReport)object, row, column, baseRow);
                        break;

                    case 46:
                        sub = buildTabularGrid((DSTabular)object);
                        break;

                    case 512:
                    case 262181:
                        sub = buildGrid((DSContainer)object);
                        break;

                    case 262179:
                        sub = buildTableObjectGrid((DSTableObject)object);
                        break;

                    case 262183:
                        sub = (new Object[][] {
                            {
                            object
                            }
                        });
                        break;

                    default:
                        if(JRLog.isAd())
                            JRLog.print((new StringBuffer()).append("now, can not treat the object, it is container:").append(object).append(" in method getBodyFields").toString());
                        sub = null;
                        break;
                    }
                    // A null sub-grid leaves the grid unchanged.
                    if(sub != null)
                    {
                        if(grid != null)
                        {
                            Object previous[][] = grid;
                            appendedAt = previous.length;
                            int length = sub.length;
                            grid = new Object[length + appendedAt][];
                            for(int r = 0; r < appendedAt; r++)
                            {
                                grid[r] = new Object[previous[r].length];
                                System.arraycopy(previous[r], 0, grid[r], 0, previous[r].length);
                            }

                            for(int r = 0; r < length; r++)
                            {
                                grid[appendedAt + r] = new Object[sub[r].length];
                                System.arraycopy(sub[r], 0, grid[appendedAt + r], 0, sub[r].length);
                            }

                        } else
                        {
                            grid = sub;
                        }
                    }
                } else
                if(JRLog.isAd())
                    JRLog.print((new StringBuffer()).append("Now, can not treat this object : ").append(object).append(" in subreport columned(write)!").toString());
            }
            // Anchor for the child: current grid row after appending plus the subreport's row.
            int markRow = row + appendedAt;
            // Invisible sections still get an anchor entry; groups only when visible.
            if(getInvisible(object))
            {
                if((type & 0x200) == 512)
                    attached.addElement(new int[] {
                        markRow, column
                    });
            } else
            if((type & 0x200) == 512 || (object instanceof DSGroup))
                attached.addElement(new int[] {
                    markRow, column
                });
        }

        // Shapes are drawn while this subreport's attach list is on top of the stack.
        for(int n = 0; n < shapes.size(); n++)
            writeShape((DSShape)shapes.elementAt(n), baseRow);

        // Popping restores the enclosing subreport's attach list for its own shapes.
        attachStack.pop();
        return grid;
    }

    /**
     * Horizontal counterpart of buildSubReportGrid: each child's grid is appended to the right via
     * appendColumns, sub-summaries are checked only in the new columns, and anchors record the
     * starting column instead of the row.
     */
    private Object[][] buildHorizontalSubReportGrid(DSSubReport report, int row, int column, int baseRow)
        throws JRStopEngineException
    {
        Object grid[][] = null;
        List children = report.getChildren();
        if(attachStack == null)
            attachStack = new Stack();
        Vector attached = new Vector();
        attachStack.push(attached);
        Vector shapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        for(int n = 0; n < children.size(); n++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(n));
            int type = object.getObjectType();
            if(hasSubSummary)
                registerSubSummary(object);
            int startColumn = 0;
            // Starting column of the next child is the width of the grid's first row so far.
            if(grid != null)
                startColumn = grid[0].length;
            if(isExport(object))
            {
                if((type & 0x200) == 512)
                {
                    // Section grids are appended as new columns.
                    grid = appendColumns(grid, buildGrid((DSSection)object));
                    if(hasSubSummary)
                    {
                        for(int r = 0; r < grid.length; r++)
                        {
                            for(int col = startColumn; col < grid[r].length; col++)
                                if(grid[r][col] instanceof JRObjectResult && treatSubSummary((JRObjectResult)grid[r][col], row + baseRow + r, column + col))
                                    grid[r][col] = null;

                        }

                    }
                } else
                if((type & 0x10) == 16)
                    shapes.addElement(object);
                else
                if(type == 262177)
                    grid = appendColumns(grid, buildGrid((DSBody)object));
                else
                if(object instanceof DSSubReport)
                    grid = appendColumns(grid, buildSubReportGrid((DSSubReport)object, row, column, baseRow));
                else
                if((type & 0x20) == 32)
                    grid = appendColumns(grid, buildGrid((DSContainer)object));
                else
                if(JRLog.isAd())
                    JRLog.print((new StringBuffer()).append("Now, can not treat this object : ").append(object).append(" in subreport columned(write)!").toString());
            }
            // Anchors point at the column where this child begins.
            int markColumn = column + startColumn;
            if(getInvisible(object))
            {
                if((type & 0x200) == 512)
                    attached.addElement(new int[] {
                        row, markColumn
                    });
            } else
            if((type & 0x200) == 512 || (object instanceof DSGroup))
                attached.addElement(new int[] {
                    row, markColumn
                });
        }

        for(int n = 0; n < shapes.size(); n++)
            writeShape((DSShape)shapes.elementAt(n), baseRow);

        attachStack.pop();
        return grid;
    }

    /**
     * Places added to the right of grid. The added width is its widest row; the result has the
     * larger row count and previous-first-row width plus that width columns. Example: a 2 x 3 grid
     * and a 4 x 2 block give 4 x 5, rows 2 and 3 empty in the first three columns. Null or empty
     * added returns grid as it is.
     */
    private Object[][] appendColumns(Object grid[][], Object added[][])
    {
        if(added != null && added.length != 0)
        {
            int width = -1;
            int length = added.length;
            for(int r = 0; r < length; r++)
                if(width < added[r].length)
                    width = added[r].length;

            Object result[][];
            // With no grid yet, the result is a rectangular copy of added.
            if(grid == null)
            {
                result = new Object[length][width];
                for(int r = 0; r < length; r++)
                    System.arraycopy(added[r], 0, result[r], 0, added[r].length);

                return result;
            }
            // The first row's length decides where the new columns begin.
            Object previous[][] = grid;
            int previousWidth = previous[0].length;
            int rowCount = previous.length;
            if(added.length > rowCount)
                rowCount = added.length;
            result = new Object[rowCount][previousWidth + width];
            for(int r = 0; r < previous.length; r++)
                System.arraycopy(previous[r], 0, result[r], 0, previous[r].length);

            for(int r = 0; r < added.length; r++)
                System.arraycopy(added[r], 0, result[r], previousWidth, added[r].length);

            return result;
        }
        return grid;
    }

    /**
     * Returns true when the formula engine has taken over the cell.
     */
    private boolean treatSubSummary(JRObjectResult object, int row, int column)
        throws JRStopEngineException
    {
        return excelFormular.treatSubSummary(object, row, column, sheetIndex);
    }

    /**
     * Builds a cross-tab grid from field geometry: each field becomes a Cell with a fixed height
     * of 13653 inserted into row and column sorters. Rows are peeled off with getRecord and
     * columns with collectColumn; each row's cells are then matched to the column holding them to
     * pick their index, and maxColumnCount records the widest row.
     */
    private JRObjectResult[][] buildCrossTabGrid(DSCrossTab crossTab)
    {
        int cellHeight = 13653;
        List children = crossTab.getChildren();
        rowCells = new CellRow(1024);
        colCells = new CellCol(1024);
        // Only DSField children take part.
        for(int n = 0; n < children.size(); n++)
        {
            JRObjectResult object = (JRObjectResult)children.get(n);
            if(object instanceof DSField)
            {
                DSField field = (DSField)object;
                Cell cell = new Cell(0, field.getX(), field.getY(), field.getWidth(), cellHeight, field);
                rowCells.insert(cell);
                colCells.insert(cell);
            }
        }

        maxColumnCount = 0;
        TableRow tableRows = new TableRow(1024);
        TableCol tableCols = new TableCol(16);
        // Each call to getRecord consumes the row starting at the first remaining cell.
        while(rowCells.length > 0)
        {
            Cell cell = rowCells.getCell(0);
            rowCells.delete(0);
            tableRows.add(getRecord(cell));
        }
        rowCells.removeAll();
        rowCells = null;
        // Columns are gathered from the leftmost remaining cell until none remain.
        while(colCells.length > 0)
        {
            Cell cell = colCells.col[0];
            colCells.delete(0);
            tableCols.add(collectColumn(cell));
        }
        colCells.removeAll();
        colCells = null;
        // Row arrays may grow past the column count while packing.
        JRObjectResult results[][] = new JRObjectResult[tableRows.length][tableCols.length];
        for(int r = 0; r < tableRows.length; r++)
        {
            CellRow cellRow = tableRows.row[r];
            // next is the next free index in this row.
            int next = 0;
            for(int n = 0; n < cellRow.length; n++)
            {
                Cell cell = cellRow.getCell(n);
                for(int col = 0; col < tableCols.length; col++)
                {
                    CellCol cellCol = tableCols.cellcol[col];
                    Cell found = emptyCell;
                    int k = 0;
                    while(k < cellCol.length)
                    {
                        Cell other = cellCol.col[k];
                        if(!cell.equals(other))
                        {
                            k++;
                            continue;
                        }
                        // A cell whose column is at or left of next packs into next, doubling the
                        // row array when it is full. Example with columns 0, 0, 3: indices 0, 1
                        // and 3, next ending at 4.
                        if(col <= next)
                        {
                            try
                            {
                                if(next == results[r].length)
                                {
                                    JRObjectResult grown[] = new JRObjectResult[results[r].length + results[r].length];
                                    System.arraycopy(results[r], 0, grown, 0, results[r].length);
                                    results[r] = grown;
                                }
                                results[r][next++] = (JRVisiableResult)other.obj;
                            }
                            catch(Exception e)
                            {
                                if(JRLog.isError(2))
                                    JRLog.error(2, e);
                                if(listeners != null)
                                {
                                    for(int l = 0; l < listeners.length; l++)
                                        listeners[l].noteError(Thread.currentThread(), e, 0, "");

                                }
                            }
                        } else
                        {
                            // Otherwise the cell goes to its own column and packing continues
                            // after it.
                            results[r][col] = (JRVisiableResult)other.obj;
                            next = col;
                            next++;
                        }
                        // The matched entry leaves its column so each cell is used once, and the
                        // search stops at the first matching column.
                        found = other;
                        tableCols.cellcol[col].delete(k);
                        break;
                    }
                    if(!found.equals(emptyCell))
                        break;
                }

            }

            // maxColumnCount holds the widest row.
            maxColumnCount = maxColumnCount > next ? maxColumnCount : next;
        }

        return results;
    }

    /**
     * Writes a field's text; type 261 goes to writeMultiValueField. When the field has line-break
     * positions its text is normalised by Painter.adjustString, and for type 257 or text longer
     * than 50 characters it is cut to the lines from the start line to the end line, clamped to
     * the last line.
     */
    private void writeField(DSField field, int row, int column)
        throws JRStopEngineException
    {
        int type = field.getObjectType();
        if(type == 261)
        {
            writeMultiValueField(field, row, column);
        } else
        {
            String value = field.toString();
            int lineBreakPos[][] = field.getLineBreakPos();
            if(lineBreakPos != null)
            {
                value = Painter.adjustString(value);
                if(type == 257)
                {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
                    if(endLine >= 0)
                    {
                        int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0 ? 0 : Math.min(lineBreakPos.length - 1, endLine);
                        value = value.substring(lineBreakPos[startLine][0], lineBreakPos[lastLine][0] + lineBreakPos[lastLine][1]);
                    }
                } else
                if(value.length() > 50)
                {
                    int startLine = field.getStartLine();
                    int endLine = field.getEndLine();
                    // A long field with a negative end line is logged and not written.
                    if(endLine < 0)
                    {
                        JRLog.error(2, 2405109, new Object[] {
                            new Integer(value.length()), new Integer(endLine)
                        });
                        return;
                    }
                    int lastLine = Math.min(lineBreakPos.length - 1, endLine) < 0 ? 0 : Math.min(lineBreakPos.length - 1, endLine);
                    value = value.substring(lineBreakPos[startLine][0], lineBreakPos[lastLine][0] + lineBreakPos[lastLine][1]);
                } else
                if(field.getStartLine() > 0)
                {
                    return;
                }
            }
            // Text fields size the column from content; others from their own width, as inches *
            // 72 * 256 / 5.
            if(isTextField(field))
                updateColumnWidth(column, value, field);
            else
            if(maxColWidths != null)
            {
                int width = (int)(Unit.convertUnitToInch(field.getWidth()) * 72D * 256D / 5D);
                if(width > 32767)
                    width = 32767;
                if(maxColWidths[column] < width)
                    maxColWidths[column] = (short)width;
            }
            writeFieldValue(field, value, row, column);
        }
    }

    /**
     * Writes a field holding several values: text fields use toString, others the render value,
     * with the list flag set for list renders. A null value writes nothing.
     */
    private void writeMultiValueField(DSField field, int row, int column)
        throws JRStopEngineException
    {
        boolean isList = false;
        String value;
        // Only non-text fields go through the render.
        if(isTextField(field))
        {
            value = field.toString();
        } else
        {
            Render render = field.getRender();
            value = getRenderValue(render, field);
            isList = render instanceof RenderList;
        }
        if(value != null)
        {
            updateColumnWidth(column, value, field);
            int colors[] = getColor(field);
            Column writer;
            if(isList)
                writer = new Column(column, value, colors, field, _commu, currentCommu, true, imageEngine, isColumned, excelCache);
            else
                writer = new Column(column, value, colors, field, _commu, currentCommu, false, imageEngine, isColumned, excelCache);
            Object cellField = writer.getField(row, globalSheet);
            if(cellField instanceof BLabel)
                sheet.addLabel((BLabel)cellField, globalSheet);
            else
            if(JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }

    /**
     * Writes a value at an absolute sheet row. With a null field only a label is written;
     * otherwise the result decides: a Blank passes through treatSummary, a Biff[] adds a cell plus
     * link as in writeCellObject, and an ImageLink is deferred one cell wide with the row height
     * set to a third of the image height.
     */
    private void writeFieldValue(DSField field, String value, int row, int column)
        throws JRStopEngineException
    {
        if(value != null)
        {
            int colors[] = getColor(field);
            Column writer = new Column(column, value, colors, field, _commu, currentCommu, imageEngine, isColumned, excelCache);
            if(field != null)
            {
                Object cellField = writer.getField(row, globalSheet);
                if(cellField instanceof Blank)
                {
                    // DB fields go through the formula engine, which may return another cell or
                    // null; a null result writes nothing.
                    Blank blank = treatSummary(field, (Blank)cellField, row, column);
                    if(blank instanceof BLabel)
                        sheet.addLabel((BLabel)blank, globalSheet);
                    else
                    if(blank != null)
                        sheet.addCell(blank);
                } else
                if(cellField instanceof Biff[])
                {
                    Biff biffs[] = (Biff[])cellField;
                    if(biffs[0] instanceof BLabel)
                        sheet.addLabel((BLabel)biffs[0], globalSheet);
                    else
                        sheet.addCell((Blank)biffs[0]);
                    if(biffs[1] instanceof HLink)
                    {
                        if(((HLink)biffs[1]).getType() != 8)
                            sheet.addHyperLink((HLink)biffs[1]);
                        else
                            links.put(biffs[1], new Integer(sheetIndex));
                    }
                } else
                if(cellField instanceof ImageLink)
                {
                    int topRow = row;
                    int rightColumn = column + 1;
                    int bottomRow = topRow + 1;
                    int dx = 0;
                    // Example: an image 600 high sets the row height to 200.
                    setRowHeight(topRow, (short)(((ImageLink)cellField).height / 3));
                    ChartLocInfo location = new ChartLocInfo((short)column, (short)0, (short)topRow, (short)0, (short)rightColumn, (short)dx, (short)bottomRow, (short)0);
                    ((ImageLink)cellField).setPicLoc(location);
                    if(deferredImages == null)
                        deferredImages = new Stack();
                    deferredImages.push(cellField);
                }
            } else
            {
                sheet.addLabel((BLabel)writer.getField(row, globalSheet), globalSheet);
            }
        }
    }

    /**
     * Only DB fields can become summary formulas; other fields keep the cell they have.
     */
    private Blank treatSummary(DSField field, Blank blank, int row, int column)
    {
        if(field instanceof DSDBField)
            return excelFormular.treadSummary((DSDBField)field, blank, row, column, sheetIndex);
        return blank;
    }

    /**
     * Walks a page's top-level objects for the registration pass and the template path: sections
     * and bodies are either only color-registered (predefined columns) or placed through
     * placeSection/placeContainer, and shapes are color-registered when colorPass is set and
     * otherwise collected and added after all other objects.
     */
    protected void getCells(DSPage page)
        throws IOException
    {
        Vector shapes = new Vector();
        // Shapes without anchors default to the whole page height.
        if(!colorPass)
        {
            defaultTopRow = 0;
            defaultBottomRow = pageHeight;
        }
        for(int i = 0; i < page.size(); i++)
        {
            JRObjectResult object = getRealObject(page.getObject(i));
            int type = object.getObjectType();
            // Summaries are registered only when colorPass is false.
            if(hasSummary && !colorPass)
                registerSummary(object);
            if(isExport(object))
                if((type & 0x200) == 512)
                {
                    // In predefined-column mode sections only register colors; otherwise they are
                    // placed as cells.
                    if(predefinedCols)
                        registerSectionColor((DSSection)object, false);
                    else
                        placeSection((DSSection)object, 0, false, null);
                    if(!colorPass)
                        treatContentTopAndBottom((DSSection)object);
                } else
                if((type & 0x10) == 16)
                {
                    // Shapes only add colors when colorPass is set; otherwise they are placed
                    // after the loop.
                    if(colorPass)
                        registerSharpColor(object);
                    else
                        shapes.addElement(object);
                } else
                if(type == 0x40021)
                    if(predefinedCols)
                        registerContainerColor((DSBody)object, false);
                    else
                        placeContainer((DSBody)object, 0, false, null);
        }

        // Page shapes are placed only in the template path.
        if(!predefinedCols)
        {
            for(int k = 0; k < shapes.size(); k++)
                addPageShape((DSShape)shapes.elementAt(k));

        }
    }

    /**
     * Routes an object to the color registration for its type; flag is passed on to container
     * registrations. Maps (type 40) register nothing; unknown types are logged.
     */
    private void registerColor(JRObjectResult object, boolean flag)
    {
        int type = object.getObjectType();
        if((type & 0x20) == 32)
        {
            switch(type)
            {
            case 33:
            case 37:
            case 45:
                registerSubReportColor((DSSubReport)object);
                break;

            case 34:
                registerCrossTabColor((DSCrossTab)object, flag);
                break;

            case 36:
                registerTextObjColor((DSTextObj)object, flag);
                break;

            case 40:
                break;

            case 262178:
                registerParagraphColor((DSParagraph)object, flag);
                break;

            case 262179:
                registerTableColor((DSTableObject)object, flag);
                break;

            default:
                registerContainerColor((DSContainer)object, flag);
                break;
            }
        } else
        if((type & 0x40) == 64)
        {
            if(type == 71)
                registerChart((DSChartPlatform)object);
        } else
        if((type & 0x80) == 128)
        {
            if(type == 129)
                registerPictureColor((DSPicture)object);
        } else
        if((type & 0x100) == 256 && ((DSField)object).getStartLine() != -1)
            registerFieldObjectColor((DSField)object, flag);
        else
        if((type & 0x200) == 512)
            registerSectionColor((DSSection)object, flag);
        else
        if(type == 4096)
            registerUdoObjectColor((JRVisiableResult)object);
        else
        if(JRLog.isAd())
            JRLog.print((new StringBuffer()).append("Now, Can not treat this object : ").append(object).append(" type is : ").append(type).append(" When export to excel").toString());
    }

    /**
     * Paragraph colors go to the inherited registration.
     */
    private void registerParagraphColor(DSParagraph paragraph, boolean flag)
    {
        registParagrphColor(paragraph);
    }

    private void registerSectionColor(DSSection section, boolean flag)
    {
        registerContainerColor(section, flag);
    }

    private void registerUdoObjectColor(JRVisiableResult object)
    {
        registerUDOColor(object);
    }

    /**
     * Template-path handling of a subreport: pushes an attach list and an Offset shifted by the
     * subreport's x and getY(report, i), places each exported child in z-order from the
     * subreport's start y, collects shapes and adds them after the children, then pops both.
     */
    protected void getCells(DSSubReport report, int i, JRObjectResult parent)
    {
        if(attachStack == null)
            attachStack = new Stack();
        Vector attached = new Vector();
        attachStack.push(attached);
        List shapes = new Vector();
        boolean hasSubSummary = excelFormular.hasSubSummary(report);
        // Children of the subreport are placed relative to this offset; it is popped before
        // returning.
        offsets.push(new Offset((Offset)offsets.peek(), report.getX(), getY(report, i)));
        // Start y of the subreport content, passed to every placement call below.
        int startYPos = report.getStartYPos();
        // Children are handled in z-order rather than list order.
        List list = zOrder(report.getChildren());
        int count = list.size();
        for(int n = 0; n < count; n++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)list.get(n));
            int type = object.getObjectType();
            if(hasSubSummary && !colorPass)
                registerSubSummary(object);
            if(isExport(object))
            {
                if((type & 0x200) == 512)
                    placeSection((DSSection)object, startYPos, true, report);
                else
                if(type == 0x40021)
                    placeContainer((DSBody)object, startYPos, true, report);
                else
                if(object instanceof DSContainer)
                {
                    if(type == 262179)
                        placeTable((DSTableObject)object, startYPos, true, report);
                    else
                        placeContainer((DSContainer)object, startYPos, true, report);
                } else
                if((type & 0x10) == 16)
                {
                    if(colorPass)
                        registerSharpColor(object);
                    else
                        shapes.add(object);
                } else
                {
                    treatObject(object, startYPos, true, report);
                }
                excelFormular.hasSubSummary(report);
            }
            // Attach entries here are the objects themselves; sections are recorded even when
            // invisible, groups only when visible.
            if(getInvisible(object))
            {
                if((type & 0x200) == 512)
                    attached.addElement(object);
            } else
            if((type & 0x200) == 512 || (object instanceof DSGroup))
                attached.addElement(object);
        }

        // Shapes are added while this subreport's attach list is still on top.
        for(int n = 0; n < shapes.size(); n++)
            addPageShape((DSShape)shapes.get(n));

        attachStack.pop();
        offsets.pop();
        excelFormular.hasSubSummary(parent);
    }

    /**
     * Registers colors for a subreport's children: sections and bodies through container
     * registration, shapes by adding their line and background colors to the palette, and all else
     * through registerColor.
     */
    private void registerSubReportColor(DSSubReport report)
    {
        List children = report.getChildren();
        for(int i = 0; i < children.size(); i++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)children.get(i));
            int type = object.getObjectType();
            if(isExport(object))
            {
                if((type & 0x200) == 512)
                    registerSectionColor((DSSection)object, true);
                else
                if((type & 0x10) == 16)
                {
                    Color background = null;
                    Color lineColor;
                    // Type 22 has only a line color, read from LineColor; other shapes use
                    // BorderColor and Background.
                    if(type != 22)
                    {
                        lineColor = getColorPropertyByName(object, "BorderColor");
                        background = getColorPropertyByName(object, "Background");
                    } else
                    {
                        lineColor = getColorPropertyByName(object, "LineColor");
                    }
                    if(background != null)
                    {
                        int colorIndex = calculateColor(background);
                        globalSheet.addColor(colorIndex);
                    }
                    if(lineColor != null)
                    {
                        int colorIndex = calculateColor(lineColor);
                        globalSheet.addColor(colorIndex);
                    }
                } else
                if(type == 0x40021)
                    registerContainerColor((DSBody)object, true);
                else
                    registerColor(object, true);
            }
        }

    }

    /**
     * Passed straight to the formula engine.
     */
    protected void addSummary(DSDBField field, boolean flag, Cell cell)
    {
        excelFormular.addSummary(field, flag, cell);
    }

    private void registerFieldObjectColor(DSField field, boolean flag)
    {
        registerFieldColor(field);
    }

    private void registerCrossTabColor(DSCrossTab crossTab, boolean flag)
    {
        registerContainerColor(crossTab, flag);
    }

    private void registerTextObjColor(DSTextObj textObj, boolean flag)
    {
        registerContainerColor(textObj, flag);
    }

    private void registerTableColor(DSTableObject table, boolean flag)
    {
        List cells = table.getCells();
        int count = cells.size();
        for(int i = 0; i < count; i++)
        {
            List list = zOrder((List)cells.get(i));
            int size = list.size();
            for(int j = 0; j < size; j++)
            {
                JRObjectResult object = getRealObject((JRObjectResult)list.get(j));
                if(isExport(object))
                    registerColor(object, flag);
            }

        }

    }

    private void registerContainerColor(DSContainer container, boolean flag)
    {
        List list = zOrder(container.getChildren());
        int count = list.size();
        for(int i = 0; i < count; i++)
        {
            JRObjectResult object = getRealObject((JRObjectResult)list.get(i));
            if(isExport(object))
                registerColor(object, flag);
        }

    }

    /**
     * Builds the chart record once in the registration pass; on failure the writer's error image
     * is stored instead, so writeCellObject draws a picture in place of the chart.
     */
    private void registerChart(DSChartPlatform platform)
    {
        ExcelChartWriter writer = new ExcelChartWriter(globalSheet, _encoding, excelCache);
        String key = getChartInfoKey(platform);
        writer.createChartInfo(platform);
        // Exactly one of the two tables gets an entry for this key.
        if(writer.isError())
            errorImages.put(key, writer.getErrorImage());
        else
            chartInfos.put(key, writer.getChartInfo());
    }

    /**
     * Formula cells are handled first and removed from the array, so the inherited table builder
     * does not write them again.
     */
    protected void makeTable1(Cell cells[][], int i)
        throws IOException, JRStopEngineException
    {
        if(hasSummary)
            treatFormulars(cells, i);
        super.makeTable1(cells, i);
    }

    /**
     * Offers each cell to the formula engine with its absolute row; accepted cells are cleared and
     * their text width raises maxFW for that column.
     */
    private void treatFormulars(Cell cells[][], int baseRow)
        throws JRStopEngineException
    {
        int rowCount = cells.length;
        for(int r = 0; r < rowCount; r++)
        {
            for(int col = 0; col < cells[r].length; col++)
            {
                Cell cell = cells[r][col];
                // Absolute row is the table row plus baseRow.
                if(excelFormular.treatNotColumnedFormular(cell, r + baseRow, col, sheetIndex))
                {
                    DSField field = (DSField)cell.obj;
                    short width = getWidth(field.toString(), field);
                    if(width > maxFW[col])
                        maxFW[col] = width;
                    cells[r][col] = null;
                }
            }

        }

    }

    /**
     * Summary placeholders become a formula when formulaInfo parses, otherwise the cell is written
     * as a number or label; everything else goes to the inherited writer.
     */
    protected void writeObj(Object obj, Object obj1, int i, Column column)
        throws IOException
    {
        if(obj instanceof SumInfo)
        {
            String formula = parseStr(((SumInfo)obj).formulaInfo);
            Blank blank = (Blank)obj1;
            // With no formula, the precomputed value is kept.
            if(formula == null)
            {
                if(blank instanceof BNumber)
                    sheet.addCell(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(), ((BNumber)blank).getValue()));
                else
                if(blank instanceof BLabel)
                    sheet.addLabel((BLabel)blank, globalSheet);
            } else
            {
                sheet.addFormula(new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0D, (short)1, formula), globalSheet);
            }
        } else
        {
            super.writeObj(obj, obj1, i, column);
        }
    }

    /**
     * The formula engine is freed after the inherited resources and set to null, so a second call
     * does nothing to it.
     */
    protected void free()
        throws IOException
    {
        super.free();
        if(excelFormular != null)
        {
            excelFormular.free();
            excelFormular = null;
        }
    }

    /**
     * Gathers into one column the given cell and every remaining cell whose x lies from the cell's
     * x to its horizontal midpoint, removing them from colCells and keeping the column sorted by
     * y. Example: seed x 100 and width 60 accept x in 100..130.
     */
    private CellCol collectColumn(Cell cell)
    {
        int width = cell.width;
        // Midpoint of the seed cell; only cells starting in its left half join the column.
        int middle = cell.x + width / 2;
        CellCol cellCol = new CellCol(1024);
        cellCol.add(cell);
        for(int n = 0; n < colCells.length; n++)
        {
            Cell other = colCells.col[n];
            if(other.x >= cell.x && other.x <= middle)
            {
                colCells.delete(n);
                // Stepping back keeps the index on the element that moved into the deleted slot.
                n--;
                int pos;
                // Inserted after all cells with y at or above its own, so equal y keeps arrival
                // order.
                for(pos = 0; pos < cellCol.length && cellCol.col[pos].y <= other.y; pos++);
                cellCol.insert(other, pos);
                cellCol.updateWidth(other.width);
            }
        }

        return cellCol;
    }

    /**
     * Entries equal to 8 stay at the sheet default; others are multiplied by 300 and set, e.g. 10
     * gives 3000. Returns whether any width was set; false for a null array.
     */
    private boolean applyUserColumnWidths(Worksheet worksheet, int widths[])
    {
        boolean applied = false;
        if(widths != null)
        {
            for(short col = 0; col < widths.length; col++)
            {
                if(widths[col] != 8)
                {
                    applied = true;
                    worksheet.setColumnWidth(col, (short)(widths[col] * 300));
                }
            }

            return applied;
        }
        return applied;
    }

    /**
     * ColumnIndex is 1-based; 0 gives -1, which callers treat as an invalid position.
     */
    private int getColumnIndex(JRObjectResult object)
    {
        return ((Integer)object.getPropertyByName("ColumnIndex").getObject()).intValue() - 1;
    }

    /**
     * RowIndex is 1-based; 0 gives -1, which callers treat as an invalid position.
     */
    private int getRowIndex(JRObjectResult object)
    {
        return ((Integer)object.getPropertyByName("RowIndex").getObject()).intValue() - 1;
    }

    /**
     * Span record for one x or y position of a table object. Registration through addSpanAt and
     * addSpan must be finished before resolveIndices, which must run once before indexOf;
     * afterwards indexOf maps every registered position and size pair to a sub-index in 0..span-1.
     */
    class CRInfor
    {

        /**
         * Largest number of sub-positions any cell at this position needed.
         */
        int span;
        /**
         * Pairs of the cell that set the current span; their sorted order defines sub-indices.
         */
        ArrayList spans;
        /**
         * Every pair seen, grouped by the count it was registered with.
         */
        Hashtable spansByCount;
        /**
         * True while the current cell has raised span, so addSpan extends spans.
         */
        boolean changed;
        /**
         * Bucket of the count given to the last addSpanAt call; addSpan adds to it.
         */
        ArrayList currentSpans;
        ArrayList sortedSpans;
        Hashtable indexByKey;

        CRInfor()
        {
            span = 0;
            spansByCount = new Hashtable();
            changed = false;
            sortedSpans = new ArrayList();
        }

        /**
         * Raising the span restarts spans with this pair; the pair is always added to its count
         * bucket once.
         */
        void addSpanAt(PDI pdi, int count)
        {
            if(count > span)
            {
                span = count;
                spans = new ArrayList();
                spans.add(pdi);
                changed = true;
            }
            Integer key = new Integer(count);
            currentSpans = (ArrayList)spansByCount.get(key);
            if(currentSpans == null)
            {
                currentSpans = new ArrayList(4);
                spansByCount.put(key, currentSpans);
            }
            if(!currentSpans.contains(pdi))
                currentSpans.add(pdi);
        }

        /**
         * Must follow an addSpanAt call for the same cell, which sets currentSpans.
         */
        void addSpan(PDI pdi)
        {
            if(changed)
                spans.add(pdi);
            if(!currentSpans.contains(pdi))
                currentSpans.add(pdi);
        }

        void resetChanged()
        {
            changed = false;
        }

        /**
         * Sorts spans by position and numbers them, then maps every other registered pair: same
         * position gives that index, a position inside the first half of a sorted pair gives its
         * index, otherwise the pair with the nearest edge wins. Example with sorted
         * (0,20),(20,20): (25,10) maps to 1, and (45,5) has nearest distance 5 to index 1.
         */
        void resolveIndices()
        {
            if(span != 1)
            {
                for(int n = 0; n < spans.size(); n++)
                {
                    PDI pdi = (PDI)spans.get(n);
                    int pos = 0;
                    for(; pos < sortedSpans.size(); pos++)
                        if(((PDI)sortedSpans.get(pos)).p > pdi.p)
                            break;

                    sortedSpans.add(pos, pdi);
                }

                indexByKey = new Hashtable();
                for(int n = 0; n < sortedSpans.size(); n++)
                {
                    PDI pdi = (PDI)sortedSpans.get(n);
                    Integer index = new Integer(n);
                    indexByKey.put((new StringBuffer()).append(pdi.p).append("*").append(pdi.d).toString(), index);
                }

                // Pairs already numbered are skipped; the rest are matched by position.
                for(int count = 1; count <= span; count++)
                {
                    Integer countKey = new Integer(count);
                    ArrayList list = (ArrayList)spansByCount.get(countKey);
                    if(list == null)
                        continue;
                    for(int n = 0; n < list.size(); n++)
                    {
                        PDI pdi = (PDI)list.get(n);
                        String key = (new StringBuffer()).append(pdi.p).append("*").append(pdi.d).toString();
                        if(!indexByKey.containsKey(key))
                        {
                            int pos = 0;
                            for(; pos < sortedSpans.size(); pos++)
                            {
                                PDI other = (PDI)sortedSpans.get(pos);
                                if(pdi.p == other.p)
                                {
                                    indexByKey.put(key, new Integer(pos));
                                    break;
                                }
                                if(pdi.p > other.p && pdi.p < other.p + other.d / 2)
                                {
                                    indexByKey.put(key, new Integer(pos));
                                    break;
                                }
                            }

                            // No sorted pair covered the position, so each edge distance is
                            // measured and the smallest wins, the first index on ties.
                            if(pos == sortedSpans.size())
                            {
                                // 取与各边界距离最近的位置
                                int distances[] = new int[pos];
                                for(int k = 0; k < pos; k++)
                                {
                                    PDI other = (PDI)sortedSpans.get(k);
                                    distances[k] = Math.abs(pdi.p - other.p);
                                    int distance = Math.abs((pdi.p + pdi.d) - other.p);
                                    if(distances[k] > distance)
                                        distances[k] = distance;
                                    distance = Math.abs((pdi.p - other.p) - other.d);
                                    if(distances[k] > distance)
                                        distances[k] = distance;
                                    distance = Math.abs(((pdi.p + pdi.d) - other.p) - other.d);
                                    if(distances[k] > distance)
                                        distances[k] = distance;
                                }

                                int nearest = 0;
                                int minDistance = 0x7fffffff;
                                for(int k = 0; k < pos; k++)
                                    if(distances[k] < minDistance)
                                    {
                                        nearest = k;
                                        minDistance = distances[k];
                                    }

                                indexByKey.put(key, new Integer(nearest));
                            }
                        }
                    }

                }

            }
            // The count buckets are dropped, so a second call would find spansByCount null.
            spansByCount.clear();
            spansByCount = null;
        }

        /**
         * With span 1 every pair is at index 0; otherwise the pair must have been registered.
         */
        int indexOf(PDI pdi)
        {
            if(span == 1)
                return 0;
            else
                return ((Integer)indexByKey.get((new StringBuffer()).append(pdi.p).append("*").append(pdi.d).toString())).intValue();
        }
    }

    /**
     * Position and size pair for one axis of a table element.
     */
    class PDI
    {

        int p;
        int d;

        PDI(int p, int d)
        {
            this.p = p;
            this.d = d;
        }

        /**
         * Equal when both position and size match; used by ArrayList.contains during registration.
         */
        public boolean equals(Object obj)
        {
            if(obj instanceof PDI)
            {
                PDI pdi = (PDI)obj;
                if(pdi.p == p && pdi.d == d)
                    return true;
                else
                    return false;
            } else
            {
                return false;
            }
        }

        /**
         * The constant hash agrees with equals, so PDIs work in hash-based tables, all in one
         * bucket.
         */
        public int hashCode()
        {
            return 0;
        }
    }

}
