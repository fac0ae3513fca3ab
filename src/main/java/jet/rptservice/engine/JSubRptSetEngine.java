/*
 * Report set engine for a report set nested inside a main report. Locale, parameter tables,
 * listeners, fonts, RSD data, alias numbering and view registration are delegated to the set
 * engine of the main view engine, so the sub set shares that state. It keeps its own report
 * engines by report name. It creates them lazily through initSubViewEngine, each registered with a
 * ReportCenter, and builds view engines through JSubRSReportEngine.createViewEngine. Errors
 * recorded per report id are held in a table for later lookup. The shared flag given at
 * construction decides how view key words are built.
 */
package jet.rptservice.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.dataengine.api.JDataEngine;
import jet.datasource.InputStreamFactory;
import jet.exception.EngingPreinitException;
import jet.jetc.ReadFailureException;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.ReportSetEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.pub.RSDInfoForSingleRptSet;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.NLSBundleInfo;

public class JSubRptSetEngine extends JRptSetEngine
{

  private JReportEngine	mainViewEngine;
  private boolean		shared;
  private Hashtable	throwedErrors;

  public JSubRptSetEngine(JReportEngine viewEng, JReportEngine parentEng, String fileName, 
      JetRptReportSet newRptSet, boolean unTie)
  {
    mainViewEngine = null;
    shared = true;
    throwedErrors = null;
    mainViewEngine = viewEng;
    parentReportEngine = parentEng;
    rptSet = newRptSet;
    // mainViewEngine must already be set here, because getMainRptSetEngine reads it; the universe
    // and security context are taken from the main set.
    universe = getMainRptSetEngine().getUniverse();
    // The unTie argument becomes the shared flag that JSubRSReportEngine uses to choose the key
    // word form.
    shared = unTie;
    newRptSet.setFullFileName(fileName);
    secCxt = getMainRptSetEngine().getSecurityContext();
  }

  private RSDInfoForSingleRptSet rsdInfoForRptSet;

  /**
   * The result information (RSD) of this sub report set, taken from the main report set's.
   */
  public void setRSDInfoForRptSet(RSDInfoForSingleRptSet info)
  {
    rsdInfoForRptSet = info;
  }

  public RSDInfoForSingleRptSet getRSDInfoForRptSet()
  {
    // Falls back to the inherited lookup when no RSD info was set on this engine.
    return rsdInfoForRptSet != null ? rsdInfoForRptSet : super.getRSDInfoForRptSet();
  }

  public void setDataEngine(JDataEngine de)
  {
    dataEngine = de;
  }

  /**
   * Each delegating method in this class resolves through the set engine of the main view engine.
   */
  public JRptSetEngine getMainRptSetEngine()
  {
    return mainViewEngine.getRptSetEngine();
  }

  public JReportEngine getMainViewEngine()
  {
    return mainViewEngine;
  }

  public Locale getLocale()
  {
    return getMainRptSetEngine().getLocale();
  }

  public boolean isShared()
  {
    return shared;
  }

  public boolean isRsd()
  {
    return getMainRptSetEngine().isRsd();
  }

  public boolean isBurstingRsd()
  {
    return getMainRptSetEngine().isBurstingRsd();
  }

  public boolean isDHTML()
  {
    return getMainRptSetEngine().isDHTML();
  }

  public boolean isPipe()
  {
    return getMainRptSetEngine().isPipe();
  }

  public RSDInfo getRSDInfo()
  {
    return getMainRptSetEngine().getRSDInfo();
  }

  public int getRSDIndex()
  {
    return getMainRptSetEngine().getRSDIndex();
  }

  public String getUserName()
  {
    return getMainRptSetEngine().getUserName();
  }

  public Date getModifyDate()
  {
    return getMainRptSetEngine().getModifyDate();
  }

  public Hashtable getParamsBuffer()
  {
    return getMainRptSetEngine().getParamsBuffer();
  }

  public Hashtable getParamToSubRpt()
  {
    return getMainRptSetEngine().getParamToSubRpt();
  }

  public Hashtable getSubRptAvlGrp()
  {
    return getMainRptSetEngine().getSubRptAvlGrp();
  }

  public Hashtable getSubRptParmLAuto()
  {
    return getMainRptSetEngine().getSubRptParmLAuto();
  }

  public Hashtable getSubRptImpParmVal()
  {
    return getMainRptSetEngine().getSubRptImpParmVal();
  }

  public Vector getGroupParams()
  {
    return getMainRptSetEngine().getGroupParams();
  }

  public Hashtable getSubRptParams()
  {
    return getMainRptSetEngine().getSubRptParams();
  }

  public Hashtable getParamInSubSec()
  {
    return getMainRptSetEngine().getParamInSubSec();
  }

  public Vector getSubRptReturnValues()
  {
    return getMainRptSetEngine().getSubRptReturnValues();
  }

  public Vector getSubRptLinkParams()
  {
    return getMainRptSetEngine().getSubRptLinkParams();
  }

  public CPUToken getCPUToken()
  {
    return getMainRptSetEngine().getCPUToken();
  }

  protected Vector getListeners()
  {
    return getMainRptSetEngine().getListeners();
  }

  public int getLimitedRecNum()
  {
    return getMainRptSetEngine().getLimitedRecNum();
  }

  public Properties getFontMap()
  {
    return getMainRptSetEngine().getFontMap();
  }

  public Locale getFontMapLocale()
  {
    return getMainRptSetEngine().getFontMapLocale();
  }

  public String getFontMapEncoding()
  {
    return getMainRptSetEngine().getFontMapEncoding();
  }

  public NLSBundleInfo getNLSBundleInfo()
  {
    return getMainRptSetEngine().getNLSBundleInfo();
  }

  public JdbcDriversConfig getJdbcDriversCfg()
  {
    return getMainRptSetEngine().getJdbcDriversCfg();
  }

  /**
   * A data-set-specific dynamic query wins. Otherwise the set-wide one is used, and a query type
   * of 0 counts as none. Returns null when neither has a non-zero type.
   */
  public DynamicQueryInfo getUsedDynamicQueryInfo(String dsName)
  {
    JRptSetEngine eng = getMainRptSetEngine();
    DynamicQueryInfo dqi = eng.getDynamicQueryInfo(dsName);
    if(dqi != null && dqi.getQueryType() != 0)
      return dqi;
    dqi = eng.getDynamicQueryInfo();
    if(dqi != null && dqi.getQueryType() != 0)
      return dqi;
    else
      return null;
  }

  /**
   * Listeners live on the main set, so a list set here is also what initAllRawDataQuery notifies.
   */
  protected void setListeners(Vector lisnrs)
  {
    getMainRptSetEngine().setListeners(lisnrs);
  }

  /**
   * The table is created on the first error, and a later error for the same report id replaces the
   * earlier one. Hashtable rejects a null id or error with NullPointerException.
   */
  public void setThrowedError(String rptId, JRScheduleException thError)
  {
    if(throwedErrors == null)
      throwedErrors = new Hashtable();
    throwedErrors.put(rptId, thError);
  }

  public JRScheduleException getThrowedError(String rptId)
  {
    return throwedErrors != null ? (JRScheduleException)throwedErrors.get(rptId) : null;
  }

  /**
   * True once any error has been recorded and not removed.
   */
  public boolean throwedError()
  {
    return throwedErrors != null && !throwedErrors.isEmpty();
  }

  public JetRptSystemVariable getSysVariable()
  {
    return getMainRptSetEngine().getSysVariable();
  }

  /**
   * The report name comes from sr.report here and the view name from sr.view, with the same
   * blank-name fallbacks as in createViewEngine. A report engine is made once per report name and
   * registered with a ReportCenter. A view engine already held for the view name is reused.
   * Otherwise a new one is created against the main view engine, bound to the subreport and
   * preinitialized, which can throw EngingPreinitException.
   */
  public JSubReportEngine initSubViewEngine(JetRptSubReport sr, ReportViewCenter parent)
      throws EngingPreinitException
  {
    if(htReportEngine == null)
      htReportEngine = new Hashtable();
    String rptName = sr.report.get(); 
    String viewName = sr.view.get(); 
    if(rptName == null || rptName.trim().length() == 0)
      rptName = rptSet.getCurReportId(); 
    if(viewName == null || viewName.trim().length() == 0)
      viewName = rptSet.getReport(rptName).getCurViewName();  
    JSubRSReportEngine reng = (JSubRSReportEngine)htReportEngine.get(rptName);
    if(reng == null) {
      reng = new JSubRSReportEngine(rptSet.getReport(rptName), this);
      htReportEngine.put(rptName, reng);
      ReportCenter rc = new ReportCenter(reng, rptName);
      rptSetCenter.setReportCenter(rptName, rc);
    }
    JSubReportEngine seng = (JSubReportEngine)reng.getViewEngine(viewName);
    if(seng == null) {
      seng = reng.createViewEngine(sr, mainViewEngine, parent);
      seng.setRptSubReport(sr);
      seng.preinitEngine();
    }
    return seng;
  }
  
  /**
   * Returns null before any report engine exists. Order follows Hashtable key enumeration, not
   * creation order.
   */
  public JSubRSReportEngine[] getAllSubReportEngine(){
    if(htReportEngine == null)
        return null;
	JSubRSReportEngine[] result = new JSubRSReportEngine[htReportEngine.size()];
	int index = 0;
      
	Enumeration en = htReportEngine.keys();
	while(en.hasMoreElements()){
	    result[index++] =  (JSubRSReportEngine)htReportEngine.get(en.nextElement());
	}	
	return result;
  }

  /**
   * The raw data id is the main set center's serial number, so the sub set shares the main set's
   * id.
   */
  protected int getRawDataId()
  {
    return getMainRptSetEngine().getReportSetCenter().getSerialNo();
  }

  /**
   * A failure in one data set is logged and sent to each listener of the main set with code 0; the
   * loop then goes on with the remaining data sets.
   */
  public void initAllRawDataQuery()
  {
    Enumeration keys = rptSetCenter.getAllDataSetName();
    do
    {
      if(!keys.hasMoreElements())
        break;
      try
      {
        initRawDataQuery(rptSetCenter.getDataSetCenter((String)keys.nextElement()));
      }
      catch(JRScheduleException e)
      {
        JRLog.error(1,  e.getMessage(), e);
        Vector l = getMainRptSetEngine().getListeners();
        if(l != null && !l.isEmpty())
        {
          for(int i = 0; i < l.size(); i++)
            ((EngineErrorListener)l.elementAt(i)).noteError(Thread.currentThread(), e, 0, "failed to init data-Query!");

        }
      }
    } while(true);
  }

  /**
   * Numbers come from the main set, so aliases stay unique across the main set and its sub sets.
   */
  public synchronized int genAliasNo()
  {
    return getMainRptSetEngine().genAliasNo();
  }

  protected ParameterManager getParameterManager()
  {
    return getMainRptSetEngine().getParameterManager();
  }

  public JetRptReportSet createSubReportSet(String filePath)
      throws ReadFailureException
  {
    return getMainRptSetEngine().createSubReportSet(filePath);
  }

  /**
   * For each report engine, clears every view it lists.
   */
  public void clear()
  {
	JRLog.trace(6,  "JRptSetEngine.clear()..., this: " + this);
    Iterator itr = htReportEngine.keySet().iterator();
    do
    {
      if(!itr.hasNext())
        break;
      String rptName = (String)itr.next();
      JRSReportEngine rptEngine = (JRSReportEngine)htReportEngine.get(rptName);
      String[] viewNames = rptEngine.getViewNames();
      for(int i = 0; i < viewNames.length; i++)
        rptEngine.clear(viewNames[i]);
    } while(true);
    JRLog.trace(6,  "End of JRptSetEngine.clear().");
  }

  public void registReportView(JetRptReport vw)
  {
    getMainRptSetEngine().registReportView(vw);
  }

  public boolean hasRegisted(JetRptReport vw)
  {
    return getMainRptSetEngine().hasRegisted(vw);
  }

  public int getNLSMode()
  {
    return  getMainRptSetEngine().getNLSMode();
  }

  public boolean isDhtmlPipeline()
  {
    return getMainRptSetEngine().isDhtmlPipeline();
  }

  public boolean isDhtmlInteract()
  {
    return getMainRptSetEngine().isDhtmlInteract();
  }

  public boolean isOnDemandReport()
  {
    return getMainRptSetEngine().isOnDemandReport();
  }

  protected JRptSetEngine getRootRptSetEngine()
  {
    return getMainRptSetEngine().getRootRptSetEngine();
  }

  /**
   * A sub set never reports itself as bursting, even though isBurstingRsd delegates to the main
   * set.
   */
  protected boolean isBursting()
  {
    return false;
  }

  /**
   * Sets the priority on every view engine, then recurses into the set engines of each view's
   * linked report engines, skipping those without one. A null view list leaves the loop without
   * running.
   */
  protected void asyncronizedSetPriority(int priority)
  {
    Vector viewEngs = getAllReportViewEngines();
    for(int i = 0; viewEngs != null && i < viewEngs.size(); i++)
    {
      JReportEngine eng = (JReportEngine)viewEngs.elementAt(i);
      eng.setThreadPriority(priority);
      ReportViewCenter vc = eng.getReportViewCenter();
      JREngine linkEngs[] = vc.getAllLinkReportEngine();
      for(int j = 0; j < linkEngs.length; j++)
      {
        JRptSetEngine rseng = linkEngs[j].getRptSetEngine();
        if(rseng != null)
          rseng.asyncronizedSetPriority(priority);
      }

    }

  }

  public int getSortMemorySize()
  {
    return getMainRptSetEngine().getSortMemorySize();
  }

  public String getKey()
  {
    return getMainRptSetEngine().getKey();
  }

  public String getUID()
  {
    return getMainRptSetEngine().getUID();
  }

  public String getCallerId()
  {
    return getMainRptSetEngine().getCallerId();
  }

  protected InputStreamFactory getStreamFactory(String rptFileName)
  {
    return getMainRptSetEngine().getStreamFactory(rptFileName);
  }

  public InputStreamFactory getStreamFactory(String rptFileName, String bursting)
  {
    return getMainRptSetEngine().getStreamFactory(rptFileName, bursting);
  }

  public boolean isBurstingFunction()
  {
    return getMainRptSetEngine().isBurstingFunction();
  }

  public String getCurrentBurstingSchemaName()
  {
    return getMainRptSetEngine().getCurrentBurstingSchemaName();
  }

  /**
   * Returns null unless the main set runs bursting RSD. In that case the main set's bursting
   * provider looks up the environment by this engine's RSD key.
   */
  public ReportSetEnv getReportSetEnv()
  {
    return !isBurstingRsd() ? null : getMainRptSetEngine().getBurstingRSDProvidor().getReportSetEnv(getRSDKey());
  }
}
