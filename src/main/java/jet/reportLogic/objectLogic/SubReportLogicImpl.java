/*
 * Builds each container object with a plain constructor and hands it to the matching format
 * method. That method swaps the object's child components for the supplied ones, then writes the
 * target names or expression into its property fields. Every add and remove goes through the basic
 * component logic fetched from ObjectLogicFactory on each call. The group-field mapping methods
 * only pass a map to and from the subreport's vAvlGrpFldsMap.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;

class SubReportLogicImpl extends DataContainerLogicImpl implements SubReportLogic
{
  public JetRptSubReport createSubReport(String reportsetName, String reportName, String view, List nonReturnValPrmComps, List returnValPrmComps, List returnValueComps)
  {
    // Passes an empty display name, so both create overloads end in the same format path.
    return this.createSubReport(reportsetName, reportName, view, "", nonReturnValPrmComps, returnValPrmComps, returnValueComps);
  }

  public JetRptSubReport createSubReport(String reportsetName, String reportName, String view, String subRptDisplayName, List nonReturnValPrmComps, List returnValPrmComps, List returnValueComps)
  {
    JetRptSubReport subRpt = new JetRptSubReport();
    // The new subreport is marked editable before any child component is added to it.
    subRpt.setEditable();
    return this.formatSubReport(subRpt, reportsetName, reportName, view, subRptDisplayName, nonReturnValPrmComps, returnValPrmComps, returnValueComps);
  }

  public JetRptSubLinkContainer createSubLinkContainer(List linkPrmComps, Vector targetCompInst)
  {
    JetRptSubLinkContainer container = new JetRptSubLinkContainer();
    return this.formatSubLinkContainer(container, linkPrmComps, targetCompInst);
  }

  public JetRptSubReturnValueContainer createSubReturnValueContainer(List returnValueComps, String subRptExpression)
  {
    JetRptSubReturnValueContainer container = new JetRptSubReturnValueContainer();
    return this.formatSubReturnValueContainer(container, returnValueComps, subRptExpression);
  }

  public JetRptSubReport formatSubReport(JetRptSubReport subRpt, String reportsetName, String reportName, String view, List nonReturnValPrmComps, List returnValPrmComps, List returnValueComps)
  {
    return formatSubReport(subRpt, reportsetName, reportName, view, "", nonReturnValPrmComps, returnValPrmComps, returnValueComps);
  }

  public JetRptSubReport formatSubReport(JetRptSubReport subRpt, String reportsetName, String reportName, String view, String subRptDisplayName, List nonReturnValPrmComps, List returnValPrmComps, List returnValueComps)
  {
    // Walks a copy of the children so removals made in the loop cannot shift the indices still to
    // be visited.
    Vector comps = (Vector) subRpt.getChildren().clone();
    Object curComp = null;
    for (int i = 0; i < comps.size(); i++)
    {
      curComp = comps.get(i);
      // Uses exact class equality, so only these three classes are removed; a subclass of one of
      // them, or any other child, stays in the subreport.
      if (curComp.getClass() == JetRptSubLinkContainer.class || curComp.getClass() == JetRptParamLink.class || curComp.getClass() == JetRptSubReturnValueContainer.class)
      {
        ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) curComp);
      }
    }

    // Adds the three lists in this order; an empty list adds nothing, and an element that is not a
    // JetObject fails with ClassCastException.
    for (int i = 0; i < nonReturnValPrmComps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(subRpt, (JetObject) nonReturnValPrmComps.get(i));
    }

    for (int i = 0; i < returnValPrmComps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(subRpt, (JetObject) returnValPrmComps.get(i));
    }

    for (int i = 0; i < returnValueComps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(subRpt, (JetObject) returnValueComps.get(i));
    }

    // The names are set only after the children are rebuilt; the short overloads pass an empty
    // display name here.
    subRpt.reportSet.set(reportsetName);
    subRpt.report.set(reportName);
    subRpt.view.set(view);
    subRpt.subDispName.set(subRptDisplayName);

    return subRpt;
  }

  public JetRptSubReturnValueContainer formatSubReturnValueContainer(JetRptSubReturnValueContainer returnValuContainer, List returnValueComps, String subRptExpression)
  {
    // Unlike formatSubReport, this removes every existing child, whatever its class.
    Vector comps = (Vector) returnValuContainer.getChildren().clone();
    for (int i = 0; i < comps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) comps.get(i));
    }

    for (int i = 0; i < returnValueComps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(returnValuContainer,(JetObject) returnValueComps.get(i));
    }
    returnValuContainer.returnValueComponent.set(subRptExpression);

    return returnValuContainer;
  }

  public JetRptSubLinkContainer formatSubLinkContainer(JetRptSubLinkContainer linkContainer, List linkPrmComps, Vector targetCompInst)
  {
    Vector comps = (Vector) linkContainer.getChildren().clone();
    for (int i = 0; i < comps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) comps.get(i));
    }

    for (int i = 0; i < linkPrmComps.size(); i++)
    {
      ObjectLogicFactory.getBasicComponentLogic().add(linkContainer, (JetObject) linkPrmComps.get(i));
    }
    // The target component names are set after the link parameters are re-added.
    linkContainer.targetCompInst.set(targetCompInst);

    return linkContainer;
  }


  @Override
  public void setSubreportGroupFieldMapping(JetRptSubReport jetRptSubReport, Map groupFieldsMapping)
  {
    jetRptSubReport.vAvlGrpFldsMap.setMappingHash(groupFieldsMapping);
  }

  @Override
  public Map getSubreportGroupFieldMapping(JetRptSubReport jetRptSubReport)
  {
    return jetRptSubReport.vAvlGrpFldsMap.getMappingHash();
  }
}
