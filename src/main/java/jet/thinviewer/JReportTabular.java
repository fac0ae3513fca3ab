package jet.thinviewer;

/**
 * View of a tabular of a report page: its background, borders and the views of its children.
 */
public class JReportTabular extends JReportNewContainer {
}
