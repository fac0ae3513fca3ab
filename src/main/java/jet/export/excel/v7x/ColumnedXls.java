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

class ColumnedXls extends jet.export.excel.v7x.ExportToXls1 {

    private boolean enabled = true;

    private long relayoutTimes = 0L;
    private boolean isTable = false;
    private boolean marked = false;
    private boolean dbInitialized;
    private boolean[][] cellFlags = null;
    private int columnCursor;
    private int[] colWidths;
    private short[] sizes;
    private Object[][] objectGrid = null;
    private Object[][] cellGrid = null;
    private Stack pendingStack;
    private Stack savedStack;
    private Vector elements = new Vector(2);
    // pages before this one are skipped
    private int firstPage = -1;
    // export stops after this page
    private int lastPage = Integer.MAX_VALUE;
    private ExportColumnedTool columnedTool = null;
    private ExcelTableLayout tableLayout;

    /**
     * constructor
     *
     * @param communicator communicator
     * @param param ExcelParameter
     */
    public ColumnedXls(Communicator communicator, final ExcelParameter param) {
        super(communicator, param);
        isColumned = true;
    }

    protected void publish(BufferedOutputStream out) throws java.io.IOException, JRStopEngineException, ExpException {

        initial("ColumnedXls");

        Runtime runtime = Runtime.getRuntime();
        showingWaitMessage(false, "Before export to Columned excel");
        long begin = 0;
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
        offsetStack = new Stack();
        offsetStack.push(new Offset(0, 0));
        objectVector = (new Vector());
        pageEnum = new CommEnumeration(_commu);

        tpls = new Hashtable();
        int size = _commu.getHeaderInfo(0).getExcelBufSize();

        rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();//rows per sheet
        colWidths = _commu.getHeaderInfo(0).getColWidths();//column width array
        bookmarks = new Hashtable();
        links = new Hashtable();

        imageLinks = new Hashtable();

        // A row count of zero, a negative one or one above 32000 falls back to 32000, so every
        // sheet gets a positive limit of at most 32000.
        if (rowsPerSheet <= 0 || rowsPerSheet > 32000)
            rowsPerSheet = 32000;
        try {
            long start = System.currentTimeMillis();
            workbook = new Workbook(_encoding, size, excelCache.getTemporaryPath().getAbsolutePath());
            globalSheet = workbook.getGlobalWorksheet(); //global worksheet
            globalSheet.setShareLabel(shareLabel);
            excelFormular = new ExcelFormularImp(_commu, globalSheet, _encoding, _locale, imageEngine, excelCache);
            excelFormular.setIsColumned(true);

            objectTable = new Hashtable(5);
            reportTable = new Hashtable(2);
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));

            int pageNo = 0;
            long init = System.currentTimeMillis();
            if (flag) {
                JRLog.trace(4, new StringBuffer().append("Columned excel initial times(").append(init - start).append(")").toString());
            }
            start = System.currentTimeMillis();
            long time = 0;
            // first pass: register the colors and formulas of every page
            while (pageEnum.hasMoreElements()) {
                pageNo++;
                // pageNo is 1-based. With firstPage at -1 no page is skipped. nextElement is still
                // called on skipped pages so the enumeration stays in step.
                if (pageNo < firstPage) {
                    pageEnum.nextElement();
                    continue;
                }

                ExportUtil.checkStop(_commu);
                currentCommu = pageEnum.getCurrentCommunicator();
                long bb = System.currentTimeMillis();
                DSPage page = (DSPage) pageEnum.nextElement();
                long ee = System.currentTimeMillis();
                // Time spent fetching pages is summed here and later subtracted from the total
                // export time.
                layoutTime = ((layoutTime + ee) - bb);
                getPageSize(page);
                getErrorImage();

                // A page from a different communicator pushes a new entry that remembers the page
                // number where it began. Entries are never popped, so the stack only grows during
                // a pass.
                if (!currentCommu.equals(((CommuInfo) commuStack.peek()).getCommu())) {
                    commuLevel++;
                    commuStack.push(new CommuInfo(currentCommu, pageNumber));
                    if (columnedTool != null)
                        columnedTool.setLinkRpCor(page);
                }

                if (pageObjects != null && pageObjects.size() != 0)
                    pageObjects.clear();
                pageObjects = new Hashtable();

                bb = System.currentTimeMillis();
                excelFormular.setCurrentPageNumber(pageNumber);
                excelFormular.registerFormular(page);
                time += System.currentTimeMillis() - bb;
                collectColors(page);
                // Replaces the top offset with one built from it and this page's height, so the
                // stack always holds exactly one offset.
                offsetStack.push(new Offset((Offset) offsetStack.pop(), 0, pageHeight));
                pageNumber++;
                // lastPage is inclusive: the page that matches it is processed before the loop
                // stops.
                if (pageNo == lastPage)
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
            // Runs once, after every page has registered its colors and before any page is
            // exported.
            globalSheet.makePalette();
            // Page numbering, communicator level and stack are reset to the same starting state as
            // the first pass. Formulas were registered by page number, so the second pass must
            // number pages the same way.
            pageEnum = new CommEnumeration(_commu);
            pageNumber = 1;
            commuLevel = 0;
            commuStack = new Stack();
            commuStack.push(new CommuInfo(_commu, pageNumber));
            hasSummary = excelFormular.hasSummary();

            pageNo = 0;
            excelCache.resetKey();

            // second pass: export the pages
            start = System.currentTimeMillis();
            while (pageEnum.hasMoreElements()) {
                pageNo++;
                if (pageNo < firstPage) {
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
                    commuLevel++;
                    commuStack.push(new CommuInfo(currentCommu, pageNumber));
                }

                if (pageObjects.size() != 0)
                    pageObjects.clear();
                pageObjects = new Hashtable();

                int xbegin = columnCursor;
                startCursor = columnCursor;
                excelFormular.setCurrentPageNumber(pageNumber);
                exportPage(page);
                // Keyed by page number. The value holds sheetIndex, the cursor before the page and
                // the cursor after it, all read after exportPage has run.
                bookmarks.put(new Integer(pageNumber), new int[]{sheetIndex, xbegin, columnCursor});
                pageNumber++;

                if (pageNo == lastPage) {
                    break;
                }
            }
            // prepareSheet runs at most once per sheet, guarded by dbInitialized.
            if (!dbInitialized) {
                prepareSheet(sheet);
                dbInitialized = true;
            }
            // A sheet that is still empty after the last rollover is not added, unless sheetIndex
            // is at most 1, so a report with no output still gets a sheet.
            if (sheetIndex <= 1 || columnCursor != 0) {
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
            writeLinks();
            //編輯小計內容
            Hashtable formulars = excelFormular.getFormulars();
            Enumeration sum = formulars.keys();
            long ee = System.currentTimeMillis();
            if (flag) {
                JRLog.trace(4, new StringBuffer().append("Columned excel another times(").append(ee - end).append(")").toString());
            }
            Worksheet worksheet;
            Object obj;
            Integer sk;
            ChartLocInfo picLoc;
            List createObject;
            Blank b;
            ImageLink info;
            while (sum.hasMoreElements()) {
                sk = (Integer) sum.nextElement();
                // Formula keys are 1-based sheet numbers and getWorksheet is 0-based. For example,
                // key 1 maps to worksheet 0.
                worksheet = workbook.getWorksheet(sk.intValue() - 1);
                createObject = (List) formulars.get(sk);
                for (int i = 0; i < createObject.size(); i++) {
                    obj = createObject.get(i);
                    // Each entry is either a Blank, with Formula checked first because it is a
                    // subtype, or an ImageLink. Any other type fails the cast.
                    if (obj instanceof Blank) {
                        b = (Blank) createObject.get(i);
                        if (b instanceof Formula) {
                            worksheet.addFormula((Formula) b, globalSheet);
                        } else {
                            worksheet.addCell(b);
                        }
                    } else {
                        info = (ImageLink) obj;
                        picLoc = info.picLoc;
                        Image img = info.img;

                        ImageEncoder imageEncoder = new ImageEncoder();
                        // The image is rendered to PNG bytes before it is attached.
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
            // free() runs even when the export throws or is stopped. The trace output below runs
            // only on success.
            free();
        }
        if (isErrorLog)
            JRLog.deIndent("To JReport v7 excel Error information");
        if (flag) {
            long now = System.currentTimeMillis();
            JRLog.trace(4, 4402302, new Timestamp(now));
            // Elapsed time excluding page fetching. begin is only set when tracing is on, which is
            // the only time this runs.
            JRLog.trace(4, 4402303, new Long((now - begin) - layoutTime));
            JRLog.trace(4, new StringBuffer().append("To String times(").append(toStringTime).append(")").toString());
            JRLog.trace(4, new StringBuffer().append("get db value times(").append(dbTime).append(")").toString());
            JRLog.trace(4, new StringBuffer().append("Columned excel relayout table times(").append(relayoutTimes).append(")isTable(").append(isTable).append(")").toString());
            JRLog.deIndent("Export to JReport v7 Columned excel");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the JReport v7 Columned format excel");
        }
        showingWaitMessage(false, "After export to Columned excel");
    }

    private void collectColors(final DSPage page) {
        for (int i = 0; i < page.size(); i++) {
            final JRObjectResult object = getRealObject(page.getObject(i));
            final int typeCode = object.getObjectType();
            if (isExport(object)) {
                // The section bit is tested first, so a type code with both bits set is handled as
                // a section. Body is matched by exact value, not by bit.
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

    private boolean visible(JRObjectResult result) {
        // Zero or negative width or height counts as invisible. The result must be a
        // JRVisiableResult or the cast fails.
        boolean hasWidth = ((JRVisiableResult) result).getWidth() > 0;
        boolean hasHeight = ((JRVisiableResult) result).getHeight() > 0;
        return !getInvisible(result) && hasWidth && hasHeight;
    }

    private void exportPage(DSPage page) throws java.io.IOException, JRStopEngineException {
        sectionCursors = new Hashtable();
        // The first sheet is created lazily on the first exported page. Later sheets are created
        // by the rollover below.
        if (sheet == null) {
            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            setSheetRows(sheet);
            dbInitialized = setupColumns(sheet, colWidths);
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

            // Every sorted object goes through processSummary, including sections that isExport
            // later rejects.
            if (hasSummary) {
                processSummary(result);
            }
            if ((typeCode & 0x200) == 512) {
                // The section's start cursor is recorded even when the section is not exported.
                sectionCursors.put(result, new Integer(columnCursor));
                if (isExport(result)) {
                    exportSection((DSSection) result);
                }
            } else if (typeCode == 0x40021) {
                DSBody tmpDSB = (DSBody) result;
                exportBody(tmpDSB);
            }// body
        }
        endCursor = columnCursor;
        // the sheet is full: close it and start a new one
        if (columnCursor > rowsPerSheet) {
            // Labels are converted and the sheet is prepared before it is added to the workbook.
            sheet.converLabel();
            if (!dbInitialized) {
                prepareSheet(sheet);
                dbInitialized = true;
            }
            workbook.add(sheet);

            sheet = new Worksheet(_encoding);
            writeHeaderAndFooterAndLandscape(sheet);
            dbInitialized = setupColumns(sheet, colWidths);
            setSheetRows(sheet);
            columnCursor = 0;
            sheetIndex++;
        }
    }

    private void prepareSheet(Worksheet worksheet) {
        ;
    }

}
