package jet.thinviewer;

/**
 * View of a column of a table of a report page: its background and borders.
 */
public class JReportColumn extends JReportNewContainer {
}
