package jet.thinviewer;

import java.awt.Container;
import java.awt.Dimension;

import jet.JRStopEngineException;

/**
 * Holds the JReportViewer of a result viewer bean and moves it under the bean's scroll bars
 * (scrolls); it lets the bean turn the viewer's pages as jet.swingviewer.ViewerHolder does.
 */
public class JReportRunnerViewerHolder extends Container implements viewerSizeChangedListener {
    JReportViewer viewer = null;
    private int scrollX;
    private int scrollY;

    public JReportRunnerViewerHolder() {
        // No layout manager: the viewer keeps the location that scrolls gives it.
        setLayout(null);
    }

    public void addViewer(JReportViewer newViewer) {
        // Only one viewer at a time; the old one is removed but its memory is not released (see
        // clearMem).
        if (viewer != null)
            remove(viewer);
        viewer = newViewer;
        viewer.setViewerSizeChangedListener(this);
        add(viewer);
    }

    public JReportViewer getViewer() {
        return viewer;
    }

    /**
     * These page methods need a viewer: call them only after addViewer and before clearMem.
     */
    public int getCurrentPageNumber() {
        return viewer.getCurrentPageNumber();
    }

    public int getTotalPageNumber() {
        return viewer.getTotalPageNumber();
    }

    /** The page moves pass on the viewer's JRStopEngineException (the engine was stopped). */
    public int toPage(int pageNumber) throws JRStopEngineException {
        return viewer.toPage(pageNumber);
    }

    public String firstPage() throws JRStopEngineException {
        return viewer.firstPage();
    }

    public String prevPage() throws JRStopEngineException {
        return viewer.prevPage();
    }

    public String nextPage() throws JRStopEngineException {
        return viewer.nextPage();
    }

    public String lastPage() throws JRStopEngineException {
        return viewer.lastPage();
    }

    public boolean reportEnd() {
        return viewer.reportEnd();
    }

    public void reload() {
        viewer.reload();
    }

    /** Releases the viewer's memory and drops it. */
    public void clearMem() {
        if (viewer != null) {
            remove(viewer);
            viewer.clearMem();
            viewer = null;
        }
    }

    /**
     * A size change only repaints; the scroll offset stays as it is.
     */
    public void viewerSizeChanged(Dimension size) {
        repaint();
    }

    public void changeContentsSize() {
        repaint();
    }

    /** Moves the viewer to the offset (0 or less: the content is scrolled left and up). */
    public void scrolls(int x, int y) {
        scrollX = x;
        scrollY = y;
        // The offset is kept even with no viewer, but addViewer does not apply it, so call scrolls
        // again after adding one.
        if (viewer != null)
            viewer.setLocation(x, y);
    }

    public int[] getScrollPosition() {
        return new int[] {scrollX, scrollY};
    }

    public void setScrollPosition(int x, int y) {
        scrolls(x, y);
    }
}
