/*
 * Maps view names to ReportViewInfo objects in a map created on first set. Lookups before any set
 * return null, and setting a name again replaces its earlier info.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

public class ReportInfo {
    private HashMap rptViewInfos;

    public ReportInfo() {
    }

    public void setRptViewInfo(String viewName, ReportViewInfo viewInfo) {
        if(rptViewInfos == null)
            rptViewInfos = new HashMap();
        rptViewInfos.put(viewName, viewInfo);
    }

    public ReportViewInfo getRptViewInfo(String viewName) {
        return rptViewInfos == null ? null : (ReportViewInfo)rptViewInfos.get(viewName);
    }
}
