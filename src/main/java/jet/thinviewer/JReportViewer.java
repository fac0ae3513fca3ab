package jet.thinviewer;

import guitools.toolkit.TContainer;
import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSShape;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

/**
 * Shows the pages of a report result, one at a time, from the communicator that holds them:
 * the current page is built into views (viewerClient, inside the insets) from its results.
 * Pages are numbered from 1. Each page change is kept for undo and redo; reload builds the
 * current page again (after a change of resolution). A click on an object of the page is told
 * to the ClickActionListeners with the object's result.
 */
public class JReportViewer extends TPaintBoard {
    protected Communicator mainComm;
    protected Communicator curComm;
    protected DataStream dataStream;
    /** Holds the views of the current page. */
    protected TContainer viewerClient = new JReportBody();
    protected int res;
    /** Off while pages are turned for export, so that no undo entries are kept. */
    protected boolean doSaveUndoRedoInfo = true;
    protected boolean isForPS = false;
    protected DSPage currentPage;
    /**
     * 0 until a page is shown.
     */
    protected int currentPageNumber = 0;

    private boolean usingThread = true;
    /**
     * Page numbers, as Integer, to go back to; each new page change empties the redo stack.
     */
    private Stack undoStack = new Stack();
    private Stack redoStack = new Stack();
    private Vector clickActionListeners;
    private viewerSizeChangedListener sizeListener;

    public JReportViewer(Communicator comm) {
        // Both start as the same communicator; clearMem releases mainComm.
        mainComm = curComm = comm;
        // With no communicator there are 0 pages, every page change is refused, and the report
        // counts as ended.
        if (comm != null)
            res = comm.getResolution();
        // the client is transparent: the viewer paints the paper under it
        viewerClient.setEraser(false);
        add(viewerClient);
        // Clicks are taken on the client, so their coordinates are relative to it, as the bounds
        // of the page's results are.
        viewerClient.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                clicked(e);
            }
        });
    }

    public JReportViewer(DataStream dataStream) {
        this(dataStream == null ? null : dataStream.getCommunicator());
        this.dataStream = dataStream;
    }

    /**
     * Creates the view of a result, by its type (see ViewerTools), or null when it has none.
     */
    public static JRObjectRender createView(JRObjectResult object) {
        return ViewerTools.createRenderer(object, false);
    }

    /**
     * Creates the view of a shape: a line, box, oval, round box or arc.
     */
    public static JRObjectRender createShapeRender(DSShape shape) {
        return ViewerTools.createRenderer(shape, false);
    }

    public Communicator getCommunicator() {
        return mainComm;
    }

    public void setDataStream(DataStream dataStream) {
        this.dataStream = dataStream;
    }

    /**
     * With threads on (the default), a page is read on a thread of its own and shown later on the
     * event thread; with threads off, pages are built on the calling thread, so the page numbers
     * read right after a page change are those of the page shown.
     */
    public void setUsingThread(boolean b) {
        usingThread = b;
    }

    public void setIsForPS(boolean b) {
        isForPS = b;
    }

    public void addClickActionListener(ClickActionListener listener) {
        if (clickActionListeners == null)
            clickActionListeners = new Vector(3);
        // A listener added twice is still told only once.
        if (!clickActionListeners.contains(listener))
            clickActionListeners.addElement(listener);
    }

    public void setViewerSizeChangedListener(viewerSizeChangedListener listener) {
        sizeListener = listener;
    }

    public int getTotalPageNumber() {
        return curComm == null ? 0 : curComm.getPageNum();
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public DSPage getCurrentPage() {
        return currentPage;
    }

    public boolean reportEnd() {
        return curComm == null || curComm.isFinish() || curComm.isEngineFinished();
    }

    /**
     * Places the viewer and shows the first page.
     */
    public void firstViewReport(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
        try {
            // An engine stop is logged here rather than thrown.
            gotoPage(1);
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
        }
    }

    public void gotoPage(int page) throws JRStopEngineException {
        gotoPage(page, true);
    }

    /**
     * Makes a page the current one; with show set its views are built and painted. A page out of
     * the report's range is not taken.
     */
    public void gotoPage(int page, boolean show) throws JRStopEngineException {
        // Out of range: nothing changes, the undo stack included. With 5 pages, nextPage on page 5
        // stays on 5.
        if (curComm == null || page < 1 || page > getTotalPageNumber())
            return;
        // Only real moves are kept: not the first page shown (number 0) and not a move to the page
        // already current.
        if (doSaveUndoRedoInfo && currentPageNumber > 0 && page != currentPageNumber) {
            undoStack.push(new Integer(currentPageNumber));
            redoStack.removeAllElements();
        }
        if (usingThread && show) {
            // the page is read on a thread of its own (the engine may still be making it) and
            // shown on the event thread; the page number changes at once, and a page read for
            // a number that is no longer the current one is not shown
            final int number = page;
            // Set before the read starts, so getCurrentPageNumber gives the new number at once,
            // before the page is shown.
            currentPageNumber = page;
            Thread reader = new Thread("JReportViewer page " + page) {
                public void run() {
                    try {
                        final DSPage read = curComm.getPage(number);
                        EventQueue.invokeLater(new Runnable() {
                            public void run() {
                                // A later page change wins: going to 3 and then quickly to 4, the
                                // read for 3 is dropped if it ends after 4 was asked for.
                                if (number != currentPageNumber)
                                    return;
                                currentPage = read;
                                addChild();
                                repaint();
                            }
                        });
                    } catch (JRStopEngineException e) {
                        ViewerTools.logError(2401502, e);
                    }
                }
            };
            // A daemon thread, so a read still waiting does not keep the JVM running.
            reader.setDaemon(true);
            reader.start();
            return;
        }
        // Read before the number changes, so if getPage throws, the current number stays.
        currentPage = curComm.getPage(page);
        currentPageNumber = page;
        if (show) {
            addChild();
            repaint();
        }
    }

    /** Builds the views of the current page into the client area. */
    protected void addChild() {
        // The old views go first, even when there is no page to show.
        viewerClient.removeAll();
        if (currentPage == null)
            return;
        // With isForPS set, the client keeps the bounds it has.
        if (!isForPS)
            placeClient();
        JReportBody body = (JReportBody) viewerClient;
        // Set before createChildren, which reads the body's resolution.
        body.resolution = curComm.getResolution();
        body.createChildren(currentPage);
        // The new views are laid out before the size listener is told.
        viewerClient.validate();
        if (sizeListener != null)
            sizeListener.changeContentsSize();
    }

    /**
     * Places the client inside the insets at the printable area of the page: the results of a
     * page are placed relative to its printable area (its margins stay blank paper).
     */
    private void placeClient() {
        Insets in = getInsets();
        Dimension d = getSize();
        int ox = 0, oy = 0;
        // With no page or no printable area, the client starts at the insets.
        Rectangle area = currentPage == null ? null : currentPage.getPrintableArea();
        if (area != null && curComm != null) {
            ox = Unit.convertUnitToPixel(area.x, curComm.getResolution());
            oy = Unit.convertUnitToPixel(area.y, curComm.getResolution());
        }
        // Viewer 800 x 600 with no insets and the area's origin at (48, 48) pixels: the client
        // sits at (48, 48) and is 752 x 552.
        viewerClient.setBounds(in.left + ox, in.top + oy, d.width - in.left - in.right - ox, d.height - in.top - in.bottom - oy);
    }

    /** Shows the page and returns its number, as a String. */
    public int toPage(int page) throws JRStopEngineException {
        gotoPage(page);
        return currentPageNumber;
    }

    public String firstPage() throws JRStopEngineException {
        gotoPage(1);
        return String.valueOf(currentPageNumber);
    }

    public String prevPage() throws JRStopEngineException {
        // On page 1 this asks for page 0, which is refused, so the number stays 1.
        gotoPage(currentPageNumber - 1);
        return String.valueOf(currentPageNumber);
    }

    public String nextPage() throws JRStopEngineException {
        gotoPage(currentPageNumber + 1);
        return String.valueOf(currentPageNumber);
    }

    public String lastPage() throws JRStopEngineException {
        // Waits for the communicator to finish first, so the page count read next is the final
        // one.
        if (curComm != null && !reportEnd())
            curComm.waitFinished();
        gotoPage(getTotalPageNumber());
        return String.valueOf(currentPageNumber);
    }

    /** Goes back to the page shown before the last page change. */
    public void undo() throws JRStopEngineException {
        if (!undoStack.isEmpty()) {
            int page = ((Integer) undoStack.pop()).intValue();
            // The page being left goes on the redo stack. Saving is off, so gotoPage pushes
            // nothing itself, and finally turns it back on even if the move throws.
            redoStack.push(new Integer(currentPageNumber));
            doSaveUndoRedoInfo = false;
            try {
                gotoPage(page);
            } finally {
                doSaveUndoRedoInfo = true;
            }
        }
    }

    /** Goes forward again to the page that undo left. */
    public void redo() throws JRStopEngineException {
        if (!redoStack.isEmpty()) {
            int page = ((Integer) redoStack.pop()).intValue();
            // The page being left goes back on the undo stack, and saving is off again for the
            // move.
            undoStack.push(new Integer(currentPageNumber));
            doSaveUndoRedoInfo = false;
            try {
                gotoPage(page);
            } finally {
                doSaveUndoRedoInfo = true;
            }
        }
    }

    /** Builds the current page again, at the communicator's resolution. */
    public void reload() {
        // Nothing to rebuild before a page has been shown.
        if (curComm == null || currentPageNumber < 1)
            return;
        res = curComm.getResolution();
        try {
            // On an engine stop, the page already held is built again.
            currentPage = curComm.getPage(currentPageNumber);
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
        }
        addChild();
        repaint();
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // The client follows every change of the viewer's bounds.
        placeClient();
        if (sizeListener != null)
            sizeListener.viewerSizeChanged(new Dimension(width, height));
    }

    /** Paints the paper (white) inside the insets, then the page's views. */
    public void paint(Graphics g) {
        Insets in = getInsets();
        Dimension d = getSize();
        g.setColor(Color.white);
        // The paper goes first, so the views draw over it.
        g.fillRect(in.left, in.top, d.width - in.left - in.right, d.height - in.top - in.bottom);
        super.paint(g);
    }

    /**
     * Paints the viewer with its views. Off screen (the viewer of a print job is in no window)
     * the views are painted one by one, since AWT paints the children of a container only while
     * it is showing; as AWT does, the child of index 0 is painted last (on top). A TContainer
     * paints its own children.
     */
    public void paintAll(Graphics g) {
        if (isShowing()) {
            super.paintAll(g);
            return;
        }
        paintOffScreen(this, g);
    }

    private static void paintOffScreen(Component c, Graphics g) {
        c.paint(g);
        if (!(c instanceof Container) || c instanceof TContainer)
            return;
        Component[] children = ((Container) c).getComponents();
        for (int i = children.length - 1; i >= 0; i--) {
            if (!children[i].isVisible())
                continue;
            Rectangle b = children[i].getBounds();
            // Each child gets a Graphics moved to its origin and clipped to its bounds, disposed
            // even if painting throws.
            Graphics cg = g.create(b.x, b.y, b.width, b.height);
            try {
                paintOffScreen(children[i], cg);
            } finally {
                cg.dispose();
            }
        }
    }

    public void clearMem() {
        viewerClient.removeAll();
        currentPage = null;
        // The history and listeners are dropped as well as the views.
        undoStack.removeAllElements();
        redoStack.removeAllElements();
        if (clickActionListeners != null)
            clickActionListeners.removeAllElements();
        if (mainComm != null)
            mainComm.clearMem();
    }

    private void clicked(MouseEvent e) {
        // A click counts only with listeners and a page shown.
        if (clickActionListeners == null || currentPage == null)
            return;
        JRObjectResult hit = resultAt(currentPage, e.getX(), e.getY());
        if (hit != null)
            for (int i = 0; i < clickActionListeners.size(); i++)
                ((ClickActionListener) clickActionListeners.elementAt(i)).clickAction(hit, e);
    }

    /**
     * The innermost visible result of the container at the point, in the container's pixels.
     */
    static JRObjectResult resultAt(DSContainer container, int x, int y) {
        List children = container.getChildren();
        // From the last child back; the first child whose bounds hold the point is taken.
        for (int i = children.size() - 1; i >= 0; i--) {
            Object o = children.get(i);
            // Results without bounds cannot be hit.
            if (!(o instanceof JRVisiableResult))
                continue;
            JRVisiableResult r = (JRVisiableResult) o;
            Rectangle b = r.getBounds();
            if (b.contains(x, y)) {
                if (r instanceof DSContainer) {
                    // The point is moved into the container's coordinates: a click at (120, 80) in
                    // a container at (100, 50) is looked for at (20, 30) among its children.
                    JRObjectResult inner = resultAt((DSContainer) r, x - b.x, y - b.y);
                    if (inner != null)
                        return inner;
                }
                // A container with no child at the point is the hit itself.
                return r;
            }
        }
        return null;
    }
}
