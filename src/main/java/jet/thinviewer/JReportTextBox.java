package jet.thinviewer;

/**
 * View of a text box of a report page: a field whose text wraps in its box.
 */
public class JReportTextBox extends JReportField {
    public JReportTextBox() {
        // Wraps until setProperty reads WordWrap, which then decides.
        wordWrap = true;
    }
}
