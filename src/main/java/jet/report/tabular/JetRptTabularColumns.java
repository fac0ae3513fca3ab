package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The grid columns (JetRptGridColumn) of a tabular, from the left.
 */
public class JetRptTabularColumns extends JetRptContainer
{
    /**
     * JetRptTabular.parseTabularFrame reads every child as a JetRptGridColumn.
     */
    public String getInstancePrefix()
    {
        return "TabularColumns";
    }
}
