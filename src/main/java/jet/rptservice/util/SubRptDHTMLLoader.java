/*
 * Loads a subreport's report set by file name through ReportTools.loadReportSet, using this
 * loader's universe.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class SubRptDHTMLLoader implements ITemplateLoader
{
  private JetUUniverse universe;

  /**
   * 构造器
   * @param universe 加载模板所用的universe
   */
  public SubRptDHTMLLoader(JetUUniverse universe)
  {
    this.universe = universe;
  }

  /**
   * 加载子报表模板，加载失败时返回null
   * @param rptFileName String
   * @return JetRptReportSet
   */
  public JetRptReportSet load(String rptFileName)
  {
    JetRptReportSet rSet = null;
    try
    {
      rSet = ReportTools.loadReportSet(rptFileName,"",false,universe);
    }
    catch (Exception e)
    {
      // Any exception is logged and swallowed, so a caller sees a failed load only as a null
      // result.
      JRLog.error(2,
                  "@@@@@@@failed to load subreport template: " +
                  rptFileName +" .this template may not exist");
    }

    return rSet;
  }
}
