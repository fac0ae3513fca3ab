package jet.export.print;

import java.util.Vector;

import jet.datastream.Communicator;
import jet.thinviewer.JReportViewer;

/**
 * The viewer that lays the report pages out for a Swing print job. printReport starts the job on
 * a thread of its own, which tells the print listeners when it starts and ends; the printing
 * itself (doPrint) is done by the subclass of the Java version.
 */
public class JReportSwingPrintViewer extends JReportViewer {
    private static final long serialVersionUID = 20051212L;

    /**
     * The scale the pages are printed at.
     */
    protected float scale;

    private Vector printListeners = new Vector(2);

    protected JReportSwingPrintViewer(Communicator comm, float scale) {
        super(comm);
        this.scale = scale;
        setUsingThread(false);
    }

    public void addPrintListener(JReportPrintListener listener) {
        // A null listener is ignored, and a listener added twice is told each event only once.
        if (listener != null && !printListeners.contains(listener))
            printListeners.addElement(listener);
    }

    /**
     * Waits until the engine has written every page of the communicator, so that the page
     * count is final before the job is laid out.
     */
    protected static void waitCommunicator(Communicator comm) {
        if (comm != null && !comm.isFinish())
            comm.waitFinished();
    }

    /**
     * Rounds a length in points to the nearest whole point.
     */
    protected static int toInt(double d) {
        return (int) Math.round(d);
    }

    /**
     * Starts the print job on a thread of its own: the listeners are told printStart, the pages
     * are printed (doPrint) and the listeners are told printEnd, even when printing fails.
     * 
     * @param waitFor
     *            if true, returns only when the job has ended.
     * @return the thread that prints.
     */
    protected Thread printReport(boolean waitFor) {
        Thread printThread = new Thread(new Runnable() {
            public void run() {
                // printStart is sent before the wait for the engine, so listeners hear of the job
                // while pages may still be written.
                firePrintStart();
                try {
                    waitCommunicator(curComm);
                    doPrint();
                }
                finally {
                    // In finally so that a failure in the wait or in doPrint still reaches the
                    // listeners; the progress dialog closes itself on printEnd.
                    firePrintEnd();
                }
            }
        }, "JReport print");
        printThread.start();
        if (waitFor) {
            try {
                printThread.join();
            }
            catch (InterruptedException e) {
                // Only the wait is cut short: the interrupt flag is set again for the caller,
                // while the print thread keeps running and is still returned.
                Thread.currentThread().interrupt();
            }
        }
        return printThread;
    }

    /**
     * Prints the pages; the viewer of each Java version does it over its own print API.
     */
    protected void doPrint() {
    }

    private void firePrintStart() {
        // Listeners are called over a copy, so one added during the loop does not change the
        // iteration.
        Vector v = (Vector) printListeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((JReportPrintListener) v.elementAt(i)).printStart();
    }

    private void firePrintEnd() {
        Vector v = (Vector) printListeners.clone();
        for (int i = 0; i < v.size(); i++)
            ((JReportPrintListener) v.elementAt(i)).printEnd();
    }
}
