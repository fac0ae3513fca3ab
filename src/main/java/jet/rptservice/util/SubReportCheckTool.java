/*
 * Walks a report's subreport references depth first and loads each referenced report set through
 * the given loader. It records the results as a SubReportInfo tree and stops with
 * JRScheduleException 220045 when a subreport repeats one on the current path. checkSubReportLoop
 * creates the root info and the path stack, checkSubReports recurses once per subreport, and
 * addChild collects subreport objects from a report's object tree.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import jet.controls.JetObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.util.TreeIterater;

public class SubReportCheckTool
{
  /**
   * Root of the tree being built; each checkSubReportLoop call replaces it, and checkSubReports
   * passes it to SubRptLoader.load for every child.
   */
  private SubReportInfo reportInfo;

  public SubReportInfo checkSubReportLoop(JetRptReport rpt, String rptId, ITemplateLoader loader)
    throws JRScheduleException
  {
    JRLog.trace(6,"Begin SubReport Loop check...");
    JetRptSubReport[] jrSubReports = this.addChild(rpt);
    // A report with no subreports builds no tree and returns null.
    if (jrSubReports == null || jrSubReports.length == 0){
      return null;
    }else{
      // The stack holds the SubReportInfo chain from a top-level subreport down to the current
      // one; the main report itself is never pushed.
      Stack stack = new Stack();
      rpt.getInstName();
      this.reportInfo = new SubReportInfo();
      this.checkSubReports(reportInfo,rptId,stack,jrSubReports,loader);
    }

    JRLog.trace(6,"End SubReport Loop check.");
    return reportInfo;
  }

  private void checkSubReports(SubReportInfo parent, String rsdId, Stack stack,
                               JetRptSubReport[] subReports,ITemplateLoader loader)
    throws JRScheduleException
  {
    JSubReportEngine subReportView = null;
    int length = subReports.length;
    JetRptReportSet rs = null;
    String fileName = null;
    for (int i = 0; i < length; i++)
    {
      fileName = subReports[i].reportSet.get();
      // The recursion passes the original rsdId down, so the id at every depth is the root id plus
      // the file name; R1 and a.cls give R1a.cls.
      String subRsdId = rsdId + fileName;
      boolean isDhtmlResource = false;
      int rsdIndex = 0;
      int newRsdIndex = 0;
      rsdIndex = parent.getRsdIndex();
      if (loader instanceof SubRptLoader)
      {
        SubRptLoader subRptLoader = (SubRptLoader)loader;
        rs = subRptLoader.load(reportInfo,subRsdId,rsdIndex,subReports[i],isDhtmlResource);
        newRsdIndex = subRptLoader.getRSDIndex();
      }else if (loader instanceof SubRptDHTMLLoader){
        SubRptDHTMLLoader dhtmlLoader = (SubRptDHTMLLoader)loader;
        rs = dhtmlLoader.load(subRsdId);
      }else if (loader instanceof SubRptEngineLoader){
        SubRptEngineLoader engineLoader = (SubRptEngineLoader)loader;
        subReportView = engineLoader.load(subReports[i]);
        rs = subReportView != null ? subReportView.getRptSetEngine().getReportSet():null;
      }

      // A report set that failed to load is neither recorded in the tree nor searched for
      // subreports.
      if (rs == null) {
        continue;
      }

      String reportName = subReports[i].report.get();
      if (reportName == null || reportName.trim().length() == 0) {
        reportName = rs.getCurReportId();
      }
      JetRptReport r = rs.getReport(reportName);
      String viewName = subReports[i].view.get();
      if (viewName == null || viewName.trim().length() == 0) {
        viewName = r.getCurViewName();
      }

      SubReportInfo child = new SubReportInfo(fileName,reportName,viewName,subRsdId,
                                         rs,subReports[i],isDhtmlResource,newRsdIndex);

      // subReportView is non-null here, because with this loader rs is non-null only when a
      // matching engine was found.
      if (loader instanceof SubRptEngineLoader){
        child.setSubRptSetEngine((JSubRptSetEngine)subReportView.getRptSetEngine());
        child.setSubRptViewEngine(subReportView);
      }

      // The child joins the tree before the loop check, so when the check throws, the tree already
      // holds the repeated node.
      parent.addChild(child);

      // stack.contains decides by SubReportInfo equality. For example, if main report R shows A, A
      // shows B and B shows A, the stack is [A, B] while B's children are checked, and A matches.
      if (stack.contains(child)) {
        stack.clear();
        JRLog.error(1, "@@@@@@@@@  Loop exists between SubReports");
        throw new JRScheduleException(220045,
                                     new String[]{"Bad Template : Find SubReport Loop!!!"}, null);
      }

      JetRptSubReport[] allSubReports = add(rs,reportName,viewName);
      stack.push(child);
      this.checkSubReports(child, rsdId, stack,allSubReports,loader);
      stack.pop();
    }
  }

  private JetRptSubReport[] add(JetRptReportSet rSet, String rName, String vName) {
    JetRptReport r = rSet.getReportView(rName, vName);
    return this.addChild(r);
  }

  private JetRptSubReport[] addChild(JetRptReport report) {

    List children = new LinkedList();
    // Iteration stops when next returns null; when no subreport is found, an empty array is
    // returned, never null.
    TreeIterater iterator = new TreeIterater(report,false);
    JetObject obj = (JetObject) iterator.next();
    while (obj != null) {
      if (obj instanceof JetRptSubReport) {
        children.add( (JetRptSubReport) obj);
      }
      obj = (JetObject) iterator.next();
    }
    int length = children.size();
    JetRptSubReport[] result = new JetRptSubReport[length];

    for (int i = 0; i < length; i++) {
      result[i] = (JetRptSubReport) children.get(i);
    }

    return result;
  }

  public String toString()
  {
    return "SubReportCheckTool" + super.toString();
  }
}
