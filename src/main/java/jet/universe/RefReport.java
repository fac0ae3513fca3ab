/*
 * Tracks one report file referenced by a universe. It loads the file on first request, upgrades an
 * older panel object into a report set, caches the result and can save it back. Loading resolves
 * the file against the universe's file path, while getFullName and save use the path given at
 * construction.
 */
package jet.universe;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

/**
 * 支撑工具:用于跟踪验证Universe中报表资源
 */
public class RefReport extends JetObject
{
    /**
     * 文件名(包含后缀)
     */
    private String fileName;

    /**
     * 所在文件夹
     */
    private String path;

    public RefReport(String path, String fileName)
    {
        this.path = path;
        this.fileName = fileName;
    }

    public String getFileName()
    {
        return fileName;
    }

    /**
     * 得到报表全名称(包含路径)
     */
    public String getFullName()
    {
        // Plain concatenation, so the path must end with its separator: path "r/" and file "a"
        // give "r/a", while path "r" would give "ra".
        return path + fileName;
    }

    public String getPath()
    {
        return path;
    }

    public String toString()
    {
        return fileName;
    }

    //用来缓存内容
    private JetRptReportSet report = null;

    /**
     * 加载报表内容
     */
    public JetRptReportSet loadReport(JetUUniverse universe) throws RefResourceException
    {
        // Once the cache is set, later calls return it without reading the file, even when a
        // different universe is passed.
        if (report == null)
        {
            String fileFullName = universe.getFilePath() + fileName;
            ReportLoader loader = new ReportLoader(fileFullName);
            JetObject object = null;
            try
            {
                object = loader.load();
            }
            catch (ReadFailureException e)
            {
                throw new RefResourceException("Load report failed: " + fileFullName, e);
            }
            if (object instanceof JetRptReportSet)
            {
                //正常返回,不需要升级
            }
            else if (object instanceof JetRptReportPanel)
            {
                // An old panel object is converted into a report set; a failed conversion is
                // wrapped in RefResourceException.
                try
                {
                    object =
                        UpgradeUtil.upgradeRpt((JetRptObject) object);
                }
                catch (JUpgradeNotSupportedException e1)
                {
                    throw new RefResourceException("Load report failed: " + fileFullName + " can't be upgrade to report set", e1);
                }
            }
            else
            {
                throw new RefResourceException("Load report failed: " + fileFullName + "is not a report set file");
            }

            // The universe is attached only on the first load; a report supplied through setReport
            // is not given one here.
            report = (JetRptReportSet)object;
            report.setUniverse(universe);
        }
        return report;
    }

    /**
     * Replaces the cache; passing null makes the next loadReport read the file again.
     */
    public void setReport(JetRptReportSet report)
    {
        this.report = report;
    }

    public JetRptReportSet getReport()
    {
        return report;
    }

    /**
     * Requires a cached report. It writes under the file name with its report suffix removed into
     * this.path. Only the message of a write failure survives, not the original exception.
     */
    public void save() throws RefResourceException
    {
        if (report == null) throw new RefResourceException("report set is null, can not save: " + fileName);
        String reportName = this.getReportName(this.fileName);
        try
        {
            ReportLoader.save(report, reportName, this.path);
        }
        catch (WriteFailureException e)
        {
            throw new RefResourceException("Save report failed:" + path + " " + fileName);
        }
    }

    /**
     * Tries each ReferTool.supportReportType entry in order, ignoring case, and cuts the first
     * suffix that matches. If none matches, it throws instead of returning the name unchanged.
     */
    private String getReportName(String fileNameParam) throws RefResourceException
    {
        String[] types = ReferTool.supportReportType;
        for (int i = 0; i < types.length; i++)
        {
            String type = types[i];
            if (fileNameParam.toLowerCase().endsWith(type.toLowerCase()))
            {
                return ReferTool.getInstance().cutStringTail(fileNameParam, type);
            }
        }
        throw new RefResourceException("Can not get ReportName: " + fileNameParam);
    }
}
