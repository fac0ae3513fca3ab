package jet.rptengine;

/**
 * An engine that runs one report of a report set (JReportEngine).
 */
public interface ReportEngine {
}
