/*
 * Displays a stored report result in a Swing panel, one page at a time, with scroll bars and
 * optional first/previous/next/last buttons, and offers printing plus export to HTML, DHTML, PDF,
 * text, PostScript, RTF, Excel and XML. runReport picks a source in a fixed order (a communicator
 * given through setCommunicator, an input stream, a RandomInputable, or the file named by
 * reportPath) and turns it into a Communicator through openCommunicator. loadReport then builds a
 * JReportViewer inside a JReportRunnerViewerHolder placed in the center of the panel. The current
 * communicator and viewerHolder are state shared by everything else: navigation, zoom, printing
 * and the export overloads that use the displayed report all check them first, and exit releases
 * both. Outcomes are mostly reported through statusMessage and printStatus, read once each by
 * getStatus and getPrintStatus, rather than by thrown exceptions.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.ExpException;
import jet.export.ExportEngineForViewer;
import jet.export.print.JReportPrintListener;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrintViewer_JDK14;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.export.xml.ExportToXML;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

/**
 * Listens to its own scroll bars (AdjustmentListener), to print start and end callbacks from the
 * print engine (JReportPrintListener) and to clicks on its navigation buttons (ActionListener).
 * Externalizable state is only the size, the report path and the load setting, so a restored
 * viewer must load its report again.
 */
public class JRResultViewer extends JPanel implements
        AdjustmentListener,
        JReportPrintListener,
        Externalizable,
        ActionListener {
    /**
     * Null whenever the navigation strip is hidden; createButtonPanel and setShowButton keep this
     * field and the NORTH region of the layout in step.
     */
    private JPanel navigationPanel = null;

    /**
     * Reports a preferred height of 30 pixels so the BorderLayout gives the NORTH strip exactly
     * that height; the width of 0 does not matter because BorderLayout stretches the strip across
     * the panel.
     */
    class ButtonJPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        public Dimension getPreferredSize() {
            return new Dimension(0, 30);
        }
    }

    public static final int vOff = 0, vDebug = 1, vError = 4;
    /**
     * getPageOrientation returns LANDSCAPE or PORTRAIT; IE is the browser type that the short HTML
     * and DHTML export overloads pass on.
     */
    public static final int LANDSCAPE = 0, PORTRAIT = 1;
    public static final int IE = 0, NETSCAPE = 1;

    /**
     * Path of the result file on disk. When it is empty, runReport falls back to the current
     * communicator; it is also the source for default export names, for the DHTML title and for
     * saveAs.
     */
    private String reportPath = "";
    /**
     * Changes only when set to "no" (in any letter case) or after a setLoadReport call whose
     * runReport ends with status "OK".
     */
    private String loadReportSetting = "no";
    private boolean showButton = false;

    // ============for getStatus()
    private boolean statusPending = false;
    /**
     * Read through getStatus, which hands a message out once and then, through statusPending,
     * reports "No report load" on the next call; an exception message stored here can be null.
     */
    private String statusMessage = "No report load";

    // ===========for getPrintStatus()
    private boolean printStatusReset = false;
    /**
     * Read through getPrintStatus; printStatusReset makes a finished status ("Ok", "printing")
     * show once before it falls back to "No report load".
     */
    private String printStatus = "No print job";
    /**
     * exit waits on this thread with join before releasing the communicator, when the field is
     * non-null.
     */
    private Thread loadThread = null;

    /**
     * Copied into every HtmlParameter built here through setExportImageType, so setHtmlImageType
     * affects only exports started afterwards.
     */
    private int htmlImageType = 0;

    /**
     * Both scroll bars work in pixels of the first page. Their values are negated before being
     * passed to the holder, so scrolling right moves the report content left.
     */
    private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
    private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
    private DefaultButton firstPageButton, prevPageButton, nextPageButton, lastPageButton;

    /**
     * Null until loadReport runs and again after exit; the page navigation and page number methods
     * check it before use.
     */
    private JReportRunnerViewerHolder viewerHolder = null;
    /**
     * communicator is the report on display. sourceCommunicator is only a pending request from
     * setCommunicator, adopted by runReport when it differs from communicator.
     */
    private Communicator communicator = null;
    private Communicator sourceCommunicator = null;

    /**
     * Static, so all viewers in the process share one hidden frame, created lazily as the owner
     * for print dialogs.
     */
    private static JFrame printFrame = null;

    /**
     * Each list holds the files written by the most recent successful export of that kind. It is
     * replaced on each success, left unchanged on failure and null before the first export; HTML
     * and DHTML exports share htmlFiles.
     */
    private Vector htmlFiles;
    private Vector xlsFiles;
    private Vector rtfFiles;
    private Vector xmlFiles;
    /**
     * Created on the first addClickActionListener call. Its listeners are copied onto each new
     * JReportViewer in loadReport, so a listener added after a load takes effect only from the
     * next load.
     */
    private Vector clickActionListeners = null;
    private RandomInputable randomInput = null;
    /**
     * Stays -1 until getPageOrientation succeeds once, and keeps its last value when a later check
     * fails.
     */
    private int pageOrientation = -1;

    /**
     * Stream source for runReport, read through RSTLoadControler together with inputIsHtml; it is
     * used only when no new sourceCommunicator is waiting.
     */
    private InputStream inputStream;
    private boolean inputIsHtml = false;

    private boolean scrollbarsVisible = true;



    /**
     * Scroll bar maxima start at 0, so nothing can scroll before a report is loaded. enableEvents
     * makes processEvent receive resize events even though no ComponentListener is registered.
     */
    public JRResultViewer() {
        setSize(100, 150);
        setLayout(new BorderLayout());
        add(horizontalScrollBar, BorderLayout.SOUTH);
        add(verticalScrollBar, BorderLayout.EAST);
        horizontalScrollBar.setMaximum(0);
        verticalScrollBar.setMaximum(0);
        this.enableEvents(AWTEvent.COMPONENT_EVENT_MASK);
    }

    /**
     * When showButton is true, the navigation strip is built and placed in the NORTH region on top
     * of the scroll bar layout set up by the no-argument constructor.
     */
    public JRResultViewer(boolean showButton) {
        this();
        if (showButton) {
            navigationPanel = createButtonPanel();
            add(navigationPanel, BorderLayout.NORTH);
        }

    }

    /**
     * Sets communicator directly rather than sourceCommunicator. runReport's first branch
     * therefore skips it, and with an empty reportPath the later branch loads it.
     */
    JRResultViewer(boolean showButton, Communicator communicator) {
        this(showButton);
        this.communicator = communicator;
    }

    /**
     * Uses absolute positioning (null layout): four 30x20 buttons at x = 10, 45, 80 and 115, each
     * 35 pixels apart. All start disabled until updatePageButtons runs after a load. The action
     * command strings must match those tested in actionPerformed.
     */
    private JPanel createButtonPanel() {

        navigationPanel = new ButtonJPanel();
        navigationPanel.setSize(200, 40);
        navigationPanel.setLayout(null);

        firstPageButton = new DefaultButton("|<");
        firstPageButton.setBounds(10, 5, 30, 20);
        firstPageButton.setActionCommand("first page");
        firstPageButton.setLabelAlignment(1);
        firstPageButton.addActionListener(this);
        firstPageButton.setEnabled(false);
        navigationPanel.add(firstPageButton);

        prevPageButton = new DefaultButton("<<");
        prevPageButton.setBounds(45, 5, 30, 20);
        prevPageButton.setActionCommand("prev page");
        prevPageButton.addActionListener(this);
        prevPageButton.setEnabled(false);
        prevPageButton.setLabelAlignment(4);
        navigationPanel.add(prevPageButton);

        nextPageButton = new DefaultButton(">>");
        nextPageButton.setBounds(80, 5, 30, 20);
        nextPageButton.setActionCommand("next page");
        nextPageButton.addActionListener(this);
        nextPageButton.setEnabled(false);
        nextPageButton.setLabelAlignment(4);
        navigationPanel.add(nextPageButton);

        lastPageButton = new DefaultButton(">|");
        lastPageButton.setBounds(115, 5, 30, 20);
        lastPageButton.setActionCommand("last page");
        lastPageButton.addActionListener(this);
        lastPageButton.setEnabled(false);
        lastPageButton.setLabelAlignment(4);
        navigationPanel.add(lastPageButton);

        return navigationPanel;
    }

    /**
     * Used by runReport only when no new sourceCommunicator is waiting and no input stream is set.
     */
    public void setRandomInput(RandomInputable input) {
        randomInput = input;
    }

    public void setInputStream(InputStream in, boolean inputIsHtml) {
        this.inputStream = in;
        this.inputIsHtml = inputIsHtml;
    }

    /**
     * Duplicates are not filtered, so adding the same listener twice registers it twice on the
     * next viewer.
     */
    public void addClickActionListener(ClickActionListener listener) {
        if (clickActionListeners == null) {
            clickActionListeners = new Vector(3);
        }
        clickActionListeners.addElement(
                listener);
    }

    /**
     * Writes the static ReportEnv.temporaryPath, so the change applies to the whole process and
     * not just this viewer. A missing trailing separator is added: on a Unix-style system "/tmp"
     * becomes "/tmp/", while "/tmp/" is left as it is.
     */
    public void setTempPath(String path) {
        ReportEnv.temporaryPath = path;
        if (!ReportEnv.temporaryPath.endsWith(File.separator)) {
            ReportEnv.temporaryPath += File.separator;
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402901, ReportEnv.temporaryPath);
        }
    }

    public String getTempPath() {
        return ReportEnv.temporaryPath;
    }

    public String getReportName() {
        return reportPath;
    }

    public void setReportName(String reportName) {
        reportPath = reportName;
    }

    /**
     * Compares the width and height of page 1's area: for example, 842 by 595 gives LANDSCAPE. A
     * square page counts as PORTRAIT because the test is strict. Without a communicator, or on
     * error, the cached value is returned, which is -1 if no check ever succeeded.
     */
    public int getPageOrientation() {
        if (communicator != null)
            try {
                Rectangle rect = firstPageRectangle(
                        (DataStream) communicator.getDataStream(0)
                );
                if (rect.width > rect.height) // it is Landscape
                    pageOrientation = LANDSCAPE;
                else
                    pageOrientation = PORTRAIT;
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, 2402901);
            }
        return pageOrientation;
    }

    /**
     * Pages are addressed from 1 here. A new Rectangle is returned so that callers such as
     * loadReport and zoom can overwrite its width and height with pixel values without touching
     * the page's own area object.
     */
    private Rectangle firstPageRectangle(DataStream dataStream)
            throws Exception {
        Rectangle rect = dataStream.getPage(1).getPageArea();
        return new Rectangle(
                rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Only records the request. The displayed report changes on the next runReport, and only if
     * this communicator differs from the one shown.
     */
    public void setCommunicator(Communicator communicator) {
        sourceCommunicator = communicator;
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * Adding is skipped when the strip already exists, so repeated true calls do not stack strips.
     * doLayout reflows the panel at once so the viewer gains or loses the 30-pixel strip.
     */
    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
        if (showButton) //add
        {
            if (navigationPanel == null) {
                navigationPanel = createButtonPanel();
                add(navigationPanel, BorderLayout.NORTH);
            }
        } else //remove
        {
            if (navigationPanel != null)
                remove(navigationPanel);
            navigationPanel = null;
        }
        doLayout();
    }

    public String getLoadReport() {
        return loadReportSetting;
    }

    /**
     * Any value other than "no" runs runReport synchronously on the calling thread. The value is
     * stored only when that run ends with status "OK", so a failed load leaves the previous
     * setting. readExternal goes through here, so a deserialized viewer reloads its report
     * immediately.
     */
    public void setLoadReport(String loadReport) {
        if (loadReport.equalsIgnoreCase("no"))
            loadReportSetting = loadReport;
        else {
            runReport();
            if (statusMessage != null && statusMessage.equals("OK")) loadReportSetting = loadReport;
        }
    }

    /**
     * Called by the print engine because printReport passes this viewer as the listener. The panel
     * is disabled while printing, and "Busy" keeps getPrintStatus reporting busy until printEnd.
     */
    public void printStart() {
        setEnabled(false);
        printStatus = "Busy";
    }

    public void printEnd() {
        setEnabled(true);
        printStatus = "Ok";
    }

    /**
     * Defaults: all pages (null), no progress object, collated, not to a file, no setup dialog, no
     * tab option, the default printer and no job name.
     */
    public void printReport() {
        printReport(null, null, true, false, false);
    }

    public void printReport(
            Object pages,
            Object showProgress,
            boolean collate,
            boolean printToFile,
            boolean showSetupDlg
    ) {
        printReport(pages, showProgress, collate, printToFile, showSetupDlg, false);
    }

    public void printReport(
            Object pages,
            Object showProgress,
            boolean collate,
            boolean printToFile,
            boolean showSetupDlg,
            boolean tab
    ) {
        printReport(pages, showProgress, collate, printToFile, showSetupDlg, tab, null);
    }

    public void printReport(
            Object pages,
            Object showProgress,
            boolean collate,
            boolean printToFile,
            boolean showSetupDlg,
            boolean tab,
            String printerName
    ) {
        printReport(pages, showProgress, collate, printToFile, showSetupDlg, tab, printerName,  null);
    }

    /**
     * Does nothing when no report is loaded. Exceptions from the print engine are swallowed, so
     * callers learn the outcome only through printStart and printEnd on this viewer and
     * getPrintStatus.
     */
    public void printReport(
            Object pages,
            Object showProgress,
            boolean collate,
            boolean printToFile,
            boolean showSetupDlg,
            boolean tab,
            String printerName,
            String jobName
    ) {

        if (communicator != null) {

            if (printFrame == null)
                printFrame = new JFrame();
            printStatusReset = false;
            try {
                JReportSwingPrinter.printInSameProcess(
                        printFrame,
                        communicator,
                        pages,
                        collate,
                        showProgress,
                        printToFile,
                        this,
                        showSetupDlg,
                        false,
                        tab,
                        printerName,
                        jobName
                );
            } catch (Exception e) {

            }
            if (printFrame == null) {
                printFrame.dispose();
                printFrame = null;
            }
        }
    }

    /**
     * When showSetupDlg is set, the print status becomes "printing" before the job starts.
     * NoSuchPrintAttributeException propagates to the caller, and JRStopEngineException is
     * swallowed.
     */
    public void printReport(
            Object pages,
            boolean collate,
            Object showProgress,
            boolean showSetupDlg,
            JReportPrintListener printListener,
            int nCopy,
            String printerName,
            Vector attributes,
            String jobName
    ) throws NoSuchPrintAttributeException {
        if (communicator != null) {

            if (printFrame == null)
                printFrame = new JFrame();
            printStatusReset = false;

            if (showSetupDlg)
                setPrintStatus();
            try {
                JReportSwingPrinter.printInSameProcess(
                        printFrame, communicator,
                        pages, collate, showProgress, showSetupDlg,
                        printListener, nCopy, false, true, printerName, attributes, jobName);
            } catch (NoClassDefFoundError e) {
                JReportSwingPrintViewer_JDK12.print(
                        printFrame, communicator, null, true, null, showSetupDlg,
                        null, false, true, printerName);
            } catch (JRStopEngineException jre) {

            }
        }
    }

    /**
     * Same pattern as the attribute-based printReport: the status becomes "printing" when progress
     * is shown, and on NoClassDefFoundError the older print path runs with fixed values plus
     * showProgress and printToFile.
     */
    public void printReportJDK14(
            boolean collate,
            boolean showProgress,
            JReportPrintListener printListener,
            String printToFile,
            Vector jobColls,
            Vector reportColls,
            String jobName
    ) throws NoSuchPrintAttributeException {
        if (communicator != null) {
            if (printFrame == null)
                printFrame = new JFrame();
            printStatusReset = false;

            if (showProgress)
                setPrintStatus();

            try {
                JReportSwingPrinter.printJDK14(printFrame,
                        communicator, collate, showProgress, printListener,
                        false, printToFile, jobColls, reportColls, jobName);
            } catch (NoClassDefFoundError e) {
                JReportSwingPrintViewer_JDK12.print(
                        printFrame, communicator, null, true, null, showProgress,
                        null, false, true, printToFile);
            }
        }
    }

    /**
     * Returns an empty vector, not null, when the version check fails, so callers can iterate the
     * result without a null check.
     */
    public static Vector getAllPrinters() {
        Vector vpName = new Vector();
        if (isJava14OrLater()) /* >=Java 1.4*/ {
            String[] printers = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
            for (int i = 0; i < printers.length; i++) {
                vpName.add(printers[i]);
            }
        }

        return vpName;
    }

    /**
     * Compares version strings as text, not numbers. For example, "1.3.1" sorts before "1.4.0"
     * (false), "1.8.0_201" after it (true), and "11.0.2" after it because '1' sorts above '.'. The
     * part from "version" onward is kept when that word appears in the property value.
     */
    private static boolean isJava14OrLater() {
    	String javaVersion = System.getProperty("java.version");
    	int pos = javaVersion.indexOf("version");
        if (pos != -1) javaVersion = javaVersion.substring(pos);
    	if (javaVersion.compareTo("1.4.0")>=0) {
    	    return true;
    	}
    return false;
    }

    /**
     * A finished status is returned once and then cleared. After printEnd, the first call returns
     * "Ok" and sets the reset flag, and the second call returns "No report load". "Busy" never
     * sets the flag, so it repeats until printing ends.
     */
    public String getPrintStatus() {
        if (printStatusReset) {
            printStatus = "No report load";
            printStatusReset = false;
        }

        if (!printStatus.equals("Busy"))
            printStatusReset = true;
        return printStatus;
    }

    public void setPrintStatus() {
        printStatus = "printing";
    }

    /**
     * Registered only in loadReport, after viewerHolder exists. A horizontal value of 50 shifts
     * the report 50 pixels to the left.
     */
    public void adjustmentValueChanged(AdjustmentEvent event) {
        viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());
    }

    /**
     * Runs super.processEvent first so normal listeners still fire, then reacts only to resizes
     * once a report is loaded.
     */
    protected void processEvent(AWTEvent e) {
        super.processEvent(e);
        int id = e.getID();
        if (id == ComponentEvent.COMPONENT_RESIZED && viewerHolder != null) {
            Dimension size = getSize();

            // The visible amount becomes the new panel size. Setting the value back to itself
            // makes the scroll bar clamp it into the new range, so enlarging the panel cannot
            // leave the view scrolled past the page end.
            horizontalScrollBar.setVisibleAmount(size.width);
            horizontalScrollBar.setValue(horizontalScrollBar.getValue());
            verticalScrollBar.setVisibleAmount(size.height);
            verticalScrollBar.setValue(verticalScrollBar.getValue());


            // A unit step is a tenth of the visible size: a 400-pixel-wide panel scrolls 40 pixels
            // per arrow click.
            horizontalScrollBar.setUnitIncrement(size.width / 10);
            verticalScrollBar.setUnitIncrement(size.height / 10);


            // Pushes the possibly clamped offsets to the holder, since setValue with an unchanged
            // value may not fire an adjustment event.
            viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());

        }
    }

    /**
     * A minimum of 0 by 0 lets layouts shrink the viewer freely. The preferred size is whatever
     * size the panel already has (100 by 150 from the constructor, until changed).
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }

    public Dimension getPreferredSize() {
        return this.getSize();
    }

    /**
     * The write order (width, height, path, load setting) must match the read order in
     * readExternal.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(this.getSize().width);
        out.writeInt(this.getSize().height);
        out.writeObject(reportPath);
        out.writeObject(this.loadReportSetting);

    }

    /**
     * Java evaluates the two readInt calls left to right, so width is read before height.
     * setLoadReport is called last, because it may run runReport, which needs reportPath to be
     * set.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        this.setSize(in.readInt(), in.readInt());
        reportPath = (String) in.readObject();
        this.setLoadReport((String) in.readObject());

    }

    /**
     * The first matching source in this order wins: a new sourceCommunicator, inputStream,
     * randomInput, the current communicator (when reportPath is empty), then the file at
     * reportPath. Each branch ends with statusMessage "OK" or the caught exception's message;
     * failures are logged, not thrown.
     */
    public void runReport() {
        if (JRLog.isTrace(4)) {
        	long currentTm = System.currentTimeMillis();
            JRLog.trace(4, 4402901, new Timestamp(currentTm));
        }
        statusPending = false;
        statusMessage = "Busy";
        // exit clears the old report before the new communicator is adopted. Afterwards
        // sourceCommunicator equals communicator, so later calls skip this branch and reach the
        // branches below.
        if (sourceCommunicator != null && sourceCommunicator != communicator) {
            exit();
            communicator = sourceCommunicator;
            try {
                loadReport(communicator);
                statusMessage = "OK";
                repaint();
            } catch (Exception e) {
                statusMessage = e.getMessage();

                if (JRLog.isError(2))
                    JRLog.error(2, e);

            }
        } else if (inputStream != null) {
            try {
            	loadReport(inputStream);
                statusMessage = "OK";
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
                statusMessage = e.getMessage();
                if (JRLog.isTrace(5))
                    JRLog.trace(5, 5402902);
            }
        } else if (randomInput != null) {
            try {
            	loadReport(randomInput);
                statusMessage = "OK";
            } catch (Exception e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);

                statusMessage = e.getMessage();
                if (JRLog.isTrace(5))
                    JRLog.trace(5, 5402903);
            }
        } else if (reportPath == null || reportPath.length() == 0) {
            if (communicator != null) {
                try {
                	loadReport(communicator);
                    statusMessage = "OK";
                } catch (Exception e) {
                    statusMessage = e.getMessage();
                    if (JRLog.isError(2))
                        JRLog.error(2, e);

                }
                repaint();
            } else
                statusMessage = "Communicator is null";
        }
        else if (new File(reportPath).exists()) {
            try {
            	this.exit();
                if (JRLog.isTrace(5))
                    JRLog.trace(5, 5402904);
                communicator = openCommunicator(new RSTLoadControler(reportPath));
                loadReport(communicator);
                statusMessage = "OK";
            } catch (Exception e) {
                statusMessage = e.getMessage();
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            repaint();
        } else
            statusMessage = "Cannot open the report result file \"" + reportPath + "\"!";
    }

    /**
     * If openCommunicator returns null after a version mismatch, the following loadReport call
     * fails and runReport records that failure in statusMessage.
     */
    private boolean loadReport(RandomInputable ranInput) throws Exception {
        statusMessage = "Busy";
        boolean result = false;
        statusPending = false;
        communicator = openCommunicator(
                new RSTLoadControler(ranInput));

        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402905);
        loadReport(communicator);
        return result;
    }

    /**
     * Only the first key the report info map yields is used. The key "noReportSet" means no report
     * name; otherwise the name is element 0 of the first String[] stored under that key. An empty
     * map passes null for both names. A VersionException is logged and turned into a null return.
     */
    private Communicator openCommunicator(RSTLoadControler control) {
        try {
            control.openFile();
            Map map = control.getReportInfos();
            Iterator it = map.keySet().iterator();
            String frmJrwName = null;
            String reportName = null;
            if (it.hasNext()) {
                frmJrwName = (String) it.next();
                if (frmJrwName.equals("noReportSet"))
                {
                    reportName = null;
                } else {
                    Vector v = (Vector) map.get(frmJrwName);
                    if (v != null && v.size() > 0) {
                        reportName = ((String[]) v.get(0))[0];
                    }
                }
            }
            return control.getCommunicator(frmJrwName, reportName);
        } catch (VersionException ve) {
            if (JRLog.isError(2))
                JRLog.error(2, 2402902, ve);
            return null;
        }
    }

    /**
     * Mirrors the RandomInputable variant, passing inputIsHtml so the loader knows how to read the
     * stream.
     */
    private boolean loadReport(InputStream in) throws Exception {
        statusMessage = "Busy";
        boolean result = false;
        statusPending = false;
        communicator = openCommunicator(
                new RSTLoadControler(in, inputIsHtml));

        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402905);
        loadReport(communicator);
        return result;
    }

    /**
     * Builds a fresh viewer for data stream 0, sizes everything from page 1 converted to pixels,
     * swaps the holder in the CENTER region, sets up the scroll ranges and draws the first view.
     * Any exception propagates to runReport.
     */
    private void loadReport(Communicator communicator2) throws Exception {
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402906);

        DataStream dataStream = (DataStream) communicator2.getDataStream(0);

        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402907);

        // Listeners are copied in registration order, so each new viewer receives every listener
        // added so far.
        JReportViewer newViewer = new JReportViewer(dataStream);
        if (clickActionListeners != null)
            for (int i = 0; i < clickActionListeners.size(); i++)
                newViewer.addClickActionListener(
                        (ClickActionListener) clickActionListeners.
                        elementAt(i));

        Rectangle rect = firstPageRectangle(dataStream);

        rect = new Rectangle(rect.x, rect.y, rect.width, rect.height);
        rect.width = Unit.convertUnitToPixel(rect.width);
        rect.height = Unit.convertUnitToPixel(rect.height);

        // The old holder must leave the CENTER region before the new one is added, or both would
        // stay children of the panel.
        if (viewerHolder != null) {
            remove(viewerHolder);
        }

        viewerHolder = new JReportRunnerViewerHolder();
        viewerHolder.setBounds(0, 0, rect.width, rect.height);
        viewerHolder.addViewer(newViewer);

        // The viewer is switched to non-threaded mode before firstViewReport, so the first page is
        // drawn on the calling thread.
        newViewer.setUsingThread(false);
        add(viewerHolder, BorderLayout.CENTER);
        // doLayout runs before getSize is read so that the scroll bar extents below reflect the
        // panel's current size.
        doLayout();
        Dimension size = getSize();

        horizontalScrollBar.setBlockIncrement(size.width);
        verticalScrollBar.setBlockIncrement(size.height);
        // Arguments are value, visible extent, minimum and maximum. With a 400 by 300 panel and a
        // 600 by 800 page, the horizontal range is 0 to 600 with 400 visible, so the largest
        // reachable value is 200.
        horizontalScrollBar.setValues(0, size.width, 0, rect.width);
        verticalScrollBar.setValues(0, size.height, 0, rect.height);

        horizontalScrollBar.setUnitIncrement(size.width / 10);
        verticalScrollBar.setUnitIncrement(size.height / 10);


        horizontalScrollBar.addAdjustmentListener(this);
        verticalScrollBar.addAdjustmentListener(this);


        if (JRLog.isTrace(5))
            JRLog.trace(5, 5402908);

        newViewer.firstViewReport(0, 0, rect.width, rect.height);

        // Refreshes the navigation buttons for the new page count; it returns at once when no
        // buttons were created.
        updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());

        statusMessage = "OK";
    }

    /**
     * Takes the file name part of reportPath and strips its extension: "/out/sales.rst" gives
     * "sales". An empty reportPath gives "", so defaulted export names become ".html", ".pdf" and
     * so on.
     */
    private String getReportBaseName() {
        String baseName = new File(reportPath).getName();
        // A path ending in a separator, such as "dir/", gets "dir" from getName but does not end
        // with it, so nothing is stripped.
        if (!baseName.equals("") && reportPath.endsWith(baseName)) {
            int pos = baseName.lastIndexOf(".");
            if (pos != -1)
                baseName = Env.delXMLExt(baseName).substring(0, pos);
        }

        return baseName;
    }

    /**
     * Defaults: no applet charts, multiple files, no drill-down files, hyperlinks, page numbers
     * and absolute font sizes, for the IE browser type.
     */
    public boolean exportToHtml(String htmlFileName) {
        return exportToHtml(htmlFileName, false, true, false, true, true, true, IE);
    }

    public boolean exportToHtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType
            ) {
        return exportToHtml(htmlFileName, isExportAppletChart, isExportToMultiFiles,
                isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType, false);
    }

    /**
     * An empty name defaults to the report's base name plus ".html". Without a loaded report, the
     * status is set and false is returned without touching htmlFiles.
     */
    public boolean exportToHtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart
            ) {
        if (communicator != null) {
            if (htmlFileName.equals(""))
                htmlFileName = getReportBaseName() + ".html";

            return exportToHtml(communicator, htmlFileName,
                    isExportAppletChart, isExportToMultiFiles,
                    isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType, isMapAllChart, false, -1);
        } else

        {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * Exports a separate result file rather than the displayed one, delegating with a border size
     * of -1.
     */
    public boolean exportToHtml(
            String fileName,
            String outputName,
            boolean isExportAppletChart,
            boolean isExportToMultiFiles,
            boolean isIncludeDrillDownFile,
            boolean hasHyperLink,
            boolean hasPageNumber,
            boolean isAbsoluteFontSize,
            int browserType,
            boolean isMapAllChart,
            boolean isAdjustPageWidthToFitBrowser
    ) {
        return exportToHtml(fileName, outputName, isExportAppletChart, isExportToMultiFiles,
                isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType,
                isMapAllChart, isAdjustPageWidthToFitBrowser, -1);
    }

    public boolean exportToHtml(
            String fileName,
            String outputName,
            boolean isExportAppletChart,
            boolean isExportToMultiFiles,
            boolean isIncludeDrillDownFile,
            boolean hasHyperLink,
            boolean hasPageNumber,
            boolean isAbsoluteFontSize,
            int browserType,
            boolean isMapAllChart,
            boolean isAdjustPageWidthToFitBrowser,
            int borderSize
    ) {
        // This exports a separate result file through its own communicator and leaves the
        // displayed report untouched. That communicator's memory is cleared after the export. If
        // it is null, because openCommunicator hit a version mismatch, there is nothing to clear.
        try {
            Communicator communicator = openCommunicator(new RSTLoadControler(fileName));
            boolean result = exportToHtml(communicator, outputName,
                    isExportAppletChart,
                    isExportToMultiFiles,
                    isIncludeDrillDownFile,
                    hasHyperLink, hasPageNumber,
                    isAbsoluteFontSize,
                    browserType, isMapAllChart,
                    isAdjustPageWidthToFitBrowser,
                    borderSize);

            if (communicator != null)
                communicator.clearMem();
            statusMessage = "Export OK";
            return result;
        } catch (IOException e) {
            if (JRLog.isError(
                    2))
                JRLog.error(2, e);
            statusMessage = "can not get communicator from rst file";
            return false;
        }
    }

    /**
     * Only stores the value; it is read each time an HtmlParameter is built in the HTML and DHTML
     * exports.
     */
    public void setHtmlImageType(int imageType) {
        htmlImageType = imageType;
    }

    /**
     * Uses the caller's HtmlParameter as given, so htmlImageType is not applied on this path.
     */
    public boolean exportToHtml(String reportName, HtmlParameter otherParam) {
        if (communicator != null)
            return exportToHtml(communicator, reportName, otherParam);
        else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * The file name and output directory are computed only for the trace message; the export
     * engine receives reportName unchanged. On success htmlFiles is replaced with the engine's
     * list, and on any exception the status becomes "error", false is returned and htmlFiles is
     * kept.
     */
    private boolean exportToHtml(Communicator communicator2, String reportName,
                                 HtmlParameter otherParam) {
        boolean result = false;
        try {
            if (reportName.equals(""))
                reportName = getReportBaseName() + ".html";
            String htmlName = new File(reportName).getName();
            String oldOutputPath = getOutputDirectory(reportName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402910, new Object[]{oldOutputPath, htmlName});

            List l = ExportEngineForViewer.exportToHtmlFile(
                    communicator2, reportName,
                    otherParam, null);

            htmlFiles = new Vector(l);

            statusMessage = "Export ok!";
            statusPending = false;
            result = true;
        } catch (Exception e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    /**
     * Translates the flags into an HtmlParameter: the fit-to-browser flag is stored as
     * setIsNoMargin, and borderSize goes to setResolution.
     */
    private boolean exportToHtml
            (
                    Communicator communicator2,
                    String reportName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperlink, boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart,
                    boolean isAdjustPageWidthToFitBrowser,
                    int borderSize
            ) {
        HtmlParameter otherParam = new HtmlParameter();
        otherParam.setIsExportAppletChart(isExportAppletChart);
        otherParam.setIsExportToMultiFiles(isExportToMultiFiles);
        otherParam.setIsIncludeDrillDownFile(isIncludeDrillDownFile);
        otherParam.setIsNoMargin(isAdjustPageWidthToFitBrowser);
        otherParam.setExportImageType(htmlImageType);
        otherParam.setHasHyperlink(hasHyperlink);
        otherParam.setHasPageNumber(hasPageNumber);
        otherParam.setIsAbsoluteFontSize(isAbsoluteFontSize);
        otherParam.setBrowserType(browserType);
        otherParam.setResolution(borderSize);
        return exportToHtml(communicator2, reportName, otherParam);
    }

    /**
     * Returns the field itself, which HTML and DHTML exports both overwrite; null before any
     * successful export.
     */
    public Vector getAllHtmlFile() {
        return htmlFiles;
    }

    /**
     * Like the file-based HTML export, this opens its own communicator for fileName and clears its
     * memory afterwards, but it leaves statusMessage as the inner export set it. The displayed
     * report is not used.
     */
    public boolean exportToDhtml(
            String fileName,
            String outputName,
            boolean isExportAppletChart,
            boolean isExportToMultiFiles,
            boolean isIncludeDrillDownFile,
            boolean hasHyperLink,
            boolean hasPageNumber,
            boolean isAbsoluteFontSize,
            int browserType,
            boolean isMapAllChart,
            boolean isAdjustPageWidthToFitBrowser
    ) {
        try {
            Communicator communicator = openCommunicator(new RSTLoadControler(fileName));
            boolean result = exportToDhtml(communicator, outputName,
                    isExportAppletChart,
                    isExportToMultiFiles,
                    isIncludeDrillDownFile,
                    hasHyperLink, hasPageNumber,
                    isAbsoluteFontSize,
                    browserType, isMapAllChart,
                    isAdjustPageWidthToFitBrowser,
                    -1);

            if (communicator != null)
                communicator.clearMem();
            return result;
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
            return false;
        }
    }

    /**
     * Uses the same defaults as the one-argument HTML export.
     */
    public boolean exportToDhtml(String htmlFileName) {
        return exportToDhtml(htmlFileName, false, true, false, true, true, true, IE);
    }

    public boolean exportToDhtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType
            ) {
        return exportToDhtml(htmlFileName, isExportAppletChart, isExportToMultiFiles,
                isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType, false);
    }

    public boolean exportToDhtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart
            ) {
        return exportToDhtml(htmlFileName, isExportAppletChart, isExportToMultiFiles,
                isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType,
                isMapAllChart, false);
    }

    public boolean exportToDhtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart,
                    boolean isAdjustPageWidthToFitBrowser
            ) {
        return exportToDhtml(htmlFileName, isExportAppletChart, isExportToMultiFiles,
                isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType,
                isMapAllChart, isAdjustPageWidthToFitBrowser, -1);
    }

    public boolean exportToDhtml
            (
                    String htmlFileName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperLink,
                    boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart,
                    boolean isAdjustPageWidthToFitBrowser,
                    int borderSize
            ) {
        // Without a loaded report the status is set and false is returned; otherwise the private
        // export's result is passed through.
        boolean result = false;
        if (communicator != null) {
            result = exportToDhtml(communicator, htmlFileName,
                    isExportAppletChart, isExportToMultiFiles,
                    isIncludeDrillDownFile, hasHyperLink, hasPageNumber, isAbsoluteFontSize, browserType,
                    isMapAllChart, isAdjustPageWidthToFitBrowser, borderSize);
        } else {
            statusMessage = "communicator is null";
        }
        return result;
    }

    private boolean exportToDhtml
            (
                    Communicator communicator2,
                    String reportName,
                    boolean isExportAppletChart,
                    boolean isExportToMultiFiles,
                    boolean isIncludeDrillDownFile,
                    boolean hasHyperlink, boolean hasPageNumber,
                    boolean isAbsoluteFontSize,
                    int browserType,
                    boolean isMapAllChart,
                    boolean isAdjustPageWidthToFitBrowser,
                    int borderSize
            ) {
        boolean result = false;
        try {
            // Unlike the HTML export, an empty name defaults to the bare base name with no ".html"
            // added.
            if (reportName.equals(""))
                reportName = getReportBaseName();

            statusPending = false;
            String htmlName = new File(reportName).getName();
            String oldOutputPath = getOutputDirectory(reportName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402910, new Object[]{oldOutputPath, htmlName});

            HtmlParameter otherParam = new HtmlParameter();
            otherParam.setIsExportAppletChart(isExportAppletChart);
            otherParam.setIsExportToMultiFiles(isExportToMultiFiles);
            otherParam.setIsIncludeDrillDownFile(isIncludeDrillDownFile);
            otherParam.setIsNoMargin(isAdjustPageWidthToFitBrowser);
            otherParam.setExportImageType(htmlImageType);
            otherParam.setHasHyperlink(hasHyperlink);
            otherParam.setHasPageNumber(hasPageNumber);
            otherParam.setIsAbsoluteFontSize(isAbsoluteFontSize);
            otherParam.setBrowserType(browserType);
            otherParam.setResolution(borderSize);

            // The page title comes from the displayed report's path, not from the output name. The
            // text after the last ".cls", or failing that the last ".rpt", is cut off:
            // "/r/sales.cls" gives "sales".
            String title = new File(reportPath).getName();
            if (title.lastIndexOf(".cls") != -1)
                title = title.substring(0, title.lastIndexOf(".cls"));
            else if (title.lastIndexOf(".rpt") != -1)
                title = title.substring(0, title.lastIndexOf(".rpt"));
            if (title.lastIndexOf(File.separatorChar) != -1)
                title = title.substring(
                        title.lastIndexOf(
                                File.separatorChar) + 1, title.length());
            otherParam.setTitle(title);

            // On success htmlFiles is replaced, so getAllHtmlFile returns DHTML output after this
            // export. On failure only a log entry is made; statusMessage is not changed.
            List l = ExportEngineForViewer.exportToHtmlFile(
                    communicator2,
                    reportName,
                    otherParam, null);
            htmlFiles = new Vector(l);

            statusMessage = "OK";
            result = true;
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    /**
     * Returns the parent directory of the name: "/tmp/a.html" gives "/tmp". A bare name such as
     * "a.html" has no parent and falls back to the working directory in user.dir.
     */
    private String getOutputDirectory(String fileName) {
        File output = new File(fileName);
        String result = null;
        if (fileName.endsWith(output.getName()))
            result = output.getParent();
        else
            result = output.getParent() + File.separator + output.getName();

        if (result != null)
            return result;
        else
            return System.getProperty("user.dir");
    }


    public boolean exportToPdf(String pdfName) {
        return exportToPdf(pdfName, false);
    }

    public boolean exportToPdf(String pdfName, boolean noMargin) {
        return exportToPdf(pdfName, noMargin, false);
    }

    public boolean exportToPdf(String pdfName, boolean noMargin, boolean isSimPrintMode) {
        return exportToPdf(pdfName, noMargin, isSimPrintMode, true);
    }

    public boolean exportToPdf(
            String pdfName,
            boolean noMargin,
            boolean isSimPrintMode,
            boolean hasImageCompress
    ){
        // Image compression maps to a ratio of 20 when requested and -1 otherwise, and it is
        // passed on without authority support.
        return exportToPdf(
                    pdfName, noMargin, isSimPrintMode, hasImageCompress ? 20 : -1, false);
    }

    public boolean exportToPdf(String pdfName,
            boolean noMargin,
            boolean isSimPrintMode,
            int compressPercentage,
            boolean isSuportAuthority
    ){
        return exportToPdf(
                pdfName, noMargin, isSimPrintMode,
                compressPercentage, isSuportAuthority, false, false);
    }

    public boolean exportToPdf(String pdfName,
            boolean noMargin,
            boolean isSimPrintMode,
            int compressPercentage,
            boolean isSuportAuthority,
            boolean setAllToc,
            boolean isHyperlink
    ){
        return exportToPdf(
                pdfName, noMargin, isSimPrintMode,
                compressPercentage, isSuportAuthority, setAllToc,
                isHyperlink, null);
    }

    /**
     * A password is set only when one is given, so null leaves PDFParameter's default in place.
     */
    public boolean exportToPdf(String pdfName,
            boolean noMargin,
            boolean isSimPrintMode,
            int compressPercentage,
            boolean isSuportAuthority,
            boolean setAllToc,
            boolean isHyperlink,
            String password){
        PDFParameter pdfParam = new PDFParameter();
        pdfParam.setNoMargin(noMargin);
        pdfParam.setIsSimPrintMode(isSimPrintMode);
        pdfParam.setImageCompressRatio(compressPercentage);
        pdfParam.setToc(setAllToc);
        pdfParam.setDrill(isHyperlink);
        if (password != null)
            pdfParam.setPassword(password);
        return exportToPdf(pdfName, pdfParam);
    }

    public boolean exportToPdf(String pdfName, PDFParameter pdfParam) {
        if (communicator != null) {
            return exportToPdf(communicator, pdfName, pdfParam);
        } else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * An empty name becomes the base name plus ".pdf". Export errors and any other exception are
     * handled the same way: status "error" and false.
     */
    private boolean exportToPdf(Communicator communicator2, String pdfName,
                                PDFParameter pdfParam) {
        boolean result = false;
        try {
            if (pdfName.equals(""))
                pdfName = getReportBaseName() + ".pdf";

            ExportEngineForViewer.exportToPDFFile(communicator2, pdfName, pdfParam, null);

            statusMessage = "Export ok!";
            statusPending = false;
            result = true;
        } catch (ExpException e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (Exception e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    /**
     * Each text overload builds a fresh TextParameter and sets only the fields it takes, leaving
     * every other field at TextParameter's own defaults.
     */
    public boolean exportToText(String textName, boolean isNormalTextFile) {
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName, boolean isNormalTextFile, int widthInPixel, int heightInPixel) {
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setUDCHWidth(widthInPixel);
        textParam.setUDCHHeight(heightInPixel);
        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            int charWidth,
            int charHeight,
            boolean isCompress,
            int compressLevel
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setUDCHWidth(charWidth);
        textParam.setUDCHHeight(charHeight);
        textParam.setCompress(isCompress);
        // The compression level is passed through setResolution.
        textParam.setResolution(compressLevel);
        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName, boolean isNormalTextFile,
            boolean spaceToDelimiter, char delimiter) {
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        textParam.setDelimiter(delimiter);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            boolean spaceToDelimiter,
            char delimiter,
            boolean isCompress
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        textParam.setDelimiter(delimiter);
        textParam.setCompress(isCompress);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            boolean spaceToDelimiter,
            char delimiter,
            boolean isCompress,
            boolean isUsingQuto
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        textParam.setDelimiter(delimiter);
        textParam.setCompress(isCompress);
        textParam.setUseQuoteMark(isUsingQuto);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            int charWidth,
            int charHeight,
            boolean isCompress,
            int compressLevel,
            boolean isUsingQuto
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setUDCHWidth(charWidth);
        textParam.setUDCHHeight(charHeight);
        textParam.setCompress(isCompress);
        textParam.setResolution(compressLevel);
        textParam.setUseQuoteMark(isUsingQuto);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            boolean spaceToDelimiter,
            char delimiter,
            int charWidth,
            int charHeight,
            boolean isCompress,
            int compressLevel,
            boolean isUsingQuto,
            boolean hasHeaderAndFooter
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        textParam.setDelimiter(delimiter);
        textParam.setUDCHWidth(charWidth);
        textParam.setUDCHHeight(charHeight);
        textParam.setCompress(isCompress);
        textParam.setResolution(compressLevel);
        textParam.setUseQuoteMark(isUsingQuto);
        textParam.setHasHeadFoot(hasHeaderAndFooter);

        return exportToText(
                textName, textParam);
    }

    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            boolean spaceToDelimiter,
            char delimiter,
            int charWidthPercentage,
            int charHeightPercentage,
            boolean isCompress,
            int compressLevel,
            boolean isUsingQuto,
            boolean hasHeaderAndFooter,
            boolean isFormatForWinExport
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        textParam.setDelimiter(delimiter);
        textParam.setUDCHWidth(charWidthPercentage);
        textParam.setUDCHHeight(charHeightPercentage);
        textParam.setCompress(isCompress);
        textParam.setResolution(compressLevel);
        textParam.setUseQuoteMark(isUsingQuto);
        textParam.setHasHeadFoot(hasHeaderAndFooter);
        textParam.setForWinExport(isFormatForWinExport);

        return exportToText(
                textName, textParam);
    }
    
    public boolean exportToText(String textName,
            boolean isNormalTextFile,
            boolean spaceToDelimiter,
            char delimiter,
            int charWidthPercentage,
            int charHeightPercentage,
            boolean isCompress,
            int compressLevel,
            boolean isUsingQuto,
            boolean hasHeaderAndFooter,
            boolean isFormatForWinExport,
            boolean isOutputDelimiter
    ){
        TextParameter textParam = new TextParameter();
        textParam.setNormalTextFile(isNormalTextFile);
        textParam.setRepeat(spaceToDelimiter);
        // The delimiter is copied into the parameters only when isOutputDelimiter is false; when
        // it is true, TextParameter keeps its own delimiter.
        if( !isOutputDelimiter )
            textParam.setDelimiter(delimiter);
        textParam.setUDCHWidth(charWidthPercentage);
        textParam.setUDCHHeight(charHeightPercentage);
        textParam.setCompress(isCompress);
        textParam.setResolution(compressLevel);
        textParam.setUseQuoteMark(isUsingQuto);
        textParam.setHasHeadFoot(hasHeaderAndFooter);
        textParam.setForWinExport(isFormatForWinExport);

        return exportToText(
                textName, textParam);
    }
    
    /**
     * An empty name becomes the bare base name with no extension added. Failures set "error" and
     * return false rather than throwing.
     */
    private boolean exportToText(
            Communicator communicator2,
            String txtName,
            TextParameter textParam) {
        boolean result = false;
        try {
            if (txtName.length() == 0)
                txtName = getReportBaseName();

            ExportEngineForViewer.exportToTextFile(communicator2, txtName, textParam, null);

            statusMessage = "Export ok!";
            statusPending = false;
            result = true;
        } catch (ExpException e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (Exception e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    public boolean exportToText(String txtName, TextParameter textParam) {
        if (communicator != null) {
            return exportToText(communicator, txtName, textParam);
        } else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * Exports with margins kept; the two-argument overload lets the caller drop them.
     */
    public boolean exportToPS(String psName) {
        return exportToPS(psName, false);
    }

    public boolean exportToPS(String psName, boolean noMargin) {
        PSParameter psParam = new PSParameter();
        psParam.setNoMargin(noMargin);

        return exportToPS(
                psName, psParam);
    }

    public boolean exportToPS(String psName, PSParameter psParam) {
        if (communicator != null) {
            return exportToPS(communicator, psName, psParam);
        } else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * Only a null name is replaced by the base name; an empty string is passed through unchanged,
     * unlike the PDF and text exports.
     */
    private boolean exportToPS(Communicator communicator2, String psName, PSParameter psParam) {
        boolean result = false;
        try {
            if (psName == null)
                psName = getReportBaseName();
            statusPending = false;
            ExportEngineForViewer.exportToPsFile(communicator2, psName, psParam, null);

            result = true;
            statusMessage = "OK";
        } catch (ExpException e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (Exception e) {
            statusMessage = "error";
            if (JRLog.isError(2))
                JRLog.error(2, e);

        }
        return result;
    }

    public boolean exportToRtf(String rtfName) {
        return exportToRtf(rtfName, false);
    }

    /**
     * The noMargin flag is the only RtfParameter field set here.
     */
    public boolean exportToRtf(String rtfName, boolean noMargin) {
        RtfParameter rtfParam = new RtfParameter();
        rtfParam.setNoMargin(noMargin);

        return exportToRtf(communicator, rtfName, rtfParam);
    }

    public boolean exportToRtf(String rtfName, RtfParameter rtfParam) {
        if (communicator != null)
            return exportToRtf(communicator, rtfName, rtfParam);
        else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * A null name becomes the base name. The file name and directory serve only the trace message.
     * On success rtfFiles holds the engine's list of written files.
     */
    private boolean exportToRtf(
            Communicator communicator2,
            String rtfName,
            RtfParameter rtfParam) {
        boolean result = false;
        try {
            statusPending = false;

            if (rtfName == null)
                rtfName = getReportBaseName();

            String rtfBaseName = new File(rtfName).getName();
            String oldOutputPath = getOutputDirectory(rtfName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402909, new Object[]{oldOutputPath, rtfBaseName});

            List l = ExportEngineForViewer.exportToRtfFile(
                    communicator2,
                    rtfName,
                    rtfParam, null);

            rtfFiles = new Vector(l);

            statusMessage = "OK";
            result = true;
        } catch (ExpException e) {
            statusMessage = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (Exception e) {
            statusMessage = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    public Vector getAllRtfFile() {
        return rtfFiles;
    }

    /**
     * Defaults: word wrap type 0, biff false, and a twips rate of 0, which is stored through
     * setParam.
     */
    public boolean exportToXls(String xlsName) {
        return exportToXls(xlsName, 0);
    }

    public boolean exportToXls(String xlsName, int wordWrapType) {
        return exportToXls(xlsName, wordWrapType, false);
    }

    public boolean exportToXls(String xlsName, int wordWrapType, boolean biff) {
        return exportToXls(xlsName, wordWrapType, biff, 0);
    }

    public boolean exportToXls(
            String xlsName, int wordWrapType, boolean biff, int improveTwipsRate) {
        ExcelParameter excelParam = new ExcelParameter();
        excelParam.setBiff8(biff);
        excelParam.setParam(improveTwipsRate);
        excelParam.setWordWrapType(wordWrapType);

        return exportToXls(xlsName, excelParam);
    }

    public boolean exportToXls(String xlsName, ExcelParameter excelParam) {
        if (communicator != null)
            return exportToXls(communicator, xlsName, excelParam);
        else {
            statusMessage = "communicator is null";
            return false;
        }
    }

    /**
     * An empty name becomes the base name plus ".xls". On success xlsFiles is replaced, and on
     * failure it keeps its previous list.
     */
    private boolean exportToXls(Communicator communicator2, String xlsName, ExcelParameter xlsParam) {
        boolean result = false;
        try {
            if (xlsName.length() == 0)
                xlsName = getReportBaseName() + ".xls";

            statusPending = false;

            String xlsBaseName = new File(xlsName).getName();
            String oldOutputPath = getOutputDirectory(xlsName);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5402911, new Object[]{oldOutputPath, xlsBaseName});

            List l = ExportEngineForViewer.exportToExcelFile(communicator2, xlsName, xlsParam, null);

            this.xlsFiles = new Vector(l);

            statusMessage = "OK";
            result = true;
        } catch (ExpException e) {
            statusMessage = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (Exception e) {
            statusMessage = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    public Vector getAllXlsFile() {
        return xlsFiles;
    }

    /**
     * An empty name becomes the base name plus ".xml". Without a loaded report this returns false
     * and leaves statusMessage unchanged, unlike the other exports.
     */
    public boolean exportToXML(String xmlName, boolean outData, String schemaName) {
        if (communicator != null) {
            if (xmlName.equals(""))
                xmlName = getReportBaseName() + ".xml";
            return exportToXML(communicator, xmlName, outData, schemaName);
        } else {
            return false;
        }
    }

    public boolean exportToXML(String xmlName, boolean outData) {
        return exportToXML(xmlName, outData, null);
    }

    public boolean exportToXML(String xmlName, boolean outStyle, boolean outData) {
        return exportToXML(xmlName, outData);
    }

    /**
     * Only three XmlParameter fields are set: data only, schema file name (may be null) and output
     * name. The list returned by ExportToXML.export becomes xmlFiles.
     */
    private boolean exportToXML(
            Communicator communicator2,
            String xmlName,
            boolean outData,
            String schemaFileName) {
        boolean result = false;
        try {
            statusPending = false;
            XmlParameter xmlParam = new XmlParameter();
            xmlParam.setOnlyData(outData);
            xmlParam.setSchemaFile(schemaFileName);//stands for the schema file's name
            xmlParam.setXmlFileName(xmlName);

            xmlFiles = ExportToXML.export(communicator2, xmlParam);

            if (JRLog.isTrace(4) )
                JRLog.trace(2, 5402912, xmlFiles);

            result = xmlFiles.size() > 0;
            statusMessage = "OK";
            result = true;
        } catch (Exception e) {
            statusMessage = "Error!";
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return result;
    }

    public Vector getAllXMLFile() {
        return xmlFiles;
    }

    /**
     * Release order matters: wait for any load thread, unload fonts, free the communicator's
     * memory, then dismantle and clear the holder. Nothing is done when no communicator is set.
     * Errors are logged, so callers such as runReport always go on to open the next report.
     */
    public void exit() {
        try {
            if (communicator != null) {
                if (loadThread != null)
                    try {
                        loadThread.join();
                    } catch (InterruptedException e) {
                        if (JRLog.isError(2))
                            JRLog.error(2, e);
                    }
                FontSets.unloadAllFonts();
                communicator.clearMem();
                communicator = null;
                AwtTreeIterater.clearAwtTree(viewerHolder);
                remove(viewerHolder);
                if (viewerHolder != null)
                    viewerHolder.clearMem();
                viewerHolder = null;
            }
        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
    }

	/**
	 * A message is handed out once, then reset: after a successful load, the first call returns
	 * "OK" and the next returns "No report load". A null message, for example from an exception
	 * without one, is returned as "".
	 */
	public String getStatus() {
		if (this.statusPending) {
			this.statusMessage = "No report load";
			this.statusPending = false;
		}

		if (this.statusMessage == null) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, 5402913);

			this.statusMessage = "";
			this.statusPending = true;
		} else if (!this.statusMessage.equals("No Report Load"))
			this.statusPending = true;
		return this.statusMessage;
	}

    /**
     * Both page number getters return -1 until a report is loaded.
     */
    public int getCurrentPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getCurrentPageNumber();
        else
            return -1;
    }

    public int getTotalPageNumber() {
        if (viewerHolder != null)
            return viewerHolder.getTotalPageNumber();
        else
            return -1;
    }

    /**
     * Returns the page the holder actually moved to, which may differ from the one requested.
     * Returns -1 when nothing is loaded or the engine was stopped.
     */
    public int gotoPage(int newPage) {
        if (viewerHolder != null)
            try {
                newPage = viewerHolder.toPage(newPage);
                updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
                return newPage;
            } catch (JRStopEngineException jre) {
            }
        return -1;
    }

    /**
     * Each move refreshes the navigation buttons. An engine stop gives "Be stoped!" and nothing
     * loaded gives "No report load"; otherwise the holder's own string is returned.
     */
    public String firstPage() {
        if (viewerHolder != null)
            try {
                String s = viewerHolder.firstPage();
                updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
                return s;
            } catch (JRStopEngineException jre) {
                return "Be stoped!";
            }
        else
            return "No report load";
    }

    public String prevPage() {
        if (viewerHolder != null)
            try {
                String s = viewerHolder.prevPage();
                updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
                return s;
            } catch (JRStopEngineException jre) {
                return "Be stoped!";
            }
        else
            return "No report load";
    }

    public String nextPage() {
        if (viewerHolder != null)
            try {
                String s = viewerHolder.nextPage();
                updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
                return s;
            } catch (JRStopEngineException jre) {
                return "Be stoped!";
            }
        else
            return "No report load";
    }

    public String lastPage() {
        if (viewerHolder != null)
            try {
                String s = viewerHolder.lastPage();
                updatePageButtons(getCurrentPageNumber(), getTotalPageNumber());
                return s;
            } catch (JRStopEngineException jre) {
                return "Be stoped!";
            }
        else
            return "No report load";
    }

    /**
     * Sets the debug level on the shared JRLogger, so it applies beyond this viewer.
     */
    public void setShowInfoLevel(int show) {
        JRLogger.setDebugLevel(show);
    }

    public boolean setLogFile(String fileName) {
        return JRLoggingUtil.configLog(fileName);
    }

    /**
     * The commands are the ones assigned in createButtonPanel; any other command is ignored.
     */
    public void actionPerformed(ActionEvent e) {
        String actionName = e.getActionCommand();
        if (actionName.equals("first page"))
            firstPage();
        else if (actionName.equals("last page"))
            lastPage();
        else if (actionName.equals("next page"))
            nextPage();
        else if (actionName.equals("prev page"))
            prevPage();
    }

    /**
     * The file dialog needs a Frame owner, so this walks up the container chain. With no Frame
     * ancestor, it returns "No report load" without showing a dialog. The file is copied one
     * byte at a time from reportPath to the chosen location; on Cancel nothing is written and
     * "Cancel" is returned.
     */
    public String saveAs() {
        String result = "No report load";
        Container parent = getParent();
        while (parent != null && !(parent instanceof Frame))
            parent = parent.getParent();
        if (parent != null) {

            FileDialog fd = new FileDialog((Frame) parent, "Save As...", FileDialog.SAVE);
            fd.setFile("*.rst");
            fd.setVisible(true);
            String fileName = fd.getFile();
            String dirName = fd.getDirectory();
            // Cancel gives no file: nothing is written
            if (fileName == null)
                return "Cancel";
            try {

                FileInputStream fr = new FileInputStream(reportPath);
                FileOutputStream fw = new FileOutputStream(dirName + fileName);
                int b;
                while ((b = fr.read()) != -1)
                    fw.write(b);
                fr.close();
                fw.close();
                return "OK";
            } catch (FileNotFoundException fe) {
                result = "Error: can not open file " + reportPath;
                if (JRLog.isError(2))
                    JRLog.error(2, fe);
            } catch (IOException ioe) {
                result = "Error: can not save file " + dirName + fileName;
                if (JRLog.isError(2))
                    JRLog.error(2, ioe);
            }
        }
        return result;
    }


    /**
     * Returns at once when the strip was never built. A single-page report is tested first, so
     * page 1 of 1 disables every button. Page 1 of 5 enables only next and last, page 5 of 5
     * enables only first and previous, and page 3 of 5 enables all four.
     */
    private void updatePageButtons(int currentPage, int totalPage) {
        if (firstPageButton == null) return;
        if (totalPage == 1) {
            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
        } else if (currentPage == 1) {

            firstPageButton.setEnabled(false);
            prevPageButton.setEnabled(false);
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);

        } else if (currentPage == totalPage) {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
        } else {
            firstPageButton.setEnabled(true);
            prevPageButton.setEnabled(true);
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        }
    }

    /**
     * The new resolution is the base resolution scaled by zoom percent and truncated: with a base
     * of 96, zoom 150 gives 144. The viewer drops its data stream and reloads, then is resized to
     * page 1 at that resolution. Nothing happens without a communicator.
     */
    public void zoom(int zoom) {
        if (communicator != null) {
            int resolution = (int) ((double) Unit.getResolution() * ((double) zoom / (double) 100));
            communicator.setResolution(resolution);
            JReportViewer viewer = viewerHolder.getViewer();
            viewer.setUsingThread(false);
            viewer.setDataStream(null);
            viewer.reload();
            try {


                DataStream dataStream = (DataStream) communicator.getDataStream(0);
                Rectangle rect = null;
                try {
                    rect = firstPageRectangle(dataStream);
                } catch (Exception e) {
                    // fall back to a default page size
                    rect = new Rectangle(0, 0, 597, 842);
                }
                // The page size is converted with the new resolution rather than the default one,
                // so the viewer and scroll ranges match the zoomed page.
                rect.width = Unit.convertUnitToPixel(rect.width, resolution);
                rect.height = Unit.convertUnitToPixel(rect.height, resolution);

                viewer.setSize(rect.width, rect.height);

                horizontalScrollBar.setMaximum(rect.width);
                horizontalScrollBar.setValue(horizontalScrollBar.getValue() * resolution);

                verticalScrollBar.setMaximum(rect.height);
                verticalScrollBar.setValue(verticalScrollBar.getValue() * resolution);
            } catch (JRStopEngineException jre) {
			}
        }
    }
    
    /**
     * Reads up to two bytes and compares them with two fixed values; the second read happens only
     * if the first matches. The bytes are consumed, so the caller must reset or reopen the stream
     * before loading it. A null stream or an IOException gives false.
     */
    public boolean isZipStream(InputStream in){
        try {
            if (in!= null && in.read() ==0x50 && in.read() == 0x4B)
                return true;
            return false;
        } catch (IOException ioe) {
            return false;
        }
    }
    
    /**
     * Only the horizontal bar's parent is checked, because both bars are always added and removed
     * together. The flag is stored even when the bars are already in the requested state.
     */
    public void setScrollbars(boolean scrollbarsVisible) {
        this.scrollbarsVisible = scrollbarsVisible;
        if (scrollbarsVisible) {
            if (horizontalScrollBar.getParent() == null) {
                add(horizontalScrollBar, BorderLayout.SOUTH);
                add(verticalScrollBar, BorderLayout.EAST);
            }
        } else {
            if (horizontalScrollBar.getParent() != null) {
                remove(horizontalScrollBar);
                remove(verticalScrollBar);
            }
        }
    }

    /**
     * hasScrollbars and getScrollbars return the same flag last set through setScrollbars.
     */
    public boolean hasScrollbars() {
        return scrollbarsVisible;
    }
    
    public boolean getScrollbars() {
        return scrollbarsVisible;
    }

    public void closeLog() {
    }

    /**
     * Writes the static ReportEnv.homePath, shared by the whole process.
     */
    public void setHomePath(String homePath) {
        ReportEnv.homePath = homePath;
    }
}
