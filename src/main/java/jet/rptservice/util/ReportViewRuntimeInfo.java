/*
 * Pairs the main report's instance-name tree with a table that maps each instance name to its
 * RptViewEngineRunInfo, and sums buffer use across the entries of that table.
 */
package jet.rptservice.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 该类定义了报表模板所有主子报表的实例名称树结构及各个报表的运行期状态
 * <p>
 * 
 */

public class ReportViewRuntimeInfo
{
    private ReportTree      reportTree     = null;

    private Hashtable reportNodeInfo = null;

    public ReportViewRuntimeInfo()
    {
    }

    /**
     * 主报表树
     */
    public ReportTree getReportTree()
    {
        return reportTree;
    }

    /**
     * 主报表树
     */
    public void setReportTree(ReportTree reportTree)
    {
        this.reportTree = reportTree;
    }

    /**
     * 取得该报表实例名称的报表运行期详细状态信息
     */
    public RptViewEngineRunInfo getReportNodeInfo(String instName)
    {
        RptViewEngineRunInfo rvr = null;

        // Before a table is set, or for a name not in it, the lookup gives null.
        if (reportNodeInfo != null)
        {
            rvr = (RptViewEngineRunInfo) reportNodeInfo.get(instName);
        }

        return rvr;
    }

    /**
     *存储报表运行期详细状态信息
     */
    public void setReportNodeInfo(Hashtable reportNodeInfo)
    {
        this.reportNodeInfo = reportNodeInfo;
    }

    /**
     * 累计计算所有主子报表所占用的缓存总量
     */
    public int getTotalBufferSize()
    {
        int iSize = 0;
        RptViewEngineRunInfo rvei = null;

        // Adds each entry's own total; every value in the table must be an RptViewEngineRunInfo,
        // and an empty table gives 0.
        for (Enumeration enm = reportNodeInfo.keys(); enm.hasMoreElements();)
        {
            rvei = (RptViewEngineRunInfo) reportNodeInfo.get(enm.nextElement());

            iSize += rvei.getTotalBufferSize();
        }

        return iSize;
    }
}
