/*
 * Writes the pages of a report into a columned workbook in two passes over the same page range.
 * The first pass registers colors, charts, table layouts and formulas for every page so the
 * palette can be built. The second pass lays each page's sections and bodies out as grids of
 * objects by their row and column indexes and writes the grids at rowCursor, opening a new sheet
 * once a page ends past rowsPerSheet. The grid builders for sub-reports, tables, tabulars,
 * cross-tabs and paragraphs nest into one another and share the repeat stacks, attachStack and
 * column widths. Queued formulas and images are added per sheet before the workbook is output.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import guitools.toolkit.Offset;
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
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
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.excel.ExcelFormularImp;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.report.xls.Blank;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.Formula;
import jet.report.xls.ImgInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import guitools.toolkit.Unit;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.util.Propertiable;
import java.util.ArrayList;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.export.util.CCUtil;
import jet.datastream.DSChartPlatform;
import jet.report.xls.ShapesInfo;
import jet.datastream.DSDBField;
import jet.datastream.DSGroup;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.export.excel.reLayout.ExcelInfo;
import java.awt.Color;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTextObj;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderList;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.ImageCell;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.excel.v7x.xlsAffix.SumInfo;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Biff;
import jet.report.xls.ChartInfo;
import jet.report.xls.HLink;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.export.excel.v7x.xlsAffix.Cell;
import jet.export.excel.v7x.xlsAffix.CellCol;
import jet.export.excel.v7x.xlsAffix.CellRow;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.TableCol;
import jet.export.excel.v7x.xlsAffix.TableRow;
import guitools.Painter;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;

/**
 * Fields not declared here, such as workbook, sheet, globalSheet, sheetIndex and excelFormular,
 * come from ExportToXls1 or its ancestors; this class adds the columned grid layout and its two
 * export passes on top of them.
 */
class ColumnedXls extends jet.export.excel.v7x.ExportToXls1 {

    private boolean enabled = true;

    /**
     * Milliseconds spent laying out table objects, summed over every call including nested ones;
     * it is only written to the trace log at the end of publish.
     */
    private long relayoutTimes = 0L;
    /**
     * Set once any table object is laid out and reported in the trace; verticalSubReportGrid
     * declares a local of the same name that shadows it inside that method.
     */
    private boolean isTable = false;
    /**
     * True while the cells of a section of type 518 with MergeToNextPanel are held in
     * pendingCells, waiting for the next section; switchState saves and restores it per
     * sub-report.
     */
    private boolean pendingMerge = false;
    /**
     * Records whether prepareSheet already ran for the current sheet. setupColumns also returns
     * true when it gave any column an explicit width, which then skips prepareSheet for that
     * sheet.
     */
    private boolean sheetPrepared;
    /**
     * Saved and restored with the other sub-report state in switchState, and cleared after a
     * section that is not merged has been placed.
     */
    private boolean[][] cellFlags = null;
    /**
     * Sheet row where the next grid starts. writeObjectGrid adds each grid's height to it, and
     * exportPage resets it to 0 when it opens a new sheet.
     */
    private int rowCursor;
    /**
     * Column widths read from the first header info; setupColumns applies them to every new sheet.
     */
    private int[] colWidths;
    /**
     * Width per sheet column, only ever widened by the fit and picture helpers, and grown by
     * writeObjectGrid to the widest grid row, up to 256 entries.
     */
    private short[] columnWidths;
    /**
     * Rows of header sections marked RepeatInDetailPanel, collected per sub-report and laid over
     * each later section of type 519.
     */
    private Object[][] repeatRows = null;
    /**
     * Cells held back by MergeToNextPanel until the following section is combined with them.
     */
    private Object[][] pendingCells = null;
    /**
     * Grids to lay over later detail sections. initStacks pushes an empty grid, each group start
     * pushes a copy of the top, and a group end or a section of type 518 pops it; repeatShapeStack
     * moves in step with it.
     */
    private Stack repeatGridStack;
    private Stack repeatShapeStack;
    /**
     * Shapes belonging to the rows in repeatRows, kept so they can be attached again wherever
     * those rows are repeated.
     */
    private Vector repeatShapes = new Vector(2);
    // pages before this one are skipped
    private int firstPage = -1;
    // export stops after this page
    private int lastPage = Integer.MAX_VALUE;
    /**
     * Loaded by reflection on first use through loadColumnedTool; it stays null when the class
     * cannot be loaded, so each use checks for null.
     */
    private ExportColumnedTool columnedTool = null;
    /**
     * Created by registerTableObject in the first pass and reused by tableObjectGrid in the
     * second, so a table reaches layout only after it was registered.
     */
    private ExcelTableLayout tableLayout;

    /**
     * constructor
     *
     * @param communicator communicator
     * @param param ExcelParameter
     */
    public ColumnedXls(Communicator communicator, final ExcelParameter param) {
        super(communicator, param);
        // The flag is passed on to every Column this class creates.
        isColumned = true;
    }

    /**
     * Runs the whole export: the first page pass registers colors and formulas, the palette is
     * built, the second pass writes the cells, the last sheet is closed, queued formulas and
     * images are added, and the workbook is output. free runs in finally, so caches are released
     * even if a pass fails or is stopped.
     */
    protected void publish(BufferedOutputStream out) throws java.io.IOException, JRStopEngineException, ExpException {

        initial("ColumnedXls");

        Runtime runtime = Runtime.getRuntime();
        showingWaitMessage(false, "Before export to Columned excel");
        long begin = 0;
        // Trace level 4 turns on the timing and memory messages below; begin and the timing sums
        // are only meaningful when it is set.
        boolean flag = JRLog.isTrace(4);//whether the trace is opened
        if (flag) {
            long maxMemory = runtime.maxMemory();
            long totalMemory = runtime.totalMemory();
            long freeMemory = runtime.freeMemory();
            JRLog.trace(4, new StringBuffer().append("Before export to Columned excel memory info: total(").append(totalMemory).append(")max(").append(maxMemory).append(")free(").append(freeMemory).append(")").toString());
            begin = System.currentTimeMillis();
            JRLog.indent("Export to JReport v7 Columned excel");
            JRLog.trace(4, 4402301, new Timestamp(begin));
        }
        if (isErrorLog)
            JRLog.indent("To JReport v7 excel Error information");
        // The offsets stack starts at the origin; the first pass replaces its top after each page
        // with an offset moved down by pageHeight.
        offsets = new Stack();
        offsets.push(new Offset(0, 0));
        rows = (new Vector());
        pageEnum = new CommEnumeration(_commu);

        tpls = new Hashtable();
        int size = _commu.getHeaderInfo(0).getExcelBufSize();

        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();//rows per sheet
        colWidths = _commu.getHeaderInfo(0).getColWidths();//column width array
        bookmarks = new Hashtable();
        links = new Hashtable();

        imageLinks = new Hashtable();

        // Clamps the sheet size: 0, a negative value or anything above 32000 rows becomes 32000,
        // so 50000 yields 32000 and 100 stays 100.
        if (rowsPerSheet <= 0 || rowsPerSheet > 32000)
            rowsPerSheet = 32000;
        try {
            long start = System.currentTimeMillis();
            workbook = new Workbook(_encoding, size, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet(); //global worksheet
            globalSheet.setShareLabel(shareLabel);
            // The formula helper registers formulas and summaries in the first pass and supplies
            // them while cells are written in the second; free releases it.
            excelFormular = new ExcelFormularImp(_commu, globalSheet, _encoding, _locale, imageEngine, excelCache);
            excelFormular.setIsColumned(true);

            chartInfos = new Hashtable(5);
            errorImages = new Hashtable(2);
            commuStack = new Stack();
            // commuStack starts with the root communicator at the current page number; a new entry
            // is pushed whenever the page enumeration moves on to a different communicator.
            commuStack.push(new CommuInfo(_commu, pageNo));

            int pageIndex = 0;
            long init = System.currentTimeMillis();
            if (flag) {
                JRLog.trace(4, new StringBuffer().append("Columned excel initial times(").append(init - start).append(")").toString());
            }
            start = System.currentTimeMillis();
            long time = 0;
            // first pass: register the colors and formulas of every page
            while (pageEnum.hasMoreElements()) {
                pageIndex++;
                // pageIndex is 1-based. With firstPage at -1 no page is skipped. nextElement is still
                // called on skipped pages so the enumeration stays in step.
                if (pageIndex < firstPage) {
                    pageEnum.nextElement();
                    continue;
                }

                // checkStop lets a stop request end the export between pages, before the next page
                // is laid out.
                ExportUtil.checkStop(_commu);
                currentCommu = pageEnum.getCurrentCommunicator();
                long bb = System.currentTimeMillis();
                DSPage page = (DSPage) pageEnum.nextElement();
                long ee = System.currentTimeMillis();
                // Time spent inside nextElement is added to layoutTime, which the final trace
                // subtracts from the total export time.
                layoutTime = ((layoutTime + ee) - bb);
                // loadColumnedTool has effect only on its first call, because it clears
                // toolPending whether or not the tool loads.
                readPageSize(page);
                loadColumnedTool();

                // On a change of communicator the new one is pushed and the columned tool, when
                // loaded, receives the page through setLinkRpCor.
                if (!currentCommu.equals(((CommuInfo) commuStack.peek()).getCommu())) {
                    commuChanges++;
                    commuStack.push(new CommuInfo(currentCommu, pageNo));
                    if (columnedTool != null)
                        columnedTool.setLinkRpCor(page);
                }

                // pageBookmarks is replaced for every page, so the second pass, which visits the
                // same pages, always finds it non-null.
                if (pageBookmarks != null && pageBookmarks.size() != 0)
                    pageBookmarks.clear();
                pageBookmarks = new Hashtable();

                bb = System.currentTimeMillis();
                excelFormular.setCurrentPageNumber(pageNo);
                excelFormular.registerFormular(page);
                time += System.currentTimeMillis() - bb;
                // getCells walks the page's sections, body and shapes, registering colors, charts
                // and table layouts before the palette is built.
                getCells(page);
                offsets.push(new Offset((Offset) offsets.pop(), 0, pageHeight));
                pageNo++;
                if (pageIndex == lastPage)
                    break;
            }
            long end = System.currentTimeMillis();
            if (flag) {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(4, new StringBuffer().append("Columned excel register colors times(").append(end - start).append(")").toString());
                JRLog.trace(4, new StringBuffer().append("Columned excel register formular times(").append(time).append(")").toString());
                JRLog.trace(4, new StringBuffer().append("Columned excel after register colors memory info: total(").append(totalMemory).append(")max(").append(maxMemory).append(")free(").append(freeMemory).append(")").toString());
            }
            // The palette is built only after every page registered its colors, and before any
            // cell is written.
            globalSheet.makePalette();
            // Everything the first pass advanced is reset, so the second pass walks the same pages
            // with the same page numbers and communicator stack.
            pageEnum = new CommEnumeration(_commu);
            pageNo = 1;
            commuChanges = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNo));
            // When the report has summaries, every exported object is passed to processSummary
            // during the second pass.
            hasSummary = excelFormular.hasSummary();

            pageIndex = 0;
            excelCache.resetKey();

            // second pass: export the pages
            start = System.currentTimeMillis();
            while (pageEnum.hasMoreElements()) {
                pageIndex++;
                if (pageIndex < firstPage) {
                    pageEnum.nextElement();
                    continue;
                }

                ExportUtil.checkStop(_commu);
                long bb = System.currentTimeMillis();
                currentCommu = pageEnum.getCurrentCommunicator();
                DSPage page = (DSPage) pageEnum.nextElement();
                long ee = System.currentTimeMillis();

                layoutTime = ((layoutTime + ee) - bb);
                if (!currentCommu.equals(((CommuInfo) commuStack.peek()).getCommu())) {
                    commuChanges++;
                    commuStack.push(new CommuInfo(currentCommu, pageNo));
                }

                if (pageBookmarks.size() != 0)
                    pageBookmarks.clear();
                pageBookmarks = new Hashtable();

                // xbegin is the row where this page starts. sheetIndex and rowCursor are read
                // after exportPage, so when the page filled its sheet they already describe the
                // new, empty sheet.
                int xbegin = rowCursor;
                // defaultTopRow and defaultBottomRow bound shapes that attach to no object on this
                // page.
                defaultTopRow = rowCursor;
                excelFormular.setCurrentPageNumber(pageNo);
                exportPage(page);
                bookmarks.put(new Integer(pageNo), new int[]{sheetIndex, xbegin, rowCursor});
                pageNo++;

                if (pageIndex == lastPage) {
                    break;
                }
            }
            // prepareSheet runs at most once per sheet, guarded by sheetPrepared.
            if (!sheetPrepared) {
                prepareSheet(sheet);
                sheetPrepared = true;
            }
            // The last sheet is added when sheetIndex is at most 1 or it holds rows; a sheet
            // opened by a rollover but never written to is left out.
            if (sheetIndex <= 1 || rowCursor != 0) {
                sheet.converLabel();
                workbook.add(sheet);
            }
            end = System.currentTimeMillis();
            if (flag) {
                JRLog.trace(4, new StringBuffer().append("Columned excel get column info times(").append(end - start).append(")").toString());
            }

            setSheetRows(sheet);
            if (hasSummary) {
                globalSheet.addRecofFormula(sheetIndex);
            }
            addReportLink();
            //編輯小計內容
            Hashtable formulars = excelFormular.getFormulars();
            // The formula table is keyed by 1-based sheet number, hence the minus one; its lists
            // hold cells, formulas and image links.
            Enumeration sheetKeys = formulars.keys();
            long ee = System.currentTimeMillis();
            if (flag) {
                JRLog.trace(4, new StringBuffer().append("Columned excel another times(").append(ee - end).append(")").toString());
            }
            Worksheet worksheet;
            Object obj;
            Integer sk;
            ChartLocInfo picLoc;
            List sheetEntries;
            Blank b;
            ImageLink info;
            while (sheetKeys.hasMoreElements()) {
                sk = (Integer) sheetKeys.nextElement();
                worksheet = workbook.getWorksheet(sk.intValue() - 1);
                sheetEntries = (List) formulars.get(sk);
                for (int i = 0; i < sheetEntries.size(); i++) {
                    obj = sheetEntries.get(i);
                    // Formulas go through addFormula with the global sheet; other cells are added
                    // as they are.
                    if (obj instanceof Blank) {
                        b = (Blank) sheetEntries.get(i);
                        if (b instanceof Formula) {
                            worksheet.addFormula((Formula) b, globalSheet);
                        } else {
                            worksheet.addCell(b);
                        }
                    } else {
                        // Any entry that is not a cell is taken as an ImageLink; its image is
                        // encoded as PNG and placed at its stored location together with its link.
                        info = (ImageLink) obj;
                        picLoc = info.picLoc;
                        Image img = info.img;

                        ImageEncoder imageEncoder = new ImageEncoder();
                        byte[] imgData = imageEncoder.renderImageToPNG(img);
                        worksheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(picLoc, imgData), info.link);
                    }
                }
            }
            end = System.currentTimeMillis();
            if (flag) {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(4, new StringBuffer().append("Columned excel write formular times(").append(end - ee).append(")").toString());
                JRLog.trace(4, new StringBuffer().append("Columned excel before write to file memeory info: total(").append(totalMemory).append(")max(").append(maxMemory).append(")free(").append(freeMemory).append(")").toString());
            }
            // The workbook is written only after every sheet, formula and picture has been added.
            workbook.output(out);
            ee = System.currentTimeMillis();
            if (flag) {
                long maxMemory = runtime.maxMemory();
                long totalMemory = runtime.totalMemory();
                long freeMemory = runtime.freeMemory();
                JRLog.trace(4, new StringBuffer().append("Columned excel write times(").append(ee - end).append(")").toString());
                JRLog.trace(4, new StringBuffer().append("Columned excel after write to file memory info: total(").append(totalMemory).append(")max(").append(maxMemory).append(")free(").append(freeMemory).append(")").toString());
            }
        } finally {
            // Releases the formula helper, the table layout and the column arrays even when the
            // export throws.
            free();
        }
        if (isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if (flag) {
            long now = System.currentTimeMillis();
            JRLog.trace(4, 4402302, new Timestamp(now));
            JRLog.trace(4, 4402303, new Long((now - begin) - layoutTime));
            JRLog.trace(4, new StringBuffer().append("To String times(").append(toString).append(")").toString());
            JRLog.trace(4, new StringBuffer().append("get db value times(").append(getDB).append(")").toString());
            JRLog.trace(4, new StringBuffer().append("Columned excel relayout table times(").append(relayoutTimes).append(")isTable(").append(isTable).append(")").toString());
            JRLog.deIndent("Export to JReport v7 Columned excel");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        }
        showingWaitMessage(false, "After export to Columned excel");
    }

    /**
     * Registers colors for the page's top-level objects in the first pass: sections and the body
     * recurse through registerColors, and shapes register their own colors; other objects are
     * skipped. Type codes are tested as bit masks.
     */
    protected void getCells(final DSPage page) {
        for (int i = 0; i < page.size(); i++) {
            final JRObjectResult object = getRealObject(page.getObject(i));
            final int typeCode = object.getObjectType();
            if (isExport(object)) {
                if ((typeCode & 0x200) == 512) {
                    registerColors((DSSection) object);
                } else if ((typeCode & 0x10) == 16) {
                    registerSharpColor(object);
                } else if (typeCode == 0x40021) { //body
                    registerColors((DSBody) object);
                }
            }
        }
    }

    /**
     * An object counts as visible when it is not flagged invisible and has positive width and
     * height; the cast requires a JRVisiableResult.
     */
    private boolean visible(JRObjectResult result) {
        boolean hasWidth = ((JRVisiableResult) result).getWidth() > 0;
        boolean hasHeight = ((JRVisiableResult) result).getHeight() > 0;
        return !getInvisible(result) && hasWidth && hasHeight;
    }

    /**
     * Writes one page: creates the first sheet on demand, orders the visible objects top to bottom
     * and left to right, writes sections and bodies through their grids, and opens a new sheet
     * once rowCursor passed rowsPerSheet. The check runs after the whole page, so with 32000 rows
     * per sheet and rowCursor at 31990, a 50-row page ends at 32040 before the new sheet starts.
     */
    private void exportPage(DSPage page) throws java.io.IOException, JRStopEngineException {
        sectionOffsets = new Hashtable();
        if (sheet == null) {
            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            setSheetRows(sheet);
            // sheetPrepared becomes true when any column width was set, which then skips
            // prepareSheet for this sheet.
            sheetPrepared = setupColumns(sheet, colWidths);
        }

        final int objCount = page.size();
        Vector vector = new Vector(objCount);
        int i = 0;
        // sort the visible objects by y, then by x
        for (i = 0; i < objCount; i++) {
            JRObjectResult tmpObj = getRealObject(page.getObject(i));
            if (tmpObj instanceof JRVisiableResult) {
                JRVisiableResult tmpVisObj = (JRVisiableResult) tmpObj;
                int ix = tmpVisObj.getX();
                int iy = tmpVisObj.getY();
                int j = 0;
                int size = vector.size();
                for (; j < size; j++) {
                    JRVisiableResult visElm = (JRVisiableResult) vector.get(j);
                    int jx = visElm.getX();
                    int jy = visElm.getY();
                    // Insertion sort: an object goes before the first entry lower down, or before
                    // one on the same y further right; equal positions keep page order.
                    if (iy < jy) {
                        vector.insertElementAt(tmpObj, j);
                        break;
                    } else if (iy == jy) {
                        if (ix < jx) {
                            vector.insertElementAt(tmpObj, j);
                            break;
                        }
                    }
                }
                if (j == size)
                    vector.add(tmpObj);
            }
        }

        for (i = 0; i < vector.size(); i++) {
            JRObjectResult result = (JRObjectResult) vector.get(i);
            final int typeCode = result.getObjectType();

            // Summaries are processed for every visible object, sections and bodies alike, before
            // it is written.
            if (hasSummary) {
                processSummary(result);
            }
            if ((typeCode & 0x200) == 512) {
                // Each section's start row is recorded even when the section is not exported,
                // because getShapeLocation adds it to shapes attached to that section.
                sectionOffsets.put(result, new Integer(rowCursor));
                if (isExport(result)) {
                    exportSection((DSSection) result);
                }
            } else if (typeCode == 0x40021) {
                DSBody tmpDSB = (DSBody) result;
                exportBody(tmpDSB);
            }// body
        }
        // Shapes with no attach object span from defaultTopRow down to this row.
        defaultBottomRow = rowCursor;
        // the sheet is full: close it and start a new one
        if (rowCursor > rowsPerSheet) {
            sheet.converLabel();
            if (!sheetPrepared) {
                prepareSheet(sheet);
                sheetPrepared = true;
            }
            workbook.add(sheet);

            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            // The new sheet gets the same header, footer and column setup as the first; rowCursor
            // restarts at 0 and sheetIndex moves on.
            sheetPrepared = setupColumns(sheet, colWidths);
            setSheetRows(sheet);
            rowCursor = 0;
            sheetIndex++;
        }
    }

    /**
     * Has an empty body; sheetPrepared limits it to one call per sheet.
     */
    private void prepareSheet(Worksheet worksheet) {
        ;
    }

    /**
     * Places a container's exported children on a grid by their 1-based RowIndex and ColumnIndex
     * properties. Children sharing a cell are spread into extra rows and columns by pixel
     * position, and nested containers are replaced by their own grids, lengthening and widening
     * the grid around them. The result has at least one row and one column.
     */
    private Object[][] buildObjectGrid(DSContainer container) throws JRStopEngineException {
        int maxRow = 0;
        int maxColumn = 0;
        // row and column keep the last values set, so a child whose branch sets neither, such as a
        // type with bit 64 other than 71, is counted with the previous child's extent.
        int row = -1;
        int column = -1;
        Vector exported = new Vector();
        List children = container.getChildren();
        // nested containers, kept sorted by row and then by column
        Vector nestedObjects = new Vector(5);
        Hashtable nestedPositions = new Hashtable(5);
        for (int index = 0; index < children.size(); ++index) {
            JRObjectResult object = getRealObject((JRObjectResult) children.get(index));
            int objectType = object.getObjectType();
            boolean placed = true;
            if (this.isExport(object)) {
                // Container types take their own cell and are also queued in nestedObjects for
                // expansion; a negative row or column logs the type and leaves the child out.
                if ((objectType & 32) == 32) {
                    switch (objectType) {
                        case 33:
                        case 34:
                        case 37:
                        case 45:
                        case 46:
                        case 262178:
                        case 262179:
                        case 262181:
                        case 262183:
                            row = getRowIndex(object);
                            column = getColumnIndex(object);
                            if (row >= 0 && column >= 0) {
                                int position;
                                // Keeps nestedObjects sorted by row, then by column; a child at
                                // the same row and column as an earlier one goes after it.
                                for (position = 0; position < nestedObjects.size(); ++position) {
                                    JRObjectResult other = (JRObjectResult) nestedObjects.elementAt(position);
                                    int otherRow = getRowIndex(other);
                                    int otherColumn = getColumnIndex(other);
                                    if (row < otherRow) {
                                        nestedObjects.insertElementAt(object, position);
                                        break;
                                    }

                                    if (otherRow == row && column < otherColumn) {
                                        nestedObjects.insertElementAt(object, position);
                                        break;
                                    }
                                }

                                if (position == nestedObjects.size()) {
                                    nestedObjects.addElement(object);
                                }

                                nestedPositions.put(object, new int[]{row, column});
                            } else {
                                if (JRLog.isError(2)) {
                                    JRLog.error(2, 2402309, "" + objectType);
                                    JRLog.error(2, 2402310, (row + 1) + " * " + (column + 1));
                                }

                                placed = false;
                            }
                            break;
                        // These container types take a cell but are written as they are, without
                        // nested expansion.
                        case 36:
                        case 40:
                            row = getRowIndex(object);
                            column = getColumnIndex(object);
                            break;
                        case 35:
                        case 38:
                        case 39:
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        // Unsupported container types are logged, but placed stays true, so they
                        // still enter the grid and count with the row and column left from before.
                        default:
                            if (JRLog.isAd()) {
                                JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
                            }
                    }
                } else if ((objectType & 512) == 512) {
                    // Sections are queued for expansion just like nested containers, in the same
                    // row and column order.
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                    if (row < 0 || column < 0) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, 2402309, "" + objectType);
                            JRLog.error(2, 2402310, (row + 1) + " * " + (column + 1));
                        }

                        // a section without a position ends the reading of the children
                        break;
                    }

                    int position;
                    for (position = 0; position < nestedObjects.size(); ++position) {
                        JRObjectResult other = (JRObjectResult) nestedObjects.elementAt(position);
                        int otherRow = getRowIndex(other);
                        int otherColumn = getColumnIndex(other);
                        if (row < otherRow) {
                            nestedObjects.insertElementAt(object, position);
                            break;
                        }

                        if (otherRow == row && column < otherColumn) {
                            nestedObjects.insertElementAt(object, position);
                            break;
                        }
                    }

                    if (position == nestedObjects.size()) {
                        nestedObjects.addElement(object);
                    }

                    nestedPositions.put(object, new int[]{row, column});
                } else if ((objectType & 64) == 64) {
                    // For type 71 the extent adds the column span plus one and the row span minus
                    // one: column 2 with span 3 reaches column 6, row 1 with span 2 reaches row 2.
                    if (objectType == 71) {
                        int startColumn = getColumnIndex(object);
                        int startRow = getRowIndex(object);
                        column = startColumn + (getColumnSpan(object) + 1);
                        row = startRow + (getRowSpan(object) - 1);
                    }
                } else if ((objectType & 128) == 128) {
                    // Pictures reach column start plus span and row start plus span minus one:
                    // column 1 with span 2 reaches 3, row 4 with span 1 stays 4.
                    int startColumn = getColumnIndex(object);
                    int startRow = getRowIndex(object);
                    column = startColumn + getColumnSpan(object);
                    row = startRow + (getRowSpan(object) - 1);
                } else if ((objectType & 256) == 256) {
                    // A field with StartLine -1 takes no cell.
                    if (((DSField) object).getStartLine() != -1) {
                        row = getRowIndex(object);
                        column = getColumnIndex(object);
                    } else {
                        placed = false;
                    }
                } else if (objectType == 4096) {
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                } else if (object.getPropertyByName("RowIndex") != null) {
                    // Any other type is placed when it carries a RowIndex property; without one it
                    // is left out.
                    row = getRowIndex(object);
                    column = getColumnIndex(object);
                } else {
                    placed = false;
                }

                // Only the grid extent uses the span-based row and column; every object is placed
                // by its own indexes below.
                if (placed) {
                    if (row > maxRow) {
                        maxRow = row;
                    }

                    if (column > maxColumn) {
                        maxColumn = column;
                    }

                    exported.addElement(object);
                }
            }
        }

        // maxRow and maxColumn start at 0 and only grow, so this branch is always taken and the
        // grid has at least one cell.
        if (maxRow >= 0 && maxColumn >= 0) {
            int rowCount = maxRow + 1;
            int columnCount = maxColumn + 1;
            Object[][] grid = new Object[rowCount][columnCount];
            boolean overlapping = false;

            for (int index = 0; index < exported.size(); ++index) {
                JRObjectResult object = (JRObjectResult) exported.elementAt(index);
                int objectRow = getRowIndex(object);
                int objectColumn = getColumnIndex(object);
                if (objectRow >= 0 && objectColumn >= 0) {
                    // A second object in a cell turns the cell into a Vector of all its objects
                    // and sets overlapping.
                    if (grid[objectRow][objectColumn] == null) {
                        grid[objectRow][objectColumn] = object;
                    } else {
                        overlapping = true;
                        Vector stack;
                        if (grid[objectRow][objectColumn] instanceof Vector) {
                            stack = (Vector) grid[objectRow][objectColumn];
                            stack.addElement(object);
                            grid[objectRow][objectColumn] = stack;
                        } else {
                            stack = new Vector();
                            stack.addElement(grid[objectRow][objectColumn]);
                            stack.addElement(object);
                            grid[objectRow][objectColumn] = stack;
                        }
                    }
                } else if (JRLog.isError(2)) {
                    JRLog.error(2, 2402309, "" + object.getObjectType());
                    JRLog.error(2, 2402310, (objectRow + 1) + " * " + (objectColumn + 1));
                }
            }

            // objects sharing a cell are spread over extra rows and columns
            if (overlapping) {
                // When nested containers exist, their recorded positions must follow their objects
                // into the enlarged grid.
                boolean hasNested = nestedObjects.size() > 0;

                // rowSizes and columnSizes hold how many grid rows and columns each original row
                // and column becomes; each starts at 1.
                int[] rowSizes = new int[rowCount];
                int[] columnSizes = new int[columnCount];

                for (int r = 0; r < rowCount; ++r) {
                    rowSizes[r] = 1;
                }

                for (int c = 0; c < columnCount; ++c) {
                    columnSizes[c] = 1;
                }

                // cellGrids keeps, for each original cell, a small grid of its objects: groups by
                // y as rows, objects by x within a group as columns.
                Object[][] cellGrids = new Object[rowCount][columnCount];

                for (int r = 0; r < rowCount; ++r) {
                    int groupCount = 0;
                    int groupLength = 0;

                    for (int c = 0; c < columnCount; ++c) {
                        if (grid[r][c] != null) {
                            if (grid[r][c] instanceof Vector) {
                                Vector stack = (Vector) grid[r][c];
                                // groups keyed by pixel y, each group sorted by pixel x
                                Hashtable groups = new Hashtable(stack.size());
                                // Objects whose pixel y lies within 2 of an existing group's key
                                // join that group. With a group keyed 100, an object at 102 joins
                                // it and one at 103 starts group 103.
                                int tolerance = 2;

                                for (int k = 0; k < stack.size(); ++k) {
                                    JRObjectResult object = (JRObjectResult) stack.get(k);
                                    int[] position = this.getPosition(object);
                                    int x = Unit.convertUnitToPixel(position[0]);
                                    int y = Unit.convertUnitToPixel(position[1]);
                                    String key = String.valueOf(y);
                                    if (groups.containsKey(key)) {
                                        Vector group = (Vector) groups.get(key);
                                        boolean append = true;

                                        for (int g = 0; g < group.size(); ++g) {
                                            // Objects in a group stay ordered by pixel x; an equal
                                            // x goes before the object already there.
                                            if (x <= Unit.convertUnitToPixel(this.getPosition((JRObjectResult) group.get(g))[0])) {
                                                group.insertElementAt(object, g);
                                                append = false;
                                                break;
                                            }
                                        }

                                        if (append) {
                                            group.add(object);
                                        }
                                    } else {
                                        Enumeration keys = groups.keys();
                                        boolean newGroup = true;

                                        while (keys.hasMoreElements()) {
                                            String otherKey = (String) keys.nextElement();
                                            int otherY = Integer.parseInt(otherKey);
                                            if (otherY >= y - tolerance && otherY <= y + tolerance) {
                                                Vector group = (Vector) groups.get(otherKey);
                                                boolean append = true;

                                                for (int g = 0; g < group.size(); ++g) {
                                                    if (x <= Unit.convertUnitToPixel(this.getPosition((JRObjectResult) group.get(g))[0])) {
                                                        group.insertElementAt(object, g);
                                                        append = false;
                                                        break;
                                                    }
                                                }

                                                if (append) {
                                                    group.add(object);
                                                }

                                                newGroup = false;
                                                break;
                                            }
                                        }

                                        if (newGroup) {
                                            Vector group = new Vector();
                                            group.add(object);
                                            groups.put(key, group);
                                        }
                                    }
                                }

                                // groupCount and groupLength are maxima over the whole original
                                // row, so a cell is sized by the largest group seen so far in that
                                // row.
                                int size = groups.size();
                                if (groupCount < size) {
                                    groupCount = size;
                                }

                                Enumeration keys = groups.keys();
                                Vector sortedGroups = new Vector(size);
                                Vector sortedKeys = new Vector(size);

                                while (keys.hasMoreElements()) {
                                    String key = (String) keys.nextElement();
                                    int y = Integer.parseInt(key);
                                    boolean append = true;
                                    Vector group = (Vector) groups.get(key);
                                    if (groupLength < group.size()) {
                                        groupLength = group.size();
                                    }

                                    // Groups are ordered top to bottom by their numeric y keys;
                                    // keys are unique in the table, so no two compare equal.
                                    for (int g = 0; g < sortedGroups.size(); ++g) {
                                        if (y < Integer.parseInt((String) sortedKeys.get(g))) {
                                            sortedKeys.insertElementAt(key, g);
                                            sortedGroups.insertElementAt(group, g);
                                            append = false;
                                            break;
                                        }
                                    }

                                    if (append) {
                                        sortedKeys.add(key);
                                        sortedGroups.add(group);
                                    }
                                }

                                groups.clear();
                                groups = null;
                                sortedKeys.clear();
                                sortedKeys = null;
                                // Each group becomes one row of the cell grid, padded with nulls
                                // to groupLength.
                                Object[][] cell = new Object[size][groupLength];

                                for (int g = 0; g < size; ++g) {
                                    Vector group = (Vector) sortedGroups.get(g);

                                    for (int k = 0; k < group.size(); ++k) {
                                        cell[g][k] = group.get(k);
                                    }
                                }

                                cellGrids[r][c] = cell;
                                if (columnSizes[c] < groupLength) {
                                    columnSizes[c] = groupLength;
                                }
                            } else {
                                Object[][] cell = new Object[1][1];
                                cell[0][0] = grid[r][c];
                                cellGrids[r][c] = cell;
                            }
                        }
                    }

                    if (rowSizes[r] < groupCount) {
                        rowSizes[r] = groupCount;
                    }
                }

                // Totals for the enlarged grid: row sizes 1 and 2 with column sizes 3 and 1 give 3
                // rows and 4 columns.
                rowCount = 0;
                columnCount = 0;

                for (int r = 0; r < rowSizes.length; ++r) {
                    rowCount += rowSizes[r];
                }

                for (int c = 0; c < columnSizes.length; ++c) {
                    columnCount += columnSizes[c];
                }

                grid = new Object[rowCount][columnCount];
                int rowOffset = 0;

                // Each cell grid is copied to its row and column offset, and nested objects get
                // their new positions recorded.
                for (int r = 0; r < rowSizes.length; ++r) {
                    int columnOffset = 0;

                    for (int c = 0; c < columnSizes.length; ++c) {
                        if (cellGrids[r][c] != null) {
                            Object[][] cell = (Object[][]) cellGrids[r][c];
                            int cellRows = cell.length;
                            int cellColumns = cell[0].length;

                            for (int i = 0; i < cellRows; ++i) {
                                for (int j = 0; j < cellColumns; ++j) {
                                    grid[i + rowOffset][j + columnOffset] = cell[i][j];
                                    if (hasNested && grid[i + rowOffset][j + columnOffset] != null
                                            && nestedPositions.containsKey(grid[i + rowOffset][j + columnOffset])) {
                                        int[] position = new int[]{i + rowOffset, j + columnOffset};
                                        nestedPositions.put(grid[i + rowOffset][j + columnOffset], position);
                                    }
                                }
                            }
                        }

                        columnOffset += columnSizes[c];
                    }

                    rowOffset += rowSizes[r];
                }

                cellGrids = null;
            }

            // Without nested containers the grid is finished.
            int nestedCount = nestedObjects.size();
            if (nestedCount == 0) {
                return grid;
            } else {
                // nested containers are expanded in place, shifting the cells after them
                Object[][] nestedGrid = new Object[grid.length][grid[0].length];
                IntegerContainer nestedRows = new IntegerContainer(10);

                for (int index = 0; index < nestedCount; ++index) {
                    JRObjectResult object = (JRObjectResult) nestedObjects.get(index);
                    int[] position = (int[]) nestedPositions.get(object);
                    nestedGrid[position[0]][position[1]] = object;
                    nestedRows.add(position[0]);
                }

                // rowShift holds the extra rows the previous nested row added; addedColumns is the
                // largest column growth any row has caused so far.
                int rowShift = 0;
                int addedColumns = 0;

                for (int r = 0; r < nestedGrid.length; ++r) {
                    // Rows added above move the recorded positions of nested objects in later rows
                    // down by rowShift.
                    if (rowShift != 0) {
                        for (int later = r; later < nestedGrid.length; ++later) {
                            if (nestedRows.contains(later)) {
                                for (int c = 0; c < nestedGrid[later].length; ++c) {
                                    JRObjectResult object = (JRObjectResult) nestedGrid[later][c];
                                    if (object != null) {
                                        int[] position = (int[]) nestedPositions.get(object);
                                        position[0] += rowShift;
                                        nestedPositions.put(object, position);
                                    }
                                }
                            }
                        }
                    }

                    rowShift = 0;
                    int rowAddedColumns = 0;
                    int columnShift = 0;
                    // addedRows counts rows already inserted for this row, so a second tall object
                    // in the same row only inserts the difference.
                    if (nestedRows.contains(r)) {
                        int addedRows = 0;

                        for (int c = 0; c < nestedGrid[r].length; ++c) {
                            // Columns added by the previous object in this row move the recorded
                            // positions of later nested objects in the row to the right.
                            if (columnShift != 0) {
                                for (int later = c; later < nestedGrid[r].length; ++later) {
                                    JRObjectResult object = (JRObjectResult) nestedGrid[r][later];
                                    if (object != null && nestedPositions.containsKey(object)) {
                                        int[] position = (int[]) nestedPositions.get(object);
                                        position[1] += columnShift;
                                        nestedPositions.put(object, position);
                                    }
                                }
                            }

                            columnShift = 0;
                            JRObjectResult object = (JRObjectResult) nestedGrid[r][c];
                            if (object != null) {
                                int[] position = (int[]) nestedPositions.get(object);
                                int objectRow = position[0];
                                int objectColumn = position[1];
                                Object[][] content = null;
                                int objectType = object.getObjectType();
                                // Each nested type is expanded by its own grid builder; the
                                // sub-report and table builders also receive rowCursor as their
                                // starting sheet row.
                                if ((objectType & 32) == 32) {
                                    switch (objectType) {
                                        case 33:
                                        case 37:
                                            content = this.subReportGrid((DSSubReport) object, objectRow, objectColumn, this.rowCursor);
                                            break;
                                        case 34:
                                            content = this.crossTabGrid((DSCrossTab) object);
                                            break;
                                        case 45:
                                            Propertiable horizontal = object.getPropertyByName("Horizontal");
                                            boolean isHorizontal = false;
                                            if (horizontal != null) {
                                                isHorizontal = (Boolean) horizontal.getObject();
                                            }

                                            if (isHorizontal) {
                                                content = this.horizontalSubReportGrid((DSSubReport) object, objectRow, objectColumn, this.rowCursor, true);
                                            } else {
                                                content = this.verticalSubReportGrid((DSSubReport) object, objectRow, objectColumn, this.rowCursor, false, true);
                                            }
                                            break;
                                        case 46:
                                            content = this.tabularGrid((DSTabular) object);
                                            break;
                                        case 512:
                                        case 262181:
                                            content = this.buildObjectGrid((DSContainer) object);
                                            break;
                                        case 262178:
                                            content = this.paragraphGrid((DSParagraph) object);
                                            break;
                                        case 262179:
                                            // Timing covers only the table object layout, and adds
                                            // to relayoutTimes across every call, including recursive
                                            // ones.
                                            long start = System.currentTimeMillis();
                                            content = this.tableObjectGrid((DSTableObject) object, objectRow, objectColumn, this.rowCursor);
                                            long end = System.currentTimeMillis();
                                            this.relayoutTimes += end - start;
                                            this.isTable = true;
                                            break;
                                        case 262183:
                                            content = new Object[][]{{object}};
                                            break;
                                        default:
                                            if (JRLog.isAd()) {
                                                JRLog.print("now, can not treat the object, it is container:" + object
                                                        + " in method getBodyFields");
                                            }
                                    }
                                } else if ((objectType & 512) == 512) {
                                    content = this.buildObjectGrid((DSSection) object);
                                }

                                // A one-cell result simply replaces the object in its cell.
                                if (content != null) {
                                    if (content.length == 1 && content[0].length == 1) {
                                        grid[objectRow][objectColumn] = content[0][0];
                                    } else {
                                        // Worked example: a 3 by 2 result at row 1, column 0 of a
                                        // 4 by 3 grid gives extraRows 2 and columnShift 1; with
                                        // nothing inserted yet, 2 rows and 1 column are inserted,
                                        // making the grid 6 by 4.
                                        int extraRows = content.length - 1;
                                        columnShift = content[0].length - 1;
                                        int insertRows = 0;
                                        int insertColumns = 0;
                                        if (addedRows < extraRows) {
                                            insertRows = extraRows - addedRows;
                                        }

                                        if (extraRows > rowShift) {
                                            rowShift = extraRows;
                                        }

                                        rowAddedColumns += columnShift;
                                        if (rowAddedColumns > addedColumns) {
                                            insertColumns = rowAddedColumns - addedColumns;
                                            addedColumns = rowAddedColumns;
                                        }

                                        rowCount += insertRows;
                                        columnCount += insertColumns;
                                        Object[][] expanded = new Object[rowCount][columnCount];

                                        // Rows above the object are copied unchanged.
                                        for (int k = 0; k < objectRow; ++k) {
                                            System.arraycopy(grid[k], 0, expanded[k], 0, grid[k].length);
                                        }

                                        // Rows below the band already expanded for this row move
                                        // down by insertRows.
                                        for (int k = objectRow + addedRows + 1; k < grid.length; ++k) {
                                            System.arraycopy(grid[k], 0, expanded[k + insertRows], 0, grid[k].length);
                                        }

                                        int k;
                                        for (k = 0; k < content.length; ++k) {
                                            // In the object's first row, cells to its left stay
                                            // and cells to its right move right by the result's
                                            // width minus one.
                                            if (k == 0) {
                                                if (objectColumn != 0) {
                                                    System.arraycopy(grid[objectRow], 0, expanded[objectRow], 0, objectColumn);
                                                }

                                                int trailing = grid[objectRow + k].length - objectColumn - 1;
                                                if (trailing > 0) {
                                                    for (int t = 1; t <= trailing; ++t) {
                                                        int source = t + objectColumn;
                                                        if (grid[objectRow][source] != null) {
                                                            expanded[objectRow][source + content[0].length - 1] = grid[objectRow][source];
                                                        }
                                                    }
                                                }
                                            } else if (k <= addedRows) {
                                                if (grid[k + objectRow].length < objectColumn + 1) {
                                                    int requiredWidth = objectColumn + 1;
                                                }

                                                // Rows already inserted for this row keep their
                                                // contents when the object is not in column 0; the
                                                // result is then copied over them.
                                                if (objectColumn != 0) {
                                                    System.arraycopy(grid[k + objectRow], 0, expanded[k + objectRow], 0, grid[k + objectRow].length);
                                                }
                                            }

                                            System.arraycopy(content[k], 0, expanded[k + objectRow], objectColumn, content[k].length);
                                        }

                                        // Expanded rows the result does not reach are copied as
                                        // they are.
                                        for (int rest = k + objectRow; rest < objectRow + addedRows + 1; ++rest) {
                                            System.arraycopy(grid[rest], 0, expanded[rest], 0, grid[rest].length);
                                        }

                                        grid = expanded;
                                        // addedRows grows by what was inserted, so later objects
                                        // in this row reuse those rows.
                                        addedRows += insertRows;
                                    }
                                }
                            }
                        }
                    }
                }

                return grid;
            }
        } else {
            return null;
        }
    }

	/**
	 * Records a paragraph child that is placed at its own row and column, so paragraphGrid can put
	 * it in that cell.
	 */
	class PargarphValuePositionOb {

		/**
		 * Holds the row from getRowIndex.
		 */
		int rowIndex;
		/**
		 * 0-based column from getColumnIndex.
		 */
		int column;
		/**
		 * Row and column spans; fields carry -1, pictures their RowNumber and ColumnNumber values.
		 */
		int rowSpan;
		int columnSpan;
		/**
		 * The field or picture written in the cell.
		 */
		Object payload;
		boolean isPicture;

		PargarphValuePositionOb(int row, int column, int rowSpan,
				int columnSpan, Object payload, boolean isPicture) {
			this.rowIndex = row;
			this.column = column;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
			this.payload = payload;
			this.isPicture = isPicture;
		}
	}

	// A paragraph is split into cells when it holds a picture or a field placed by its own row and
	// column (position 2); otherwise it is written whole into one cell.
	private boolean hasSplitContent(DSParagraph paragraph) {
		List children = paragraph.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child.getObjectType() == 128
					|| (child instanceof DSField && CCUtil.getIntPropertyByName(child, "position") == 2))
				return true;
		}
		return false;
	}

	/**
	 * Lays a paragraph out as cells. Without split content the paragraph is one cell; otherwise
	 * row 0 holds the text runs and unpositioned items ordered by x, and positioned fields and
	 * pictures occupy their own rows and columns. Returns null when nothing exportable remains.
	 */
	private Object[][] paragraphGrid(DSParagraph pobj) {

		if (!hasSplitContent(pobj)) {
			Object[][] rtnValue = new Object[1][1];
			rtnValue[0][0] = pobj;
			return rtnValue;
		}

		List childs = pobj.getChildren();
		int childsSize = childs.size();

		// A single child is returned as the only cell, without checking isExport.
		if (childsSize == 1) {
			Object[][] rtnValue = new Object[1][1];
			rtnValue[0][0] = childs.get(0);
			return rtnValue;
		}

		PargarphValue preValue = null;// 若存在定位字段，所有定位字段之前的必然为一个合并到一个单元格内，即一个对应preValue,其中包括文本和字段
		// posOb collects positioned items; myValue collects the flowing entries in order.
		List posOb = new ArrayList();
		List myValue = new ArrayList();
		for (int p = 0; p < childsSize; p++) {
			JRObjectResult obj = ((JRObjectResult) childs.get(p));
			if (!isExport(obj))
				continue;// 不需导出的也不导入
			// Consecutive non-empty text pieces are appended to the open run; the run keeps the
			// position and size of its first piece.
			if (obj instanceof DSParagraphText) {
				DSParagraphText temp = (DSParagraphText) obj;
				String text = temp.getText();
				if (text == null || text.length() == 0)
					continue;
				if (preValue == null)
					preValue = new PargarphValue(temp.getX(), temp.getY(),
							temp.getWidth(), temp.getHeight(), text, pobj);
				else {
					preValue.addValue(text);
					preValue.addWidth(temp.getWidth());
				}
			} else if (obj instanceof DSField) {
				DSField temp = (DSField) obj;
				// A positioned field closes the open run and is kept for its own cell.
				if (CCUtil.getIntPropertyByName(temp, "position") == 2) {
					int row = getRowIndex(temp);
					int column = getColumnIndex(temp);
					posOb.add(new PargarphValuePositionOb(row, column, -1, -1,
							temp, false));
					if (preValue != null) {// 放在之前preValue之后
						myValue.add(preValue);
						preValue = null;
					}

				} else if (isTextField(temp)) {
					// Text fields join the open run just like plain text.
					String text = temp.toString();
					if (text == null || text.length() == 0)
						continue;
					if (preValue == null)
						preValue = new PargarphValue(temp.getX(),
								temp.getY(), temp.getWidth(),
								temp.getHeight(), text, pobj);
					else {
						preValue.addValue(text);
						preValue.addWidth(temp.getWidth());
					}
				} else {
					// Any other field closes the open run and becomes its own flowing entry
					// without text.
					if (preValue != null) {
						myValue.add(preValue);
						preValue = null;
					}
					myValue.add(new PargarphValue(temp.getX(), temp.getY(), temp
							.getWidth(), temp.getHeight(), temp));
					preValue = null;
				}
			} else {
				// Objects that are neither text nor fields close the open run. Positioned pictures
				// keep their spans; other positioned types are dropped.
				if (preValue != null) {
					myValue.add(preValue);// 放在之前preValue之后
					preValue = null;
				}

				int objectType = obj.getObjectType();
				if (CCUtil.getIntPropertyByName(obj, "position") == 2) {
					int row = -1;
					int column = -1;
					int span = -1;
					int columnSpan = -1;
					if (objectType == 128) {
						DSPicture picture = (DSPicture) obj;
						row = getRowIndex(picture);
						column = getColumnIndex(picture);
						span = getRowSpan(picture);
						columnSpan = getColumnSpan(picture);
						posOb.add(new PargarphValuePositionOb(row, column, span,
								columnSpan, obj, true));
					}
				} else if (objectType == 128) {
					// 还是放在文中
					DSPicture temp = (DSPicture) obj;
					myValue.add(new PargarphValue(temp.getX(), temp.getY(),
							temp.getWidth(), temp.getHeight(), temp));
					preValue = null;
				}

			}
		}

		// Closes the last run.
		if (preValue != null) {
			myValue.add(preValue);
			preValue = null;
		}

		Object[][] rtnValue = null;
		int size = myValue.size();
		// Row 0 is filled with the flowing entries by insertion sort on x; an equal x keeps input
		// order.
		if (size != 0) {
			rtnValue = new Object[1][size];
			// 按x坐标排序
			ArrayList sortMyValue = new ArrayList();
			for (int i = 0; i < size; i++) {
				PargarphValue mv = (PargarphValue) myValue.get(i);
				int insertAt = 0;
				for (; insertAt < sortMyValue.size(); insertAt++) {
					PargarphValue scan = (PargarphValue) sortMyValue
							.get(insertAt);
					if (mv.x < scan.x)
						break;
				}
				sortMyValue.add(insertAt, mv);
			}
			for (int i = 0; i < size; i++)
				rtnValue[0][i] = sortMyValue.get(i);
		}

		size = posOb.size();
		if (size != 0) {
			// The grid height is one past the largest position row, counting span. For example,
			// row 2 with span 3 gives 5. It never goes below 1.
			int row = 1;
			// The grid is at least as wide as row 0 and widens to fit any positioned column.
			int col = rtnValue != null ? rtnValue[0].length : 1;
			for (int i = 0; i < size; i++) {
				PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
						.get(i);
				if (posObValue.rowIndex > -1) {
					if (posObValue.rowSpan > 0) {
						if (posObValue.rowIndex + posObValue.rowSpan > row)
							row = posObValue.rowIndex + posObValue.rowSpan;
					} else {
						if (posObValue.rowIndex + 1 > row)
							row = posObValue.rowIndex + 1;
					}
				}
				if (posObValue.column >= col)
					col = posObValue.column + 1;
			}
			// Positioned items are laid over the flowing row, so one positioned in row 0 replaces
			// the entry at that column.
			if (rtnValue != null) {
				Object[][] temp = new Object[row][col];
				System.arraycopy(rtnValue[0], 0, temp[0], 0,
						rtnValue[0].length);
				for (int i = 0; i < size; i++) {
					PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
							.get(i);
					if (posObValue.rowIndex > -1 && posObValue.column > -1)
						temp[posObValue.rowIndex][posObValue.column] = posObValue;
				}
				rtnValue = temp;
			} else {
				// Without flowing entries the grid holds only the positioned items.
				rtnValue = new Object[row][col];
				for (int i = 0; i < size; i++) {
					PargarphValuePositionOb posObValue = (PargarphValuePositionOb) posOb
							.get(i);
					if (posObValue.rowIndex > -1 && posObValue.column > -1)
						rtnValue[posObValue.rowIndex][posObValue.column] = posObValue;
				}
			}
		}
		return rtnValue;
	}

	/**
	 * Key of the sub-report whose state currently lives in the repeat and merge fields.
	 */
	private Object currentKey = null;
	/**
	 * Saved states keyed by excelCache.getKey, each an ArrayList in the fixed order switchState
	 * writes and reads.
	 */
	private Hashtable stateCache = null;

	// 切换子报表时保存当前状态，并恢复目标子报表之前保存的状态
	private void switchState(DSSubReport report) {
		Object key = excelCache.getKey(report, pageNo);
		// When the key is already current nothing changes, and the very first call only
		// initializes the stacks.
		if (currentKey != null) {
			if (!key.equals(currentKey)) {
				if (stateCache == null)
					stateCache = new Hashtable(2);
				// Entries go in a fixed order that the restore below reads back by index:
				// repeatRows, pendingCells, cellFlags, pendingMerge, the two stacks, repeatShapes,
				// then pendingFlush.
				ArrayList ar = new ArrayList(6);
				ar.add(repeatRows);
				ar.add(pendingCells);
				ar.add(cellFlags);
				if (pendingMerge)
					ar.add(Boolean.TRUE);
				else
					ar.add(Boolean.FALSE);
				ar.add(repeatGridStack);
				ar.add(repeatShapeStack);
				ar.add(repeatShapes);

				if (pendingFlush)
					ar.add(Boolean.TRUE);
				else
					ar.add(Boolean.FALSE);

				stateCache.put(currentKey, ar);
				// A key saved before gets its state back. For a key seen the first time only the
				// two stacks and pendingFlush are reset; the other fields keep the previous key's
				// values.
				if (stateCache.containsKey(key)) {
					ArrayList restore = (ArrayList) stateCache.get(key);
					repeatRows = (Object[][]) restore.get(0);
					pendingCells = (Object[][]) restore.get(1);
					cellFlags = (boolean[][]) restore.get(2);
					pendingMerge = (Boolean) restore.get(3);
					repeatGridStack = (Stack) restore.get(4);
					repeatShapeStack = (Stack) restore.get(5);
					repeatShapes = (Vector) restore.get(6);
					pendingFlush = (Boolean) restore.get(7);
				} else
					initStacks();
			}
		} else
			initStacks();
		currentKey = key;
	}

	/**
	 * Each stack starts with one empty entry so peek and pop work before the first group start.
	 */
	private void initStacks() {
		repeatGridStack = new Stack();
		repeatGridStack.push(new Object[0][]);
		repeatShapeStack = new Stack();
		repeatShapeStack.push(new Vector());
		pendingFlush = true;
	}

	/**
	 * When true, the next group end or section of type 518 pops the repeat stacks; a section of
	 * type 518 clears it, and each group end sets it again.
	 */
	private boolean pendingFlush = true;

	/**
	 * Builds a sub-report's grid section by section, stacking each below the last, or to the right
	 * when horizontal is set. Group starts and ends push and pop the repeat stacks,
	 * RepeatInDetailPanel and MergeToNextPanel hold cells back for later sections, and shapes are
	 * placed once every section has a sheet position. Returns null when the sub-report has no
	 * children.
	 */
	private Object[][] verticalSubReportGrid(DSSubReport subreport, int row,
			int column, int startRow, boolean horizontal, boolean checkSubSummary)
			throws JRStopEngineException {
		Object[][] objValue = null;

		JRObjectResult[] objs = filterChildren(subreport.getChildren());// 子报表内部元素筛选

		if (objs == null)
			return null;

		int size = objs.length;

		// 按所在行存放shape对象
		Hashtable subReportShapesMap = new Hashtable();
		// 按子元素序号存放需要处理的shape对象
		Hashtable columnMap = new Hashtable();
		Vector subReportShapesNode = new Vector();

		// Shapes whose top and bottom attach to the same child are grouped under that child index,
		// so they can follow its rows when repeated; every exported shape is also placed at the
		// end.
		if (excelParameter1.isExportShape()) {
			for (int i = 0; i < size; i++) {
				JRObjectResult child = objs[i];
				if ((child.getObjectType() & 0x10) == 16) {
					DSShape shape = (DSShape) child;
					int top = shape.getTopAttachIndex();
					if (top == shape.getBottomAttachIndex()) {
						String rowStr = top + "";
						if (subReportShapesMap.containsKey(rowStr))
							((Vector) subReportShapesMap.get(rowStr))
									.add(shape);
						else {
							Vector shapeNodes = new Vector(2);
							shapeNodes.add(shape);
							subReportShapesMap.put(rowStr, shapeNodes);
						}
					}
					subReportShapesNode.add(shape);
				}
			}
		}

		boolean isTable = false;

		if (attachStack == null)
			attachStack = new Stack();

		int sectionHeight = 0;
		int columnCount = 0;

		Vector v = new Vector();
		attachStack.push(v);
		Hashtable rowPos = new Hashtable();// 存放每个子元素对应的行列位置

		if (checkSubSummary)
			isTable = excelFormular.hasSubSummary(subreport);

		boolean heldByGroup = false;
		boolean heldByHeader = false;
		int rowCount = 0;
		// rowIndex and colIndex are the sheet cell where the next section starts.
		int rowIndex = startRow + row;
		int colIndex = column;

		for (int i = 0; i < size; i++) {

			// Nested sub-reports built below can switch the shared state to their own, so it is
			// switched back before each child and again after each section is built.
			switchState(subreport);
			excelFormular.hasSubSummary(subreport);

			JRObjectResult child = objs[i];
			int objectType = child.getObjectType();

			boolean repeatedHeader = false;
			boolean atGroupBoundary = false;

			if (isGroupStart(objectType, child)) {

				// A group start pushes a copy of the top grid and shape list, so rows added inside
				// the group are popped with it when the group ends.
				Object[][] objValue1 = (Object[][]) repeatGridStack.peek();

				int length = objValue1.length;
				Object[][] copyValue = new Object[length][];
				// Rows are copied one by one, so the pushed grid is separate from the outer one.
				for (int k = 0; k < length; k++) {
					copyValue[k] = new Object[objValue1[k].length];
					System.arraycopy(objValue1[k], 0, copyValue[k], 0,
							objValue1[k].length);
				}
				repeatGridStack.push(copyValue);

				Vector vec = (Vector) repeatShapeStack.peek();
				Vector nodes = new Vector();
				for (int k = 0; k < vec.size(); k++) {
					nodes.add(vec.get(k));
				}
				repeatShapeStack.push(nodes);
				atGroupBoundary = true;
			}

			if (isGroupEnd(objectType, child)) {
				if (pendingFlush)
					popRepeatStacks();
				pendingFlush = true;
				atGroupBoundary = true;
			}

			// Group boundaries are reported for summaries only when the sub-report has
			// sub-summaries.
			if (atGroupBoundary && isTable) {
				markGroupBoundary(child);
			}

			// Children at a group start or end are not built as sections.
			if (!atGroupBoundary && (objectType & 0x200) == 512) {

				// Sections stack horizontally when horizontal is set, otherwise vertically. For example,
				// startRow 3, row 2 and 4 rows placed so far give rowIndex 9.
				if (objValue != null) {
					if (horizontal)
						colIndex = objValue[0].length + column;
					else
						rowIndex = objValue.length + startRow + row;
				}

				// addShapesToSheet uses this child-index to position map to place shapes at the end.
				rowPos.put(i + "", new int[] { rowIndex, colIndex });
				if (isExport(child)) {

					Propertiable p = child
							.getPropertyByName("RepeatInDetailPanel");
					boolean repeat;
					if (p != null)
						repeat = (Boolean) p.getObject();
					else
						repeat = false;

					// Repeated sections are built at row 0 without sub-summary handling; the
					// others at their sheet row with it.
					Object[][] objValue2;
					if (repeat)
						objValue2 = buildContainerCells((DSSection) child, 0,
								false, true);
					else
						objValue2 = buildContainerCells((DSSection) child,
								rowIndex, true, true);

					switchState(subreport);

					// A section of type 518 pops the repeat stacks once, clearing pendingFlush so
					// the next group end does not pop again.
					if (objectType == 518 && pendingFlush) {
						popRepeatStacks();
						pendingFlush = false;
					}

					if (objValue2 != null) {
						Propertiable mtnproperty = child
								.getPropertyByName("MergeToNextPanel");
						boolean mtn;
						if (mtnproperty != null)
							mtn = (Boolean) mtnproperty.getObject();
						else
							mtn = false;

						boolean RemoveBlankRow = false;
						Propertiable blankRowProp = child
								.getPropertyByName("RemoveBlankRow");
						if (blankRowProp != null)
							RemoveBlankRow = (Boolean) blankRowProp.getObject();

						// A section of type 519 gets repeatRows laid over it with field merging,
						// and the repeated shapes are attached to its child index.
						if (child.getObjectType() == 519) {
							objValue2 = concatRows(objValue2, repeatRows, true);
							Vector childs;
							if (columnMap.containsKey(i + ""))
								childs = (Vector) columnMap.get(i + "");
							else
								childs = new Vector(repeatShapes.size());
							Vector childs1 = appendAll(childs, repeatShapes);
							columnMap.put(i + "", childs1);
						}

						// A repeated header of type 2563 goes into repeatRows instead of onto the
						// repeat stack.
						if (repeat && child.getObjectType() == 2563) {
							repeatedHeader = true;
							repeat = false;
						}

						if (repeatedHeader) {
							repeatRows = concatRows(repeatRows, objValue2, false);
							if (subReportShapesMap.containsKey(i + ""))
								repeatShapes = appendAll(repeatShapes,
										(Vector) subReportShapesMap.get(i + ""));
						}

						// Other repeated sections are laid over the top grid of the repeat stack,
						// together with their shapes.
						if (repeat) {
							Object[][] objValue3 = concatRows(
									(Object[][]) repeatGridStack.pop(),
									objValue2, false);
							repeatGridStack.push(objValue3);
							Vector childs = (Vector) repeatShapeStack.pop();
							if (subReportShapesMap.containsKey(i + ""))
								childs = appendAll(childs,
										(Vector) subReportShapesMap.get(i + ""));
							repeatShapeStack.push(childs);
						}

						// A merge is still pending from an earlier section of type 518.
						if (pendingMerge) {
							if (child.getObjectType() == 518) {
								// MergeToNextPanel again: the combined cells stay pending and also
								// go through placePendingCells.
								if (mtn) {
									Object[][] merged = concatRows(pendingCells,
											objValue2, false);
									pendingCells = merged;
									placePendingCells(rowIndex, colIndex, merged,
											RemoveBlankRow, isTable, horizontal,
											subreport);
									pendingMerge = true;
								} else {
									// Otherwise the pending and new cells are placed together and
									// the merge ends.
									objValue = placeCells(rowIndex, colIndex,
											objValue, concatRows(pendingCells,
													objValue2, false),
											RemoveBlankRow, isTable, horizontal,
											subreport);
									pendingCells = null;
									pendingMerge = false;
								}
								heldByGroup = false;
							} else {
								// Any other type first places the pending cells alone.
								objValue = placeCells(rowIndex, colIndex,
										objValue, pendingCells, RemoveBlankRow,
										false, horizontal, subreport);
								pendingCells = null;
								pendingMerge = false;
								// The new section then starts its own hold; type 2561 is held
								// without going through placePendingCells.
								if (mtn) {
									if (child.getObjectType() == 518)
										pendingMerge = true;
									pendingCells = objValue2;
									if (child.getObjectType() == 2561) {
										heldByGroup = true;
									} else {
										placePendingCells(rowIndex, colIndex,
												objValue2, RemoveBlankRow,
												isTable, horizontal, subreport);
										heldByGroup = false;
									}
								} else {
									// Without merging, a type 2563 section is placed directly;
									// others have the top repeat grid laid over them, except types
									// 2564, 2563 and 518.
									if (child.getObjectType() == 2563) {
										objValue = placeCells(rowIndex,
												colIndex, objValue, objValue2,
												RemoveBlankRow, false, horizontal,
												subreport);
									} else {
										if (objValue2 != null
												&& objValue2.length != 0) {
											Object[][] objValue4 = null;
											int objectType2 = child
													.getObjectType();
											if (objectType2 != 2564
													&& objectType2 != 2563
													&& objectType2 != 518) {
												objValue4 = (Object[][]) repeatGridStack
														.peek();
												Vector childs;
												if (columnMap.containsKey(i
														+ ""))
													childs = (Vector) columnMap
															.get(i + "");
												else
													childs = new Vector(3);
												Vector childs1 = appendAll(
														childs,
														(Vector) repeatShapeStack
																.peek());
												columnMap.put(i + "", childs1);
											}
											objValue = placeCells(rowIndex,
													colIndex, objValue,
													concatRows(objValue2,
															objValue4, false),
													RemoveBlankRow, isTable,
													horizontal, subreport);
										}
										cellFlags = null;
									}
									heldByGroup = false;
								}
							}
						} else if (mtn) {
							if (child.getObjectType() == 518) {
								pendingMerge = true;
							}
							if (pendingCells != null) {
								if (repeatedHeader)
									objValue2 = concatRows(objValue2,
											pendingCells, false);
								else
									objValue2 = concatRows(pendingCells,
											objValue2, false);
							}
							pendingCells = objValue2;
							// Types 2561 and 2563 only hold their cells; other types also go
							// through placePendingCells while staying held.
							if (child.getObjectType() == 2561) {
								heldByGroup = true;
								heldByHeader = false;
							} else if (child.getObjectType() == 2563) {
								heldByGroup = false;
								heldByHeader = true;
							} else {
								placePendingCells(rowIndex, colIndex, objValue2,
										RemoveBlankRow, isTable, horizontal,
										subreport);
								heldByGroup = false;
								heldByHeader = false;
							}
						} else if (child.getObjectType() == 2563) {
							// A header of type 2563 absorbs cells held by a group or header
							// section, merging fields that share a cell.
							if (pendingCells != null
									&& (heldByHeader || heldByGroup)) {
								if (repeatedHeader)
									objValue2 = concatRows(objValue2,
											pendingCells, true);
								else
									objValue2 = concatRows(pendingCells,
											objValue2, true);
								pendingCells = null;
							}
							objValue = placeCells(rowIndex, colIndex, objValue,
									objValue2, RemoveBlankRow, isTable, horizontal,
									subreport);
						} else if (child.getObjectType() == 2562) {
							// Type 2562 is placed as built.
							objValue = placeCells(rowIndex, colIndex, objValue,
									objValue2, RemoveBlankRow, isTable, horizontal,
									subreport);
						} else {
							// Any other section absorbs held cells, gets the repeat grid laid over
							// it unless its type is excluded, and is placed.
							if (pendingCells != null)
								objValue2 = concatRows(pendingCells, objValue2,
										true);
							pendingCells = null;
							if (objValue2 != null && objValue2.length != 0) {
								Object[][] objValue4 = null;
								int objectType2 = child.getObjectType();
								if (objectType2 != 2564 && objectType2 != 2563
										&& objectType2 != 518) {
									objValue4 = (Object[][]) repeatGridStack
											.peek();
									Vector childs;
									if (columnMap.containsKey(i + ""))
										childs = (Vector) columnMap.get(i + "");
									else
										childs = new Vector(3);
									Vector childs1 = appendAll(childs,
											(Vector) repeatShapeStack.peek());
									columnMap.put(i + "", childs1);
								}
								objValue = placeCells(rowIndex, colIndex,
										objValue, concatRows(objValue2,
												objValue4, true),
										RemoveBlankRow, isTable, horizontal,
										subreport);
							}
							cellFlags = null;
						}
					}
				} else {
					// 不导出的面板，其所在行的shape对象也不再处理
					if (subReportShapesMap.containsKey(i + "")) {
						Vector childs = (Vector) subReportShapesMap.get(i + "");
						for (int k = 0; k < childs.size(); k++) {
							subReportShapesNode.remove(childs.get(k));
						}
					}
					// A header that is not exported but is visible and marked RepeatInDetailPanel
					// still feeds repeatRows, matching registerSubReportColor.
					if (child.getObjectType() == 2563 && visible(child)) {
						Propertiable repeatProp = child
								.getPropertyByName("RepeatInDetailPanel");
						boolean repeat;
						if (repeatProp != null)
							repeat = (Boolean) repeatProp.getObject();
						else
							repeat = false;
						if (repeat) {
							Object[][] objValue3 = buildSectionCells(
									(DSSection) child, 0, false, true);
							repeatRows = concatRows(repeatRows, objValue3, false);
							if (subReportShapesMap.containsKey(i + ""))
								repeatShapes = appendAll(repeatShapes,
										(Vector) subReportShapesMap.get(i + ""));
						}
					}
				}
			}
		}

		// Shapes are placed against rowPos by their own attach indexes.
		addShapesToSheet(subReportShapesNode, rowPos, -1);

		// Shapes gathered for repeated rows are placed at the sheet cell of the section they were
		// attached to.
		Enumeration ks = columnMap.keys();
		while (ks.hasMoreElements()) {
			Object name = ks.nextElement();
			int childIndex = Integer.parseInt((String) name);
			addShapesToSheet((Vector) columnMap.get(name), rowPos, childIndex);
		}
		attachStack.pop();
		return objValue;
	}

  /**
   * Both stacks are popped together so they keep the same depth.
   */
  private void popRepeatStacks() {
    repeatGridStack.pop();
    repeatShapeStack.pop();
  }

  /**
   * Adds to target itself and returns it, so the vector passed in is changed.
   */
  private Vector appendAll(Vector target, Vector source) {
    for (int i = 0; i < source.size(); i++) {
      target.add(source.get(i));
    }
    return target;
  }

  /**
   * Shapes are located against the offsets in hashtable and handed to sheet.addShapes in their input
   * order.
   */
  private void addShapesToSheet(Vector vector, Hashtable hashtable, int index) {
    Vector located = locateShapes(vector, hashtable, index);
    if (located != null) {
      // entries come in pairs: the location, then the shape
      int count = located.size() / 2;

      int k = 0;
      for (int i = 0; i < count; i++) {
        ChartLocInfo chartlocinfo = (ChartLocInfo) located.get(k);
        k++;
        DSShape shape = (DSShape) located.get(k);
        k++;

        ShapesInfo info = getShapeProp(shape, chartlocinfo);

        if (info.getType() != 4) {
          sheet.addShapes(globalSheet, info);
        }
      }
    }
  }

  /**
   * Returns location and shape pairs. Attach columns and rows are 1-based and become 0-based, then
   * the sheet cell of the attach child from hashtable is added. With index -1 each end uses the
   * shape's own attach index, otherwise both use index. Example: TopAttachRow 2 with the child's
   * entry {10, 0} gives top row 11.
   */
  private Vector locateShapes(Vector vector, Hashtable hashtable, int index) {
    int count = vector.size();
    Vector located = new Vector(count);
    for (int i = 0; i < count; i++) {
      DSShape shape = (DSShape) vector.get(i);
      int topColumn = 0;
      int topRow = 0;
      int bottomColumn = 0;
      int bottomRow = 0;
      try {
        Object obj = shape.getPropertyByName("TopAttachCol").getObject();
        topColumn = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("TopAttachRow").getObject();
        topRow = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("BottomAttachCol").getObject();
        bottomColumn = ( (Integer) obj).intValue() - 1;
        obj = shape.getPropertyByName("BottomAttachRow").getObject();
        bottomRow = ( (Integer) obj).intValue() - 1;
      }
      catch (ArrayIndexOutOfBoundsException e) {
        // An ArrayIndexOutOfBoundsException while reading the properties resets all four to 0.
        bottomRow = 0;
        bottomColumn = 0;
        topRow = 0;
        topColumn = 0;
      }
      // An attach value of 0 or less becomes negative and drops the shape.
      if (topColumn >= 0 && bottomColumn >= 0 && topRow >= 0 && bottomRow >= 0) {
        int topAttachIndex = 0;
        int bottomAttachIndex = -1;
        if (index == -1) {
          topAttachIndex = shape.getTopAttachIndex();
          bottomAttachIndex = shape.getBottomAttachIndex();
        }
        else {
          topAttachIndex = index;
          bottomAttachIndex = index;
        }

        // An attach index without an entry in hashtable adds nothing to that end.
        int topIndex[] = topAttachIndex == -1 ? null : (int[]) hashtable.get(topAttachIndex +
           "");

        int bottomIndex[] = bottomAttachIndex == -1 ? null : (int[]) hashtable.get(bottomAttachIndex +
           "");

        if (topIndex != null) {
          topColumn += topIndex[1];
          topRow += topIndex[0];
        }
        if (bottomIndex != null) {
          bottomColumn += bottomIndex[1];
          bottomRow += bottomIndex[0];
        }
        ChartLocInfo chartlocinfo = new ChartLocInfo( (short) topColumn, (short) 0, (short) topRow,
            (short) 0, (short) bottomColumn, (short) 0, (short) bottomRow, (short) 0);
        located.add(chartlocinfo);
        located.add(shape);
      }
    }

    return located;
  }

  /**
   * Same as buildContainerCells.
   */
  private Object[][] buildSectionCells(DSSection section, int startRow, boolean checkSubSummary, boolean mergefields) throws JRStopEngineException {
    return buildContainerCells(section, startRow, checkSubSummary, mergefields);
  }

  /**
   * Places the exported children of a container on a grid of rows and columns
   * and expands the nested containers into the cells they cover.
   */
  private Object[][] containerGrid(DSContainer dscontainer, int startRow, int col,
                                 boolean checkSubSummary, boolean mergefields) throws JRStopEngineException {
    // line and endcolumn track the largest row and column reached; staying at -1 means nothing was
    // placed, which makes the method return null.
    int line = -1;
    int endcolumn = -1;
    int rowEnd = -1;
    int colEnd = -1;
    Vector exported = new Vector();
    List list = dscontainer.getChildren();
    // nested containers, sorted by row and then by column
    Vector containers = new Vector(5);
    Hashtable hasheTable = new Hashtable(5);
    for (int i = 0; i < list.size(); i++) {
      JRObjectResult realObject = getRealObject((JRObjectResult) list.get(i));
      int objectType = realObject.getObjectType();
      boolean valid = true;
      if (!isExport(realObject)) {
        continue;
      }
      if ((objectType & 0x20) == 32)
        switch (objectType) {
          case 33:
          case 34:
          case 37:
          case 45:
          case 46:
          case 262178:
          case 262179:
          case 262181:
          case 262183:
            rowEnd = getRowIndex(realObject);
            colEnd = getColumnIndex(realObject);
            // A negative column becomes 0, so only a negative row rejects the child.
            if (colEnd < 0)
              colEnd = 0;
            if (rowEnd < 0 || colEnd < 0) {
              valid = false;
              if (JRLog.isError(2)) {
                JRLog.error(2, 2402309, String.valueOf(objectType));
                JRLog.error(2, 2402310, (rowEnd + 1) + " * " + (colEnd + 1));
              }
              break;
            }
            // Nested candidates stay sorted by row, then by column, with ties after existing
            // entries.
            boolean inserted = false;
            for (int k = 0; k < containers.size(); k++) {
              JRObjectResult other = (JRObjectResult) containers.elementAt(k);
              int otherRow = getRowIndex(other);
              int otherColumn = getColumnIndex(other);
              if (rowEnd < otherRow) {
                containers.insertElementAt(realObject, k);
                inserted = true;
                break;
              }
              if (otherRow == rowEnd && colEnd < otherColumn) {
                containers.insertElementAt(realObject, k);
                inserted = true;
                break;
              }
            }
            if (!inserted)
              containers.addElement(realObject);
            int position[] = new int[2];
            position[0] = rowEnd;
            position[1] = colEnd;
            hasheTable.put(realObject, position);
            break;
          case 36:
          case 40:
            rowEnd = getRowIndex(realObject);
            colEnd = getColumnIndex(realObject);
            break;
          default:
            if (JRLog.isAd())
              JRLog.print("Now can not export to this object to excel! object type is : " + objectType);
            break;
        }
      else if ((objectType & 0x200) == 512) {
        rowEnd = getRowIndex(realObject);
        colEnd = getColumnIndex(realObject);
        if (rowEnd < 0 || colEnd < 0) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402309, String.valueOf(objectType));
            JRLog.error(2, 2402310, (rowEnd + 1) + " * " + (colEnd + 1));
          }
          // a section without a position ends the scan of the children
          break;
        }
        else {
          boolean inserted = false;
          for (int k = 0; k < containers.size(); k++) {
            JRObjectResult other = (JRObjectResult) containers.elementAt(k);
            int otherRow = getRowIndex(other);
            int otherColumn = getColumnIndex(other);
            if (rowEnd < otherRow) {
              containers.insertElementAt(realObject, k);
              inserted = true;
              break;
            }
            if (otherRow == rowEnd && colEnd < otherColumn) {
              containers.insertElementAt(realObject, k);
              inserted = true;
              break;
            }
          }
          if (!inserted)
            containers.addElement(realObject);
          int position[] = new int[2];
          position[0] = rowEnd;
          position[1] = colEnd;
          hasheTable.put(realObject, position);
        }
      }
      else if ((objectType & 0x40) == 64) {
        // Charts of type 71 reach column start plus ColumnNumber plus one and row start plus
        // RowNumber minus one.
        if (objectType == 71) {
          int objectColumn = getColumnIndex(realObject);
          int objectRow = getRowIndex(realObject);
          int columns = ((Number) ((DSChartPlatform) realObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
          int rows = ((Number) ((DSChartPlatform) realObject).getPropertyByName("RowNumber").getObject()).shortValue();
          colEnd = objectColumn + (columns + 1);
          rowEnd = objectRow + (rows - 1);
        }
      }
      else if ((objectType & 0x80) == 128) {
        // Pictures reach column start plus ColumnNumber and row start plus RowNumber minus one.
        int objectColumn = getColumnIndex(realObject);
        int objectRow = getRowIndex(realObject);
        int columns = ((Number) ((DSPicture) realObject).getPropertyByName("ColumnNumber").getObject()).shortValue();
        int rows = ((Number) ((DSPicture) realObject).getPropertyByName("RowNumber").getObject()).shortValue();
        colEnd = objectColumn + columns;
        rowEnd = objectRow + (rows - 1);
      }
      else if ((objectType & 0x100) == 256) {
        if (((DSField) realObject).getStartLine() != -1) {
          rowEnd = getRowIndex(realObject);
          colEnd = getColumnIndex(realObject);
        }
        else {
          valid = false;
        }
      }
      else if (objectType == 4096) {
        rowEnd = getRowIndex(realObject);
        colEnd = getColumnIndex(realObject);
      }
      else if (realObject.getPropertyByName("RowIndex") != null) {
        rowEnd = getRowIndex(realObject);
        colEnd = getColumnIndex(realObject);
      }
      else {
        valid = false;
      }
      if (valid) {
        if (rowEnd > line)
          line = rowEnd;
        if (colEnd > endcolumn)
          endcolumn = colEnd;
        exported.addElement(realObject);
      }
    }

    // Returns null when no child was placed.
    if (line < 0 || endcolumn < 0)
      return null;
    int rowCount = line + 1;
    int columnCount = endcolumn + 1;
    Object array[][] = new Object[rowCount][columnCount];
    for (int i = 0; i < exported.size(); i++) {
      JRObjectResult result = (JRObjectResult) exported.elementAt(i);
      int objectRow = getRowIndex(result);
      int objectColumn = getColumnIndex(result);
      if (objectRow < 0 || objectColumn < 0) {
        if (JRLog.isError(2)) {
          JRLog.error(2, 2402309, String.valueOf(result.getObjectType()));
          JRLog.error(2, 2402310, (objectRow + 1) + " * " + (objectColumn + 1));
        }
        continue;
      }
      // A later object in an occupied cell either merges with the fields there, when mergefields
      // is set and it is a field, or replaces the occupant, which is then also dropped from nested
      // expansion.
      if (array[objectRow][objectColumn] == null) {
        array[objectRow][objectColumn] = result;
      }
      else {
        Object existing = array[objectRow][objectColumn];
        if (mergefields && (result instanceof DSField)) {
          if (existing instanceof DSField) {
            // Two fields become a FieldContainer that orders and joins them when it is read.
            FieldContainer fieldcontainer = new FieldContainer( (DSField) existing, (DSField) result);
            array[objectRow][objectColumn] = fieldcontainer;
            if (JRLog.isAd())
              JRLog.print("The object(" + result.toString() +
                          ") has been merged" + " to the object(" + existing.toString() + ")");
          }
          else if (existing instanceof FieldContainer) {
            FieldContainer fieldcontainer = (FieldContainer) array[objectRow][objectColumn];
            if (JRLog.isAd())
              JRLog.print("The object(" + result.toString() +
                          ") has been merged" + " to the object(" + fieldcontainer.getString() + ")");
            fieldcontainer.addObject( (DSField) result);
            array[objectRow][objectColumn] = fieldcontainer;
          }
          else {
            // A field landing on a non-field replaces it.
            JRObjectResult replaced = (JRObjectResult) array[objectRow][objectColumn];
            if (JRLog.isAd())
              JRLog.print("The object(" + replaced.toString() + ")has been overwritten by the object(" +
                          result.toString() + ")");
            if (containers.contains(replaced))
              containers.remove(replaced);
            array[objectRow][objectColumn] = result;
          }
        }
        else {
          // Without merging, the replacement is logged as an error naming both objects.
          if (array[objectRow][objectColumn] instanceof JRObjectResult) {
            JRObjectResult replaced = (JRObjectResult) array[objectRow][objectColumn];
            JRLog.error(2, 2405111, new Object[] {replaced.toString(), result.toString()});
            if (containers.contains(replaced))
              containers.remove(replaced);
          }
          else if (array[objectRow][objectColumn] instanceof FieldContainer)
            JRLog.error(2, 2405111, new Object[] {( (FieldContainer) array[objectRow][objectColumn]).getString(), result.toString()});
          array[objectRow][objectColumn] = result;
        }
      }
    }

    int size = containers.size();
    if (size == 0)
      return array;

    // arrayFill keeps the first nested container per cell; integercontainer holds the rows that
    // contain any.
    Object[][] arrayFill = new Object[array.length][array[0].length];
    IntegerContainer integercontainer = new IntegerContainer(10);
    for (int index = 0; index < size; index++) {
      JRObjectResult jrobject = (JRObjectResult) containers.get(index);
      int position[] = (int[]) hasheTable.get(jrobject);
      if (arrayFill[position[0]][position[1]] == null)
        arrayFill[position[0]][position[1]] = jrobject;
      integercontainer.add(position[0]);
    }

    int extraRows = 0;
    int maxColumnGrowth = 0;
    // extraRows carries the extra rows added by the previous row into the next pass.
    for (int k = 0; k < arrayFill.length; k++) {
      // move the containers of the following rows down by the rows added so far
      if (extraRows != 0)
        for (int nextRow = k; nextRow < arrayFill.length; nextRow++) {
          if (integercontainer.contains(nextRow))
            for (int cell = 0; cell < arrayFill[nextRow].length; cell++) {
              JRObjectResult jrobject = (JRObjectResult) arrayFill[nextRow][cell];
              if (jrobject != null) {
                int shifted[] = (int[]) hasheTable.get(jrobject);
                shifted[0] += extraRows;
                hasheTable.put(jrobject, shifted);
              }
            }
        }

      extraRows = 0;
      int columnGrowth = 0;
      int extraColumns = 0;
      // Only rows holding nested containers are expanded.
      if (integercontainer.contains(k)) {
        // rowSpan counts rows already inserted for this row, so only a taller result inserts more.
        int rowSpan = 0;
        for (int cell = 0; cell < arrayFill[k].length; cell++) {
          // move the following containers of this row right by the columns just added
          if (extraColumns != 0)
            for (int nextCell = cell; nextCell < arrayFill[k].length; nextCell++) {
              JRObjectResult jrobject = (JRObjectResult) arrayFill[k][nextCell];
              if (jrobject != null && hasheTable.containsKey(jrobject)) {
                int shifted[] = (int[]) hasheTable.get(jrobject);
                shifted[1] += extraColumns;
                hasheTable.put(jrobject, shifted);
              }
            }
          extraColumns = 0;
          JRObjectResult jrobject = (JRObjectResult) arrayFill[k][cell];
          if (jrobject != null) {
            int position[] = (int[]) hasheTable.get(jrobject);
            int row = position[0];
            int column = position[1];
            Object[][] nested = null;
            int objectType = jrobject.getObjectType();
            if ((objectType & 0x20) == 32) {
              switch (objectType) {

                case 33:
                case 37:
                  // Sub-report builders of types 33, 37 and vertical 45 receive the column shifted
                  // by col; the horizontal one does not.
                  nested = subReportGrid((DSSubReport) jrobject, row, column + col, startRow);
                  break;

                case 34:
                  nested = crossTabGrid((DSCrossTab) jrobject);
                  break;

                case 45:
                  if ((Boolean) jrobject.getPropertyByName("Horizontal").getObject()) {
                    nested = horizontalSubReportGrid((DSSubReport) jrobject, row, column, startRow, checkSubSummary);
                    break;
                  }
                  nested = verticalSubReportGrid((DSSubReport) jrobject, row, column + col, startRow, false, checkSubSummary);
                  break;

                case 46:
                  nested = tabularGrid((DSTabular) jrobject);
                  break;

                case 512:
                case 262181:
                  nested = buildObjectGrid((DSContainer) jrobject);
                  break;

                case 262178:
                  nested = paragraphGrid((DSParagraph) jrobject);
                  break;

                case 262179: {
                  // Time spent on table objects is added to relayoutTimes, and isTable records that
                  // at least one table object was exported.
                  long start = System.currentTimeMillis();
                  nested = tableObjectGrid((DSTableObject) jrobject, row, column, startRow);
                  long end = System.currentTimeMillis();
                  relayoutTimes += end - start;
                  isTable = true;
                  break;
                }

                case 262183:
                  nested = new Object[][] {{jrobject}};
                  break;

                default:
                  if (JRLog.isAd())
                    JRLog.print("now, can not treat the object, it is container:" + jrobject + " in method getBodyFields");
                  break;
              }
            }
            else if ((objectType & 0x200) == 512) {
              nested = buildObjectGrid((DSSection) jrobject);
            }
            // A one-cell result replaces the container in place.
            if (nested != null) {
              if (nested.length == 1 &&
                  nested[0].length == 1) {
                array[row][column] = nested[0][0];
              }
              else {
                // Worked example: a 3 by 4 nested grid placed first in its row gives end1 = 2 and
                // extraColumns = 3, so addedRows = 2 and the grid gains two rows.
                int end1 = nested.length - 1;
                extraColumns = nested[0].length - 1;
                int addedRows = 0;
                int addedColumns = 0;
                if (rowSpan < end1)
                  addedRows = end1 - rowSpan;
                if (end1 > extraRows)
                  extraRows = end1;
                columnGrowth += extraColumns;
                // maxColumnGrowth is the largest column growth any row has needed so far, so
                // columns are added only for the excess. If row 0 added 4 columns, a later row
                // needing 4 adds none, and one needing 6 adds 2.
                if (columnGrowth > maxColumnGrowth) {
                  addedColumns = columnGrowth - maxColumnGrowth;
                  maxColumnGrowth = columnGrowth;
                }
                rowCount += addedRows;
                columnCount += addedColumns;
                Object expanded[][] = new Object[rowCount][columnCount];
                for (int before = 0; before < row; before++)
                  System.arraycopy(array[before], 0, expanded[before], 0, array[before].length);

                // Rows below the expanded block move down by addedRows. Rows above it are copied
                // unchanged.
                for (int after = row + rowSpan + 1;
                     after < array.length; after++)
                  System.arraycopy(array[after], 0, expanded[after + addedRows], 0, array[after].length);

                // Copies the nested rows into place; the first row also keeps cells left of the
                // container and moves those right of it by the nested width minus one.
                int nestedRow = 0;
                do {
                  if (nestedRow >= nested.length)
                    break;
                  if (nestedRow == 0) {
                    if (column != 0)
                      System.arraycopy(array[row],
                                       0, expanded[row], 0,
                                       column);
                    int trailing = array[row + nestedRow].length - column - 1;
                    if (trailing > 0) {
                      for (int offset = 1; offset <= trailing; offset++) {
                        int source = offset + column;
                        if (array[row][source] != null) {
                          int target = source + nested[0].length - 1;
                          expanded[row][target] = array[row][source];
                        }
                      }

                    }
                  }
                  else if (nestedRow <= rowSpan) {
                    // Rows already inserted for this row keep their cells before the nested rows
                    // are copied over them.
                    if (column != 0) {
                      System.arraycopy(array[nestedRow + row], 0, expanded[nestedRow + row], 0,
                                       array[nestedRow +
                                       row].length);
                    }
                  }
                  System.arraycopy(nested[nestedRow], 0, expanded[nestedRow + row],
                                   column, nested[nestedRow].length);
                  nestedRow++;
                }
                while (true);
                // Inserted rows the nested grid does not reach are copied unchanged.
                for (int rest = nestedRow + row; rest < row + rowSpan + 1;
                     rest++) {
                  System.arraycopy(array[rest], 0, expanded[rest], 0, array[rest].length);
                }

                array = expanded;
                // Later containers in this row reuse the rows inserted so far.
                rowSpan += addedRows;
              }
            }
          }
        }

      }
    }

    return array;
  }

  /**
   * Builds a container's grid starting at column 0.
   */
  private Object[][] buildContainerCells(DSContainer dscontainer, int startRow, boolean checkSubSummary, boolean mergefields) throws JRStopEngineException {
    return containerGrid(dscontainer, startRow, 0, checkSubSummary, mergefields);
  }

  private Object[][] horizontalSubReportGrid(DSSubReport dssubreport, int row, int column, int startRow, boolean checkSubSummary) throws JRStopEngineException {
    return verticalSubReportGrid(dssubreport, row, column, startRow, true, checkSubSummary);
  }

  /**
   * Places grid with no earlier grid to extend, so the result holds only grid's cells.
   */
  private Object[][] placePendingCells(int row, int col, Object[][] grid, boolean removeBlankRows, boolean treatSubSummary, boolean horizontal, JRObjectResult jrobjectresult) throws JRStopEngineException {
    return placeCells(row, col, null, grid, removeBlankRows, treatSubSummary, horizontal, jrobjectresult);
  }
	
	/**
	 * Appends _currRptCells below _mainRptCells and returns the new grid. Rows with no object are
	 * dropped when removeBlankRows is set, and with treatSubSummary each object is offered to
	 * treatCellSubSummary at sheet cell (_row + i, _col + j) and left out when taken.
	 */
	private Object[][] placeCells(int _row, int _col
		, Object[][] _mainRptCells, Object[][] _currRptCells
		, boolean removeBlankRows, boolean treatSubSummary, boolean horizontal
		, JRObjectResult _component) throws JRStopEngineException {
		int i, j;
		if (treatSubSummary) {					
			if (_component != null) {
				excelFormular.hasSubSummary(_component);
			}
    }
		
		// Horizontal placement goes wholly through appendFormulaColumns, skipping the blank-row and
		// release steps below.
		if (horizontal) {
    	Object[][] formulaRows = appendFormulaColumns(_row, _col, _mainRptCells, _currRptCells
    			, removeBlankRows, treatSubSummary);
    	return formulaRows;
    }
		
		Object[][] rptCells = null;
		// Example: three rows whose middle one is all null become two rows.
		if (removeBlankRows) {
			boolean[] rowNotSkipped = new boolean[_currRptCells.length]; 
			int rowCount = 0;									
			for (i = 0; i < _currRptCells.length; i++) {
				out : for (j = 0; j < _currRptCells[i].length; j++) {
					if (_currRptCells[i][j] != null) {
            rowNotSkipped[i] = true;
            rowCount++;
            break out;
          }
				}
			}
			
			if (rowCount != _currRptCells.length) {
				rptCells = new Object[rowCount][];
				rowCount = 0;
				for (i = 0; i < _currRptCells.length; i++) {
					if (rowNotSkipped[i]) {
						rptCells[rowCount] = new Object[_currRptCells[i].length];
						System.arraycopy(_currRptCells[i], 0, rptCells[rowCount], 0, rptCells[rowCount].length);
						
						rowCount++;
					}
				}
			}
			else {
				rptCells = _currRptCells;
			}
		}
		else {
			rptCells = _currRptCells;
		}

		int mainRow = _mainRptCells == null ? 0 : _mainRptCells.length;
		// mainCol is the widest new row; the result is as wide as that or as the first main row,
		// whichever is wider.
		int mainCol = 0;
		for (i = 0; i < rptCells.length; i++) {
			if (rptCells[i].length > mainCol) 
				mainCol = rptCells[i].length;
		}
		
		Object[][] rptCellsTemp = null;
		if (_mainRptCells == null) {
			rptCellsTemp = new Object[rptCells.length][mainCol];
		}	
		else {
			int mainColBak = _mainRptCells[0].length; 
			if (mainColBak < mainCol) mainColBak = mainCol;
			rptCellsTemp = new Object[mainRow + rptCells.length][mainColBak];
		}
		
		int mainRowTemp = mainRow;
		if (_mainRptCells == null) {
			mainRowTemp = 0;
		}
		
		for (i = 0; i < mainRowTemp; i++) {
			System.arraycopy(_mainRptCells[i], 0, rptCellsTemp[i], 0, _mainRptCells[i].length); 
		}
		
		for (i = 0; i < rptCells.length; i++) {
			if (treatSubSummary) {
				// Reads every new row up to mainCol, so the new rows are expected to be equally
				// wide.
				for (j = 0; j < mainCol; j++) {
					Object value = rptCells[i][j];
					boolean ignore = false;
					if (value instanceof JRObjectResult) {
						JRObjectResult field = (JRObjectResult)value;
						if (field instanceof DSDBField) {
							DSDBField dbField = (DSDBField)field;
						}
						else if (field instanceof jet.datastream.DSChartPlatform) {
						    jet.datastream.DSChartPlatform cp = (jet.datastream.DSChartPlatform)field;
						}
						
						//已释放的对象不再保留在结果中
						if (treatCellSubSummary((JRObjectResult)rptCells[i][j], _row + i, _col + j)) {
							ignore = true;
						}
					}
					
					if (!ignore) {
						rptCellsTemp[mainRow + i][j] = rptCells[i][j];
					}
					else {
						rptCellsTemp[mainRow + i][j] = null;
					}
				}
			}
			else { //不需要释放内存，直接拷贝整行
				System.arraycopy(rptCells[i], 0, rptCellsTemp[mainRow + i], 0, rptCells[i].length);
			}
		}
		
		rptCells = null;
		return rptCellsTemp;		
	}
	
	//合并报表
	private Object[][] concatRows(Object[][] cells1, Object[][] cells2, boolean merge) {
		if (cells1 == null || cells1.length == 0) {
			return cells2;
		}
		else if (cells2 == null || cells2.length == 0) {
			return cells1;
		}
		
		int row1 = cells1.length, _row1 = row1;
		int row2 = cells2.length;
		int col1 = cells1[0].length, _col1 = col1;
		int col2 = cells2[0].length;
		
		if (row1 < row2) row1 = row2;
		if (col1 < col2) col1 = col2;
		Object[][] retCells = new Object[row1][col1];
		
		Object value1, value2;
		FieldContainer container;
		// In merge mode a field on a field joins them in a FieldContainer unless their text is
		// equal ignoring case, in which case cells1's field stays; a value of another kind only
		// fills empty cells.
		for (int i = 0; i < row1; i++) {
			if (i < _row1) {
				System.arraycopy(cells1[i], 0, retCells[i], 0, _col1); 
				if (i < row2) {
					for ( int j = 0; j < col2; j++) {
						value2 = cells2[i][j];
						if (value2 != null) { //用FieldContainer存放同处一个单元格的fields
							if (merge) { //合并
								value1 = retCells[i][j];
								if (value2 instanceof DSField) {
									if (value1 != null) {
										DSField field2 = (DSField)value2;
										if (value1 instanceof DSField) {
											DSField field1 = (DSField)value1;
											if (!field2.toString().equalsIgnoreCase(field1.toString())) {
												container = new FieldContainer(field1, field2.toString()
													, getIntPropertyByName(field2, "Width"));
												retCells[i][j] = container;
												if (JRLog.isAd()) {
													JRLog.print("The object(" + field2.toString() + ") has been merged to the object("
														+ field1.toString() + ")");
												}
											}
										}
										else if (value1 instanceof FieldContainer) {
											// The container is extended in place, so the one held
											// in cells1 changes too.
											container = (FieldContainer)value1;
											if (JRLog.isAd()) {
												JRLog.print("The object(" + field2.toString() + ") has been merged to the object("
													+ container.getString() + ")");
											}
											container.addValue(field2.toString(), getIntPropertyByName(field2, "Width"));
											retCells[i][j] = container;
										}										
										else {
											retCells[i][j] = field2;
										}
									}
									else {
										retCells[i][j] = value2;
									}
								}
								else if (value2 instanceof FieldContainer) {	
									// A container from cells2 adds its joined text and width to
									// the field or container already in the cell.
									FieldContainer container2 = (FieldContainer)value2;									
									if (value1 != null) {
										if (value1 instanceof DSField) {
											DSField field1 = (DSField)value1;
											container = new FieldContainer(field1, container2.getString(), container2.getWidth());
											retCells[i][j] = container;
											if (JRLog.isAd()) {
												JRLog.print("The object(" + container2.getString() + ") has been merged to the object("
													+ field1.toString() + ")");
											}
										}
										else if (value1 instanceof FieldContainer) {
											container = (FieldContainer)value1;
											container.addValue(container2.getString(), container2.getWidth());
											retCells[i][j] = container;
										}										
										else {
											retCells[i][j] = value2;
										}
									}
									else {
										retCells[i][j] = value2;
									}
								}
								else if (value1 == null) {
									retCells[i][j] = value2;
								}
							}
							else { //不合并
								// Without merge, any non-null cells2 value replaces cells1's.
								retCells[i][j] = value2;	
							}								
						}										
					}
				}
			}
			else {
				// Rows past cells1's height come from cells2 alone.
				System.arraycopy(cells2[i], 0, retCells[i], 0, col2); 
			}
		}
		
		return retCells;
	}
	
	private boolean isGroupEnd(int tagType, JRObjectResult component) {
		// 0x2c is 44, so all three mask bits must be set; such a component is cast to DSGroup, and
		// flag 1 gives true, while isGroupStart uses -1 on the same mask.
		if ((tagType & 0x2c) == 44) {
			DSGroup group = (DSGroup)component;
			if (group.getFlag() == 1) {
				return true;
			}
		}
		return false;
	}
	
	private boolean isGroupStart(int tagType, JRObjectResult component) {
		if ((tagType & 0x2c) == 44) {
			DSGroup group = (DSGroup)component;
			if (group.getFlag() == -1) {
				return true;
			}
		}
		return false;
	}	
	
	//取出实际对象，连续文本对象从第一次出现的位置起按逆序排列
	private JRObjectResult[] filterChildren(List components) {
    // Returns null for no children. Objects of type 2564 are taken out and written back in reverse
    // from the first one's index, so [A, T1, T2, B] becomes [A, T2, T1, B].
    int count = components.size();
    if (count == 0) return null;
     		
 		JRObjectResult[] rptResults = new JRObjectResult[count];
    
		if (false) {
			for (int i = 0; i < count; i++) {
				rptResults[i] = getRealObject((JRObjectResult)components.get(i));
			}
			
			return rptResults;
		}
		
		int continueTextIndex = -1;
    Vector continueText = new Vector();
    int j, k;
    JRObjectResult temp;
    for (int i = 0; i < count; i++) {
    	temp = getRealObject((JRObjectResult)components.get(i));
    	if (temp.getObjectType() == 2564) {
    		if (continueTextIndex == -1) {
    			continueTextIndex = i;
    		}
    		continueText.add(temp);
    	}
    	else {
    		rptResults[i]	= temp;
    	}
    }
    
   	j = continueText.size() - 1;
    if (j >= 0) {
		  for (k = continueTextIndex; j >= 0; j--, k++) {
		    rptResults[k] = (JRObjectResult)continueText.get(j);
		  }  	
    }
    
    return rptResults;
  }	
	
	/**
	 * Returns the object's x and y for containers, sections, type 71 charts, pictures and fields
	 * whose StartLine is 0; any other object gives {0, 0}.
	 */
	private int[] getPosition(JRObjectResult obj) {
		int[] point = new int[] {0, 0};
		int tagType = obj.getObjectType();
		if ((tagType & 0x20) == 0x20) {
			DSContainer container = (DSContainer)obj;
			point[0] = container.getX();
			point[1] = container.getY();
		}
		else if ((tagType & 0x200) == 0x200) {
			DSSection section = (DSSection)obj;
			point[0] = section.getX();
			point[1] = section.getY();
		}
		else if ((tagType & 0x40) == 0x40) {
		    if (tagType == 71) {
		    	DSChartPlatform cp = (DSChartPlatform)obj;
				point[0] = cp.getX();
				point[1] = cp.getY();		    	
		    }
		}
		else if ((tagType & 0x80) == 0x80) {
			DSPicture picture = (DSPicture)obj;
			point[0] = picture.getX();
			point[1] = picture.getY();			
		}
		else if ((tagType & 0x100) == 0x100) {
			if (((DSField)obj).getStartLine() == 0) {
				DSField field = (DSField)obj;
				point[0] = field.getX();
				point[1] = field.getY();
			}
		}
		return point;
	}
	
	/**
	 * Builds a tabular's grid from its exported cells' RowIndex and ColumnIndex. Cells sharing a
	 * slot are laid out by layoutCells and spliced in by insertSubGrid; then each cell is expanded
	 * through expandCell and spliced in, with the recorded positions of later cells moved by the
	 * rows and columns each splice added.
	 */
	private Object[][] tabularGrid(DSTabular tableRslt) throws JRStopEngineException {
    int pos1[];
    int[] pos;
    int row, col, _row, _col;
    int j, m, n;
    Object item;
    
    List subRslts = tableRslt.getChildren();    
    int size = subRslts.size();
    DSTabularCell cell;
    row = col = 0;
    Vector cells = new Vector();
    Hashtable cellPositions = new Hashtable();
    int idx;
    for (int i = 0; i < size; i++) {
      cell = (DSTabularCell)subRslts.get(i);
			if (isExport(cell)) {
        _row = getRowIndex(cell);
        _col = getColumnIndex(cell);        
        // A cell with a negative row or column is logged and skipped.
        if (_row < 0 || _col < 0) {
          if (JRLog.isError(2)) {
            JRLog.error(2, 2402311
            		, new StringBuffer().append(_row + 1).append(" * ").append(_col + 1).toString());
    			}
          continue;
        }
        if (_row > row) row = _row;
        if (_col > col) col = _col;
        
        //按行号排序插入
        idx = cells.size();
        // Ordered by row only; cells in the same row keep their input order.
        for (j = 0; j < idx; j++) {
          pos1 = (int[])cellPositions.get(cells.get(j));
          if (_row < pos1[0]) {
            cells.add(j, cell);
            break;
          }
        }
        
        if (j == idx) {
        	cells.add(cell);
        }
        
        cellPositions.put(cell, new int[] {_row, _col});
      }
    }
    
    int rowCount = row + 1;
    int colCount = col + 1;
    
    idx = cells.size();
		Object[][] tempObjs = null;
    Object[][] rows = new Object[rowCount][colCount];
    Vector cellStack;
    boolean hasValue = false; //是否有多个对象处于同一单元格
    for (int i = 0; i < idx; i++) {
      cell = (DSTabularCell)cells.get(i);
      pos1 = (int[])cellPositions.get(cell);
      row = pos1[0];
      col = pos1[1];
      // A shared slot becomes a Vector of its cells.
      if (rows[row][col] == null) {
        rows[row][col] = cell;
      }
      else if (rows[row][col] instanceof Vector) {
        cellStack = (Vector)rows[row][col];
        cellStack.add(cell);
        rows[row][col] = cellStack;
        hasValue = true;
      }
      else {
        cellStack = new Vector(2);
        cellStack.add(rows[row][col]);
        cellStack.add(cell);
        rows[row][col] = cellStack;
        hasValue = true;
      }
    }
    
		Object[][] rptCells = null;
		Object[][] rptCellsTemp;
		Object[] adjustedCells;
		int addedColumns = 0, rowThinBias = 0, prevWidth = 0;
    if (hasValue) {
      int[] pos2;
			int k;
			int highCol = 0;
			rowThinBias = 0; prevWidth = 0;
      // The step adds the rows the previous splice inserted, so after a splice adding 2 rows at
      // row 1 the next row read is 4.
      for (int i = 0; i < rows.length; i += rowThinBias, i++) {
  	    // Positions of every later cell move down by the rows inserted above.
  	    if (rowThinBias != 0) {
  	      for (j = i; j < rows.length; j++) {
      	    for (m = 0; m < rows[j].length; m++) {
      	      if (rows[j][m] == null) continue;
      	      else if (rows[j][m] instanceof Vector) {
									cellStack = (Vector)rows[j][m];
									for (k = 0; k < cellStack.size(); k++) {
		      	        item = cellStack.get(k);
		  	            pos = (int[])cellPositions.get(item);
		  	            pos[0] += rowThinBias; //当前行列数
		                cellPositions.put(item, pos);	
									}
      	      }
      	      else {
        	      item = rows[j][m];
    	          pos = (int[])cellPositions.get(item);
    	          pos[0] += rowThinBias;
    	          cellPositions.put(item, pos);
      	      }
      	    }
  	      }
  	    }
  	    rowThinBias = 0;
  	    
  	    //先记下总最大值
  	    if (prevWidth > highCol) {
  	    	highCol = prevWidth;
  	    }
  	    prevWidth = 0;
  	    
  	    for (j = 0; j < rows[i].length; j++) {
  	      if (rows[i][j] instanceof Vector) {
  	      	List list = (Vector)rows[i][j];
  	      	// Each cell of the shared slot gets its offset inside the laid-out block added to its
  	      	// position.
  	      	tempObjs = layoutCells(list);  	      	
						for (int x = 0; x < tempObjs.length; x++) {
							for (int y = 0; y < tempObjs[x].length; y++) {
								if (tempObjs[x][y] == null) continue;
								item = tempObjs[x][y];
	  	            pos = (int[])cellPositions.get(item);
	  	            pos[0] += x; //当前行列数
	  	            pos[1] += y;
	                cellPositions.put(item, pos);
							}
						}
						
						// insertSubGrid returns the spliced grid and {rows added, columns added}.
						adjustedCells = insertSubGrid(rows, i, j, tempObjs, rowThinBias, prevWidth, highCol);
						rows = (Object[][])adjustedCells[0]; //合并后的数组集	
						pos1 = (int[])adjustedCells[1]; //[0]：行增量; [1]：列增量
						
						addedColumns = pos1[1];
						j += addedColumns; //跳过列
						// Cells further right in this row get their stored column advanced by
						// addedColumns.
						if (addedColumns != 0) {
    	      	for (m = j + 1 + addedColumns; m < rows[i].length; m++) {
    	      		if (rows[i][m] != null) {
    	      			//调整位置
        	      	if (rows[i][m] instanceof Vector) {
			            	cellStack = (Vector)rows[i][m]; 
			            	for (k = 0; k < cellStack.size(); k++) {
				              item = cellStack.get(k);
				              pos2 = (int[])cellPositions.get(item);
				              pos2[1] += addedColumns; //当前行列数
				              cellPositions.put(item, pos2);
			  	          }
			            }
			            else {
			            	item = rows[i][m];
				            pos2 = (int[])cellPositions.get(item);
				            pos2[1] += addedColumns;
			      	      cellPositions.put(item, pos2);
			            }
    	      		}
    	      	}
    	      	
    	      	prevWidth += addedColumns;
  	      	}
  	      	
  	      	// Rows added by splices in this row are carried into the next iteration's shift.
  	      	rowThinBias += pos1[0];
  	      }
  	    }
  	    
      }
    }

    // Second phase: each cell is expanded into its own grid, starting from an empty grid of the
    // current size.
    rptCells = new Object[rows.length][rows[0].length];
    int colSum, maxColSum = 0, rowSpan;
    row = col = 0;
    for (int i = 0; i < rows.length; i++) {
      // Rows inserted for the previous row move every later cell's position down.
      if (row != 0) {
        //相应调整对应报表字段位置
	      for (j = i; j < rows.length; j++) {
	        for (m = 0; m < rows[j].length; m++) {
	          item = rows[j][m];
  	        if (item == null) continue;
		        pos = (int[])cellPositions.get(item);
		        pos[0] += row;
		        cellPositions.put(item, pos);
	        }
	      }
	    }
      row = 0;
      colSum = 0;
      col = 0;
      rowSpan = 0;
      
      for (j = 0; j < rows[i].length; j++) {
        // Columns inserted by the previous cell in this row move later cells right.
        if (col != 0) {
  	      for (m = j; m < rows[i].length; m++) {
  	        item = rows[i][m];
  	        if (item != null) {
			      	pos = (int[])cellPositions.get(item);
		          pos[1] += col; //当前行列数
		          cellPositions.put(item, pos);
  	        }
  	      }
        }

        col = 0;
  	    if (rows[i][j] == null) continue;
        cell = (DSTabularCell)rows[i][j];
        
        pos = (int[])cellPositions.get(cell);
        _row = pos[0]; //当前行数
        _col = pos[1]; //当前列数
      	
        // Empty cells are skipped and one-cell results are stored directly.
        tempObjs = expandCell(cell);
				if (tempObjs == null) continue;
				else if (tempObjs.length == 1 && tempObjs[0].length == 1) {
					rptCells[_row][_col] = tempObjs[0][0];
					tempObjs = null;
					continue;
				}
				
				//四周的数组都会重新生成，所以不必顾虑回卷的错误
        int rwCtnt = tempObjs.length - 1;
        col = tempObjs[0].length - 1; //用于推进循环的测值
        int resRow = 0, resCol = 0;
        // resRow is how many more rows this cell needs than were already inserted for this row;
        // resCol how many columns beyond the widest growth so far. A 3 by 2 result in a row with
        // nothing inserted gives resRow 2 and resCol 1.
        if (rowSpan < rwCtnt) {
          resRow = rwCtnt - rowSpan;
        }
        
        if (rwCtnt > row) row = rwCtnt;
        
        colSum += col;     
        if (colSum > maxColSum) {
	        resCol = colSum - maxColSum;
	        maxColSum = colSum;
	      }
    	  
    	  rowCount += resRow;
        colCount += resCol;
        
       	rptCellsTemp = new Object[rowCount][colCount];
       
	      // Rows above the cell are copied unchanged.
	      for (m = 0; m < _row; m++) {
	       System.arraycopy(rptCells[m], 0, rptCellsTemp[m], 0, rptCells[m].length);
	      }
	      
	      //调整已存元素对应的位置
	      for (m = _row + rowSpan + 1; m < rptCells.length; m++) {
	        System.arraycopy(rptCells[m], 0, rptCellsTemp[m + resRow], 0, rptCells[m].length);
	      }
	      
	     	// The first result row keeps cells left of the cell and moves those right of it by the
	     	// result width minus one; later rows within the inserted band keep their cells before
	     	// the result is copied over.
	     	for (m = 0; m < tempObjs.length; m++) {
	     		if (m == 0) {
	      		//拷贝当前行在原始对象位置之前的元素
	      		if (_col != 0) {
	         	  System.arraycopy(rptCells[_row], 0, rptCellsTemp[_row], 0, _col);
	          }
	          
	          n = rptCells[_row + m].length - _col - 1;
	          if (n > 0) { 
  		        for (int x = 1; x <= n; x++) {
  		        	if (rptCells[_row][_col + x] != null) {
    		            rptCellsTemp[_row][_col + x + tempObjs[0].length - 1] = rptCells[_row][_col + x];
  		        	}
  		        }
	          }
	     		}
	     		else if (m <= rowSpan) { 
	     			//拷贝当前列的元素
          	if (rptCells[_row + m].length < _col + 1) {
              n = _col + 1;
          	}
          
          	if (_col != 0) { 
            	System.arraycopy(rptCells[_row + m], 0, 
                rptCellsTemp[_row + m], 0, rptCells[_row + m].length); 
          	}
  				}
  				
       		System.arraycopy(tempObjs[m], 0, rptCellsTemp[m + _row], _col, tempObjs[m].length);
      	}
      	
  			n = m + _row; //上次循环完所对应的后部行
        for (; n < _row + rowSpan + 1; n++) {
        	System.arraycopy(rptCells[n], 0, rptCellsTemp[n], 0, rptCells[n].length);
        }

        rptCells = rptCellsTemp; //回卷
        
        //累计本行已扩展的行数
        rowSpan += resRow;
      }
    }
    
		rptCellsTemp = null;
		cells.clear();
		tempObjs = null;
		return rptCells;
	}	

	/**
	 * Lays the body out like a section and writes it at rowCursor.
	 */
	private void exportBody( DSBody body ) throws IOException, JRStopEngineException
	{
		Object[][] objects = buildObjectGrid( body );
		writeObjectGrid( objects );
	}
	/**
	 * Splices block into grid at (row, column) and returns {grid, sizes}. sizes[0] is rows added
	 * beyond rowSpan and sizes[1] the block width minus one; columns are added only for growth
	 * past columnLimit. A 3 by 2 block at row 1 of a 4 by 4 grid with rowSpan, usedColumns and
	 * columnLimit 0 adds 2 rows and 1 column, giving 6 by 5.
	 */
	private Object[] insertSubGrid( Object[][] grid,
			int row,
			int column,
			Object[][] block,
			int rowSpan,
			int usedColumns,
			int columnLimit )
	{
		Object[] result = new Object[2];
		//新增行数, 新增列数, 已用列数, 列数上限
		int[] sizes = { 0, 0, usedColumns, columnLimit };
		result[1] = sizes;
		if( block == null )
		{
			result[0] = grid;
			return result;
		}
		if( block.length != 1 || block[0].length != 1 )
		{
			int extraRows = block.length - 1;
			int extraColumns = block[0].length - 1;
			int rowLength = grid.length;
			int colLength = grid[0].length;
			int addRows = 0;
			int addColumns = 0;
			if( rowSpan < extraRows )
			{
				addRows = extraRows - rowSpan;
				sizes[0] = addRows;
			}
			sizes[1] = extraColumns;
			int newColumns = usedColumns + extraColumns;
			if( newColumns > columnLimit )
			{
				addColumns = newColumns - columnLimit;
				int lastColumn = newColumns;
			}
			Object[][] newGrid = new Object[rowLength + addRows][colLength + addColumns];
			for( int r = 0; r < row; r++ )
			{
				System.arraycopy( grid[r], 0, newGrid[r], 0, grid[r].length );
			}
			for( int r = row + rowSpan + 1; r < grid.length; r++ )
			{
				System.arraycopy( grid[r], 0, newGrid[r + addRows], 0, grid[r].length );
			}
			int r;
			for( r = 0; r < block.length; r++ )
			{
				if( r == 0 )
				{
					// Cells right of column in the first row move right by the block width minus
					// one.
					if( column != 0 )
					{
						System.arraycopy( grid[row], 0, newGrid[row], 0, column );
					}
					int rest = grid[row + r].length - column - 1;
					if( rest > 0 )
					{
						System.arraycopy( grid[row],
								column + 1,
								newGrid[row],
								block[0].length + column,
								rest );
					}
				}
				else if( r <= rowSpan )
				{
					// Rows within rowSpan keep their cells when column is not 0, before the block
					// is copied over them.
					if( grid[r + row].length < column + 1 )
					{
						int minLength = column + 1;
					}
					if( column != 0 )
					{
						System.arraycopy( grid[r + row], 0, newGrid[r + row], 0, grid[r + row].length );
					}
				}
				System.arraycopy( block[r], 0, newGrid[r + row], column, block[r].length );
			}
			for( int k = r + row; k < row + rowSpan + 1; k++ )
			{
				System.arraycopy( grid[k], 0, newGrid[k], 0, grid[k].length );
			}
			grid = newGrid;
			int lastRow = rowSpan + addRows;
		}
		else
		{
			grid[row][column] = block[0][0];
		}
		result[0] = grid;
		return result;
	}
	/**
	 * Groups containers by exact y into rows ordered top to bottom, each row ordered by x, with an
	 * equal x putting the smaller area first. Returns null for an empty list. Containers at (5,
	 * 10), (1, 10) and (0, 20) give [[(1,10), (5,10)], [(0,20), null]].
	 */
	private Object[][] layoutCells( List list ) {
		if( list == null || list.size( ) == 0 )
			return null;
		int size = list.size( );
		Hashtable hs = new Hashtable( 5 );
		Object object = null;
		// nt holds the distinct y values in ascending order, padded with Integer.MAX_VALUE.
		int topS = Integer.MAX_VALUE;
		int[] nt = new int[size];
		for( int i = 0; i < size; i++ )
		{
			nt[i] = topS;
		}
		int Vlenght = 1;
		for( int i = 0; i < size; i++ )
		{
			DSContainer c = (DSContainer)list.get( i );
			int k = c.getY( );
			String key = k + "";
			if( !hs.containsKey( key ) )
			{
				hs.put( key, c );
				//按y升序插入
				for( int j = 0; j < size; j++ )
				{
					// Shifts larger values right to insert k in order; the value falling off the
					// end is a pad, since there are never more distinct values than size.
					if( k < nt[j] )
					{
						System.arraycopy( nt, j, nt, j + 1, size - j - 1 );
						nt[j] = k;
						break;
					}
				}
			}
			else
			{
				object = hs.get( key );
				if( object instanceof Vector )
				{
					Vector v = (Vector)object;
					if( Vlenght < v.size( ) + 1 )
					{
						Vlenght = v.size( ) + 1;
					}
					int j = 0;
					for( ; j < v.size( ); j++ )
					{
						DSContainer tcc = (DSContainer)v.get( j );
						if( tcc.getX( ) > c.getX( ) )
						{
							v.add( j, c );
							break;
						}
						else if( tcc.getX( ) == c.getX( ) )
						{
							if( c.getWidth( ) * c.getHeight( ) < tcc.getHeight( ) * tcc.getWidth( ) )
							{
								v.add( j, c );
								break;
							}
						}
					}
					if( j == v.size( ) )
					{
						v.add( c );
					}
					hs.put( key, v );
				}
				else
				{
					DSContainer cc = (DSContainer)object;
					Vector v = new Vector( 2 );
					int x1 = cc.getX( );
					int x2 = c.getX( );
					if( x1 < x2 )
					{
						v.add( cc );
						v.add( c );
					}
					else if( x2 < x1 )
					{
						v.add( c );
						v.add( cc );
					}
					else
					{
						if( c.getWidth( ) * c.getHeight( ) > cc.getHeight( ) * cc.getWidth( ) )
						{
							v.add( cc );
							v.add( c );
						}
						else
						{
							v.add( c );
							v.add( cc );
						}
					}
					if( Vlenght < 2 )
					{
						Vlenght = 2;
					}
					hs.put( key, v );
				}
			}
		}
		// One row per distinct y, as wide as the largest group.
		Object[][] newobjects = new Object[hs.size( )][Vlenght];
		int p = 0;
		// Stops at the first pad, after all distinct y values.
		main: for( int i = 0; i < nt.length; i++ )
		{
			int localtop = nt[i];
			String key = localtop + "";
			if( hs.containsKey( key ) )
			{
				object = hs.get( key );
				if( object instanceof Vector )
				{
					Vector v = (Vector)object;
					for( int j = 0; j < v.size( ); j++ )
					{
						newobjects[p][j] = v.get( j );
					}
					p++;
				}
				else
				{
					newobjects[p][0] = object;
					p++;
				}
				continue;
			}
			else
			{
				break main;
			}
		}
		return newobjects;
	}
	
	/**
	 * Cell contents are laid out without sub-summary handling and without merging fields that
	 * share a cell.
	 */
	private Object[][] expandCell( DSTabularCell cell)
			throws JRStopEngineException
	{
		return buildContainerCells(cell, 0, false, false );
	}
	/**
	 * Lays out a table object through tableObjectGrid, printing the stack trace if it is stopped.
	 * The layout after it builds the grid from cell geometry: each distinct cell x and y becomes a
	 * band of slots sized by CRInfor, and every exported child goes to its band's start plus its
	 * slot.
	 */
	private Object[][] buildTableGrid(DSTableObject o) 
	{
		try {
			return tableObjectGrid(o, 0, 0, 0);
		} catch (JRStopEngineException e) {
			e.printStackTrace();
		}
		// Reached only when tableObjectGrid throws; the grid is then laid out from the table's own
		// rows and cells.
		List list = o.getChildren( );
		Object[][] objs = null;
		List cellXList = new ArrayList( );//cell list x
		List cellYList = new ArrayList( );//cell list y
		List cellList = new ArrayList( );//cell list
		Hashtable cellXMap = new Hashtable( );//cell infomap x
		Hashtable cellYMap = new Hashtable( );//cell infomap y
		Boolean tmp =  (Boolean)o.getPropertyByName( "Horizontal" ).getObject( );
		boolean horz =  tmp.booleanValue(); 
		boolean setEnd = excelFormular.hasSubSummary(o) ;
		CRInfor cic = null;
		CRInfor rcic = null;
		JRObjectResult child = null;
		for( int i = 0; i < list.size( ); i++ )
		{
			child = (JRObjectResult)list.get( i );
			if(isGroup( child ))
			{
				if(setEnd) 
				{		
					markGroupBoundary(child );
				}
				continue;
			}
			DSTableRow row = (DSTableRow)list.get( i );
			if( !isExport( row ) )
			{
				continue;
			}
			List children = row.getChildren( );
			for( int j = 0; j < children.size( ); j++ )
			{
				DSTableCell cell = (DSTableCell)children.get( j );
				if( !isExport( cell ) )
				{
					continue;
				}
				int x = 0;
				int y = 0;
				// In a horizontal table a cell's x comes from its row and its y from itself;
				// otherwise the reverse.
				if( horz )
				{
					x = ( (JRVisiableResult)cell.getParent( ) ).getX();
					y = cell.getY();
				}
				else
				{
					x = cell.getX();
					y = ( (JRVisiableResult)cell.getParent( ) ).getY();
				}
				Integer cellx = new Integer( x );
				Integer celly = new Integer( y );
				cic = (CRInfor)cellXMap.get( cellx );
				rcic = (CRInfor)cellYMap.get( celly );
				if( cic == null )
				{
					cic = new CRInfor();
					cellXMap.put( cellx, cic );
				}
				if( rcic == null )
				{
					rcic = new CRInfor();
					cellYMap.put( celly, rcic );
				}
				// registerCellSpans records the cell's spans in both bands and returns false for
				// cells with nothing to export, which are then left out.
				if( registerCellSpans( cell, cic, rcic ) )
				{
					cellList.add( cell );
					if( !cellXList.contains( cellx ) )
					{
						cellXList.add( cellx );
					}
					if( !cellYList.contains( celly ) )
					{
						cellYList.add( celly );
					}
				}
				else
				{
					continue;
				}
			}
		}
		int[] cellXNoRepeatList = new int[cellXList.size( )];
		int[] cellYNoRepeatList = new int[cellYList.size( )];
		int length = 0;
		// Insertion sort of the distinct x values into ascending order; cellXList holds no
		// duplicates.
		if( cellXList.size( ) > 0 )
		{
			for( int i = 0; i < cellXList.size( ); i++ )
			{
				int m = ( (Integer)cellXList.get( i ) ).intValue( );
				int p = 0;
				for( ; p < length; p++ )
				{
					if( cellXNoRepeatList[p] == -1 )
					{
						break;
					}
					if( cellXNoRepeatList[p] <= m )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				System.arraycopy( cellXNoRepeatList,
						p,
						cellXNoRepeatList,
						p + 1,
						length - p );
				cellXNoRepeatList[p] = m;
				length++;
			}
		}
		length = 0;
		if( cellYList.size( ) > 0 )
		{
			for( int i = 0; i < cellYList.size( ); i++ )
			{
				int m = ( (Integer)cellYList.get( i ) ).intValue( );
				int p = 0;
				for( ; p < length; p++ )
				{
					if( cellYNoRepeatList[p] == -1 )
					{
						break;
					}
					if( cellYNoRepeatList[p] <= m )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				System.arraycopy( cellYNoRepeatList,
						p,
						cellYNoRepeatList,
						p + 1,
						length - p );
				cellYNoRepeatList[p] = m;
				length++;
			}
		}
		Hashtable cellXPositionMap = new Hashtable( cellXNoRepeatList.length );
		Hashtable cellYPositionMap = new Hashtable( cellYNoRepeatList.length );
		int maxLevel = 0;
		// Each x band starts where the previous ended: bands at x 0 and 100 with 2 and 1 slots
		// start at columns 0 and 2, for 3 columns in all.
		for( int i = 0; i < cellXNoRepeatList.length; i++ )
		{
			Integer cellX = new Integer( cellXNoRepeatList[i] );
			cic = (CRInfor)cellXMap.get( cellX );
			if( cic == null )
			{
				continue;
			}
			cellXPositionMap.put( cellX, new Integer( maxLevel ) );
			// assignSlots must run before slotOf is asked for any span of this band.
			cic.assignSlots( );
			maxLevel += cic.maxLevel;
		}
		int rowMaxLevel = 0;
		for( int i = 0; i < cellYNoRepeatList.length; i++ )
		{
			Integer cellY = new Integer( cellYNoRepeatList[i] );
			rcic = (CRInfor)cellYMap.get( cellY );
			if( rcic == null )
			{
				continue;
			}
			cellYPositionMap.put( cellY, new Integer( rowMaxLevel ) );
			rcic.assignSlots( );
			rowMaxLevel += rcic.maxLevel;
		}
		objs = new Object[rowMaxLevel][maxLevel];
		for( int i = 0; i < cellList.size( ); i++ )
		{
			DSTableCell cell = (DSTableCell)cellList.get( i );
			int x = 0;
			int y = 0;
			if( horz )
			{
				x = ( (JRVisiableResult)cell.getParent( ) ).getX();
				y = cell.getY();
			}
			else
			{
				x = cell.getX();
				y = ( (JRVisiableResult)cell.getParent( ) ).getY();
			}
			Integer cellx = new Integer( x );
			Integer celly = new Integer( y );
			cic = (CRInfor)cellXMap.get( cellx );
			rcic = (CRInfor)cellYMap.get( celly );
			int leftx = ( (Integer)cellXPositionMap.get( cellx ) ).intValue( );
			int lefty = ( (Integer)cellYPositionMap.get( celly ) ).intValue( );
			List childList = cell.getChildren( );
			for( int j = 0; j < childList.size( ); j++ )
			{
				JRObjectResult jrobj = (JRObjectResult)childList.get( j );
				if( !isExport( jrobj ) )
				{
					continue;
				}
				int ixy = 0;
				int iwh = 0;
				ixy = ( (JRVisiableResult)jrobj ).getY( );
				iwh = ( (JRVisiableResult)jrobj ).getHeight( );
				// The child's y and height select its row slot, its x and width its column slot.
				int positiony = rcic.slotOf( new PDI( ixy, iwh ) );
				ixy = ( (JRVisiableResult)jrobj ).getX( );
				iwh = ( (JRVisiableResult)jrobj ).getWidth( );
				int positionx = cic.slotOf( new PDI( ixy, iwh ) );
				objs[lefty + positiony][leftx + positionx] = (JRVisiableResult)jrobj;
			}
		}
		return objs;
	}
	
	/**
	 * Always delegates to the table layout, with the row and column indexes and the sheet number
	 * passed in an ExcelInfo.
	 */
	// group markers stand among the rows of a table object
	private boolean isGroup(JRObjectResult child) {
		return child instanceof DSGroup;
	}

	/**
	 * tableLayout must already exist, which holds once the first pass registered a table object
	 * through registerTableObject.
	 */
	private Object[][] tableObjectGrid(DSTableObject o, int rowIndex, int colIndex, int startRow) throws JRStopEngineException{
		boolean newMoudle = true;
		if(newMoudle){
			ExcelInfo info = new ExcelInfo();			
			info.setOjectRowIndex(rowIndex);
			info.setObjectColIndex(colIndex);
			info.setCurrentRow(startRow);
			info.setCurSheetNumber(sheetIndex);
			return tableLayout.getTableObject(o,info);
		}
		List list = o.getChildren( );
		Object[][] objs = null;
		DSTemplatible dsTemlpate = o.getTemplate( );
		rowTemplateTable.clear( );
		Hashtable widthMap = (Hashtable)widthTable.get( dsTemlpate );
		boolean horz =  o.isHorizontal() ;
		int size = list.size( );
		JRObjectResult child = null;
		boolean setEnd = excelFormular.hasSubSummary(o) ;
		int cRow = startRow + rowIndex;
		int cellColumn = colIndex;
		for( int i = 0; i < size; i++ )
		{
			child = (JRObjectResult)list.get( i );
			if(isGroup( child ))
			{
				if(setEnd) 
				{					
					markGroupBoundary(child);
				}
				continue;
			}
			excelFormular.hasSubSummary(o);
			Object[][] xobjs = tableRowGrid ((DSTableRow)child,
					widthMap);
			if( xobjs != null )
			{
				objs = placeCells( cRow,

				cellColumn, objs, xobjs, false, setEnd, horz,
				 o );
				cRow += xobjs.length;
			}
		}
		return objs;
	}
	/**
	 * Joins a row's cell grids left to right, each at the column offset stored in widthMap for its
	 * (x, width); widthMap must hold an entry for every cell.
	 */
	private Object[][] tableRowGrid( DSTableRow r, Hashtable widthMap )
	{
		Object[][] objs = null;
		Object last = null;
		List list = r.getChildren( );
		for( int i = 0; i < list.size( ); i++ )
		{
			DSTableCell tc = (DSTableCell)list.get( i );
			// The cell's column offset is looked up by (x, width); this depends on PDI
			// equality.
			Short length = (Short)widthMap.get( new PDI( tc.getX( ),
					tc.getWidth( ) ) );
			last = tableCellGrid( tc );
			objs = concatColumnsAt(objs, (Object[][])last, length
					.shortValue( ));
		}
		return objs;
	}
	/**
	 * Places source to the right of target starting at column startColumn. Example: a 2x3 target
	 * and a 3x2 source with startColumn 3 give a 3x5 result. A null side returns the other unchanged.
	 */
	private Object[][] concatColumnsAt( Object[][] target, Object[][] source, short startColumn )
	{
		if( target == null )
		{
			return source;
		}
		else if( source == null )
		{
			return target;
		}
		int length = 0;
		for( int i = 0; i < source.length; i++ )
		{
			if( source[i].length > length )
			{
				length = source[i].length;
			}
		}
		Object[][] result = new Object[target.length > source.length ? target.length
				: source.length][startColumn + length];
		for( int i = 0; i < target.length; i++ )
		{
			for( int j = 0; j < target[i].length; j++ )
			{
				result[i][j] = target[i][j];
			}
		}
		for( int i = 0; i < source.length; i++ )
		{
			for( int j = 0; j < source[i].length; j++ )
			{
				result[i][j + startColumn] = source[i][j];
			}
		}
		return result;
	}
	/**
	 * Builds a cell's grid from its children's row and column indexes; pictures and type 71 also
	 * stretch it by their spans. Other children count as row 0, column 0 but are not placed. A
	 * field at row 0, column 1 and a picture at row 1, column 0 spanning 2 columns and 1 row give
	 * a 3 by 3 grid. Returns null for a cell without children.
	 */
	private Object[][] tableCellGrid( DSTableCell tc )
	{
		List tcList = tc.getChildren( );
		if( tcList.size( ) == 0 )
		{
			return null;
		}
		int hlength = -1;
		int vlength = -1;
		Hashtable map = new Hashtable( );
		for( int i = 0; i < tcList.size( ); i++ )
		{
			JRObjectResult child = (JRObjectResult)tcList.get( i );
			int column, row;
			column = row = 0;
			int child_type = child.getObjectType( );
			if( ( child_type & 0x100 ) == 256 )
			{
				column = getColumnIndex( child );
				row = getRowIndex( child );
				map.put( child, new PDI( row, column ) );
			}
			else if( ( child_type & 0x80 ) == 128
					|| child_type == 71 )
			{
				column = getColumnIndex( child );
				row = getRowIndex( child );
				map.put( child, new PDI( row, column ) );
				column = column + getColumnSpan( child );
				row = row + getRowSpan( child );
			}
			if( column > vlength )
			{
				vlength = column;
			}
			if( row > hlength )
			{
				hlength = row;
			}
		}
		if( hlength == -1 || vlength == -1 )
		{
			return null;
		}
		Object[][] result = new Object[hlength + 1][vlength + 1];
		Enumeration enumeration = map.keys( );
		while( enumeration.hasMoreElements( ) )
		{
			Object key = enumeration.nextElement( );
			PDI cp = (PDI)map.get( key );
			// Children sharing a position overwrite each other in Hashtable enumeration order.
			result[cp.p][cp.d] = key;
		}
		return result;
	}
	/**
	 * Records the x and y spans of a cell's exported children in the column band cic and the row
	 * band rcic, closing their open levels first. One exported child is added at level 1; with
	 * several, the number of distinct span groups along each axis is the level the first child is
	 * added at, and later children join that level. Returns false for a cell with no children or a
	 * single unexported one.
	 */
	private boolean registerCellSpans( DSTableCell cell, CRInfor cic, CRInfor rcic )
	{
		List tcl = cell.getChildren( );
		cic.closeLevel( );
		rcic.closeLevel( );
		if( tcl == null )
			return false;
		if( tcl.size( ) == 0 ) 
		{ 
			return false; 
		}
		if( tcl.size( ) == 1) 
		{
			if(isExport( (JRObjectResult)tcl.get( 0 ) ))
			{
			JRVisiableResult tco = (JRVisiableResult)tcl.get( 0 );
			int x = tco.getX( );
			int y = tco.getY( );
			int width = tco.getWidth( );
			int height = tco.getHeight( );
			cic.addAtLevel( new PDI( x, width ), 1 ); 
			rcic.addAtLevel( new PDI( y, height ), 1 );
			return true;
			}			
			return false;	
		}
		Vector vector = new Vector( tcl.size( ) );
		Hashtable htx = new Hashtable( tcl.size( ) );
		Hashtable hty = new Hashtable( tcl.size( ) );
		for( int i = 0; i < tcl.size( ); i++ )
		{
			if(isExport( (JRObjectResult)tcl.get( i ) ))
			{
			JRVisiableResult tco = (JRVisiableResult)tcl.get( i );
			int x = tco.getX( );
			int y = tco.getY( );
			// object width;
			int width = tco.getWidth( );
			int height = tco.getHeight( );
			// Equal position and length count once per axis.
			String hStack = y + "*" + height;
			String vStack = x + "*" + width;
			vector.add( tco );
			if( htx.get( hStack ) == null )
			{
				htx.put( hStack, new PDI( y, height ) );
			}
			if( hty.get( vStack ) == null )
			{
				hty.put( vStack, new PDI( x, width ) );
			}
			}
		}
		// The y spans give the row level count, the x spans the column level count.
		int ncol = groupSpans( htx );
		int xcol = groupSpans( hty );
		htx.clear( );
		htx = null;
		hty.clear( );
		hty = null;
		for( int i = 0; i < vector.size( ); i++ )
		{
			JRVisiableResult tco = (JRVisiableResult)vector.get( i );
			int x = tco.getX( );
			int y = tco.getY( );
			int w = tco.getWidth( );
			int h = tco.getHeight( );
			if( i == 0 )
			{
				cic.addAtLevel( new PDI( x, w ), xcol );
				rcic.addAtLevel( new PDI( y, h ), ncol );
			}
			else
			{
				if( ncol > 1 )
				{
					rcic.addToOpenLevel( new PDI( y, h ) );
				}
				if( xcol > 1 )
				{
					cic.addToOpenLevel( new PDI( x, w ) );
				}
				continue;
			}
		}
		return true;
	}
	/**
	 * Sorts the spans by position, larger length first on ties, then groups them: a span starting
	 * before the middle of the current group's first span joins it, otherwise it opens a new
	 * group. ht is refilled with key to group number and the group count is returned. Spans (0,
	 * 100), (40, 20), (100, 50) give groups 0, 0, 1 and return 2; an empty table returns 0.
	 */
	private int groupSpans( Hashtable ht )
	{
		if( ht.size( ) == 0 )
			return 0;
		PDI[] cps = new PDI[ht.size( )];
		int length = 0;
		Enumeration enumtor = ht.elements( );
		int j = 0;
		while( enumtor.hasMoreElements( ) )
		{
			PDI cp = (PDI)enumtor.nextElement( );
			j = 0;
			for( ; j < length; j++ )
			{
				if( cp.p < cps[j].p )
				{
					break;
				}
				else if( cp.p == cps[j].p )
				{
					if( cp.d <= cps[j].d )
					{
						continue;
					}
					else
					{
						break;
					}
				}
				else
				{
					continue;
				}
			}
			System.arraycopy( cps, j, cps, j + 1, length - j );
			cps[j] = cp;
			length++;
		}
		int mid = cps[0].p + cps[0].d / 2;
		ht.clear( );
		int level = 0;
		ht.put( spanKey( cps[0] ), new Integer( level ) );
		for( int i = 0; i < length; i++ )
		{
			if( cps[i].p < mid )
			{
				ht.put( spanKey( cps[i] ), new Integer( level ) );
			}
			else
			{
				mid = cps[i].p + cps[i].d / 2;
				ht.put( spanKey( cps[i] ), new Integer( ++level ) );
			}
		}
		return level + 1;
	}
	/**
	 * Uses the same "position*length" format as the keys built in registerCellSpans().
	 */
	private String spanKey( PDI cp )
	{
		return cp.p + "*" + cp.d;
	}
    
    // adds the summary of the result at the current row
    private void processSummary(JRObjectResult rs) throws IOException {
        // The summary is placed at currentSheetRow, not at the grid row.
        excelFormular.getSummary(rs, currentSheetRow);
    }    

    /**
     * Passes a group boundary to the formula helper for sub-summaries.
     */
    private void markGroupBoundary(JRObjectResult rs) {
        excelFormular.getSubRSum(rs);
    }

    /**
     * Convert JetReport shape to jxl Shape
     * @param rs : The Shape Result object of JetReport Class
     */
    private void writeShape(DSShape rs , int row) {
        ChartLocInfo shapeLoc = getShapeLocation(rs);
        if (shapeLoc != null) {
            // convert the shape to ShapesInfo.
            ShapesInfo si = getShapeProp(rs, shapeLoc);
            // shapes of type 4 are not exported
            if (si.getType() != 4) {
                sheet.addShapes(globalSheet, si);
            }
        }
    }

    private ChartLocInfo getShapeLocation(DSShape rs) {
        // get the index value in container version, the value must be translate to export
        // position, so you must add the row and col shift to them.
        // shapecol index must sub 1 , for example ,it is shown in dscontainer 5 .
        // and start_col is 2 but in export type start_col is 1
        int startCol = 0 , startRow = 0 , endCol = 0, endRow = 0;
        try {
            // Attach columns and rows are 1-based on the shape and 0-based in the globalSheet, so each
            // is reduced by 1.
            startCol = ((Integer) rs.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
            startRow = ((Integer) rs.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
            endCol = ((Integer) rs.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
            endRow = ((Integer) rs.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            endRow = 0;
            endCol = 0;
            startRow = 0;
            startCol = 0;
        }
        if (startCol < 0 || endCol < 0 || startRow < 0 || endRow < 0) {
            return null;
        }
        
        // get the java object
        Object startObj = null;
        Object endObj = null;
        
        int topAttachIndex = rs.getTopAttachIndex();
        int bottomAttachIndex = rs.getBottomAttachIndex();
        // here , must check if the rs is in the flowsection box ...
        Vector rightVt = null;
        // The top of attachStack holds one int[] per attach index, as {row, column}. When it is
        // absent or empty, positions come from the section rows instead.
        if (attachStack != null && !attachStack.empty()) {
            rightVt = (Vector) attachStack.peek();
        }
        if (rightVt == null || rightVt.isEmpty()) {
            // A shape attached to nothing spans the page's rows from defaultTopRow to
            // defaultBottomRow.
            if (topAttachIndex == -1 && bottomAttachIndex == -1) {
                startRow = defaultTopRow;
                endRow = defaultBottomRow;
            }
            else {
                DSPage dp;
                Containable dc;
                // Walks up the parents to the page, whose object list the attach indexes point
                // into.
                for (dc = rs.getParent(); !(dc instanceof DSPage); dc = ((JRObjectResult) dc).getParent()) {
                }
                dp = (DSPage) dc;
                startObj = topAttachIndex == -1 ? null : (JRVisiableResult) dp.getObject(topAttachIndex);
                endObj = bottomAttachIndex == -1 ? null : (JRVisiableResult) dp.getObject(bottomAttachIndex);
                if (startObj != null) {
                    // A shape attached to an invisible object is not drawn.
                    if (getInvisible((JRVisiableResult) startObj)) {
                        return null;
                    }
                    else {
                        if (startObj instanceof DSSection) {
                            // Only section anchors add their start row from sectionOffsets; any
                            // other anchor keeps the raw attach row.
                            startRow += ((Integer)sectionOffsets.get(startObj)).intValue();
                        }
                    }
                }
                else {
                    startRow = defaultTopRow;
                }
                if (endObj != null) {
                    if (getInvisible((JRVisiableResult) endObj)) {
                        return null;
                    }
                    else {
                        if (endObj instanceof DSSection) {
                            endRow += ((Integer)sectionOffsets.get(endObj)).intValue();
                        } 
                    } 
                }
                else {
                    endRow = defaultBottomRow;
                }
            }
            return new ChartLocInfo( (short) startCol, (short) 0, (short) startRow, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
        }
        else {
            // Attach indexes point into the vector that subReportGrid filled with each section's
            // {row, column}. TopAttachRow 3 and TopAttachCol 1 with an entry {4, 2} and rowCursor
            // 100 give row 106, column 2.
            int[] startIraw = topAttachIndex == -1 ? null : (int[]) rightVt.elementAt(topAttachIndex);
            int[] endIraw  = bottomAttachIndex == -1 ? null : (int[]) rightVt.elementAt(bottomAttachIndex);
            if (startIraw != null) {
                // Rows add rowCursor because the stacked positions are relative to the current
                // grid; columns do not.
                startCol += startIraw[1];
                startRow += startIraw[0] + rowCursor;
            }
            if (endIraw != null) {
                endCol += endIraw[1];
                endRow += endIraw[0] + rowCursor;
            }
            
            return new ChartLocInfo( (short) startCol, (short) 0, (short) startRow, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
        }
    }
    
    // 按文字所需宽度加宽该列.
    private void updateColumnWidth(int leftIdx , String strFormat , int width, int fontSize) {
        short widVal = getWidth(strFormat, width, fontSize);
        widenColumn(leftIdx, widVal);
    }
    
    /**
     * Width comes from a paragraph's own width or the Width property, font size from the FontSize
     * property.
     */
    private void fitColumnWidth(int leftIdx , String strFormat , JRObjectResult rs) {
        int width = 0;
        int fontSize = 0;
        if (rs instanceof DSParagraph) {
            width = ((DSParagraph) rs).getWidth();
        }
        else {
            width = getIntPropertyByName(rs , "Width");
        }
        fontSize = getIntPropertyByName(rs, "FontSize");
        updateColumnWidth(leftIdx, strFormat, width, fontSize);
    }

    // DPI will affect the width that an image to be ,
    // also width  will alter the column's width 
    private void fitColumnToImageWidth(int index , int pixel) {
        int columnWidth = (int) (Unit.convertUnitToInch(pixel) * 3898.8);
        // A result of 0 or less is also set to 32767.
        if (columnWidth > 32767 || columnWidth <= 0) {
            columnWidth = 32767;
        }
        widenColumn(index , (short) columnWidth);
    }
    
    /**
     * Only widens; nothing happens before writeObjectGrid creates columnWidths, and col must lie
     * within it.
     */
    private void widenColumn(int col, short widVal) {
        if (columnWidths != null && columnWidths[col] < widVal) {
            columnWidths[col] =  widVal;         
        }
    }

    /**
     * Handle TextObj, Fieldobj, Paragraph, MultiValueContainer, in ColumnedXls predominately . 
     * @param rs 当前需要分析的结果集
     * @param gridRow 在表格中的行
     * @param column 在表格中的列
     * @throws IOException
     * @throws JRStopEngineException
     */
    private void writeObject(JRObjectResult rs, int gridRow, int column) throws IOException, JRStopEngineException {
        int objType = rs.getObjectType();
        // Objects of type 4096 go through Column, which returns a cell with a link, an image link
        // or a link alone.
        if (objType == 4096) {
            int[] hyperlinkStyle = new int[3]; // store foreground color and backgroud color
            // Only hyperlink results without a display image get explicit colors: black when no
            // foreground is set, and -1 when there is no background.
            if (rs instanceof JHyperLinkRslt && getImagePropertyByName(rs, "displayImage") == null) {
                Color fgColor = null;
                Color bgColor = null;
                int foregroundColor;
                int backgroundColor = -1;
                if ((fgColor = getColorPropertyByName(rs, "foreground")) == null) {
                    fgColor = Color.black;
                }
                foregroundColor = calculateColor(fgColor);
                if ((bgColor = getColorPropertyByName(rs, "background")) != null) {
                    backgroundColor = calculateColor(bgColor);
                }
                hyperlinkStyle[0] = foregroundColor;
                hyperlinkStyle[1] = backgroundColor;
            }
            Column clm = new Column(column, rs.toString(), hyperlinkStyle, rs ,_encoding, _locale, imageEngine, isColumned, this.excelCache);
            Object rtObj = clm.getField(gridRow + rowCursor, globalSheet);
            if (rtObj instanceof Biff[]) {
                // 假设不会不出现标签后，还需处理链接
                Biff[] biffs = (Biff[]) rtObj;
                // The first entry is the cell; the second may be a hyperlink.
                if  (biffs[0] instanceof BLabel) {
                    sheet.addLabel((BLabel) biffs[0], globalSheet);
                }
                else {
                    sheet.addCell((Blank) biffs[0]);
                }
                if (biffs[1] instanceof HLink) {
                    HLink link = (HLink) biffs[1];
                    // Links of type 8 are not written now but kept in links together with
                    // currentSheetRow.
                    if (link.getType() != 8) {
                        sheet.addHyperLink((HLink) biffs[1]);
                    }
                    else {
                        this.links.put(biffs[1] , new Integer(currentSheetRow));
                    }
                }
            }
            else if (rtObj instanceof ImageLink) {
                int row = gridRow + rowCursor;
                int col = column;
                int endColumn = row;
                int endRow = row;
                
                // With span properties the image covers its spans, and spans below 1 become 2, so
                // column 3, row 10 with no spans reach column 5 and row 12. Without them the
                // column is widened for the image and it covers one cell.
                if (rs.getPropertyByName("ColumnNumber") != null && rs.getPropertyByName("RowNumber") != null) {
                    int columnSpan = this.getColumnSpan(rs);
                    int rowSpan = this.getRowSpan(rs);
                    if (columnSpan < 1) {
                        columnSpan = 2;
                    }
                    if (this.getRowSpan(rs) < 1) {
                        rowSpan = 2;
                    }
                    
                    endColumn = col + columnSpan;
                    endRow = row + rowSpan;
                    
                }
                else {
                    int width = ((ImageLink) rtObj).width;
                    int height = ((ImageLink) rtObj).height;
                    // check the column . Is it wide enoght ?
                    fitColumnToImageWidth(column, width);
                    endColumn = column + 1;
                    endRow = row + 1;
                }
                
                // The arguments are start column, offset, start row, offset, then end column,
                // offset, end row, offset, so endColumn and endRow fill the end column and end row
                // slots.
                ChartLocInfo picLoc = new ChartLocInfo( (short) col, (short) 0, (short) row, (short) 0, (short) endColumn, (short) 0, (short) endRow, (short) 0);
                ((ImageLink) rtObj).setPicLoc(picLoc);
                if (deferredImages == null) {
                    deferredImages = new Stack();

                }
                deferredImages.push((ImageLink) rtObj);
            }
            else if (rtObj instanceof HLink) {
                sheet.addHyperLink((HLink) rtObj, globalSheet, _encoding, null, false);
            }
        }
        else if ((objType & 0x100) == 256) {
            writeField((DSField) rs, gridRow + rowCursor, column);
        }
        else if (objType == 262183) {
            writeMultiValueContainer((DSMultiValueContainer) rs, gridRow + rowCursor, column);
        }
        else if ((objType & 0x40) == 64) {
            // A chart is written once: its prepared error image is deferred as a picture,
            // otherwise its chart definition is taken out of chartInfos; with neither, nothing is
            // written.
            String chartKey = getChartInfoKey((DSChartPlatform)rs);            
            
            int row = gridRow + rowCursor;
            int colto = column + this.getColumnSpan(rs);
            int rowto = row + this.getRowSpan(rs);
            ChartLocInfo chartLoc = new ChartLocInfo((short) column , (short) 0 , (short) row , (short) 0 , 
                    (short) colto , (short) 0 , (short) rowto , (short) 0);
            
            // chart exported as picture
            if (errorImages.get(chartKey) != null) {
                if (deferredImages == null) {
                    deferredImages = new Stack();
                }                
                Image img = (Image)errorImages.remove(chartKey);
                deferredImages.push(new ImageCell(chartLoc , img));
            }
            else {
                // 判断处理图形时，必须有这个Chart才行
                this.chartInfo = (ChartInfo) chartInfos.remove(chartKey);
                if (this.chartInfo != null) {
                    this.chartInfo.setChartLocInfo(chartLoc);
                    sheet.addChart(this.chartInfo, globalSheet, this._encoding);
                }
            }            
        }
        else if ((objType & 0x80) == 128) {
            int row = gridRow + rowCursor;
            int colSpan = this.getColumnSpan(rs);
            // A picture with no column span covers one column widened to the picture's width; with
            // no row span, one row set to the picture's height. Both values are capped at 32767.
            if (colSpan <= 0) {
                colSpan = 1;
                if (columnWidths != null) {
                    // 列数为0时，按图片宽度设置列宽
                    int picWidth = (int) (Unit.convertUnitToInch(((DSPicture) rs).getWidth()) * 72.0 * 256.0 / 5.0);
                    if (picWidth > 32767) {
                        picWidth = 32767;
                    }
                    if (columnWidths[column] < picWidth) {
                        // 插入图片所在列设置所要插入图片的宽度
                        columnWidths[column] = (short) picWidth;
                    }
                }
            }
            int colto = column + colSpan;
            int rowSpan = this.getRowSpan(rs);
            if (rowSpan <= 0) {
                rowSpan = 1;
                // 行数为0时，按图片高度设置行高
                int picHeight = (int) (Unit.convertUnitToInch(((DSPicture) rs).getHeight()) * 72.0 * 20.0);
                if (picHeight > 32767) {
                    picHeight = 32767;
                }
                setRowHeight(row , (short)picHeight);
            }            

            ChartLocInfo picLoc = new ChartLocInfo((short) column, (short) 0, (short) row, (short) 0, (short) colto, (short) 0, (short) (row + rowSpan), (short) 0);
               
            if (deferredImages == null) {
                deferredImages = new Stack();

            }
            // Column builds the PictureInfo; its location is set afterwards and it is written with
            // the other deferred images.
            Column clt = new Column(0 , "" , null , rs ,_commu , currentCommu , this.imageEngine, isColumned, this.excelCache);
            PictureInfo pi = (PictureInfo) clt.getField(0, globalSheet);
            pi.setLoc(picLoc);
            deferredImages.push(pi);
        }
        else {
            // A text object becomes one cell holding the text of its exported fields; pictures
            // inside are deferred at the cell's position. The first non-DB field supplies the
            // style and may stay null.
            if (rs instanceof DSTextObj) {
                Vector vector = ((DSTextObj) rs).getChildren();
                String text = "";
                // just consider the one field
                DSField fd = null;

                for (int index = 0; index < vector.size(); index++) {
                    JRObjectResult record = (JRObjectResult) vector.elementAt(index);
                    int recordType = record.getObjectType();
                    if (isExport(record)) {
                        if ((recordType & 0x80) == 128) {
                            int row = gridRow + rowCursor;
                            int colto = column + this.getColumnSpan(record);
                            ChartLocInfo picLoc = new ChartLocInfo((short) column, (short) 0, (short) row, (short) 0, (short) colto, (short) 0, (short) (row + this.getRowSpan(record)), (short) 0);

                            if (deferredImages == null) {
                                deferredImages = new Stack();
                            }
                            deferredImages.push(new ImageCell(picLoc, (DSPicture) record));
                        }
                        else if ((recordType & 0x100) == 256) {
                            text += record.toString();
                            if (fd == null && !(record instanceof DSDBField)) {
                                fd = (DSField) record;
                            }
                        }
                    }
                }

                fitColumnWidth(column , text, rs);
                writeTextCell(fd, text, gridRow + rowCursor, column, false);
            }
            else if (objType == 262178) {
                DSParagraph ps = (DSParagraph) rs;
                String buffer = getParagraphValue(ps);

                // widen the column to fit the paragraph
                fitColumnWidth(column , buffer, ps);
                writeParagraph(ps, buffer, gridRow + rowCursor, column);
            }
            else if (objType == 40) {
                int row = gridRow + rowCursor;
                ChartLocInfo mapLoc = new ChartLocInfo( (short) column, (short) 0, (short) row,
                        (short) 0, (short) (column + 1), (short) 0, (short) (row + 1), (short) 0);
                if (deferredImages == null) {
                    deferredImages = new Stack();
                }
                final DSMap map = (DSMap) rs;
                Image image = new JReportMap().getMapImage(map);
                if (image!=null) {
                    int width = getIntPropertyByName(map, "Width");
                    int height = getIntPropertyByName(map, "Height");
                    height = (int) (Unit.convertUnitToInch(height) * 72.0 * 100.0 / 5.0);
                    width = (int) (Unit.convertUnitToInch(width) * 72.0 * 256.0 / 5.0);
                    width = (int) (width/1.42);
                    if (width > 32767) {
                        width = 32767;
                    }
                    if (height > 32767) {
                        height = 32767;
                    }
                    short picWidth = (short)width;
                    if (columnWidths != null && columnWidths[column] < picWidth) {
                        columnWidths[column] = picWidth;
                    }
                    setRowHeight(row, (short)height);    
                    deferredImages.push(new ImageCell(mapLoc, image));
                }
            }
            else if (JRLog.isAd()) {
                JRLog.print(new StringBuffer().append("now can not treat this object : ").append(rs).append(" when exporting line 1730 ").toString());
            }
        }
    }
    
    /**
     * Paragraph text goes in as a label colored by getParagraphColor; any other result from Column
     * is only logged.
     */
    private void writeParagraph(DSParagraph content, String buffer, int row, int column) throws JRStopEngineException {
        int[] style = getParagraphColor(content);
        Column clm = new Column(column, buffer, style, content ,_commu , currentCommu , true, this.imageEngine, isColumned, this.excelCache);
        Object label = clm.getField(row, globalSheet);
        if (label instanceof BLabel) {
            sheet.addLabel((BLabel) label, globalSheet);
        }
        else if (JRLog.isAd())
            JRLog.print("Produce the multivalue container value error");
    }
    
    // Writes a multi-value container
    private void writeMultiValueContainer(DSMultiValueContainer rs, int row, int column) throws JRStopEngineException {
        // Foreground is always black and background -1 unless a Background color is set; list
        // renders pass true to Column. Nothing is written when the render value is null.
        Render render = ((DSMultiValueContainer) rs).getRender();
        int[] style = new int[3];
        style[0] = -1;
        style[1] = -1;
        style[2] = -1;
        String buffer = getRenderValue(render, null);
        if (buffer != null) {
            // widen the column to fit the value
            fitColumnWidth(column , buffer, rs);
            Color bColor = getColorPropertyByName(rs, "Background");
            int fgColor = calculateColor(Color.black);
            int bgColor = -1; // transparent color
            if (bColor != null) {
                bgColor = calculateColor(bColor);
            }
            style[0] = fgColor;
            style[1] = bgColor;
            Column clm = null;
            if (render instanceof RenderList) {
                clm = new Column(column, buffer, style, rs ,_commu , currentCommu , true, this.imageEngine, isColumned, this.excelCache);
            }
            else {
                clm = new Column(column, buffer, style, rs ,_commu , currentCommu , false, this.imageEngine, isColumned, this.excelCache);
            }
            Object label = clm.getField(row, globalSheet);
            if (label instanceof BLabel) {
                sheet.addLabel((BLabel) label, globalSheet);
            }
            else if (JRLog.isAd())
                JRLog.print("Produce the multivalue container value error");
        }
    }

    // builds the object grid of the section and writes it
    private void exportSection(DSSection section) throws IOException, JRStopEngineException {
        Object[][] ds = buildObjectGrid(section);
        writeObjectGrid(ds);
    }

    // According the info of the objs buffer, write them down to the xls file.
    private void writeObjectGrid(Object[][] buf) throws IOException, JRStopEngineException {
        // y counts grid rows and is added to rowCursor once the grid is written.
        int y = buf.length;
        for (int j = 0; j < buf.length; j++) {
            int x = buf[j].length;
            // because max col is 256 , some col will flow and disband
            if (x > 256) {
                x = 256;
            }
            // columnWidths grows to the widest row written, keeping existing widths; cells beyond
            // column 256 are not written.
            if (columnWidths == null) {
                columnWidths = new short[x];
            }
            else if (columnWidths.length < x) {
                short[] clone = new short[x];
                for (int u = 0; u < columnWidths.length; u++) {
                    clone[u] = columnWidths[u];
                }
                columnWidths = clone;
            }
            for (int i = 0; i < x; i++) {
                // A cell may hold a report object, a SumInfo, a FieldContainer, a Vector of
                // objects sharing the cell, or a PargarphValue; other kinds are skipped.
                if (buf[j][i] != null) {
                    if (buf[j][i] instanceof JRObjectResult) {
                        writeObject((JRObjectResult) buf[j][i], j, i);
                    }
                    else if (buf[j][i] instanceof SumInfo) {
                        // A SumInfo over a field becomes a formula cell, or a plain number when
                        // parseStr yields no formula and the value is numeric.
                        JRObjectResult tmpRs = ((SumInfo) buf[j][i]).o;
                        if (tmpRs instanceof DSField) {

                            DSField rs = (DSField) tmpRs;
                            String text = rs.toString();
                            if (text.length() >= 0) {

                                int[] style = getColor(rs);
                                Column clm = new Column(i, text, style, rs ,_encoding , _locale, this.imageEngine, isColumned, this.excelCache);
                                Blank blank = (Blank) clm.getField(j + rowCursor, globalSheet);
                                String formula = ((SumInfo) buf[j][i]).formulaInfo;
                                formula = parseStr(formula);
                                if (formula == null && blank instanceof BNumber) {
                                    sheet.addCell(new BNumber(blank.getRow(), blank.getCol(), blank.getIxfe(),
                                            ((BNumber) blank).getValue()));
                                }
                                else {
                                    Formula fma = new Formula(blank.getRow(), blank.getCol(), blank.getIxfe(), 0.0, (short) 1, formula);
                                    sheet.addFormula(fma, globalSheet);
                                }
                            }
                        }
                    }
                    else if (buf[j][i] instanceof FieldContainer) {
                        writeFieldContainer((FieldContainer) buf[j][i], j, i);
                    }
                    else if (buf[j][i] instanceof Vector) {
                        Vector vt = (Vector)buf[j][i];
                        for (int k = 0; k < vt.size(); k++) {
                            writeObject((JRObjectResult) vt.get(k), j, i);
                        }
                    }
                    else if (buf[j][i] instanceof PargarphValue) {
                        writeParagraphValue((PargarphValue) buf[j][i], j + rowCursor, i);
                    }
                }
            }
        }
        // write pictures
        if (deferredImages != null) {
            int leng = deferredImages.size();
            while (--leng >= 0) {
                Object obj = deferredImages.pop();
                if (obj instanceof ImageCell) {
                    ImageCell imgCell = (ImageCell) obj;
                    ChartLocInfo picLoc = imgCell.picLoc;
                    if (imgCell.isImage) {
                        writeImage(imgCell.image, picLoc);
                    }
                    else {
                        DSPicture obj1 = imgCell.cell;
                        int objType = obj1.getObjectType();
                        if (objType == 128) {
                            writePicture(obj1, picLoc);
                        }
                        else if (objType == 129) {
                            writeMediaField(obj1, picLoc);
                        }
                    }
                    
                }
                else if (obj instanceof PictureInfo) {
                    PictureInfo pi = (PictureInfo) obj;
                    DSPicture pic = pi.getPicture();
                    ChartLocInfo loc = pi.getLoc();
                    int objType = pic.getObjectType();
                    if (objType == 128) {
                        writePicture(pic, loc , pi.getLink());
                    }
                    else if (objType == 129) {
                        writeMediaField(pic, loc);
                    }
                }
                else if (obj instanceof ImageLink) {
                    ImageLink imgCell = (ImageLink) obj;
                    ChartLocInfo picLoc = imgCell.picLoc;
                    Image image = imgCell.img;
                    byte[] data = new ImageEncoder().renderImageToPNG(image);
                    // for hyperlink
                    if (imgCell.xfIndex != -1) {
                        writeImageLinkBackgroud(picLoc, sheet, imgCell.xfIndex);
                    }                    
                    sheet.addPicture(globalSheet, "picture.jpg", new ImgInfo(picLoc, data), imgCell.link);                    
                }
            }
        }
        // Advances the globalSheet row offset by this grid's row count, so the next section's grid
        // starts just below it. Every row passed to the globalSheet in this class adds rowCursor to a
        // grid row index.
        rowCursor += y;
    }

	/**
	 * row already includes rowCursor. Entries without text are written as a picture, field or
	 * chart at that cell; text runs become a label with no colors.
	 */
	private void writeParagraphValue(PargarphValue value, int row, int col) throws JRStopEngineException, IOException {
		    // --- Case 1: No text, display image or chart ---
			if (value.hasNoText) {
				if (value.tag instanceof DSPicture) {
					// Treat as an embedded image placeholder
					ChartLocInfo locInfo = new ChartLocInfo((short) col, (short) 0, 
						(short) row, (short) 0, 
						(short) (col + 1), (short) 0, 
						(short) (row + 1), (short) 0);
					// The picture covers one cell; its column is widened and its row height set
					// from the entry's size, each capped at 32767.
					PictureInfo imageCell = (PictureInfo) new Column(0, "", null, value.tag, _commu, currentCommu, imageEngine, isColumned, excelCache).getField(0, globalSheet);
					imageCell.setLoc(locInfo);
					// adjust column width
					if (columnWidths != null) {
						int w = (int)(Unit.convertUnitToInch(value.w) * 72.0 * 256.0 / 5.0);
						if (w > 32767) w = 32767;
						if (columnWidths[col] < w) columnWidths[col] = (short) w;
					}
					// adjust row height
					int h = (int)(Unit.convertUnitToInch(value.h) * 72.0 * 20.0);
					if (h > 32767) h = 32767;
					setRowHeight(row, (short) h);
					if (deferredImages == null) deferredImages = new Stack<>();
					deferredImages.push(imageCell);

				} else if (value.tag instanceof DSField) {
					writeField((DSField) value.tag, row, col);

				} else if (value.tag instanceof DSChartPlatform) {
					DSChartPlatform chartPlatform = (DSChartPlatform) value.tag;
					String chartKey = getChartInfoKey(chartPlatform);
					int endCol = col + getColumnSpan(chartPlatform);
					int endRow = row + getRowSpan(chartPlatform);
					ChartLocInfo locInfo = new ChartLocInfo((short) col, (short) 0, (short) row, (short) 0, (short) endCol, (short) 0, (short) endRow, (short) 0);
					// A prepared image for this chart is taken out of errorImages, so each key is
					// placed only once. Without one, the chart definition is taken out of
					// chartInfos and written as a native chart.
					if (errorImages.get(chartKey) != null) {
						if (deferredImages == null) deferredImages = new Stack<>();
						Image chartImage = (Image) errorImages.remove(chartKey);
						deferredImages.push(new ImageCell(locInfo, chartImage));
					} else {
						chartInfo = (ChartInfo) chartInfos.remove(chartKey);
						chartInfo.setChartLocInfo(locInfo);
						sheet.addChart(chartInfo, globalSheet, _encoding);
					}
				}
			// --- Case 2: Text value (normal cell) ---
			} else {
				int[] color = new int[] { -1, -1, -1 };
				Object tempObj = new Column(col, value.getValue(), color, value.tag, _commu, currentCommu, true, imageEngine, isColumned, excelCache).getField(row, globalSheet);
				if (tempObj instanceof BLabel) sheet.addLabel((BLabel) tempObj, globalSheet);
			}
	}
	
	/**
	 * @param row Blank이 놓일 row
	 * @param colOffset Blank가 놓일 column position
	 * @throws JRStopEngineException 
	 */	
	private void writeFieldContainer(FieldContainer field, int row, int colOffset) throws JRStopEngineException {
		// The merged text widens the column using the combined width and the first field's font
		// size; colors also come from the first field.
		MergeFieldInfor mergedField = field.getMergeInfor();
		updateColumnWidth(colOffset, field.getString(), 
			mergedField.getWidth(), getIntPropertyByName(mergedField.getField(), "FontSize"));
		int[] colorTable = getColor(mergedField.getField());
		// The row is shifted by rowCursor. Labels go through addLabel, and any other non-null
		// cell goes through addCell.
		Blank tempObj = (Blank)(new Column(colOffset, field.getString(), colorTable, mergedField, _commu, currentCommu, imageEngine, isColumned, excelCache).getField(row + rowCursor, globalSheet));
		if(tempObj instanceof BLabel){
			sheet.addLabel((BLabel)tempObj,globalSheet);
		}
		else if(tempObj != null)
			sheet.addCell(tempObj);
	}

	//the "RowNumber" property of the chart
	private int getRowSpan(JRObjectResult object) {
		short re = (short) ((Number) object.getPropertyByName("RowNumber").getObject()).shortValue();
		return re;
	}

	//the "ColumnNumber" property of the chart
	private int getColumnSpan(JRObjectResult object) {
		short re = (short)((Number)object.getPropertyByName("ColumnNumber").getObject()).shortValue();
		return re;
	}
	/**
	 * Builds a sub-report's grid by stacking its sections, bodies and containers top to bottom;
	 * rows keep their own lengths, so the grid can be ragged. With sub-summaries every child is
	 * reported as a group boundary and cells taken over by sub-summaries are set to null. Shapes
	 * wait until every child has an attach entry, then are written.
	 */
	private Object[][] subReportGrid(DSSubReport subs, int row, 
			int col, int offsetRow) throws JRStopEngineException{
		Object[][] objs = null;
		int rowPosi = 0;
		List objects = subs.getChildren();
		int colPosi = 0;
		if(attachStack == null)
			attachStack = new Stack<Vector>();
		
		Vector record = new Vector();
		attachStack.push(record);
		
		Vector back = new Vector();
		boolean hasSubSummary = excelFormular.hasSubSummary(subs);
		for(int k = 0; k < objects.size(); k++) {
			JRObjectResult obj = (JRObjectResult)objects.get(k);
			obj=getRealObject(obj);
			int eleType = obj.getObjectType();
			if(hasSubSummary)
				markGroupBoundary(obj);
			if(isExport(obj)){
				if((eleType & 0x200) == 512) {
					if(objs == null){
						objs = buildObjectGrid((DSSection)obj);
						// rowPosi is where the newest rows start, so only they are checked for
						// sub-summaries, at sheet row row + offsetRow + m.
						rowPosi = 0;
					}
					else{
						Object[][] tmp = buildObjectGrid((DSSection)obj);
						if(tmp != null){
							Object[][] cache = objs;
							rowPosi = cache.length;
							colPosi = tmp.length;
							objs = new Object[rowPosi + colPosi][];
							for(int m = 0; m < rowPosi; m++){
								objs[m] = new Object[cache[m].length];
								System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
							}
							for(int m = 0; m < colPosi; m++){
								objs[rowPosi + m] = new Object[tmp[m].length];
								System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
							}
						}
					}

					if(hasSubSummary){
						for(int m = rowPosi; m < objs.length; m++) {
							for(int n = 0; n < objs[m].length; n++){
								if(objs[m][n] instanceof JRObjectResult && 
										treatCellSubSummary((JRObjectResult)objs[m][n], row + offsetRow + m, col + n)){
									objs[m][n] = null;
								}
							}
						}
					}
				}
				else if((eleType & 0x10) == 16) {
					// shapes are written after all other children
					back.addElement(obj);
				}
				else if(eleType == 262177) {
					// Bodies are appended below like sections.
					if(objs!=null){
						Object[][] tmp = buildObjectGrid((DSBody)obj);
						Object[][] cache = objs;
						rowPosi = cache.length;
						colPosi = tmp.length;
						objs = new Object[rowPosi + colPosi][];
						for(int m = 0; m < rowPosi; m++){
							objs[m] = new Object[cache[m].length];
							System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
						}
						for(int m = 0; m < colPosi; m++){
							objs[rowPosi + m] = new Object[tmp[m].length];
							System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
						}
					}
					else{
						objs = buildObjectGrid((DSBody)obj);
					}
				}
				else if((eleType & 0x20) == 32) {
					Object[][] tmp = null;
					switch(eleType){
					case 34:
						tmp = crossTabGrid((DSCrossTab)obj);
						break;
					case 512:
					case 262181:
						tmp = buildObjectGrid((DSContainer)obj);
						break;
						
					case 262179:
						// Time spent building table grids is added to relayoutTimes in milliseconds,
						// and isTable is set once any table was seen.
						long b = System.currentTimeMillis();
						tmp = buildTableGrid((DSTableObject)obj);
						long e = System.currentTimeMillis();
						isTable = true;
						relayoutTimes += (e - b);
						break;
					case 262183:
						tmp = new Object[][] { { obj } };
						break;
					case 46:
						tmp = tabularGrid((DSTabular)obj);
						break;
					case 33:
					case 37:
						tmp = subReportGrid((DSSubReport)obj, row , col, offsetRow);
						break;
						
					case 45:
						if((Boolean)obj.getPropertyByName("Horizontal").getObject())
							tmp = buildHorizontalSubReportGrid((DSSubReport)obj, row , col, offsetRow);
						else
							tmp = subReportGrid((DSSubReport)obj, row , col, offsetRow);
						break;
						
					// Any other container is laid out from sheet row row + offsetRow at col, with
					// sub-summary handling and no field merging.
					default:
						tmp= containerGrid((DSContainer)obj, row + offsetRow, col, true, false);
						break;
					}
					
					if(tmp != null){
						if(objs != null){
							Object[][] cache = objs;
							rowPosi = cache.length;
							colPosi = tmp.length;
							objs = new Object[rowPosi + colPosi][];
							for(int m = 0; m < rowPosi; m++){
								objs[m] = new Object[cache[m].length];
								System.arraycopy(cache[m], 0, objs[m], 0, cache[m].length);
							}
							for(int m = 0; m < colPosi; m++){
								objs[rowPosi + m] = new Object[tmp[m].length];
								System.arraycopy(tmp[m], 0, objs[rowPosi + m], 0, tmp[m].length);
							}
						}
						else
							objs = tmp;
					}
				}
				else if(JRLog.isAd()){
					JRLog.print("Now, can not treat this object : " + obj + " in subreport columned(write)!");
				}
			}
			// Every section, hidden or not, and every visible group adds {row + rowPosi, col} to
			// the attach vector, so shape attach indexes count only those children.
			int temp = row + rowPosi;
			if(getInvisible(obj)){
				if((eleType & 0x200) == 512) {
					record.addElement(new int[] {temp, col});
				}
			}
			else if((eleType & 0x200) == 512 || (obj instanceof DSGroup)) {
				record.addElement(new int[] {temp, col});
			}
		}
		
		// Shapes are written while this vector is on top of attachStack, so getShapeLocation reads
		// these positions.
		for(int k = 0; k < back.size(); k++) {
			writeShape(((DSShape)back.elementAt(k)), offsetRow);
		}
		attachStack.pop();
		return objs;
	}
	
	/**
	 * To export the subreport horizontally.
	 * 
	 * @param subs subreport
	 * @param row	subreport top-left row
	 * @param col	subreport top-left col
	 * @param offsetRow
	 * @throws JRStopEngineException
	 */
	private Object[][] buildHorizontalSubReportGrid(DSSubReport subs, int row, int col, int offsetRow) throws JRStopEngineException {
		Object[][] objs = null;
		List objects = subs.getChildren();
		int rowPosi = 0;
		if(attachStack == null)
			attachStack = new Stack<Vector>();
		
		Vector record = new Vector();
		attachStack.push(record);

		Vector back = new Vector();
		boolean hasSubSummary = excelFormular.hasSubSummary(subs);
		// Children are appended as columns; colPosi is the width before this child, so sub-summary
		// checks cover only the new columns. Nested sub-reports are always stacked vertically.
		for(int i = 0; i < objects.size(); i++) {
			JRObjectResult obj = (JRObjectResult)objects.get(i);
			obj=getRealObject(obj);
			int eleType = obj.getObjectType();
			if(hasSubSummary)
				markGroupBoundary(obj);
			int colPosi = 0;
			// The current grid width is read from the first row. appendColumns keeps every row at
			// the same width, so the first row is enough.
			if(objs != null)
				colPosi = objs[0].length;
			if(isExport(obj)){
				if((eleType & 0x200) == 512) {
					objs = appendColumns(objs, buildObjectGrid((DSSection)obj));
					if(hasSubSummary){
						for(int m=0;m<objs.length;m++) {
							for(int n=colPosi;n<objs[m].length;n++)
								if(objs[m][n] instanceof JRObjectResult && 
										treatCellSubSummary((JRObjectResult)objs[m][n], row + offsetRow + m, col + n))
									objs[m][n] = null;
						}
					}
				}
				else if((eleType & 0x10) == 16) {
					// shapes are written after all other children
					back.addElement(obj);
				}
				else if(eleType == 262177) {
					objs = appendColumns(objs, buildObjectGrid((DSBody)obj));
				}		
				else if(obj instanceof DSSubReport)
					objs = appendColumns(objs, subReportGrid((DSSubReport)obj, row , col, offsetRow));
				else if((eleType & 0x20) == 32)
					objs = appendColumns(objs, buildObjectGrid((DSContainer)obj));
				else if(JRLog.isAd()){
					JRLog.print("Now, can not treat this object : " + obj + " in subreport columned(write)!");				
				}
			}
			// Attach entries for sections and visible groups record row and the column where the
			// child started.
			colPosi = col + colPosi;
			if(getInvisible(obj)){
				if((eleType & 0x200) == 512)
					record.addElement(new int[] {row, colPosi});
			}
			else if((eleType & 0x200) == 512 || (obj instanceof DSGroup))
				record.addElement(new int[] {row, colPosi});
		}

		for(int k = 0; k < back.size(); k++) {
			writeShape(((DSShape)back.elementAt(k)), offsetRow);
		}
		attachStack.pop();
		return objs;
	}

	/**
	 * Places newCells to the right of mainCells and returns a grid as tall as the taller of the two.
	 * When removeBlankColumns is set, columns that are null in every row are dropped first. When
	 * treatSubSummary is set, cells taken over by the sub-summary are left null.
	 */
	private Object[][] appendFormulaColumns(int row, int col, Object[][] mainCells, Object[][] newCells, boolean removeBlankColumns, boolean treatSubSummary)
			throws JRStopEngineException {
		int length = newCells.length;
		int tmpMax = -1;
		for(int i = 0; i < length; i++) {
			if(tmpMax < newCells[i].length)
				tmpMax = newCells[i].length;
		}

		Object[][] tmp2=null;
		// Blank columns: 2 rows by 3 columns with column 1 empty in both become 2 by 2; rows too
		// short to reach a column count as null there.
		if(removeBlankColumns){
			boolean[] temp = new boolean[tmpMax];
			int count = 0, q;
			for(int i = 0; i < tmpMax; i++) {
				for(int j = 0; j < length; j++){
					try{
						if(newCells[j][i] != null){
							temp[i] = true;
							count++;
							break;
						}
					}
					catch(ArrayIndexOutOfBoundsException e){
						
					}
				}
			}
			if(count != tmpMax){
				tmp2 = new Object[length][count];
				q = 0;
				for(int i = 0; i < tmpMax; i++){
					if(temp[i]){
						for(int j = 0; j < length; j++)
							tmp2[j][q] = newCells[j][i];

						q++;
					}
				}
			}
			else tmp2 = newCells;
		}
		else tmp2 = newCells;
		length = tmp2.length;
		
		tmpMax = 0;
		for(int i = 0; i < length; i++) {
			int l = tmp2 [i].length;
			if(l > tmpMax)
				tmpMax = l;
		}

		int a = mainCells == null ? 0 : mainCells[0].length;
		int b = mainCells == null ? 0 : mainCells.length;

		// mainCells is copied to column 0 and tmp2 starts at column a, which is the width of the
		// first row of mainCells.
		Object[][] objs = new Object[length > b ? length : b][tmpMax + a];
		for(int k = 0;k<b;k++)
			System.arraycopy(mainCells[k], 0, objs[k], 0, mainCells[k].length);

		// With treatSubSummary, cell (i, j) is offered at sheet row row + i and column col + j.
		for(int i = 0; i < length; i++) {
			if(treatSubSummary){
				for(int j = 0; j < tmpMax; j++) {
					boolean tag = true;
					if(tmp2[i][j] instanceof JRObjectResult && treatCellSubSummary((JRObjectResult)tmp2[i][j], row + i, col + j))
						tag = false;
					if(tag) objs[i][a + j] = tmp2[i][j];
					else objs[i][a + j] = null;
				}
			}
			else System.arraycopy(tmp2[i], 0, objs[i], a, tmp2[i].length);
		}
		return objs;
	}

	/**
	 * Appends newCells to the right of mainCells. With mainCells 2 × 3 and newCells 4 × 2, the
	 * result is 4 × 5 and newCells sits in columns 3–4. Rows 2–3 stay null in columns 0–2. A null
	 * or empty newCells returns mainCells unchanged.
	 */
	private Object[][] appendColumns(Object[][] mainCells, Object[][] newCells) {
		if(newCells == null || newCells.length == 0)
			return mainCells;

		int rec = -1;
	
		int count = newCells.length;
		for(int j = 0; j < count; j++) {
			if(rec < newCells[j].length)
				rec = newCells[j].length;
		}
		
		Object[][] back;
		if(mainCells == null){
			// Rows shorter than the widest row of newCells are padded with nulls.
			back = new Object[count][rec];
			for(int i = 0; i < count; i++) {
				System.arraycopy(newCells[i], 0, back[i], 0, newCells[i].length);
			}
		}
		else{
			Object[][] objs = mainCells;
			int a = objs[0].length;
			int b = objs.length;
			if(newCells.length > b) b = newCells.length;
			back = new Object[b][a + rec];
			for(int i = 0; i < objs.length; i++){
				System.arraycopy(objs[i], 0, back[i], 0, objs[i].length);
			}
			
			for(int i = 0; i < newCells.length; i++){
				System.arraycopy(newCells[i], 0, back[i], a, newCells[i].length);
			}
		}
		
		return back;
	}

	//true when the sub-summary handling takes over the object at this cell
	private boolean treatCellSubSummary(JRObjectResult jro, int rowPos, int colPos) throws JRStopEngineException {
		return excelFormular.treatSubSummary(jro, rowPos, colPos, sheetIndex);
	}

	/**
	 * Lays out a cross-tab's fields: rows come from getRecord and columns from collectColumn, and
	 * each row's fields go to the column that holds them. A field whose column is not right of the
	 * last filled slot in its row goes to the next free slot instead, doubling the row array when
	 * full.
	 */
	private JRObjectResult[][] crossTabGrid(DSCrossTab crossTab) {
		int dataView = 13653;
		List children = crossTab.getChildren();
		rowCells = new CellRow(1024);
		colCells = new CellCol(1024);
		for(int m = 0; m < children.size(); m++) {
			JRObjectResult childRep = (JRObjectResult)children.get(m);
			if(childRep instanceof DSField) {
				DSField df = (DSField)childRep;
				// Every field goes into both lists; the same Cell object lets rows and columns be
				// matched with equals.
				Cell px = new Cell(0, df.getX(), df.getY(), df.getWidth(), dataView, df);
				rowCells.insert(px);
				colCells.insert(px);
			}
		 }

		 maxColumnCount = 0;
		 TableRow tableRow = new TableRow(1024);
		 TableCol tableCol = new TableCol(16);
		 Cell px;
		 // Each pass takes the first remaining cell and gathers its row through getRecord.
		 while(rowCells.length > 0) {
			px = rowCells.getCell(0);
			rowCells.delete(0);
			tableRow.add(getRecord(px));
		 }
		 rowCells.removeAll();
		 rowCells = null;

		 while(colCells.length > 0) {
			px = colCells.col[0];
			colCells.delete(0);
			tableCol.add(collectColumn(px));
		 }
		 colCells.removeAll();
		 colCells = null;

		 JRObjectResult re[][] = new JRObjectResult[tableRow.length][tableCol.length];
		 for(int m = 0; m < tableRow.length; m++) {
			CellRow row = tableRow.row[m];
			int maxCol = 0;
			for(int j = 0; j < row.length; j++) {
				px = row.getCell(j);
				Cell pxOne = emptyCell, matched;
				for(int k = 0; k < tableCol.length; k++) {
					CellCol col = tableCol.cellcol[k];
					matched = emptyCell;
					for(int l = 0; l < col.length; l++) {
						Cell cell = col.col[l];
							if(px.equals(cell)) {
							// Keeps slots left to right: a column index at or below the last
							// filled one goes to the next free slot.
							if(k <= maxCol){
								try{
									if(maxCol == re[m].length){
										JRObjectResult[] cache = re[m];
										re[m] = new JRObjectResult[re[m].length * 2];
										System.arraycopy(cache, 0, re[m], 0, cache.length);
									}
									re[m][maxCol++] = (JRVisiableResult)cell.obj;
								}
								catch(Exception e){
									// Errors are logged and passed to every listener instead of
									// stopping the export.
									if(JRLog.isError(2))
										JRLog.error(2, e);
									if(listeners != null){
										for(int ii = 0; ii < listeners.length; ii++)
											listeners[ii].noteError(Thread.currentThread(), e, 0, "");
									}
								}

							}
							else{
								re[m][k] = (JRVisiableResult)cell.obj;
								maxCol = k;
								maxCol++;
							}

							matched = cell;
							// A matched cell is removed from its column so it is matched only
							// once.
							tableCol.cellcol[k].delete(l);
							break;
						}
					}

					if(!matched.equals(emptyCell))
						break;
				}
			}

			// maxColumnCount ends up as the widest filled row.
			maxColumnCount = maxColumnCount > maxCol ? maxColumnCount : maxCol;
		}
		return re;
	}
    private Hashtable widthTable;
    private Hashtable rowTemplateTable;

	/**
	 * Pair of ints, a position p and a length d, or a row and column in tableCellGrid. Two pairs
	 * are equal when both values match; hashCode is constant, which stays consistent with equals.
	 */
	class PDI
	{
		public PDI( int p, int d )
		{
			this.p = p;
			this.d = d;
		}

		public boolean equals( Object obj )
		{
			if( obj instanceof PDI )
			{
				PDI cell = (PDI)obj;
				if( cell.p == p && cell.d == d )
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			return false;
		}

		public int hashCode( )
		{
			return 0;
		}

		int p;
		int d;
	}

    // whether the field is drawn as an image rather than as its values
    private boolean isRenderImage(DSField field) {
        return field.getRender() instanceof RenderImage;
    }

    /**
     * Type 261 fields not drawn as images go to writeMultiValueField. For text fields the value is
     * cut to the lines between StartLine and EndLine using the line break positions and the column
     * is fitted to it; other fields widen the column to their own width.
     */
    private void writeField(DSField field, int row, int column) throws JRStopEngineException {
        int type = field.getObjectType();

        if (type == 261 && !isRenderImage(field)) {
            writeMultiValueField(field, row, column);
        } else {
            boolean isTextField = isTextField(field);

            String value = "";
            if (isTextField) {
                long t1 = System.currentTimeMillis();
                value = field.toString();
                long t2 = System.currentTimeMillis();
                toString +=t2 - t1;
                int[][] pos = field.getLineBreakPos();
                if (pos != null) {
                    value = Painter.adjustString(value);

                    // Break positions [[0, 5], [6, 4]] with StartLine 0 and EndLine 1 keep
                    // characters 0 to 10; EndLine is capped at the last line.
                    if (type == 257) {
                        int sline = field.getStartLine();
                        int eline = field.getEndLine();
                        if (eline >= 0) {
                            if ((eline = Math.min(pos.length - 1, eline)) < 0)
                                eline = 0;
                            value = value.substring(pos[sline][0], pos[eline][0] + pos[eline][1]);
                        }
                    } else if (value.length() > 50) {
                        // Other types are cut only when longer than 50 characters; a long one with
                        // no EndLine logs an error and writes nothing, and a short one starting
                        // after the first line writes nothing.
                        int sline = field.getStartLine();
                        int eline = field.getEndLine();
                        if (eline >= 0) {
                            if ((eline = Math.min(pos.length - 1, eline)) < 0)
                                eline = 0;
                            value = value.substring(pos[sline][0], pos[eline][0] + pos[eline][1]);
                        } else {
                            JRLog.error(2, 2405109, new Object[]{new Integer(value.length()), new Integer(eline)});
                            return;
                        }
                    } else if (field.getStartLine() > 0)
                        return;
                }

                fitColumnWidth(column, value, field);

            } else if (columnWidths != null) {
                // to deal with the widths
                int width = (int) (Unit.convertUnitToInch(field.getWidth()) * 72 * 256 / 5);
                if (width > Short.MAX_VALUE)
                    width = Short.MAX_VALUE;

                // A column's width only grows. It ends as the widest non-text field seen in that
                // column.
                if (columnWidths[column] < width)
                    columnWidths[column] = (short) width;
            }

            writeTextCell(field, value, row, column, isTextField);
        }
    }

    /**
     * Writes text fields by their text and others by their render value, passing true to Column
     * for list renders; nothing is written when the value is null.
     */
    private void writeMultiValueField(DSField field, int row, int column) throws JRStopEngineException {
        boolean isListFiled = false;

        String str;
        if (isTextField(field)) {
            str = field.toString();
        } else {
            Render render = field.getRender();
            str = getRenderValue(render, field);
            isListFiled = render instanceof RenderList;
        }

        if (str != null) {
            fitColumnWidth(column, str, field);
            Column col = null;
            BLabel blabel = null;
            Blank blank = null;
            int[] color = getColor(field);
            if (isListFiled) {
                col =
                        new Column(column, str, color, field, _commu,
                                currentCommu, true, imageEngine, isColumned, excelCache);
            } else {
                col =
                        new Column(column, str, color, field, _commu,
                                currentCommu, false, imageEngine, isColumned, excelCache);
            }
            Object value = col.getField(row, globalSheet);
            if (value instanceof BLabel) {
                blabel = (BLabel) value;
                sheet.addLabel(blabel, globalSheet);
            } else {
                if (value instanceof Blank) {
                    blank = (Blank) value;
                    sheet.addCell(blank);
                } else {
                    if (JRLog.isAd())
                        JRLog.print("Produce the multivalue container value error");
                }
            }
        }
    }

    /**
     * Does nothing for a null value. Without a field the label is added directly; with one the
     * cell may be replaced by treatSummary, a label and link pair is split, and an image link is
     * anchored on one cell and deferred.
     */
    private void writeTextCell(DSField field, String _value, int row, int column, boolean isTextField) throws JRStopEngineException {
        if (_value != null) {
            BLabel blabel = null;
            Blank blank = null;
            int[] color = getColor(field);
            Column col =
                    new Column(column, _value, color, field, _commu,
                            currentCommu, imageEngine, isColumned, excelCache);
            col.setIsTextField(isTextField);
            if (field != null) {
                Object value = col.getField(row, globalSheet);
                // getDB accumulates a value from Column for the final trace.
                getDB += col.getDbValue;
                if (value instanceof Blank) {
                    blank = treatSummary(field, (Blank) value, row, column);
                    if (blank instanceof BLabel) {
                        blabel = (BLabel) blank;
                        sheet.addLabel(blabel, globalSheet);
                    } else if (blank != null) {
                        sheet.addCell(blank);
                    }
                } else if (value instanceof Biff[]) {
                    Biff[] array = (Biff[]) value;
                    if (array[0] instanceof BLabel) {
                        blabel = (BLabel) array[0];
                        sheet.addLabel(blabel, globalSheet);
                    } else {
                        blank = (Blank) array[0];
                        sheet.addCell(blank);
                    }
                    if (array[1] instanceof HLink) {
                        HLink link = (HLink) array[1];
                        // Links of type 0x8 are not added to the sheet here. They are kept in
                        // links with the current sheet index.
                        if (link.getType() != 0x8) {
                            sheet.addHyperLink(link);
                        } else{
                            links.put(link, Integer.valueOf(sheetIndex));
                        }
                    }
                } else if (value instanceof ImageLink) {
                    int Row1 = row;
                    int Col1 = column + 1;
                    int Row2 = Row1 + 1;
                    int dx1 = 0;
                    int dy2 = 0;
                    ImageLink imgLink = (ImageLink) value;
                    // The image is anchored from column to column+1 and from row to row+1,
                    // with zero offsets. The row height is set to a third of the image
                    // height.
                    setRowHeight(Row1, (short)(imgLink.height / 3));
                    ChartLocInfo loc = new ChartLocInfo((short)column, (short)(0), (short)Row1, (short)(0),
                        (short)Col1, (short)(dx1), (short)Row2, (short)(dy2));
                    ((ImageLink) value).setPicLoc(loc);
                    if (deferredImages == null) deferredImages = new Stack<Object>();
                    deferredImages.push(value);
                }
            } else
                sheet.addLabel((BLabel) col.getField(row, globalSheet), globalSheet);

        }
    }

    /**
     * Only database fields go through the formula helper, which may return another cell or null;
     * null adds nothing.
     */
    private Blank treatSummary(DSField field, Blank blank, int row, int column) {
        if (field instanceof DSDBField) {
            DSDBField f = (DSDBField) field;
            blank = excelFormular.treadSummary(f, blank, row, column, sheetIndex);
        }

        return blank;
    }

    /**
     * RowIndex is 1-based: 1 gives 0, and 0 gives -1, which the grid builders treat as unplaced.
     * The property must be present.
     */
    private int getRowIndex(JRObjectResult object) {
        int index;

        Propertiable pro = object.getPropertyByName("RowIndex");
        index = ((Integer) pro.getObject()).intValue();

        return index - 1;
    }

    /**
     * Converts the 1-based ColumnIndex property to a 0-based column under the same rules as
     * getRowIndex.
     */
    private int getColumnIndex(JRObjectResult object) {
        int type = 0;
        Propertiable pro = object.getPropertyByName("ColumnIndex");
        type = ((Integer) pro.getObject()).intValue();

        return type - 1;
    }


    /**
     * First-pass counterpart of writeObject: walks containers and sections and registers charts,
     * table objects, paragraphs, pictures of type 129, positioned fields and user objects, so
     * colors and chart data exist before cells are written.
     */
    private void registerObjectColors(JRObjectResult result) {
        int type = result.getObjectType();
        if ((type & 0x00000020) == 32) {
            switch (type) {
                case 33: {
                    loadColumnedTool();
                    if (columnedTool != null) {
                        DSSubReport subReport = (DSSubReport) result;
                        columnedTool.setSubCor(subReport);
                    }
                }
                // falls through to the sub report handling below
                case 37:
                case 45: {
                    registerSubReportColor((DSSubReport) result);
                    break;
                }
                case 36: {
                    DSTextObj textObj = (DSTextObj) result;
                    registerColors(textObj);
                    break;
                }
                case 40:
                    break;
                case 262178:
                    DSParagraph para = (DSParagraph) result;
                    registParagrphColor(para);
                    break;
                case 262179:
                    registerTableObject((DSTableObject)result);
                    break;
                default:
                    registerColors((DSContainer) result);
            }
        } else if ((type & 0x00000040) == 64) {
            // Charts of type 71 get their chart definition or error image built now; writeObject
            // takes it out by the same key.
            if (type == 71)
                registerChart((DSChartPlatform) result);
        } else if ((type & 0x00000080) == 128) {
            if (type == 129)
                registerPictureColor((DSPicture) result);
        } else if ((type & 0x00000100) == 256 && ((DSField) result).getStartLine() != -1) {
            registerFieldColor((DSField) result);
        } else if ((type & 0x00000200) == 512) {
            registerColors((DSSection) result);
        } else if (type == 4096) {
            registerUdoObjectColor((JRVisiableResult)result);
        } else {
            if (JRLog.isAd())
                JRLog.print("Now, Can not treat this object : " + result + " type is : " + type + " When export to excel");
        }
    }

    private void registerUdoObjectColor(JRVisiableResult object) {
        registerUDOColor(object);
    }

    /**
     * Registers exported sections and, like verticalSubReportGrid, headers of type 2563 that are
     * not exported but are visible and repeat in the detail panel.
     */
    private void registerSubReportColor(DSSubReport report) {
        List children = report.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            child = getRealObject(child);
            int type = child.getObjectType();
            if ((type & 0x00000200) == 512) {
                if (isExport(child))
                    registerColors((DSSection) child);
                else if (child.getObjectType() == 2563) {
                    if (visible(child)) {
                        Boolean repeatInDetailPanel = false;
                        Propertiable property = child.getPropertyByName("RepeatInDetailPanel");
                        if (property != null)
                            repeatInDetailPanel = (Boolean) property.getObject();
                        if (repeatInDetailPanel.booleanValue())
                            registerColors((DSSection) child);
                    }
                }
            } else if (isExport(child)) {
                // Shapes register their border and background colors, or LineColor for type 22.
                if ((type & 0x00000010) == 16) {
                    Color lColor = null;
                    Color bColor = null;

                    if (type != 22) {
                        lColor = getColorPropertyByName(child, "BorderColor");
                        bColor = getColorPropertyByName(child, "Background");
                    } else {
                        lColor = getColorPropertyByName(child, "LineColor");
                    }

                    if (bColor != null) {
                        int colorIndex = calculateColor(bColor);
                        globalSheet.addColor(colorIndex);
                    }
                    if (lColor != null) {
                        int colorIndex = calculateColor(lColor);
                        globalSheet.addColor(colorIndex);
                    }
                } else if (type == 262177) {
                    registerColors((DSBody) child);
                } else {
                    registerObjectColors(child);
                }
            }
        }
    }

    /**
     * Always uses the table layout: it is created once with the formula helper and global sheet,
     * given the current chart counters, then given the table.
     */
    private void registerTableObject(DSTableObject object) {
        if (true) {
            if (tableLayout == null)
                tableLayout = new ExcelTableLayout(excelFormular, globalSheet, blackAndWhite, _encoding, excelCache);
            tableLayout.setCurrentInfo(tableIndex, chartIndex, chartCounts, errorImages, chartInfos);

            tableLayout.register(object);
            return;
        }

        List rows = object.getChildren();
        DSTemplatible template = object.getTemplate();
        Hashtable templateTable;
        ArrayList templateList;

        if (widthTable == null) {
            widthTable = new Hashtable();
            rowTemplateTable = new Hashtable();
        }

        if (widthTable.containsKey(template)) {
            templateTable = (Hashtable) widthTable.get(template);
            templateList = (ArrayList) rowTemplateTable.get(template);
        } else {
            templateTable = new Hashtable();
            templateList = new ArrayList();
        }

        int length = rows.size();
        for (int i = 0; i < length; i++) {
            JRObjectResult row = (JRObjectResult) rows.get(i);
            if (isGroup(row)) continue;
            DSTableRow tableRow = (DSTableRow) row;
            DSTemplatible rowTemplate = tableRow.getTemplate();
            List children = tableRow.getChildren();

            if (!templateList.contains(rowTemplate)) {
                templateList.add(rowTemplate);
                if (children.size() == 1) {
                    DSTableCell cell = (DSTableCell) children.get(0);
                    templateTable.put(new PDI(cell.getX(), cell.getWidth()), new Short((short) 0));
                } else {
                    short position = 0;
                    for (int j = 0; j < children.size(); j++) {
                        DSTableCell cell = (DSTableCell) children.get(j);

                        PDI key = new PDI(cell.getX(), cell.getWidth());
                        if (templateTable.containsKey(key)) {
                            short oldPos = ((Short) templateTable.get(key)).shortValue();
                            if (oldPos > position)
                                position = oldPos;
                            else
                                templateTable.put(key, new Short(position));
                        } else
                            templateTable.put(key, new Short(position));

                        position += getCellColumnCount(cell);
                    }
                }
            }

            for (int j = 0; j < children.size(); j++) {
                JRObjectResult child = (JRObjectResult) children.get(j);
                child = getRealObject(child);
                if (isExport(child))
                    registerObjectColors(child);
            }
        }

        widthTable.put(template, templateTable);
        rowTemplateTable.put(template, templateList);
    }

    /**
     * A cell's column count is the furthest column any child reaches: a field at 0-based column 2
     * reaches 3.
     */
    private short getCellColumnCount(DSTableCell cell) {
        List fields = cell.getChildren();
        short colLen = 0;
        for (short k = 0; k < fields.size(); k++) {
            JRObjectResult field = (JRObjectResult) fields.get(k);
            int type = field.getObjectType();
            int index = 0;

            if ((type & 0x00000100) == 256) {
                index = getColumnIndex(field) + 1;
            } else if ((type & 0x00000080) == 128 || type == 71) {
                // Pictures and type 71 add getColumnSpan(field) to the 0-based column instead of 1.
                index = getColumnIndex(field) + getColumnSpan(field);
            }

            colLen = (short) ((index > colLen) ? index : colLen);
        }

        return colLen;
    }

    /**
     * Children are visited in the order zOrder returns, and only exported ones are registered.
     */
    private void registerColors(DSContainer container) {
        List children = container.getChildren();
        children = zOrder(children);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult child = (JRObjectResult) children.get(i);
            child = getRealObject(child);
            if (isExport(child))
                registerObjectColors(child);
        }

    }

    /**
     * The key from getChartInfoKey must match the one writeObject computes, which then removes the
     * entry.
     */
    private void registerChart(DSChartPlatform chart) {
        ExcelChartWriter chartWriter = new ExcelChartWriter(globalSheet, _encoding, excelCache);
        String key = getChartInfoKey(chart);
        chartWriter.createChartInfo(chart);
        if (chartWriter.isError()) {
            errorImages.put(key, (chartWriter.getErrorImage()));
        } else {
            chartInfos.put(key, chartWriter.getChartInfo());
        }
    }

    /**
     * Calls super.free first, then releases this class's arrays and helpers.
     */
    protected void free() throws IOException{
        super.free();
        colWidths = null;
        columnWidths = null;
        if (excelFormular != null){
            excelFormular.free();
            excelFormular = null;
        }
        if(tableLayout != null){
        	tableLayout.free();
        	tableLayout = null;
        }
    }

    /**
     * Gathers the pending cells whose x lies between this cell's x and its horizontal midpoint,
     * and removes them from colCells. For example, x=100 and width=40 takes cells with x from
     * 100 to 120.
     */
    private CellCol collectColumn(Cell cell) {
        int width = cell.width;
        int x = cell.x;
        int x1 = x + width / 2;
        CellCol cellCol = new CellCol(2 << 9);
        Cell mainCell = cell;
        cellCol.add(mainCell);
        for (int i = 0; i < colCells.length; i++) {
            Cell tempCell = colCells.col[i];

            if (tempCell.x >= x && tempCell.x <= x1) {
                // i-- keeps the scan on the cell that moved into the removed slot.
                colCells.delete(i--);
                int p;
                // Gathered cells stay ordered by y; an equal y goes after.
                for (p = 0; p < cellCol.length; p++) {
                    if (cellCol.col[p].y > tempCell.y) {
                        break;
                    }
                }
                cellCol.insert(tempCell, p);
                cellCol.updateWidth(tempCell.width);
            }
        }
        return cellCol;
    }

    /**
     * Sets every width other than 8 to width times 300, so 10 becomes 3000, and reports whether
     * any was set; null widths set nothing.
     */
    private boolean setupColumns(Worksheet sheet, int[] widths) {
        boolean ret = false;
        if (widths != null) {
            for (short i = 0; i < widths.length; i++) {
                if (widths[i] != 8) {
                    ret = true;
                    sheet.setColumnWidth(i, (short) (widths[i] * 300));
                }
            }
        } else
            return false;
        return ret;
    }
	
	// loads the columned report tool once, on first use
	private void loadColumnedTool( )
	{
		// toolPending is cleared even when loading fails, so loading is tried only once.
		if(toolPending)
		{
			ClassLoad  loader;
			loader = new ClassLoad( );
			columnedTool = (ExportColumnedTool)loader.load( );
			toolPending = false;
		}
	}
	
	/**
	 * A PDI with an extra order number.
	 */
	class ColExp extends PDI
	{
		int order;
		public ColExp( int position, int length, int order )
		{
			super( position, length );
			this.order = order;
		}
	}

	/**
	 * Collects the spans along one axis for one band of table cells, builds an ordered list of
	 * slots from the cell with the most levels, and maps every span to a slot index.
	 */
	class CRInfor
	{
		CRInfor( ) { }

		/**
		 * Largest level count seen; a band with 1 has a single slot.
		 */
		int maxLevel = 0;
		/**
		 * Spans of the cell that set maxLevel, filled until closeLevel.
		 */
		ArrayList topLevelItems;
		/**
		 * Spans per level, released by assignSlots.
		 */
		Hashtable levelItems = new Hashtable( );
		boolean collecting = false;
		ArrayList currentLevel;
		ArrayList slots = new ArrayList( );
		Hashtable slotIndex;
		
		/**
		 * A new maximum restarts topLevelItems with this span and opens it for the cell's later
		 * spans; the span is also added once to its level list, which becomes current.
		 */
		void addAtLevel( PDI cell, int level )
		{
			if( level > maxLevel )
			{
				maxLevel = level;
				topLevelItems = new ArrayList( );
				topLevelItems.add( cell );
				collecting = true;
			}
			
			Integer levelObject = new Integer( level );
			currentLevel = (ArrayList)levelItems.get( levelObject );
			
			if( currentLevel == null )
			{
				currentLevel = new ArrayList( 4 );
				levelItems.put( levelObject, currentLevel );
			}
			
			if( !currentLevel.contains( cell ) )
			{
				currentLevel.add( cell );
			}
		}
		
		/**
		 * Must follow addAtLevel for the same cell, since it adds to the level list that call made
		 * current.
		 */
		void addToOpenLevel( PDI cell )
		{
			if( collecting )
			{
				topLevelItems.add( cell );
			}
			
			if( !currentLevel.contains( cell ) )
			{
				currentLevel.add( cell );
			}
		}
		
		void closeLevel( )
		{
			collecting = false;
		}
		
		// maps every cell of every level onto a slot taken from the deepest level
		void assignSlots( )
		{
			// With one level nothing is built and slotOf returns 0.
			if( maxLevel != 1 )
			{
				// Slots are the top spans ordered by position; an equal position goes after.
				for( int i = 0; i < topLevelItems.size( ); i++ )
				{
					PDI cell = (PDI)topLevelItems.get( i );
					int index = 0;
					for( int j = 0; j < slots.size( ); j ++ )
					{
						if( ((PDI)slots.get( j ) ).p <= cell.p )
						{
							index ++;
						}
						else
						{
							break;
						}
					}
					
					slots.add( index, cell );
				}
				
				slotIndex = new Hashtable( );
				
				for( int i = 0; i < slots.size( ); i ++ )
				{
					PDI c = (PDI)slots.get( i );
					Integer idx = new Integer( i );
					slotIndex.put( new StringBuffer( ).append( c.p ).append( "*" ).append( c.d ).toString( ), idx );
				}
				
				for( int level = 1; level <= maxLevel; level++ )
				{
					Integer lv = new Integer( level );
					ArrayList ar = (ArrayList)levelItems.get( lv );
					if( ar != null )
					{
						for( int i = 0; i < ar.size( ); i++ )
						{
							PDI cell = (PDI)ar.get( i );
							String key = new StringBuffer( ).append( cell.p ).append( "*" ).append( cell.d ).toString( );
							// A span that is not a slot maps to the slot it starts at or in whose
							// first half it starts, else to the slot with the nearest edge. With
							// slots (0, 100) and (100, 50), span (30, 20) maps to 0; span (90, 5)
							// is 5 from an edge of both and takes the first, 0.
							if( !slotIndex.containsKey( key ) )
							{
								int j;
								for( j = 0; j < slots.size( ); j ++ )
								{
									PDI c = (PDI)slots.get( j );
									if( cell.p == c.p )
									{
										Integer idx = new Integer( j );
										slotIndex.put( key, idx );
										break;
									}

									if( cell.p > c.p 
										&& cell.p < c.p + c.d / 2 )
									{
										Integer idx = new Integer( j );
										slotIndex.put( key, idx );
										break;
									}
								}

								// no direct match: take the slot with the nearest edge
								if( j == slots.size( ) )
								{
									int[] value = new int[ j ];
									for( int k = 0; k < value.length; k++ )
									{
										PDI c = (PDI)slots.get( k );
										value[ k ] = Math.abs( cell.p - c.p );
										int num = Math.abs( cell.p + cell.d - c.p );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}

										num = Math.abs( cell.p - c.p - c.d );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}

										num = Math.abs( cell.p + cell.d - c.p - c.d );
										if( value[ k ] > num )
										{
											value[ k ] = num;
										}
									}

									int index = 0;
									int min = Integer.MAX_VALUE;
									for( int k = 0; k < value.length; k ++ )
									{
										if( value[ k ] < min )
										{
											min = value[ k ];
											index = k;
										}
									}

									Integer idx = new Integer( index );
									slotIndex.put( key, idx );
								}
							}
						}
					}
				}
			}
			
			// levelItems is dropped, so assignSlots runs once per band and no span can be added
			// afterwards.
			levelItems.clear( );
			levelItems = null;
		}
		
		/**
		 * Every span asked for must have been registered in this band.
		 */
		int slotOf( PDI cell )
		{
			if( maxLevel == 1 )
			{
				return 0;
			}
			else
			{
				return ((Integer)slotIndex.get( new StringBuffer( ).append( cell.p ).append( "*" ).append( cell.d ).toString( ) )).intValue( );
			}
		}
	}
	
	/**
	 * A growable set of ints in insertion order with linear lookup; unused slots hold -2 and the
	 * array doubles when full, so the 11th value in a container of 10 makes room for 20.
	 */
	class IntegerContainer 
	{
		private IntegerContainer( ) { }

		public IntegerContainer( int size )
		{
			this( );
			values = new int[ size ];
			values = fillWithSentinel( values, size );
		}

		public void add( int value )
		{
			// Duplicates are ignored.
			if( contains( value ) )
			{
				return;
			}

			if( count < values.length )
			{
				values[ count ] = value;
			}
			else
			{
				int[] num = new int[ values.length * 2 ];
				num = fillWithSentinel( num, num.length );
				System.arraycopy( values, 0, num, 0, count );
				values = num;
				values[ count ] = value;
			}

			count ++;
		}

		public boolean contains( int value )
		{
			for( int i = 0; i < count; i++ )
			{
				if( values[ i ] == value )
				{
					return true;
				}
			}

			return false;
		}

		void clear( )
		{
			values = fillWithSentinel( values, count );
			count = 0;
		}

		private int[ ] fillWithSentinel( int[ ] buff, int stop )
		{
			for( int i = 0; i < stop; i++ )
			{
				buff[ i ] = -2;
			}

			return buff;
		}

		private int[] values;
		private int count = 0;
	}
	
	/**
	 * One flowing entry of a paragraph: a text run with the position and size of its first piece,
	 * or, with hasNoText, an item written by its tag alone.
	 */
	class PargarphValue
	{
		public PargarphValue( int x, int y, int w, int h, String text, Object tag )
		{
			set( x, y, w, h );
			this.text = new StringBuffer( text );
			this.tag = tag;
		}

		public PargarphValue( int x, int y, int w, int h, Object tag )
		{
			set( x, y, w, h );
			hasNoText = true;
			this.tag = tag;
		}

		private void set( int x, int y, int w, int h )
		{
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}

		public void addWidth( int w )
		{
		}
		
		public void addValue( String v )
		{
			text.append( v );
		}
		
		/**
		 * Entries without text return null.
		 */
		public String getValue( )
		{
			if( text != null )
			{
				return text.toString( );
			}
			return null;
		}
		
		public void add( int w )
		{
			this.w += w;
		}

		int x;
		int y;
		int w;
		int h;
		StringBuffer text;
		boolean hasNoText;
		Object tag;
	}
	
	private boolean toolPending = true;
	
	/**
	 * Loads the columned tool class by name through a loader whose parent, from the no-argument
	 * constructor, is the system class loader; any failure is logged and gives null.
	 */
	private class ClassLoad extends ClassLoader
	{
		private ClassLoad( ) { }

		Object load( )
		{
			Object o = null;
			try
			{
				o = loadClass( "jet.export.excel.ColumnedRptTool" ).newInstance( );
			}
			catch( Exception ex )
			{
				if( JRLog.isError( 2 ) )
				{
					JRLog.error( 2, 2402110 );
				}
			}
			
			return o;
		}
	}
	
	/**
	 * Holds fields that share one cell. Built from two fields it keeps a list, ordered and joined
	 * lazily by sort; built from a field and text it keeps fixed text and width, and addObject
	 * then throws. getString, getWidth and getMergeInfor each sort first when needed.
	 */
	class FieldContainer
	{
		public int getWidth( )
		{
			if( needsSort )
			{
				sort( );
			}
			return width;
		}
		
		public void addObject( DSField obj )
		{
			if( fixedContent )
			{
				throw new RuntimeException( "Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"" );
			}
			
			fields.add( obj );
		}
		
		public FieldContainer( DSField field, DSField o )
		{
			needsSort = true;
			fixedContent = false;
			fields = new Vector( 2 );
			addObject( field );
			addObject( o );
		}
		
		/**
		 * Fixed mode: text is the field's text, a space and v; width is the field's Width plus w.
		 */
		public FieldContainer( DSField field, String v, int w )
		{
			needsSort = true;
			fixedContent = false;
			text = new StringBuffer( ).append( field.toString( ) ).append( " " ).append( v ).toString( );
			this.firstField = field;
			width = ColumnedXls.this.getIntPropertyByName( field, "Width" ) + w;
			needsSort = false;
			fixedContent = true;
		}
		
		/**
		 * Appends v after a space and adds w; in list mode this first sorts the fields.
		 */
		public void addValue( String v, int w )
		{
			this.text = new StringBuffer( ).append( getString( ) ).append( " " ).append( v ).toString( );
			width += w;
		}
		
		public MergeFieldInfor getMergeInfor( )
		{
			if( needsSort )
			{
				sort( );
			}
			
			MergeFieldInfor result = new MergeFieldInfor( firstField );
			result.setWidth( width );
			return result;
		}
		
		public String getString( )
		{
			if( needsSort )
			{
				sort( );
			}
			return text;
		}
		
		// groups the fields into rows by vertical overlap, orders each row by x,
		// then builds the joined text and total width
		private void sort( )
		{
			rows = new Vector( );
			Vector obj = new Vector( );
			rows.add( obj );
			for( int i = 0; i < fields.size( ); i++ )
			{
				DSField field = (DSField)fields.get( i );
				int y = field.getY( );
				int y1 = field.getHeight( ) + y;
				
				boolean flag = true;
				// A field joins a row whose first field has the same y, contains it, is contained
				// by it, or overlaps it enough.
				for( int j = 0; j < rows.size( ); j++ )
				{
					obj = (Vector)rows.get( j );
					
					if( obj.isEmpty( ) )
					{
						obj.add( field );
						flag = false;
						break;
					}
					else
					{
						DSField f1 = (DSField)obj.get( 0 );
						int fy = f1.getY( );
						int fy1 = f1.getHeight( ) + fy;
						
						if( y == fy )
						{
							obj.add( field );
							flag = false;
							break;
						}
						else if( y < fy && y1 >= fy1 
							|| fy < y && fy1 >= y1 )
						{
							obj.add( field );
							flag = false;
							break;
						}
						else if( fy1 > y && y1 > fy )
						{
							// Overlap test: value is the shared height and total the joint span;
							// the field joins when value exceeds total minus value plus 40 percent
							// of total. Fields at y 0 and 2, both 20 high, share 18 of 22, and 18
							// > 4 + 8.8, so they join; at y 0 and 10 they share 10 of 30 and do
							// not.
							int value = 0;
							int total = 0;
							if( y < fy )
							{
								value = y1 - fy;
								total = fy1 - y;
							}
							else
							{
								value = fy1 - y;
								total = y1 - fy;
							}
							
							if( value > total - value + total * 0.4 )
							{
								obj.add( field );
								flag = false;
								break;
							}
						}
					}
				}
				
				// A field that fits no row starts a new one, placed before the first row with a
				// larger y.
				if( flag )
				{
					obj = new Vector( 1 );
					obj.add( field );
					
					int j = 0;
					for( ; j < rows.size( ); j++ )
					{
						int fy = ( (DSField)((Vector)rows.get( j )).get( 0 ) ).getY( );
						if( y < fy )
						{
							rows.insertElementAt( obj, j );
							break;
						}
					}
					
					if( j == rows.size( ) )
					{
						rows.add( obj );
					}
				}
			}
			
			for( int i = 0; i < rows.size( ); i ++ )
			{
				Vector vector = (Vector)rows.get( i );
				int size = vector.size( );
				obj = new Vector( size );
				
				// Each row is re-sorted by x, with the smaller width first on an equal x.
				for( int j = 0; j < size; j++ )
				{
					if( !obj.isEmpty( ) )
					{
						DSField field = (DSField)vector.get( j );
						int k = 0;
						for( int l = obj.size( ); k < l; k++ )
						{
							DSField o1 = (DSField)obj.get( k );
							
							if( field.getX( ) < o1.getX( ) )
							{
								obj.insertElementAt( field, k );
								break;
							}
							else if( field.getX( ) == o1.getX( ) 
								&& field.getWidth( ) < o1.getWidth( ) )
							{
								obj.insertElementAt( field, k );
								break;
							}
						}
						
						if( k == obj.size( ) )
						{
							obj.add( field );
						}
					}
					else
					{
						obj.add( vector.get( j ) );
					}
				}
				
				rows.set( i, obj );
			}
			
			// The first field of the top row supplies the merge style; text joins all fields with
			// single spaces and width sums their Width values.
			this.firstField = (DSField)((Vector)rows.get( 0 )).get( 0 );
			this.text = "";
			width = 0;
			for( int i = 0; i < rows.size( ); i ++ )
			{
				Vector vector = (Vector)rows.get( i );
				for( int j = 0; j < vector.size( ); j++ )
				{
					if( i == 0 && j == 0 )
					{
						this.text = ((DSField)vector.get( j )).toString( );
					}
					else
					{
						this.text = new StringBuffer( ).append( this.text ).append( " " ).append( ((DSField)vector.get( j )).toString( ) ).toString( );
					}
					
					width += ColumnedXls.this.getIntPropertyByName( (JRObjectResult)vector.get( j ), "Width" );
				}
			}
			
			// The field list is emptied so the result is computed once.
			fields.clear( );
			rows.clear( );
			needsSort = false;
		}

		private DSField firstField;
		private int width;
		private Vector fields;
		private boolean needsSort = true;
		private boolean fixedContent = false;
		private String text;
		private Vector rows;
	}

}
