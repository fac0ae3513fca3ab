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
        setLayout(null);
    }

    public void addViewer(JReportViewer newViewer) {
        if (viewer != null)
            remove(viewer);
        viewer = newViewer;
        viewer.setViewerSizeChangedListener(this);
        add(viewer);
    }

    public JReportViewer getViewer() {
        return viewer;
    }

    public int getCurrentPageNumber() {
        return viewer.getCurrentPageNumber();
    }

    public int getTotalPageNumber() {
        return viewer.getTotalPageNumber();
    }

    /** Returns 0 if the viewer throws JRStopEngineException. */
    public int toPage(int pageNumber) {
        try {
            return viewer.toPage(pageNumber);
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
            return 0;
        }
    }

    /** Returns null if the viewer throws JRStopEngineException; so do the other page moves. */
    public String firstPage() {
        try {
            return viewer.firstPage();
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
            return null;
        }
    }

    public String prevPage() {
        try {
            return viewer.prevPage();
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
            return null;
        }
    }

    public String nextPage() {
        try {
            return viewer.nextPage();
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
            return null;
        }
    }

    public String lastPage() {
        try {
            return viewer.lastPage();
        } catch (JRStopEngineException e) {
            ViewerTools.logError(2401502, e);
            return null;
        }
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
