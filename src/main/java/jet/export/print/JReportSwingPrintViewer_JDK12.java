package jet.export.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.datastream.Communicator;

/**
 * Prints a report over the printer job of JDK 1.2 (java.awt.print), without print attributes:
 * one report page on each sheet, laid out at 72 dpi. Used where the print services of JDK 1.4
 * cannot be loaded.
 */
public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer
    implements Printable {
    private static final long serialVersionUID = 20051212L;

    private PrinterJob printerJob;

    private JReportSwingPrintViewer_JDK12(Communicator comm, float scale) {
        super(comm, scale);
    }

    /**
     * Prints the report; interactive shows the print dialog first (cancelling it prints
     * nothing). A foreground job with a parent shows the progress dialog.
     */
    public static void print(JFrame parent, Communicator comm, Object pages, boolean collate,
            Object showProgress, boolean interactive, JReportPrintListener listener,
            boolean background, boolean waitFor, String printer) {
        JReportSwingPrintViewer_JDK12 printView = new JReportSwingPrintViewer_JDK12(comm, 1.0f);
        PrinterJob pjob = PrinterJob.getPrinterJob();
        selectPrinter(pjob, printer);
        pjob.setPrintable(printView);
        printView.printerJob = pjob;
        if (listener != null)
            printView.addPrintListener(listener);
        // A cancelled dialog returns before any thread starts, so listeners hear neither
        // printStart nor printEnd.
        if (interactive && !pjob.printDialog())
            return;
        if (background || parent == null) {
            // Without a progress dialog a foreground job always waits for its end; waitFor counts
            // only for background jobs.
            printView.printReport(background ? waitFor : true);
        }
        else {
            PrintSwingDialog dialog = new PrintSwingDialog(parent);
            // The dialog listens to the job so that it closes itself on printEnd.
            printView.addPrintListener(dialog);
            // The thread is handed over before setVisible, which uses it to open no dialog for a
            // job that has already ended.
            dialog.setPrintThread(printView.printReport(waitFor));
            dialog.setPrintViewer(printView);
            dialog.setVisible(true);
        }
    }

    /**
     * Chooses the printer of the name, when the printer job can list printers; else the
     * default printer prints.
     */
    private static void selectPrinter(PrinterJob pjob, String printer) {
        if (printer == null || printer.length() == 0)
            return;
        try {
            // Any Throwable, such as the error of a class that cannot be loaded, leaves the
            // default printer. Names compare ignoring case, and no match also keeps the default.
            javax.print.PrintService[] services = PrinterJob.lookupPrintServices();
            for (int i = 0; i < services.length; i++) {
                if (printer.equalsIgnoreCase(services[i].getName())) {
                    pjob.setPrintService(services[i]);
                    return;
                }
            }
        }
        catch (Throwable t) {
            if (JRLog.isError(2))
                JRLog.error(2, t);
        }
    }

    /**
     * Prints report page pageIndex + 1 on the sheet, at 72 dpi so that report coordinates are
     * printer points.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // pageIndex counts sheets from 0 while report pages count from 1, so sheet 0 is page 1.
        if (pageIndex >= getTotalPageNumber())
            return NO_SUCH_PAGE;
        int nCommRes = curComm.getResolution();
        try {
            // The page change for printing is kept out of the undo and redo information.
            doSaveUndoRedoInfo = false;
            gotoPage(pageIndex + 1, false);
            doSaveUndoRedoInfo = true;
            curComm.setResolution(72);
            addChild();
            Graphics2D g2 = (Graphics2D) graphics;
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            paintAll(new JPrinterGraphics(g2, printerJob));
        }
        catch (JRStopEngineException e) {
            // A stopped engine ends the job as if there were no more pages.
            return NO_SUCH_PAGE;
        }
        finally {
            // The earlier resolution comes back even when painting the page fails.
            curComm.setResolution(nCommRes);
        }
        return PAGE_EXISTS;
    }

    protected void doPrint() {
        int savdRes = curComm.getResolution();
        curComm.setResolution(72);
        // At 72 dpi one report unit is one printer point, 1/72 inch, while the job runs.
        res = 72;
        try {
            printerJob.print();
        }
        catch (PrinterException pe) {
            if (JRLog.isError(2))
                JRLog.error(2, pe);
        }
        finally {
            // Restored even when the printer job fails.
            curComm.setResolution(savdRes);
        }
    }
}
