/*
 * Report container with prefix TabularColumnGroupSet, browsable only when its parent tabular is
 * horizontal.
 */
package jet.report.tabular;

import jet.report.JetRptContainer;

public class JetRptColumnGroupSet extends JetRptContainer
{

    /**
     * the instance name.
     *
     */
    @Override
    public String getInstancePrefix()
    {
        return "TabularColumnGroupSet";
    }

    public boolean canBeBrowse()
    {
        // A null parent gives false, and a parent of another type throws ClassCastException.
        JetRptTabular tabular = (JetRptTabular)getParent();
        if( tabular == null) return false;
        if( tabular.horizontal.get()) return true;

        return false;
    }
}
