package jet.thinviewer;

/**
 * View of a table of a report page; the body gives it a view for each of its columns.
 */
public class JReportTable extends JReportNewContainer {
}
