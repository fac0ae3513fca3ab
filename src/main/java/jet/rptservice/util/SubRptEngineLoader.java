/*
 * Collects, once at construction, every report engine reachable from a main engine, and then finds
 * the subreport engine built for a given subreport object.
 */
package jet.rptservice.util;

import java.util.ArrayList;
import java.util.Vector;

import jet.report.JetRptSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;

public class SubRptEngineLoader implements ITemplateLoader
{
  private JReportEngine[] engines;

  public SubRptEngineLoader(JReportEngine engine)
  {
    if (engine == null){
      throw new NullPointerException("main report view engine is null.");
    }

    engines = this.collectEngines(engine);
  }

  public JSubReportEngine load(JetRptSubReport subReport)  {
    for (int i = 0; i < engines.length; i++){
      if (engines[i] instanceof JSubReportEngine){
        JSubReportEngine subEngine = (JSubReportEngine)engines[i];
        // Matches by reference identity, so only the exact subreport object the engine holds is
        // found; if nothing matches, the result is null.
        if (subEngine.getRptSubReport() == subReport){
          return subEngine;
        }
      }
    }

    return null;
  }

  private JReportEngine[] collectEngines(JReportEngine rootEngine){
    ArrayList list = new ArrayList();
    list.add(rootEngine);
    // The list grows while it is scanned, and its size is read again on each pass, so appended
    // engines are expanded too, breadth first. For example, a root with one shared set of two view
    // engines and one exclusive engine gives [root, s1, s2, e1] before s1 is examined.
    for (int i = 0;i < list.size();i++){
      JReportEngine engine = (JReportEngine)list.get(i);
      ReportViewCenter center = engine.getReportViewCenter();

      //共享子报表
      JSubRptSetEngine[] sharedSubEngines = center.getSharedSubEngines();
      if (sharedSubEngines != null){
        for (int j = 0;j < sharedSubEngines.length;j++){
          Vector list2 = sharedSubEngines[j].getAllReportViewEngines();
          if (list2 != null && !list2.isEmpty()){
            list.addAll(list2);
          }
        } // end for j
      }

      //独占式子报表
      JSubReportEngine[] exclusiveSubEngines = center.getExclusiveSubEngines();
      if (exclusiveSubEngines != null){
        for (int j = 0;j < exclusiveSubEngines.length;j++){
          list.add(exclusiveSubEngines[j]);
        }
      }
    }

    return (JReportEngine[])list.toArray(new JReportEngine[list.size()]);
  }
}
