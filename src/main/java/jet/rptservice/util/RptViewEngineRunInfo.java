/*
 * Holds one report instance's set name, instance name, display name and data container states, and
 * derives buffer statistics from those containers. getDataBufferRuntimeInfo merges the containers'
 * buffer info into one entry per data set name. getTotalBufferSize sums the maximum used buffer
 * size of those merged entries, so each call rebuilds the merge from the current containers.
 */
package jet.rptservice.util;

import java.util.Hashtable;

/**
 * 该类定义了一个报表实例具体的状态信息，包括报表模板全路径标识等等
 * <p>
 * 
 */

public class RptViewEngineRunInfo
{
    private String                                           rptSetName           = "";

    private String                                           dispName             = "";

    private String                                           instName             = "";

    private ContainerRunInfo[]                               dataContainersInfo   = null;

    public RptViewEngineRunInfo(String rptSetName, String instName,
            String dispName)
    {
        this.rptSetName = rptSetName;
        this.instName = instName;
        this.dispName = dispName;
    }

    /**
     * 取得状态信息所有者的相应报表的模板全路径地址
     */
    public String getRptSetName()
    {
        return rptSetName;
    }

    /**
     * 取得状态信息的实例名称
     */
    public String getInstName()
    {
        return instName;
    }

    /**
     * 取得状态信息所有者的相应报表的模板自身的显示名称
     */
    public String getDispName()
    {
        return dispName;
    }

    /**
     * 取得所有数据窗口的运行期状态
     */
    public ContainerRunInfo[] getDataContainersInfo()
    {
        return dataContainersInfo;
    }

    /**
     * 存储所有数据窗口的运行期状态
     */
    public void setDataContainersInfo(ContainerRunInfo[] dataContainersInfo)
    {
        this.dataContainersInfo = dataContainersInfo;
    }

    /**
     * 计算总共占用服务端Buffer资源的统计信息
     */
    public DataBufferRunInfo[] getDataBufferRuntimeInfo()
    {
        DataBufferRunInfo[] dbis = null;
        ContainerRunInfo[] cis = getDataContainersInfo();
        // A null or empty container array yields null rather than an empty array, and
        // getTotalBufferSize turns that null into 0.
        int size = (cis == null) ? 0 : cis.length;

        if (size == 0)
        {
            return null;
        }

        Hashtable dbisHt = new Hashtable();
        DataBufferRunInfo dbi = null;
        DataBufferRunInfoImpl db = null;
        String key = "";
        String dsName = "";

        for (int i = 0; i < size; i++)
        {
            dbi = cis[i].getDataBufferRuntimeInfo();
            dsName = dbi.getDataSetName();

            key = dbi.getDisplayName();

            // Containers are grouped by data set name, so data sets A, B, A give two entries; the
            // first container seen for a name fixes that entry's display name, maximum page number
            // and records per page.
            if (dbisHt.containsKey(dsName))
            {
                db = (DataBufferRunInfoImpl) dbisHt.get(dsName);
            }
            else
            {
                db = new DataBufferRunInfoImpl(dsName, key);

                db.setMaxPageNumber(dbi.getMaxPageNumber());
                db.setRecordsPerPage(dbi.getRecordsPerPage());
                dbisHt.put(dsName, db);
            }

            // Every container, the first of its group included, passes its raw and group buffer
            // maxima to the shared entry.
            db.addRawBufferSize(dbi.getMaxRawBufferSize());
            db.addRawBufferNum(dbi.getMaxRawBufferNum());
            db.addGroupBufferSize(dbi.getMaxGroupBufferSize());
            db.addGroupBufferNum(dbi.getMaxGroupBufferNum());
        }

        if (dbisHt.size() > 0)
        {
            // Entry order follows the Hashtable's iteration order, not the container order.
            dbis = (DataBufferRunInfo[]) dbisHt.values().toArray(
                    new DataBufferRunInfo[0]);
        }

        return dbis;
    }

    /**
     * 统计计算该报表实例所占用服务端缓冲区的总量
     */
    public int getTotalBufferSize()
    {
        DataBufferRunInfo[] dbis = getDataBufferRuntimeInfo();
        int size = 0;
        int iResult = 0;

        if (dbis != null)
        {
            size = dbis.length;

            for (int i = 0; i < size; i++)
            {
                iResult += dbis[i].getMaxUsedBufferSize();
            }
        }

        return iResult;
    }
}
