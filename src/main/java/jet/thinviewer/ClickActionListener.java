package jet.thinviewer;

import java.awt.event.MouseEvent;

import jet.datastream.JRObjectResult;

/**
 * Told when an object of the report shown in a JReportViewer is clicked: the object's result and
 * the mouse event, in the coordinates of the object's view.
 */
public interface ClickActionListener {
    /**
     * Called on the event thread, only for a click that hits a result.
     */
    public void clickAction(JRObjectResult object, MouseEvent event);
}
