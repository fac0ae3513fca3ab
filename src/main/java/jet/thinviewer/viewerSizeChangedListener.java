/*
 * Callbacks through which a viewer reports its new size and lets a listener resize contents and
 * read, set or apply scroll position.
 */
package jet.thinviewer;

import java.awt.Dimension;

public abstract interface viewerSizeChangedListener {
    public abstract void viewerSizeChanged(Dimension size);

    public abstract void changeContentsSize();

    public abstract void scrolls(int x, int y);

    public abstract int[] getScrollPosition();

    public abstract void setScrollPosition(int x, int y);
}
