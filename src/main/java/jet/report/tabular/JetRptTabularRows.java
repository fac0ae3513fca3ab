package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The grid rows (JetRptGridRow) of a tabular, from the top.
 */
public class JetRptTabularRows extends JetRptContainer
{
    /**
     * JetRptTabular.parseTabularFrame reads every child as a JetRptGridRow.
     */
    public String getInstancePrefix()
    {
        return "TabularRows";
    }
}
