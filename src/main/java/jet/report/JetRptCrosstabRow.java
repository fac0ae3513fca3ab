package jet.report;

import jet.JResource;

/**
 * <code> JetRptCrosstabRow </code> is the row element of
 * <code> JetRptCrosstab </code>.
 * It holds the values or text of the specified row.
 * @see JetObject
 * @see JetRptCrosstabNode
 * @see JetRptCrosstab
 */
public class JetRptCrosstabRow extends JetRptCrosstabNode {

    /**
     * overrides <code> getInstancePrefix </code>.
     * @return String
     */
    public String getInstancePrefix() {
        // A fixed prefix, unlike getPrefix, which returns a localized message.
        return "CTRow";
    }
    public String getPrefix() {
   		return JResource.getMessage("CTRow");
    }
}
