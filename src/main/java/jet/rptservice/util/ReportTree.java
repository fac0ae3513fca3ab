/*
 * Tree node for one report instance name, with an optional key and an array of child nodes that
 * stand for subreports; a null or empty child array means the node has no subreports.
 */
package jet.rptservice.util;

/**
 * 该类是主报表及所有子报表显示实例名称的树结构节点
 * 
 * <p>
 * 该类及<link>ReportViewRuntimeInfo</link>，<link>RptViewEngineRunInfo </link>，
 * <link>ContainerRunInfo</link>，<link>DataBufferRunInfo</link>构成了整个 应用运行期报表引擎的详细信息
 * </p>
 * 
 */

//每个节点的Child要么为空，要么代表子报表

public class ReportTree
{

    /**
     * 该节点的实例名称
     */
    private String              instName      = "";

    /**
     * 该节点的键值
     */
    private String              key           = null;

    /**
     * 该树解析的子树
     */
    private ReportTree[]        subReports    = null;

    /**
     * The key and the child array stay null until their setters are called.
     */
    public ReportTree(String instName)
    {
        this.instName = instName;
    }

    /**
     * 取得该节点的实例名称
     * 
     */
    public String getInstName()
    {
        return instName;
    }

    /**
     * 取得该节点的键值
     */
    public String getKey()
    {
        return key;
    }

    /**
     * 设置该节点的键值
     */
    public void setKey(String key)
    {
        this.key = key;
    }

    /**
     * 取得该节点的子报表树解析
     * 
     */
    public ReportTree[] getSubReports()
    {
        return subReports;
    }

    /**
     *设置该节点的子报表树解析
     */
    public void setSubReports(ReportTree[] subTrees)
    {
        // Stores the array reference as given, so later changes to the caller's array show through
        // getSubReports.
        subReports = subTrees;
    }
}
