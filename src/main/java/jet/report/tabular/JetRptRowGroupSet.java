/*
 * Report container with prefix TabularRowGroupSet, browsable only when its parent tabular exists
 * and is not horizontal.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptRowGroupSet extends JetRptContainer
{
    /**
     * the instance name.
     *
     */
    public String getInstancePrefix()
    {
        return "TabularRowGroupSet";
    }

    public boolean canBeBrowse()
    {
        // A null parent gives false, and a non-tabular parent throws ClassCastException.
        JetRptTabular tabular = (JetRptTabular)getParent();
        if( tabular == null) return false;
        if( tabular.horizontal.get()) return false;

        return true;
    }
}
