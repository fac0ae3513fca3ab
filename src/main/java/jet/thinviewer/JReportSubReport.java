package jet.thinviewer;

/**
 * View of a subreport (or a linked report) inside a page: a body of its own, with its sections.
 */
public class JReportSubReport extends JReportBody {
}
