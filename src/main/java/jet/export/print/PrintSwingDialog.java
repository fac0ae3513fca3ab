package jet.export.print;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * The modal progress dialog of a foreground print job: it shows the page being printed out of
 * the pages of the report, and closes itself when the job ends.
 */
class PrintSwingDialog extends JDialog implements JReportPrintListener, ActionListener {
    private static final long serialVersionUID = 20051212L;

    private Thread printThread;
    private JReportSwingPrintViewer printViewer;
    private JProgressBar progress = new JProgressBar();
    /**
     * While the dialog is shown, the progress is refreshed every 300 ms on the event thread.
     */
    private Timer timer = new Timer(300, this);
    private boolean ended = false;

    PrintSwingDialog(JFrame parent) {
        // The dialog is modal, so setVisible(true) blocks the caller until printEnd hides it.
        super(parent, true);
        progress.setStringPainted(true);
        getContentPane().add(progress, BorderLayout.CENTER);
        setSize(300, 70);
        setLocationRelativeTo(parent);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    void setPrintThread(Thread printThread) {
        this.printThread = printThread;
    }

    void setPrintViewer(JReportSwingPrintViewer printViewer) {
        this.printViewer = printViewer;
    }

    /**
     * Shows the dialog only while the print thread still runs: a job that has already ended
     * opens no dialog.
     */
    public void setVisible(boolean b) {
        if (b) {
            synchronized (this) {
                // Tested under the lock that printEnd sets ended with, so a job that has ended
                // first opens no dialog that nothing would close.
                if (ended || (printThread != null && !printThread.isAlive()))
                    return;
            }
            timer.start();
        }
        else {
            timer.stop();
        }
        super.setVisible(b);
    }

    public void printStart() {
    }

    public synchronized void printEnd() {
        ended = true;
        // printEnd runs on the print thread, so the dialog is hidden and disposed on the event
        // thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                setVisible(false);
                dispose();
            }
        });
    }

    /**
     * Timer tick: shows the page the viewer is at.
     */
    public void actionPerformed(ActionEvent e) {
        if (printViewer != null) {
            int total = printViewer.getTotalPageNumber();
            // The maximum is kept at least 1 while the page count is still 0.
            progress.setMaximum(total > 0 ? total : 1);
            progress.setValue(printViewer.getCurrentPageNumber());
            progress.setString(printViewer.getCurrentPageNumber() + "/" + total);
        }
    }
}
