package html;

/**
 * Listener notified when a view has been scrolled.
 */
public interface ScrollListener {
    /**
     * Called after the view position changed.
     */
    void scrolled();
}
