/*
 * Prints a report through the Java 2D printer job and the javax.print service API. The static
 * print_JDK14 entry points build a request attribute set from the report page's shape, the
 * translated string attributes and the custom attribute beans. They then resolve a print service,
 * create a viewer bound to the job and pass it to startPrintJob, which may show the print dialog
 * and starts printing through printReport. doPrint runs the job at 72 dots per inch, and the job
 * calls print once per sheet. print either draws a whole report page scaled to the paper, or one
 * tile of a page split over several sheets. The static paginated flag, the page counters and the
 * cached tile count are shared state between these steps.
 */
package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Destination;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.JobPriority;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.RequestingUserName;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomJobPriority;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaPaper;
import jet.bean.CustomMediaTray;
import jet.bean.CustomPageRanges;
import jet.bean.CustomToFile;
import jet.bean.CustomUserName;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer, override
 * method: print(Graphics graphics, PageFormat pageFormat, int pageIndex) To
 * support print-part-of-pages or splitting-printing feature.
 */
public class JReportSwingPrintViewer_JDK14 extends JReportSwingPrintViewer
    implements Printable {
    private static final long serialVersionUID = 20051212L;

    /**
     * Printer job used for printing.
     */
    private PrinterJob printerJob;

    /**
     * Read once when the class loads, so later changes to the trace level do not affect the trace
     * calls that test this flag.
     */
    private static boolean traceEnabled = JRLog.isTrace(5);
    
    /**
     * Specifies the printer attributes for the report to be printed.
     */
    private HashPrintRequestAttributeSet printAttributes;

    /**
     * Enables/disables pagination.
     */
    private static boolean paginated = false;

    /**
     * Number page that is printed at the moment.
     */
    private int printedPage = 0;

    /**
     * Number of columns in a sheet.
     */
    private int columnCount = 0;

    /**
     * Number of rows in a sheet.
     */
    private int rowCount = 0;

    /**
     * This and the seven constants below are slot indexes into the eight-element array from
     * getPageAreas: slots 0 to 3 hold the page area and slots 4 to 7 hold the printable area.
     */
    private static byte PAGE_X = 0;

    /**
     * Constant field.
     */
    private static byte PAGE_Y = 1;

    /**
     * Constant field.
     */
    private static byte PAGE_WIDTH = 2;

    /**
     * Constant field.
     */
    private static byte PAGE_HEIGHT = 3;

    /**
     * Constant field.
     */
    private static byte PRINTABLE_X = 4;

    /**
     * Constant field.
     */
    private static byte PRINTABLE_Y = 5;

    /**
     * Constant field.
     */
    private static byte PRINTABLE_WIDTH = 6;

    /**
     * Constant field.
     */
    private static byte PRINTABLE_HEIGHT = 7;

    /**
     * Built when the instance is created from the first page's printable area in points. It serves
     * as the report size both when counting tiles and when placing them.
     */
    private Rectangle pageRectangle = computePageRectangle();

    /**
     * Number of sheet tiles per report page, where 0 means not counted yet. print fills it on the
     * first split-page call and reuses it for the rest of the viewer's life.
     */
    int cachedPageCount = 0;
    
    /**
     * Orientation passed to the margin: 1 landscape, 2 reverse portrait,
     * 3 reverse landscape, else 0.
     */
    private byte orientation = 0;
    
    /**
     * This and the two fields below are filled on first use by classForName and then reused by
     * every later lookup.
     */
    static Class mediaTrayClass;
    static Class mediaClass;
    static Class mediaSizeNameClass;

    /**
     * Constructor.
     */
    private JReportSwingPrintViewer_JDK14(Communicator comm, float scale) {
        // The trace indent opened here is closed by the deIndent at the end of printNonSplitPage.
        super(comm,scale);
        if (traceEnabled){
        	JRLog.indent("Print in JDK1.4");
        	}
    }

    /**
     * Enables/disables pagination.
     * 
     * @param paginated
     *            If it is true then pagination will be enabled.
     */
    public static void setPagination(boolean paginated) {
        // The flag is static, so it governs every viewer instance. Each print_JDK14 call sets it
        // before creating its viewer, and the last call wins.
        JReportSwingPrintViewer_JDK14.paginated = paginated;
    }

    /**
     * Reads the page and printable areas of the first page, in points.
     * 
     * @param curComm
     * @return the areas indexed by the PAGE_* and PRINTABLE_* constants, or
     *         null if there is no page.
     */
    private double[] getPageAreas(Communicator curComm) {
        double[] pageAreas = new double[8];

        waitCommunicator(curComm);

        CommEnumeration eps = new CommEnumeration(curComm);

        DSPage dsPage = null;

        // Only the first page is read, and its areas stand for every page in the callers.
        if (eps.hasMoreElements()) {
            dsPage = (DSPage) eps.nextElement();
        }

        if (dsPage == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2402601);
            }

            return null;
        }

        Rectangle pageArea = dsPage.getPageArea();
        Rectangle printableArea = dsPage.getPrintableArea();
        // Each value goes from report units to inches and then to points at 72 per inch. For
        // example, an 8.5-inch width becomes 612.
        pageAreas[PAGE_X] = Unit.convertUnitToInch(pageArea.x) * 72;
        pageAreas[PAGE_Y] = Unit.convertUnitToInch(pageArea.y) * 72;
        pageAreas[PAGE_WIDTH] = Unit.convertUnitToInch(pageArea.width) * 72 * 1;
        pageAreas[PAGE_HEIGHT] = Unit.convertUnitToInch(pageArea.height) * 72 * 1;
        pageAreas[PRINTABLE_X] = Unit.convertUnitToInch(printableArea.x) * 72 * 1;
        pageAreas[PRINTABLE_Y] = Unit.convertUnitToInch(printableArea.y) * 72 * 1;
        pageAreas[PRINTABLE_WIDTH] = Unit.convertUnitToInch(printableArea.width) * 72 * 1;
        pageAreas[PRINTABLE_HEIGHT] = Unit.convertUnitToInch(printableArea.height) * 72 * 1;

        return pageAreas;
    }

    /**
     * @param pageArea
     *            JReport page area on the default screen resolution.
     * @param pageFormat
     *            Printer page format.
     * @return returns Number of columns/rows (arrays) in a report after forming
     *         arrays from JReport page arrays.
     */
    private int computePageCount(Rectangle pageArea, PageFormat pageFormat) {
        /** If numbers of rows and columns have not been computed yet. */
        if ((columnCount == 0) && (rowCount == 0)) {
            /** Print page width. */
            int curPrintablePageWidth = toInt(pageFormat.getPaper().getWidth());
            /** Print page height. */
            int curPrintablePageHeight = toInt(pageFormat.getPaper().getHeight());

            /** No splitting is needed. */
            if (((Math.abs(pageArea.width - curPrintablePageWidth)) < 4) &&
                    ((Math.abs(pageArea.height - curPrintablePageHeight)) < 4)) {
                // A report within 4 points of the full paper size in both directions prints on a
                // single sheet. For example, a 612 by 792 report on 610 by 792 paper gives one
                // tile. The check uses the whole paper size, not the imageable size.
                columnCount = 1;
                rowCount = 1;

                return 1;
            }
            
            // Diagnostic dump of the format, paper sizes, imageable area and report area, logged
            // only at trace level 5.
            if (JRLog.isTrace(5))
			{
            	JRLog.indent("Printing in JDK1.4");

                JRLog.error(5, 5402651, pageFormat);
                JRLog.error(5, 5402652, pageFormat.getPaper());
                JRLog.error(5, 5402653, "" + pageFormat.getOrientation());
                JRLog.error(5, 
						5402654,
						"" + pageFormat.getPaper().getWidth() + "*" +
						pageFormat.getPaper().getHeight());
                JRLog.error(5, 
						5402655,
						""+pageFormat.getPaper().getImageableWidth() + "*" 
						+ pageFormat.getPaper().getImageableHeight());
                JRLog.error(5, 
						5402656,
						""+pageFormat.getPaper().getImageableX() + "*" 
						+ pageFormat.getPaper().getImageableY());
                JRLog.error(5, 5402657, pageArea);
			}

            /** Printable page width. */
            int printablePageWidth = toInt(pageFormat.getPaper().getImageableWidth());

            /** Printable page height. */
            int printablePageHeight = toInt(pageFormat.getPaper().getImageableHeight());

            /** Report width. */
            int reportWidth = (int) pageArea.width;

            /** Report height. */
            int reportHeight = (int) pageArea.height;

            /** X offset of printable area. */
            int x = (int) pageFormat.getImageableX();

            /** Y offset of printable area. */
            int y = (int) pageFormat.getImageableY();

            /** Report width left to examine. */
            int widthLeftToEstimate = reportWidth;

            // The do-while always counts at least one column, even when the report is narrower
            // than the paper. Each column covers the full imageable width, the same step used when
            // the pieces are placed. Example: report 1200, imageable width 540 gives 1200, then
            // 660, then 120, then -420, so 3 columns.
            do {
                columnCount++;

                widthLeftToEstimate -= printablePageWidth;
            }
            while (widthLeftToEstimate > 0);

            /** Report height left to examine. */
            int heightLeftToEstimate = reportHeight;

            // Rows are counted the same way as columns: at least one row, and each sheet adds the
            // imageable height.
            do {
                rowCount++;

                heightLeftToEstimate -= printablePageHeight;
            }
            while (heightLeftToEstimate > 0);

            // Logs the final grid as columns*rows.
            if (JRLog.isTrace(5))
			{
		JRLog.error(
				5,
				5402658,
				"" + columnCount + "*" + rowCount
						);
                JRLog.deIndent("Printing in JDK1.2");
			}
        }

        /** Number of pages that the report will be split into. */
        return columnCount * rowCount;
    }

    /**
     * Compute location for the page to be printed when the page is too big to
     * fit into a page of the printer, so is split into smaller physical pages.
     * 
     * @param pageIndex
     *            Which portion of the page will be printed.
     * @param pageFormat
     *            Page format.
     * @param pageArea
     *            JReport page area on the default screen reolution.
     * @return returns position of the page
     */
    private Point computePageLocation(int pageIndex, PageFormat pageFormat,
            Rectangle pageArea) {
        /** The x coordinate of the imageable area of a page. */
        int prtPageOrigX = toInt(pageFormat.getPaper().getImageableX());

        /** The y coordinate of the imageable area of a page. */
        int prtPageOrigY = toInt(pageFormat.getPaper().getImageableY());

        /** Imageable page width. */
        int imageablePageWidth = toInt(pageFormat.getImageableWidth());

        /** Imageable page height. */
        int imageablePageHeight = toInt(pageFormat.getImageableHeight());

        /** The row index of a page currently being printed. */
        int rowNumber = pageIndex / columnCount;

        /** The column index of a page currently being printed. */
        int columnNumber = pageIndex - (pageIndex / columnCount * columnCount);

        /** Top left page x offset. */
        int pageRectX = prtPageOrigX - (columnNumber * imageablePageWidth);

        /** Top left page y offset. */
        int pageRectY = prtPageOrigY - (rowNumber * imageablePageHeight);

        // The returned point is moved one unit right and down from the computed tile origin.
        return new Point(pageRectX + 1, pageRectY + 1);
    }

    /**
     * According to size of print paper, calculate the scale factors.
     * 
     * @param pageFormat
     * 
     * @return an array: its length is 2, them is scale factors of the two
     *         direction.
     */
    private double[] getScaleFactors(PageFormat pageFormat) {
        double[] scaleFactors = new double[2];

        double nPageWidth = pageFormat.getWidth();
        double nPageHeight = pageFormat.getHeight();

        // Re-reads the first page's full page area (not the printable area) on every call.
        double[] pageAreas = getPageAreas(curComm);
        Rectangle pageRect = new Rectangle((int) pageAreas[PAGE_X],
                (int) pageAreas[PAGE_Y], (int) pageAreas[PAGE_WIDTH],
                (int) pageAreas[PAGE_HEIGHT]);

        // The report size plus the paper margins, meaning the full size minus the imageable size,
        // is the space the report would need on paper.
        double nPrintableWidth = pageRect.getWidth() + pageFormat.getWidth() -
            pageFormat.getImageableWidth();
        double nPrintableHeight = pageRect.getHeight() +
            pageFormat.getHeight() - pageFormat.getImageableHeight();

        // Each axis is scaled separately, so the aspect ratio can change. Example: page width 612,
        // imageable width 540 and report width 700 give 612 / (700 + 72) ≈ 0.79.
        scaleFactors[0] = nPageWidth / nPrintableWidth;
        scaleFactors[1] = nPageHeight / nPrintableHeight;

        // Capped at 1 so a report smaller than the paper is never enlarged. For example, a
        // 500-wide report gives 612 / 572 > 1, which becomes 1.
        if (scaleFactors[0] > 1) {
            scaleFactors[0] = 1;
        }

        if (scaleFactors[1] > 1) {
            scaleFactors[1] = 1;
        }

        return scaleFactors;
    }

    /**
     * Set the new Graphics2D object inheriting origin Graphics2D properties.
     * 
     * @param pageFormat
     * @param oldGraphics
     * @return Graphics2D
     */
    private Graphics2D scaleGraphics(PageFormat pageFormat, Graphics oldGraphics) {
        double[] scaleFactors = getScaleFactors(pageFormat);

        // The cast returns the same object, so the scale applies to the caller's graphics and to
        // everything drawn on it afterwards.
        Graphics2D newGraphics = (Graphics2D) oldGraphics;
        newGraphics.scale((float) scaleFactors[0], (float) scaleFactors[1]);

        return newGraphics;
    }

    /**
     * @param graphics
     * @param pageFormat
     * @param pageIndex
     * @return 0: print successfully 1: current page number exceed the total
     *         page number, which means it is the end of the print job
     */
    private int printNonSplitPage(Graphics graphics, PageFormat pageFormat,
            int pageIndex) {
        int bPrintable = NO_SUCH_PAGE; // NO_SUCH_PAGE

        // pageIndex counts from 0 while report pages count from 1. Once pageIndex reaches the
        // total page count, NO_SUCH_PAGE is returned, which ends the job under the Printable
        // contract.
        if (pageIndex < getTotalPageNumber()) {
            doSaveUndoRedoInfo = false;

            int nCommRes;
            try {
                // use 72 point to calculate the output images
                doSaveUndoRedoInfo = false;
                // printedPage is remembered so printSplitPage can tell whether a different report
                // page is needed.
                printedPage = pageIndex + 1;
                gotoPage(printedPage, false);
                doSaveUndoRedoInfo = true;
                nCommRes = curComm.getResolution();

                // Layout is recomputed at 72 dots per inch, which matches the 72-units-per-inch
                // space of Java 2D printer graphics. The previous resolution is put back after
                // painting.
                curComm.setResolution(72);
                addChild();
                
            }
            catch (JRStopEngineException jrse) {
                // A stopped engine ends the job by reporting that no such page exists.
                return bPrintable;
            }
            // use 72 point to calculate the output images
            paintAll(scaleGraphics(pageFormat,
                    new JPrinterGraphics((Graphics2D) graphics, printerJob)));

            curComm.setResolution(nCommRes);
            bPrintable = PAGE_EXISTS; // 0
        }

        if (traceEnabled)
        {
        	JRLog.deIndent("Print in JDK1.4");
        }
        
        return bPrintable;
    }

    /**
     * The result is in points, read from the first page's printable area.
     */
    private Rectangle computePageRectangle() {
        double[] pageAreas = getPageAreas(curComm);
        Rectangle pageRect = new Rectangle((int) pageAreas[PRINTABLE_X],
                (int) pageAreas[PRINTABLE_Y], (int) pageAreas[PRINTABLE_WIDTH],
                (int) pageAreas[PRINTABLE_HEIGHT]);
        return pageRect;
    }

    private int countSplitPages(PageFormat pageFormat) {
        return computePageCount(pageRectangle, pageFormat);
    }

    /**
     * Prints one portion of a report page that is split over several sheets.
     * 
     * @param pageCount
     *            Number of portions that a report page will be printed on.
     * @param graphics
     *            Graphics.
     * @param pageFormat
     *            Page format.
     * @param pageIndex
     *            Page index.
     * 
     * @return Status for showing that last page has been printed out or not.
     */
    private int printSplitPage(int pageCount, Graphics graphics,
            PageFormat pageFormat, int pageIndex) {
        int bPrintable;
        /** Number of portions that a report page will be printed on. */
        int curPageCount = pageCount;

        // All tiles of one report page are consecutive sheets. With 6 tiles per page, pageIndex 13
        // gives report page 3 and tile 13 % 6 = 1.
        int curPageNum = pageIndex / curPageCount;
        int curPrintPageNum = curPageNum + 1;
        if( traceEnabled ) {
        	JRLog.error( 5, 5402660,
        			"" + pageIndex +", curPageNum:" + getCurrentPageNumber( ) +
        			", curPrintPageNum:" + curPrintPageNum);
        	}
        if (curPrintPageNum > getTotalPageNumber()) {
            /** The last portion of the page has been printed. */
            bPrintable = NO_SUCH_PAGE; // 1
        }
        else {
            bPrintable = PAGE_EXISTS; // 0

            // Stays -1 when no page was loaded, so the resolution is restored only when it was
            // changed here. During doPrint it is already 72.
            int nCommRes = -1;
            // The printer job may ask for the same sheet more than once, and several tiles share
            // one report page. The page is therefore loaded only when the report page changes.
            if (curPrintPageNum != printedPage) {

            	try {
	                printedPage = curPrintPageNum;

	                doSaveUndoRedoInfo = false;
	                gotoPage(curPrintPageNum, false);
	                doSaveUndoRedoInfo = true;
	                nCommRes = curComm.getResolution();

	                curComm.setResolution(72);
	                addChild();
            	}
	            catch (JRStopEngineException jrse) {
	                return NO_SUCH_PAGE;
	            }
            }

            Point pageLocation = computePageLocation(pageIndex % curPageCount,
                    pageFormat, pageRectangle);

            // Moving the client component makes the chosen tile's slice land on the printable
            // area. Unlike the non-split path, no scaling is applied.
            viewerClient.setLocation(pageLocation.x, pageLocation.y);
            if( traceEnabled ) {
            JRLog.error( 5, 5402661,
            		viewerClient.getBounds( ) );
            }
            paintAll(new JPrinterGraphics((Graphics2D) graphics, printerJob));

            if (nCommRes != -1) {
                curComm.setResolution(nCommRes);
            }
        }
        if (traceEnabled)
        {
        	JRLog.deIndent("print method...");
        }
        
        return bPrintable;
    }

    /**
     * Prints one sheet of the report.
     * 
     * @param graphics
     * @param pageFormat
     * @param pageIndex
     *            need not to represent accurately page number.
     * @return 0: this page is printable 1: print ends
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        PageFormat curPageFormat = pageFormat;
        boolean bTrace = JRLog.isTrace(5);
        if( bTrace ) {
        	JRLog.indent("print method JDK1.4...");
        	}

        // With pagination off, every pageIndex maps to a whole report page.
        if (!paginated) { // no splitting: print a page once
            if( bTrace ) {
            	JRLog.error( 5, 5402659 );
            }
            return printNonSplitPage(graphics, curPageFormat, pageIndex);
        }

        // buffer the counted pageCount:
        if (cachedPageCount == 0) {
            cachedPageCount = countSplitPages(curPageFormat);
        }

        return printSplitPage(cachedPageCount, graphics, curPageFormat,
                pageIndex);
    }

    /**
     * Let communicator start the job of printing the report.
     * 
     * @return the thread started to print the report.
     */
    protected Thread printReport(boolean waitFor, PrinterJob pjob) {
    	// The job must be stored before printing starts, because doPrint and the JPrinterGraphics
    	// wrappers use it.
    	printerJob =  pjob;
    	return super.printReport(waitFor);
    }
    
    protected void doPrint() {
        // The resolution is held at 72 for the whole job and restored in finally even when
        // printing fails. The res field is left at 72.
        int savdRes = curComm.getResolution();
        curComm.setResolution(72);
        res = 72;
        try {
            // PrinterJob.print blocks until every sheet has been requested through print. On a
            // PrinterException the error is logged and the method returns without rethrowing.
            printerJob.print(printAttributes);
        }
        catch (PrinterException pe) {
            if (JRLog.isError(2)) {
                JRLog.error(2, pe);
            }

            return;
        }
        finally {
            curComm.setResolution(savdRes);
        }
    }

    public static String[] getAvailablePrinter() {
        String[] names = null;
        // Without print-service support an empty array is returned rather than null.
        if(!JReportSwingPrinter.isPrintServiceSupported())
        {
        	names = new String[0];
        	return names;
        }        
        // Lists the services that the printer job can drive and returns their display names in the
        // same order.
        PrintService[] printServices = PrinterJob.lookupPrintServices();
        names = new String[printServices.length];
        for (int i = 0; i < printServices.length; i++) {
            names[i] = printServices[i].getName();
        }

        return names;
    }

    public static Vector getAvailableMediaTray(String printerName) throws NoSuchPrintAttributeException {
    	// Throws 402707 when print services are unsupported. A null or empty printerName resolves
    	// to no service and so throws 402701.
    	checkPrintSupport();
        PrintService s = lookupPrintService(printerName);
        if (s == null) {
        	if (JRLog.isTrace(5))
			{
            JRLog.trace(5, 5402703);
			}
        	throw new NoSuchPrintAttributeException(402701, printerName);
        }
        
		 // Collects only the MediaTray values among the printer's supported media and returns
		 // their names as strings.
		 Vector mediaTrays = getSupportedMediaOfType(s, mediaTrayClass == null ? (mediaTrayClass = classForName("javax.print.attribute.standard.MediaTray")) : mediaTrayClass);
		 Vector result = new Vector(mediaTrays.size());
		 for (int i =0; i < mediaTrays.size(); i++) {
			 Object o = mediaTrays.get(i);
			 result.add(o.toString());
		 }
		 
		 return result;
	}

    /**
     * Prints the report on the given printer without splitting pages.
     * @param parent
     * @param comm
     * @param interactive
     * @param background
     * @param listener
     * @param waitFor
     * @param taskName
     * @param pAttrs
     * @param customAttrs
     * @param printer
     * @throws NoSuchPrintAttributeException 
     */
    public static void print_JDK14(JFrame parent, Communicator comm, boolean interactive, boolean background,
	    JReportPrintListener listener, boolean waitFor, String taskName,
	    Vector pAttrs, Vector customAttrs, String printer) throws NoSuchPrintAttributeException{

        if (traceEnabled) {
            JRLog.trace(4, "print_JDK14 method :");
            JRLog.trace(4, "JFrame : " + parent);
            JRLog.trace(4, "comm : " + comm);
            JRLog.trace(4, "bInteractive : " + interactive);
            JRLog.trace(4, "bInBackground : " + background);
            JRLog.trace(4, "bWaitFor : " + waitFor);
            JRLog.trace(4, "jobName : " + taskName);
            JRLog.trace(4, "printer : " + printer);
        }
        
        setPagination(false);
        
        HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        // Portrait is a default only. An attribute set keeps one value per category, so the
        // orientation added next replaces it.
        aset.add(OrientationRequested.PORTRAIT);

        try {
            // A page wider than tall, or square, prints landscape. For example, a 792 by 612 page
            // gives 0, which maps to landscape. If the engine stops, the portrait default stays.
            int orientation = getMediaOrientation(comm);
            if (orientation == 0) {
                aset.add(OrientationRequested.LANDSCAPE);
            }
            else if (orientation == 1) {
                aset.add(OrientationRequested.PORTRAIT);
            }
        }
        catch (JRStopEngineException e) {
            e.printStackTrace();
        }

        JReportSwingPrintViewer_JDK14 printViewer = new JReportSwingPrintViewer_JDK14(
            comm, 1.0f);

        // The string attributes are applied after the orientation, so a translated orientation
        // overrides the one derived from the page.
        printViewer.translateAttributes(pAttrs, aset);

        /** PrinterJob. */
        PrinterJob pjob = createJob(null, taskName, aset);
        // When the named printer is not found, an interactive call falls back to the default
        // service, which may itself be null. A non-interactive call falls back only when no name
        // was given, and throws 402702 if there is no default. A non-interactive call with a name
        // that does not resolve throws 402701.
        PrintService printService = lookupPrintService(printer);
        
        if (printService == null) {
        	// try to get default print service.
        	if (interactive) {
        		printService = PrintServiceLookup.lookupDefaultPrintService();
    		}
        	else {
        		if (printer == null || printer.length() == 0) {
        			// try to get default print service.
        			if (JRLog.isTrace(5))
        				JRLog.trace(5, 5402702, printer);
        			
        			printService = PrintServiceLookup.lookupDefaultPrintService();
        			if ( traceEnabled) {
        				JRLog.trace(4, "get default print service,for printer not exist :"+ printService);
        			}
        			
                    if (printService == null) {
                        throw new NoSuchPrintAttributeException(402702);
                    }
        		} else {
        			throw new NoSuchPrintAttributeException(402701, printer);
        		}
        	}
        }
        
		if (customAttrs != null && printService != null) {
			// Removes unsupported entries from the caller's customAttrs vector in place.
			checkCustomAttributes(printService, customAttrs);
		}
        
        try {
        	pjob.setPrintService(printService);
        } catch (PrinterException e1) {
        	if (JRLog.isError(2)) {
                JRLog.error(2, 2402701, e1);
            }
        	
            throw new NoSuchPrintAttributeException(402704, e1.getMessage());
        }

        // Must come after setPrintService, because setCustomMedias reads the service back from the
        // job.
        printViewer.setCustomMedias(aset, customAttrs, pjob);

        startPrintJob(parent, pjob, aset, printViewer, listener, interactive,
            background, waitFor);
    }

    /**
     * Prints the report on the given printer, splitting pages if requested.
     */
    public static void print_JDK14(JFrame parent, Communicator comm,
            boolean interactive, boolean background,
            JReportPrintListener listener, boolean waitFor, String taskName,
            Vector pAttrs, Vector customAttrs, String printer, boolean isSplitPage) throws NoSuchPrintAttributeException{

        if (traceEnabled) {
            JRLog.trace(4, "print_JDK14 method with split page :");
            JRLog.trace(4, "JFrame : " + parent);
            JRLog.trace(4, "comm : " + comm);
            JRLog.trace(4, "bInteractive : " + interactive);
            JRLog.trace(4, "bInBackground : " + background);
            JRLog.trace(4, "bWaitFor : " + waitFor);
            JRLog.trace(4, "jobName : " + taskName);
            JRLog.trace(4, "printer : " + printer);
            JRLog.trace(4, "isSplitPage : " + isSplitPage);
        }
       // Unlike the other overload, no portrait default is added first. If the engine stops, no
       // orientation attribute is set.
       setPagination(isSplitPage);
        
        HashPrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        try {
            int orientation = getMediaOrientation(comm);

            if (orientation == 0) {
                aset.add(OrientationRequested.LANDSCAPE);
            }
            else if (orientation == 1) {
                aset.add(OrientationRequested.PORTRAIT);
            }
        }
        catch (JRStopEngineException e) {
            e.printStackTrace();
        }

        JReportSwingPrintViewer_JDK14 printViewer = new JReportSwingPrintViewer_JDK14(
            comm, 1.0f);

        printViewer.translateAttributes(pAttrs, aset);
       
        /** job name. */
        PrinterJob pjob = null;
        pjob = createJob(null, taskName, aset);

        // The same printer fallback rules as the other overload apply here, without the trace of
        // the chosen default.
        PrintService printService =  lookupPrintService(printer);
        
        if (printService == null) {
        	// try to get default print service.
        	if (interactive) {
    			printService = PrintServiceLookup.lookupDefaultPrintService();
    		}
        	else {
        		if (printer == null || printer.length() == 0) {
        			if (JRLog.isTrace(5))
        				JRLog.trace(5, 5402702, printer);
        			
        			printService = PrintServiceLookup.lookupDefaultPrintService();
                    if (printService == null) {
                        throw new NoSuchPrintAttributeException(402702);
                    }
        		} else {
        			throw new NoSuchPrintAttributeException(402701, printer);
        		}
        	}
        }
        
		if (customAttrs != null && printService != null) {
			checkCustomAttributes(printService, customAttrs);
		}

        try {
			pjob.setPrintService(printService);
        } catch (PrinterException e1) {
        	if (JRLog.isError(2)) {
            	JRLog.error(2, 2402701, e1);
        	}
        	
			throw new NoSuchPrintAttributeException(402704, e1.getMessage());
		}

        // The custom attributes are applied last, so a custom job name replaces the one createJob
        // added.
        printViewer.setCustomMedias(aset, customAttrs, pjob);

        startPrintJob(parent, pjob, aset, printViewer, listener, interactive,
            background, waitFor);
    }

    /**
     * @return 1 if the report page is taller than wide, else 0.
     */
    private static int getMediaOrientation(Communicator comm)
            throws JRStopEngineException {
        // Only data stream 0 is examined. Note that 1 means portrait here, unlike the orientation
        // field, where 1 means landscape.
        waitCommunicator(comm);

        DataStream ds = (DataStream) comm.getDataStream(0);
        Rectangle area = ds.getPageArea();

        if (area.height > area.width) {
            return 1;
        }
        
        return 0;
    }

    private void translateAttributes(Vector orgAttrs, HashPrintRequestAttributeSet aset) {
    	if (traceEnabled) {
    		JRLog.trace(4, "Method : translatedAttrSet :");
    	}
    	
        if (orgAttrs != null) {
        	PrintAttributeTranslate translator = null;
        	Attribute attr = null;
            String strAttr = null;
            translator = new PrintAttributeTranslate( );
            for( int i = 0; i < orgAttrs.size( ); i++ ){
                strAttr = (String) orgAttrs.get( i );
                // Null or empty entries are skipped.
                if( strAttr == null || strAttr.length( ) <= 0 )
                    continue;
                
                // The orientation strings are also recorded for the margin that setCustomMedias
                // builds. The last one in the list wins, and other strings leave the field
                // unchanged.
                if ("orientation_landscape".equalsIgnoreCase(strAttr)) {
                	this.orientation = 1;
                }
                else if ("orientation_reverse_landscape".equalsIgnoreCase(strAttr)) {
                	this.orientation = 3;
                }
                else if ("orientation_reverse_portrait".equalsIgnoreCase(strAttr)) {
                	this.orientation = 2;
                }

                // Every non-empty string, including the orientation strings, is translated and its
                // attribute added. A later attribute of the same category replaces an earlier one.
                translator.translate( strAttr );
                
                attr = (Attribute) translator.getAttribute( );
                aset.add( attr );
                if (traceEnabled) {
                	JRLog.trace(4, "aset add : " + attr);
                }
            }
        }
    }

    private static PrinterJob createJob(PrinterJob prtJob, String taskName,
		HashPrintRequestAttributeSet aset) {
    	if (traceEnabled) {
    		JRLog.trace(4, "Method : createJob :");
    	}
    	
        PrinterJob returnPjob = null;
        // Both callers pass null, so each print call gets a new job from PrinterJob.getPrinterJob.
        if (prtJob != null){
        	returnPjob = prtJob;
        }
        else{
        	returnPjob = PrinterJob.getPrinterJob();
        }
        
        String jobName = taskName;
        // A null or empty task name becomes "JReport".
        if( jobName == null || jobName.length( ) == 0 )
            jobName = "JReport";

        aset.add(new JobName(jobName, null));
        if( traceEnabled ) {
        	JRLog.trace( 4, "return job :" + returnPjob);
        }
        
        return returnPjob;
    }

    private static PrintService lookupPrintService(String printerName) {
    	PrintService ret = null;
    	// A null or empty name yields null without a lookup.
    	if (printerName != null && printerName.length() != 0) {
			HashPrintServiceAttributeSet pras = new HashPrintServiceAttributeSet(
	             new PrinterName(printerName, null));
	
			// Only services that accept pageable service-formatted documents and carry this
			// printer name are considered. A result is returned only when exactly one service
			// matches; no match or several matches give null.
			PrintService[] pservice = PrintServiceLookup.lookupPrintServices(
		             DocFlavor.SERVICE_FORMATTED.PAGEABLE, pras);
			
			if (pservice != null) {
				if (pservice.length == 1)
					ret = pservice[0];
			}
    	}
       
	        return ret;
	}
    
    private static void checkCustomAttributes(PrintService printService, Vector customAttrs) throws NoSuchPrintAttributeException {
    	/*
    	 * Removes the attributes whose category the print service does not
    	 * support; an entry that is not a CustomMedia throws 402703.
    	 */

    	if (traceEnabled) {
    		JRLog.trace(4, "Method: checkCustomAttributes");
    	}
		int attrSize = customAttrs.size();
		CustomMedia target = null;
		ArrayList checkedList = new ArrayList();
		ArrayList deleteList = new ArrayList(3);
		boolean jobNameExsits = false;
		
		for (int i = 0; i < attrSize; i++) {
			boolean isSupported = false;
			Object o = customAttrs.get(i);
			
			try {
            // Null entries are passed over and are tolerated again by setCustomMedias.
            if (o == null) {
				jobNameExsits = true;
				continue;
			}
            // Any non-null entry that is not a CustomMedia aborts with 402703.
            target = (CustomMedia) o;
        }
        catch (ClassCastException e) {
            throw new NoSuchPrintAttributeException(402703, customAttrs.get(i).toString());
        }

			String atrCategory = target.getAttributeCategory();
			// A repeated category is only traced; the entry is still checked and kept if
			// supported.
			if (checkedList.contains(atrCategory)) {// Same attribute in the
													// list
				if (traceEnabled) {
					JRLog.trace(5, 5402704, atrCategory);
				}
			}
			else {
				checkedList.add(atrCategory);
			}

			Class[] categoryClass = printService
					.getSupportedAttributeCategories();
			
			// The category name is matched case-insensitively against the simple class name of
			// each supported category. For example, "Copies" matches
			// javax.print.attribute.standard.Copies.
			for (int j = 0; j < categoryClass.length; j++) {
				String className = categoryClass[j].getName();

				int dotIndex = className.lastIndexOf(".");
				className = className.substring(dotIndex + 1);

				isSupported = atrCategory.equalsIgnoreCase(className);
				if (isSupported) {// support a attribute of this type
					break;
				}
			}

			if (!isSupported) {
            if ( JRLog.isError(2) ) {
                JRLog.error(2, 2402704, target.toString());
            }
				
				// Removal is deferred until after the loop so the indexes used by the loop do not
				// shift.
				deleteList.add(target);
			}
		}

		for (int i = 0; i < deleteList.size(); i++) {
			Object o = deleteList.get(i);
			if (traceEnabled) {
				JRLog.trace(4, "removed object: " + o);
			}
			
			// Vector.remove(Object) drops the first element equal to o.
			customAttrs.remove(o);
		}
		
		checkedList.clear();
		checkedList = null;
		deleteList.clear();
		deleteList = null;
    }
    
    private void setCustomMedias(HashPrintRequestAttributeSet aset,
        Vector customAttrs, PrinterJob printerJob) throws NoSuchPrintAttributeException {
    	if (traceEnabled) {
    		JRLog.trace(4, "Method: setCustomMedias : ");
    	}
        
        int attrCount = 0;
        CustomMediaMargin mediaMarginAttr = null;
        CustomMediaPaper mediaPaperAttr = null;

        Object att = null;
        PrintService printerService = printerJob.getPrintService();

        // A null vector is treated as empty.
        attrCount = customAttrs == null ? 0 : customAttrs.size();

        for (int i = 0; i < attrCount; i++) {
            att = customAttrs.get(i);
            if (att == null) {
                continue;
            }

            // A tray must match one of the service's supported media by name, ignoring case, or
            // the call fails with 402705.
            if (att instanceof CustomMediaTray) {
                String trayName = ((CustomMediaTray) att).getName();
                Media media = findMedia(printerService, trayName);

                if (media == null) {
		            	throw new NoSuchPrintAttributeException(402705, printerService.getName());
                }
                else {
		            	aset.add(media);
		            	if ( traceEnabled ) {
		            		JRLog.trace(4, "aset add : " + media);
		            		}
                }
            }
            else if (att instanceof CustomMediaCopies) {
                CustomMediaCopies mediaCopies = (CustomMediaCopies) att;
				Copies copiesAttr = new Copies(mediaCopies.getCopies());
				if (traceEnabled) {
					JRLog.trace(4, "aset add copy : " + copiesAttr);
				}
                aset.add(copiesAttr);
            }
            else if (att instanceof CustomMediaMargin) {
                // Margin and paper are only collected in the loop and applied afterwards, so their
                // order in the list does not matter. The last one of each kind wins.
                mediaMarginAttr = (CustomMediaMargin) att;
            }
            else if (att instanceof CustomMediaPaper) {
                mediaPaperAttr = (CustomMediaPaper) att;
            }
            else if (att instanceof CustomJobPriority) {
                CustomJobPriority customJobPriority = (CustomJobPriority) att;
                JobPriority jobPriority = new JobPriority(customJobPriority
                        .getPriority());
                aset.add(jobPriority);
				if (traceEnabled) {
					JRLog.trace(4, "aset add jobPriority : " + jobPriority);
				}
				
            }
            else if (att instanceof CustomPageRanges) {
                CustomPageRanges customPageRanges = (CustomPageRanges) att;
                PageRanges ranges = new PageRanges(customPageRanges.getPageRanges());
                aset.add(ranges);
				if (traceEnabled) {
					JRLog.trace(4, "aset add PageRanges : " + ranges);
				}
            }
            else if (att instanceof CustomToFile) {
                CustomToFile customToFile = (CustomToFile) att;
                Destination destination = new Destination(customToFile.getFileURI());
                aset.add(destination);
				if (traceEnabled) {
					JRLog.trace(4, "aset add Destination : " + destination);
				}
            }
            else if (att instanceof CustomUserName) {
            	CustomUserName customUserName = (CustomUserName) att;
            	// The user name and job name are tagged with the default locale.
            	RequestingUserName rName = new RequestingUserName(customUserName.getuserName(),Locale.getDefault());
            	aset.add(rName);
				if (traceEnabled) {
					JRLog.trace(4, "aset add RequestingUserName : " + rName);
				}
            }
            else if (att instanceof CustomJobName) {
            	CustomJobName customJobName = (CustomJobName) att;
            	JobName jobName = new JobName(customJobName.getJobName(), Locale.getDefault());
            	aset.add(jobName);
				if (traceEnabled) {
					JRLog.trace(4, "aset add JobName : " + jobName);
				}
            } 
         }

        // With paper set and no margin, a margin of 7 on every side is used. The margin is then
        // given the orientation recorded by translateAttributes.
        if (mediaPaperAttr != null) {
            if ((mediaMarginAttr == null)) {
            	if (traceEnabled) {
            		JRLog.trace(4,
            			"margin = null : create a margin using default");
            	}
                mediaMarginAttr = new CustomMediaMargin(7.0f,7.0f, 7.0f, 7.0f,1000);
            }
            mediaMarginAttr.setLandScape(orientation);
            // For a well-formed paper with a size name, the printable area is computed against
            // that named size and the name is added. Without a name, the printer's default size is
            // used and no size name is added.
            if (mediaPaperAttr.isWell()) {
	                MediaSizeName aMediaSizeName = (MediaSizeName) mediaPaperAttr
	                        .getMediaSizeName();
	
	                if (aMediaSizeName != null) {
		                aset.add(mediaMarginAttr
		                        .getPrintableArea(MediaSize
		                                .getMediaSizeForName(aMediaSizeName)));
		             	 aset.add( aMediaSizeName );
		               	if ( traceEnabled ) {
		               		JRLog.trace(4, "aset add mediaSizeName :" + aMediaSizeName);
		               		
		               	}
	                } else {
	                    MediaPrintableArea printableArea = mediaMarginAttr.getPrintableArea(getDefaultMediaSize(printerService));
	                	aset.add( printableArea );
	               		if ( traceEnabled ) {
	                   		JRLog.trace(4, "aset add mediaSizeName :" + printableArea);
	               		}
	                }
            } 
            else {
	                // For a paper that is not well formed, only a CustomerPaper is handled. Any
	                // other type adds no paper or printable area.
	                if (mediaPaperAttr instanceof CustomerPaper) {
		                CustomerPaper customerPaper = (CustomerPaper) mediaPaperAttr;
		                // The paper name must match one of the service's supported size names,
		                // ignoring case. Otherwise an error is logged and the printer's default
		                // size is used.
		                MediaSizeName name = findMediaSizeName(printerService, customerPaper.getPaperName());
		                if (name != null) {
		                	try{
		                		aset.add(mediaMarginAttr.getPrintableArea(MediaSize.getMediaSizeForName(name)));
		                		aset.add( name );
				               	if ( traceEnabled ) {
				               		JRLog.trace(4, "aset add mediaSizeName :" + name);
				               		
				               	}
		                	} catch (Exception e) {
		                		JRLog.error(2, 2402705, customerPaper.getPaperName());
		                		aset.add(mediaMarginAttr.getPrintableArea(getDefaultMediaSize(printerService)));
		                	}
		                } else {
		                	JRLog.error(2, 2402706, customerPaper.getPaperName());
		                	MediaPrintableArea printableArea = mediaMarginAttr.getPrintableArea(getDefaultMediaSize(printerService));
		                	aset.add(printableArea);
		                	if ( traceEnabled ) {
		               			JRLog.trace(4, "CustomerPaper,aset add mediaSizeName :" + printableArea);
		               		}
		                }
	                } 
            }
        } else { // mediaPaperAttr == null
            // Without paper, the margin (the default 7 on every side if none was given) is applied
            // to the printer's default size.
            if (mediaMarginAttr == null) {
            	mediaMarginAttr = new CustomMediaMargin(7.0f,7.0f, 7.0f, 7.0f,1000 );
            }
            mediaMarginAttr.setLandScape(orientation);
            MediaPrintableArea printableArea = mediaMarginAttr.getPrintableArea(getDefaultMediaSize(printerService));
            aset.add(printableArea);
			if ( traceEnabled ) {
				JRLog.trace(4, "margin = null : create a margin using default");
				JRLog.trace(4, "aset add :" + printableArea);
			}
        }
    }

    private static MediaSize getDefaultMediaSize( PrintService printerService ) {
    	Object defaut = null;
    	MediaSize ret = null;
    	// Returns null when there is no service or when the default media is not a size name, for
    	// example when it is a tray.
    	if ( printerService != null ) {
			 defaut = printerService.getDefaultAttributeValue(mediaClass == null ? (mediaClass = classForName("javax.print.attribute.standard.Media")) : mediaClass);     	
			if (defaut instanceof MediaSizeName) {
				MediaSizeName gotMediaSizeName = (MediaSizeName) defaut;
				MediaSize  gotMediaSize = MediaSize.getMediaSizeForName(gotMediaSizeName);
				ret = gotMediaSize;
			}
			else {
				if(traceEnabled) { 
				JRLog.trace(5, 5402705);
				}
			}
		}
    	
    	
    	if ( traceEnabled ) {
    		JRLog.trace(4, "getSysDefMediaSize :" + (ret == null ? null : ret.getMediaSizeName()));
    		}
    	
    	return ret;
    }

    private static Media findMedia(PrintService pservice, String mediaName) {
        Media[] medias = null;
        Media ret = null;
        // A null or empty name, or a null service, gives null.
        if (mediaName == null || mediaName.length() == 0 || pservice == null) {
        	return ret;
        }
        
        medias = (Media[]) pservice.getSupportedAttributeValues(mediaClass == null ? (mediaClass = classForName("javax.print.attribute.standard.Media")) : mediaClass, null, null);

        for (int i = 0; i < medias.length; i++) {
			// Names are compared ignoring case, and the first match wins.
			if (medias[i].toString().equalsIgnoreCase(mediaName)){
				ret = medias[i];
				break;
			}
		}

        return ret;
    }

    private static void startPrintJob(JFrame parent, PrinterJob printerJob,
        HashPrintRequestAttributeSet aset, JReportSwingPrintViewer_JDK14 printView,
        JReportPrintListener listener, boolean interactive, boolean background,
        boolean waitFor) throws NoSuchPrintAttributeException {
        if (traceEnabled)
        {
        	JRLog.trace(4, "printAction Mthod :");
            JRLog.trace(4, "JFrame : " + parent);
            JRLog.trace(4, "printView : " + printView);
            JRLog.trace(4, "bInteractive : " + interactive);
            JRLog.trace(4, "bInBackground : " + background);
            JRLog.trace(4, "bWaitFor : " + waitFor);
            for (int i = 0; i < aset.toArray().length; i++) {
            	JRLog.trace(4, "attributeInfo " + i + " :" + aset.toArray()[i]);
            }
        }
        
        boolean printSure = true;// sure to print report or not.

        if ( aset != null ) {
        	// The set is stored before the dialog, which edits it in place, so doPrint later
        	// prints with the user's choices.
        	printView.printAttributes = aset;
        }
        
        // The viewer becomes the job's Printable before the dialog, so the job's print calls reach
        // this viewer.
        printerJob.setPrintable(printView);
        
        if( listener != null )
            printView.addPrintListener( listener );
        if( interactive ) {
        	try {
                // A cancelled dialog returns false and nothing is printed. In a headless
                // environment the dialog cannot be shown and the call fails with 402706.
                printSure = printerJob.printDialog(printView.printAttributes);
            }
            catch (HeadlessException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402703, e);
                }
        		
            	throw new NoSuchPrintAttributeException(402706, e.getMessage());
            }
		}
		
		if (traceEnabled) 
		{
			JRLog.trace(4, "bInteractive : " + interactive);
			JRLog.trace(4, "bInBackground : " + background);
			JRLog.trace(4, "bWaitFor : " + waitFor);
			JRLog.trace(4, "frame : " + parent);
		}
		
        if (printSure) {
            // Background printing honours waitFor. Without a parent frame, the foreground path
            // always waits.
            if (background) {
            	printView.printReport(waitFor, printerJob);
            }
            else {
                if (parent == null) {
                    printView.printReport(true, printerJob);
                }
                else {
                    // The progress dialog is registered as a listener before the print thread
                    // starts, and is shown only after the thread and viewer are attached.
                    PrintSwingDialog dialog = new PrintSwingDialog(parent);
                    printView.addPrintListener(dialog);
                    dialog.setPrintThread(printView.printReport(waitFor,printerJob));
                    dialog.setPrintViewer(printView);
                    dialog.setVisible(true);
                }
            }
        }
	}

    private static Vector getSupportedMediaOfType(PrintService pservice, Class c) {
	    Vector ret = new Vector();
		// Fetches every supported Media value and keeps those that are instances of c, such as
		// MediaTray or MediaSizeName.
		Media[] medias = (Media[]) pservice.getSupportedAttributeValues(mediaClass == null ? (mediaClass = classForName("javax.print.attribute.standard.Media")) : mediaClass, null, null);
		
		for (int i = 0; i < medias.length; i++) {
            if (c.isInstance(medias[i])) {
                ret.add(medias[i]);
            }
        }
        return ret;
	}
    
    private MediaSizeName findMediaSizeName(PrintService pservice, String mediaName) {
    	// A null or blank name gives null.
    	if (mediaName ==  null || mediaName.trim().length() == 0 )
    		return null;
    	
        Vector medias = getSupportedMediaOfType(pservice, 
        		mediaSizeNameClass == null  ? (mediaSizeNameClass = classForName("javax.print.attribute.standard.MediaSizeName")) : mediaSizeNameClass);

        Object m = null;
        for (int i = 0; i < medias.size(); i++) {
			m = medias.get(i);
            if (m instanceof MediaSizeName) {
                MediaSizeName msn = (MediaSizeName) m;
                // The first size name matching, ignoring case, is returned.
                if (mediaName.equalsIgnoreCase(msn.toString())) {
                    return msn;
                }
            }
        }
   
        return null;
    }

	private static void checkPrintSupport() throws NoSuchPrintAttributeException 
	{
		if (!JReportSwingPrinter.isPrintServiceSupported( ) ) {
			// The running Java version is carried in the exception.
			throw new NoSuchPrintAttributeException( 402707, System.getProperty("java.version") );
		}
	}
	
	static Class classForName(String name) {
		try {
			return Class.forName(name); 
		} catch (ClassNotFoundException e) {
			// A missing class becomes an Error, which the exception handlers in this class do not
			// catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
