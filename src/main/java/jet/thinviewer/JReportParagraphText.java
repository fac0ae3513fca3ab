package jet.thinviewer;

/**
 * View of a run of text in a paragraph of a report page.
 */
public class JReportParagraphText extends JReportField {
}
