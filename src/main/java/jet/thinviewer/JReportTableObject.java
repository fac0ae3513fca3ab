package jet.thinviewer;

/**
 * View of a table object of a report page: its background, borders and the views of its children.
 */
public class JReportTableObject extends JReportNewContainer {
}
