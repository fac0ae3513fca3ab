package jet.report;

import jet.JResource;

/**
 * <code> JetRptCrosstabColumn </code> is the column element of
 * <code> JetRptCrosstab </code>.
 * It holds the values or text of the specified column.
 * @see JetObject
 * @see JetRptCrosstabNode
 * @see JetRptCrosstab
 */
public class JetRptCrosstabColumn extends JetRptCrosstabNode {

    /**
     * overrides <code> getInstancePrefix </code>.
     * @return String
     */
    public String getInstancePrefix() {
        // A fixed prefix, unlike getPrefix, which returns a localized message.
        return "CTColumn";
    }
    public String getPrefix() {
   		return JResource.getMessage("CTColumn");
    }
}
