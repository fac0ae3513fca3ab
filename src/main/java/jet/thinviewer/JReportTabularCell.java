package jet.thinviewer;

/**
 * View of a cell of a tabular of a report page: its background, borders and the views of its children.
 */
public class JReportTabularCell extends JReportNewContainer {
}
