/*
 * Report engine for one report of a sub report set; it builds the view engines that subreports run
 * in. Each view engine takes its data engine, security, encoding and similar settings from the set
 * engine that owns the calling view engine. Each one is also registered under the report center
 * with a ReportViewCenter and a key word. A view definition used for the first time runs as is
 * under a fixed alias. Later uses run on deep copies with numbered aliases.
 */
package jet.rptservice.engine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.Tools;
import jet.util.JFieldValueNLSManager;

public class JSubRSReportEngine extends JRSReportEngine
{

  private JSubRptSetEngine	subRptSetEngine;

  /**
   * report is inherited from the parent class; outer supplies the report set, the universe and the
   * shared flag.
   */
  public JSubRSReportEngine(JetRptReport report, JSubRptSetEngine outer)
  {
    this.report = report;
    this.subRptSetEngine = outer;
  }

  JSubReportEngine createViewEngine(JetRptSubReport sr, JReportEngine eng, ReportViewCenter parentCenter)
  {
    JRLog.trace(6,  "JSubRSReportEngine.createViewEngine()...");
    
    // A blank report or view name falls back to the report set's current report id or that
    // report's current view.
    String rptName = rptCenter.getRptName(); 
    String viewName = sr.view.get(); 
    if(rptName == null || rptName.trim().length() == 0)
      rptName = subRptSetEngine.getReportSet().getCurReportId(); 
    if(viewName == null || viewName.trim().length() == 0)
      viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();  
    JRLog.trace(6,  "rptName: " + rptName + " viewName: " + viewName );
    JetRptReport vw = subRptSetEngine.rptSet.getReportView(rptName, viewName);
    JSubReportEngine vew = null;
    JetRptReport runtimeVw;
    // The first use registers the definition and runs it directly. Further uses get a deep copy
    // with its own naming system and a numeric alias from the calling engine's set, so each extra
    // instance works on a separate object.
    if(!subRptSetEngine.hasRegisted(vw))
    {
      subRptSetEngine.registReportView(vw);
      vw.setRuntimeReportAlias(JRptSetEngine.getFixedAlias(vw));
      runtimeVw = vw;
    } else
    {
      int aliasNo = eng.getRptSetEngine().genAliasNo();
      runtimeVw = (JetRptReport)vw.deepDupWithName();
      runtimeVw.createNamingSystem();
      runtimeVw.afterInit();
      runtimeVw.setRuntimeReportAlias("" + aliasNo);
    }
    vew = new JSubReportEngine(subRptSetEngine.universe, runtimeVw, null);
    if(htViewEngine == null)
      htViewEngine = new Hashtable();
    // The table is keyed by view name, so a second engine for the same view name replaces the
    // earlier entry.
    htViewEngine.put(viewName, vew);
    // Settings are taken from the set engine of eng, not from this engine's set; security data
    // comes from a static accessor on JRptSetEngine.
    vew.setDataEngine(extractRptSetEngine(eng).getDataEngine());
    vew.setSingleThread(extractRptSetEngine(eng).isSingleThread());
    vew.setDHTML(extractRptSetEngine(eng).isDHTML());
    vew.setSecurityContext(extractRptSetEngine(eng).getSecurityContext());
  	vew.setSecurityData(JRptSetEngine.getSecurityData());
    vew.setServerInfo(extractRptSetEngine(eng).getServerInfo());
    vew.setUserName(extractRptSetEngine(eng).getUserName());
    vew.setEncoding(extractRptSetEngine(eng).getEncoding());
    vew.setThreadPriority(extractRptSetEngine(eng).getPriority());
    ReportViewCenter center = new ReportViewCenter(vew, rptCenter, viewName, runtimeVw);
    rptCenter.setReportViewCenter(viewName, center);
    center.setEngineKeyWord(buildEngineKeyWord(sr, parentCenter));
    String rsName = extractRptSetEngine(eng).getReportSetCenter().getRptSetName();
    JReportEngine rv = eng;
    if(rptCenter.getRptSetCenter().getRptSetName().equals(Tools.getFileNameWithoutPath(rsName)) && 
       (rv = extractRptSetEngine(eng).getViewEngine(rptName, viewName)) != null)
      ;
    JRLog.trace(6,  "End of JSubRSReportEngine.createViewEngine(), return: " + vew);
    return vew;
  }

  /**
   * Gets rptSetEngine by the specified view engine.
   * 
   */
  private JRptSetEngine extractRptSetEngine(JReportEngine viewEngine){
	  return viewEngine.getRptSetEngine();
  }  
  
  /**
   * Builds the key word set on the view's ReportViewCenter; fields are separated by the BEL
   * character. For a shared set the key is "1", set name, report and view. Otherwise it is the
   * parent's key plus "2" and the subreport instance name, dropping the parent part when that key
   * starts with "0". Example: parent key "1·rs·r·v" with instance "s1" gives "1·rs·r·v·2·s1".
   */
  private String buildEngineKeyWord(JetRptSubReport sr, ReportViewCenter parent)
  {
    String key = null;
    char delim = '\007';
    if(subRptSetEngine.isShared())
    {
      String rptName = rptCenter.getRptName(); 
      String viewName = sr.view.get(); 
      if(rptName == null || rptName.trim().length() == 0)
        rptName = subRptSetEngine.getReportSet().getCurReportId(); 
      if(viewName == null || viewName.trim().length() == 0)
        viewName = subRptSetEngine.getReportSet().getReport(rptName).getCurViewName();  
      key = "1" + delim + subRptSetEngine.getReportSetCenter().getRptSetName() + delim + rptName + delim + viewName;
    } else
    {
      String str = parent.getEngineKeyWord() + delim;
      if(str.startsWith("" + 0))
        str = "";
      key = str + 2 + delim + sr.getInstName();
    }
    return key;
  }

  public JRptSetEngine getRptSetEngine()
  {
    return subRptSetEngine;
  }

  /**
   * Frees memory through the parent class, then drops the back reference to the sub set engine.
   */
  public void cleanup()
  {
    super.clearMem();
    subRptSetEngine = null;
  }

  /**
   * Whatever the key, the manager comes from the main view engine's report set, looked up by the
   * main view's report name and view name.
   */
  public JFieldValueNLSManager getNLSManager(String key)
  {
    JRLog.trace(6,  "JSubRSReportEngine.getNLSManager()...");
    JReportEngine me = ((JSubRptSetEngine)getRptSetEngine()).getMainViewEngine();
    ReportViewCenter vc = me.getReportViewCenter();
    String rptName = vc.getRptCenter().getRptName(); 
    String viewName = vc.getViewName();
    JFieldValueNLSManager m = me.getRptSetEngine().getReportEngine(rptName).getNLSManager(viewName);
    JRLog.trace(6,  "End of JSubRSReportEngine.getNLSManager(), return: " + m);
    return m;        
  }
}
