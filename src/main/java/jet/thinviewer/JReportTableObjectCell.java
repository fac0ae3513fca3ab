package jet.thinviewer;

/**
 * View of a cell of a table object of a report page: its background, borders and the views of its children.
 */
public class JReportTableObjectCell extends JReportNewContainer {
}
