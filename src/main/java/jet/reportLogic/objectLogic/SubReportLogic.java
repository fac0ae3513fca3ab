/*
 * Declares how a subreport component is created and reformatted with its target report set, report
 * and view, an optional display name, and lists of parameter and return-value components. It also
 * covers the link and return-value containers the subreport holds and its group-field mapping.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

public interface SubReportLogic extends DataContainerLogic
{
  /**
   * The lists are raw, so element types are checked only when an implementation casts them; the
   * display-name overload below adds one String before the lists.
   */
  public JetRptSubReport createSubReport(String reportsetName, String reportName, String view, List nonLinkPrmComps, List linkPrmComps, List returnValueComps);

  public JetRptSubReport createSubReport(String reportsetName, String reportName, String view, String subRptDisplayName, List nonLinkPrmComps, List linkPrmComps, List returnValueComps);

  public JetRptSubLinkContainer createSubLinkContainer(List linkPrmComps, Vector targetCompInst);


  public JetRptSubReturnValueContainer createSubReturnValueContainer(List returnValueComps, String subRptExpression);

  public JetRptSubReport formatSubReport(JetRptSubReport subRpt, String reportsetName, String reportName, String view, List nonLinkPrmComps, List linkPrmComps, List returnValueComps);

  public JetRptSubReport formatSubReport(JetRptSubReport subRpt, String reportsetName, String reportName, String view, String subRptDisplayName, List nonLinkPrmComps, List linkPrmComps, List returnValueComps);

  public JetRptSubReturnValueContainer formatSubReturnValueContainer(JetRptSubReturnValueContainer returnValuContainer, List returnValueComps, String subRptExpression);

  public JetRptSubLinkContainer formatSubLinkContainer(JetRptSubLinkContainer linkContainer, List parentParams, Vector targetCompInst);

  /**
   * The mapping is passed as a raw Map and read back by getSubreportGroupFieldMapping.
   */
  public void setSubreportGroupFieldMapping(JetRptSubReport jetRptSubReport, Map groupFieldsMapping);

  public Map getSubreportGroupFieldMapping(JetRptSubReport jetRptSubReport);
}
