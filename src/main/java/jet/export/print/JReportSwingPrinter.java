package jet.export.print;

import java.util.Vector;

import javax.print.attribute.standard.PageRanges;
import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.bean.CustomJobName;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomPageRanges;
import jet.datastream.Communicator;

/**
 * Prints a report result in the running process over the print services of the JDK
 * (JReportSwingPrintViewer_JDK14): it turns the print options of the viewer beans into the
 * string attributes and custom attributes of the print job.
 */
public class JReportSwingPrinter {

    /**
     * Whether the print service API (javax.print) can be loaded.
     */
    public static boolean isPrintServiceSupported() {
        try {
            Class.forName("javax.print.PrintServiceLookup");
            return true;
        }
        catch (Throwable t) {
            // Throwable, because a class that cannot be loaded may show as a LinkageError as well
            // as a ClassNotFoundException.
            return false;
        }
    }

    /**
     * Prints the pages on the printer; with showSetupDlg the print dialog is shown first, and
     * with tab a report page larger than the paper is split over several sheets.
     */
    public static void printInSameProcess(JFrame parent, Communicator comm, Object pages,
            boolean collate, Object showProgress, boolean printToFile,
            JReportPrintListener listener, boolean showSetupDlg, boolean background,
            boolean tab, String printerName, String jobName)
            throws NoSuchPrintAttributeException, JRStopEngineException {
        Vector customAttrs = new Vector();
        addPages(customAttrs, pages);
        addJobName(customAttrs, jobName);
        // printing to a file is chosen in the print dialog, which the JDK offers with its
        // destination option
        JReportSwingPrintViewer_JDK14.print_JDK14(progressParent(parent, showProgress), comm,
                showSetupDlg || printToFile, background, listener, true, jobName,
                collateAttrs(collate), customAttrs, printerName, tab);
    }

    /**
     * Prints nCopy copies of the pages on the printer with the custom attributes given.
     */
    public static void printInSameProcess(JFrame parent, Communicator comm, Object pages,
            boolean collate, Object showProgress, boolean showSetupDlg,
            JReportPrintListener listener, int nCopy, boolean background, boolean waitFor,
            String printerName, Vector attributes, String jobName)
            throws NoSuchPrintAttributeException, JRStopEngineException {
        // The caller's vector is cloned, so the pages, copies and job name added here never change
        // it.
        Vector customAttrs = attributes == null ? new Vector() : (Vector) attributes.clone();
        addPages(customAttrs, pages);
        // One copy is the default, so an nCopy of 1 or less adds no attribute.
        if (nCopy > 1)
            customAttrs.add(new CustomMediaCopies(nCopy));
        addJobName(customAttrs, jobName);
        JReportSwingPrintViewer_JDK14.print_JDK14(progressParent(parent, showProgress), comm,
                showSetupDlg, background, listener, waitFor, jobName, collateAttrs(collate),
                customAttrs, printerName);
    }

    /**
     * Prints with the print attributes as strings (jobAttrs, such as "orientation_landscape")
     * and as custom attributes (reportAttrs) on the printer named.
     */
    public static void printJDK14(JFrame parent, Communicator comm, boolean collate,
            boolean showProgress, JReportPrintListener listener, boolean background,
            String printerName, Vector jobAttrs, Vector reportAttrs, String jobName)
            throws NoSuchPrintAttributeException {
        Vector pAttrs = collateAttrs(collate);
        // The collate string comes first, then the caller's string attributes.
        if (jobAttrs != null)
            pAttrs.addAll(jobAttrs);
        Vector customAttrs = reportAttrs == null ? new Vector() : (Vector) reportAttrs.clone();
        addJobName(customAttrs, jobName);
        // This overload never shows the print dialog and always waits for the job; with
        // showProgress false no parent is passed.
        JReportSwingPrintViewer_JDK14.print_JDK14(showProgress ? parent : null, comm, false,
                background, listener, true, jobName, pAttrs, customAttrs, printerName);
    }

    /**
     * The progress dialog is shown (on the parent) only when progress is asked for.
     */
    private static JFrame progressParent(JFrame parent, Object showProgress) {
        // A Boolean counts by its value; any other non-null object asks for progress, and null
        // asks for none.
        if (showProgress instanceof Boolean)
            return ((Boolean) showProgress).booleanValue() ? parent : null;
        return showProgress != null ? parent : null;
    }

    private static Vector collateAttrs(boolean collate) {
        Vector v = new Vector();
        // There is always exactly one collate string, so every attribute vector starts with it.
        v.add(collate ? "sheet_collate_collated" : "sheet_collate_uncollated");
        return v;
    }

    private static void addJobName(Vector customAttrs, String jobName) {
        if (jobName != null && jobName.length() > 0)
            customAttrs.add(new CustomJobName(jobName));
    }

    /**
     * Pages as a string of page ranges, such as "1-3,5".
     */
    private static void addPages(Vector customAttrs, Object pages) {
        // Anything but a non-blank String, including null, adds no page range.
        if (!(pages instanceof String) || ((String) pages).trim().length() == 0)
            return;
        // PageRanges gives sorted, merged ranges: "5,1-3" gives {{1,3},{5,5}}. Text it cannot
        // parse throws IllegalArgumentException.
        int[][] members = new PageRanges(((String) pages).trim()).getMembers();
        int[] begins = new int[members.length];
        int[] ends = new int[members.length];
        for (int i = 0; i < members.length; i++) {
            begins[i] = members[i][0];
            ends[i] = members[i][1];
        }
        customAttrs.add(new CustomPageRanges(begins, ends));
    }
}
