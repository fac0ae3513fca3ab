package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetProperty;
import jet.jetc.ReadFailureException;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * This class is an implementation of DesignService. 
 */

public class DesignServiceImpl implements DesignService {

  /**The Detail information, the key is the report set id*/	
  private Hashtable DETAILINFO = new Hashtable();

  private Vector DIMENSION = new Vector();

   /**
    * Returns the upper-cased resource names of query formulas and DB fields whose SQL type is one
    * of the column's matching SQL types. Formulas come first, then fields, in universe order, and
    * duplicates are kept. Returns null when no data set is found and an empty array when nothing
    * matches.
    */
   public String[] getChangeByResourceNames(String rptSetId,
                                            String rptName,
                                            String engineKeyword,
                                            String compName,
                                            String colName)
    throws JRScheduleException{
    // Every public method here rejects a report set id missing from DETAILINFO with 250001 and
    // logs 86017.
    JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
      JRLog.error(2, 86017, new String[]{rptSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetJEngine = engine.getRptSetEngine();
    // An unknown report name fails with 250002.
    JRSReportEngine rptEngine = rptSetJEngine.getReportEngine(rptName);
    if(rptEngine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250002, new String[]{rptName}, null);
      JRLog.error(2, 86018, new String[]{rptName}, ex);
      throw ex;
    }
    // The view is the report's current view, narrowed to the view engine named by engineKeyword.
    String viewName = rptEngine.getReport().getCurViewName();
    ReportViewCenter infoCenter = rptEngine.getReportCenter().
      getReportViewCenter(viewName).getRptViewEngine(engineKeyword).getReportViewCenter();
    JetRptObject container = (JetRptObject)infoCenter.getReportView().nameToObject(compName);
    DataSet resultSet = ReportTools.getDataSet(container);
    // When the column's data control type is 0, the data set comes from the container's parent
    // instead of the container itself.
    if(ObjectLogicFactory.getDataContainerLogic().getDataControlType(container, colName) == 0)
    {
      resultSet = ReportTools.getDataSet((JetRptObject)container.getParent());
    }
    if(resultSet == null)
      return null;
    JReportEngine infoEngine = infoCenter.getReportViewEngine();
    String dsName = resultSet.getDataSourceName();
    String queryName = resultSet.getQueryName();
    JetProperty columnProperty =
      container.nameToProperty(colName);
    // An unknown column is rejected with 250021 without logging, unlike the id checks above.
    if (columnProperty == null)
      throw new JRSInvalidParameterException(250021, new String[]{ colName}, null);
    int[] curSqlTypeArray = columnProperty.getMatchingSqlType();
    JetUUniverse universe = rptSetJEngine.getUniverse();
    //Get the all formulas and fields valid to query
    Vector formal = universe.getDatabase(dsName).getAllFomulasValidToQuery(queryName);
    Vector fields = universe.getQueriableByResourceName(dsName, queryName).getFields();
    Vector tmpFormalFields = new Vector();
    if(formal!=null&&formal.size()>0)
      tmpFormalFields.addAll(formal);
    if(fields!=null&&fields.size()>0)
      tmpFormalFields.addAll(fields);
    Vector vec = new Vector();
    for( int i=0; tmpFormalFields!= null && i< tmpFormalFields.size(); i++ ){
      Object formelFieldObj = tmpFormalFields.elementAt(i);
      // Entities that are neither formulas nor DB fields keep type 0 and are still compared
      // against the matching types.
      int colSqlType =0;
      if(formelFieldObj instanceof JetUFormula){
        JetUFormula formel = (JetUFormula)formelFieldObj;
        boolean b = clear(infoEngine, container, universe, dsName, queryName, formel);
        if(!b)
          continue;
        colSqlType = formel.getColDesc().getSqlType();
      }else if(formelFieldObj instanceof JetUDBField){
        colSqlType = ((JetUDBField)formelFieldObj).getSqlType();
      }
      boolean isCompatible = false;
      for(int j=0; j< curSqlTypeArray.length; j++){
        if(curSqlTypeArray[j] == colSqlType){
          isCompatible = true;
          break;
        }
      }
      if(isCompatible){
        // Summaries need their group-by names valid in the template as well as a compatible type.
        // Everything else only needs the type.
        if(formelFieldObj instanceof JetUSummary){
          if(clearActionRst(infoEngine, (JetUSummary)formelFieldObj, container))
            vec.addElement(( (JetUResourceEntity)formelFieldObj ).getResourceName().toUpperCase());
        }else{
          vec.addElement(( (JetUResourceEntity)formelFieldObj ).getResourceName().toUpperCase());
        }
      }
    }
    return (String[])vec.toArray(new String[0]);
  }
  
  
  /**
   * Returns true only if every summary this formula reaches, directly or through nested formulas,
   * has a group-by that is valid in the template, and the formula has a column descriptor. A false
   * result drops the formula from the candidates.
   */
  private boolean clear(JReportEngine infoEngine, JetRptObject container, JetUUniverse universe, 
                        String dsName, String queryName, JetUFormula formel){
    Vector formalV = new Vector();
    clearCachedDisplayNameValuese(universe, dsName, queryName, formel, formalV);
    boolean rstReadTime = true;
    for( int m=0; m< formalV.size(); m++ ){
      rstReadTime = clearActionRst(infoEngine, (JetUSummary)formalV.elementAt(m), container);
      if(!rstReadTime)
        break;
    }
    if(!rstReadTime)
      return false;
    // This check follows the summary check, so a formula failing both is dropped without this log
    // line. getChangeByResourceNames relies on it before calling getColDesc().getSqlType().
    if(formel.getColDesc()==null){
      JRLog.error(3, "DbColDesc of formula "+ formel + " is null.");
      return false;
    }
    return true;
  }

  /**
   * False when the summary has no group-by entries (logged), or when any group-by name,
   * upper-cased, fails checkBreakNameValidationInTemplate for the object. Checking stops at the
   * first failure.
   */
  private boolean clearActionRst(JReportEngine infoEngine, JetUSummary resourceObj, 
                                 JetRptObject object){
    Vector groupByVec = resourceObj.getGroupByVector();
    if(groupByVec==null||groupByVec.size()==0){
      JRLog.error(3, "group by vector of "+ resourceObj + " does not exist");
      return false;
    }
    String dimensionStr = null;
    boolean rst = true;
    for( int m=0; m< groupByVec.size(); m++ ){
      dimensionStr = groupByVec.elementAt(m).toString().toUpperCase();
      if(!infoEngine.checkBreakNameValidationInTemplate(object, dimensionStr)){
        rst = false;
        break;
      }
    }
    return rst;
  }

  /**
   * Walks refFormula names depth-first within the same data source and query. Each summary is
   * collected once, thanks to the contains check, and formulas are descended into. Names that do
   * not resolve are skipped.
   */
  private void clearCachedDisplayNameValuese(JetUUniverse universe, 
                                             String dataSourceName, 
                                             String queryName, JetUFormula formulaObj, 
                                             Vector summaryV){
    Vector subRefFormula = formulaObj.getFormulaInfo().refFormula;
    JetUResourceEntity resourceObjTmp = null;
    for( int k=0; subRefFormula!=null && k< subRefFormula.size(); k++ ){
      resourceObjTmp = universe.getResourceByName(dataSourceName, queryName, (String)subRefFormula.elementAt(k));
      if(resourceObjTmp!=null){
        if(resourceObjTmp instanceof JetUSummary && !summaryV.contains(resourceObjTmp)){
          summaryV.add(resourceObjTmp);
        } else if(resourceObjTmp instanceof JetUFormula){
          clearCachedDisplayNameValuese(universe, dataSourceName, queryName, (JetUFormula)resourceObjTmp, summaryV);
        }
      }
    }
  }

  /**
   * Get all data source names of the detail report set.
   * @param rptSetId: The report set ID.
   * @param rptName: The report name.
   * @param engineKeyword: The name of the field linking to the detail report.
   * @param reportSetLoc: The directory of the detail report set.
   * @return: the data source names.
   */ 
  public String[] getDetailReportDataSourceNames(String rptSetId, String rptName,
      String engineKeyword, String reportSetLoc)
      throws JRScheduleException
    {
    
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.getDetailReportDataSourceNames()..., fieldName = " + engineKeyword );
    JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
      JRLog.error(2, 86017, new String[]{rptSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetJEngine = engine.getRptSetEngine();
    JRSReportEngine rptEngine = rptSetJEngine.getReportEngine(rptName);
    if(rptEngine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250002, new String[]{rptName}, null);
      JRLog.error(2, 86018, new String[]{rptName}, ex);
      throw ex;
    }
    String viewName = rptEngine.getReport().getCurViewName();
    ReportViewCenter infoCenter = rptEngine.getReportCenter().
      getReportViewCenter(viewName);
    JetRptField field = (JetRptField)infoCenter.getReportView().
      nameToObject(engineKeyword);
    MasterDetailInfo info = null;
    try{
      info = new MasterDetailInfo(field);
    }catch(JRScheduleException e){
      throw e;
    }
    JetRptReportSet reportSet = null;
    String tempReportSetDir = reportSetLoc;
    // A separator is appended only when missing. For example, on a "/" platform "/rpt" becomes
    // "/rpt/" + detail set name. An empty location yields "/" + name.
    if (!tempReportSetDir.endsWith(File.separator)){
      tempReportSetDir = tempReportSetDir + File.separator;
    }
    String detailRptSetFullName = tempReportSetDir +
        info.getDetailRptSetName();
    try{
    	reportSet = ReportTools.loadReportSet(
			detailRptSetFullName, "", false, null);
    }catch(ReadFailureException e){
      throw new JRScheduleException(e);
    }
    String[] sourceNames = null;
    // Data source names are kept once each, in data set id order. When the set has no data sets
    // the result is null, not an empty array.
    String[] ids = reportSet.getDataSetIds();
    if (ids != null && ids.length > 0){
      Vector v = new Vector();
      // Collect the distinct data source names of all data sets.
      for (int i = 0; i < ids.length; i++){
        DataSet dataSet = reportSet.getDataSet(ids[i]);
        String name = dataSet.getDataSourceName();
        if (!v.contains(name)){
          v.addElement(name);
        }
      }
      sourceNames = (String[])v.toArray(new String[]{});
    }
    // The loaded detail report set is only read here, and its memory is released before returning.
    reportSet.clearMem();
    return sourceNames;
  }

  
  /**
   *  Get all the data sets used by the report.
   *  @param reportSetId: The Report ID.
   *  @param rptName: The report name.
   *  @param engineKeyword: The engine keyword.
   *  @return: Return the string array of dataset names.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public String[] getUsedDataSets(String reportSetId, String rptName,
                                             String engineKeyword)
    throws JRScheduleException{
    // The view center is resolved through clearEngine and then clearFET, the same as the
    // value-list methods below.
    ReportViewCenter infoCenter = clearEngine(reportSetId, rptName);
    infoCenter = clearFET(infoCenter, engineKeyword);
    Vector names = infoCenter.getUsedDataSet();
    return (String[])names.toArray(new String[]{});
  }


  /**
   * Get all names of reports use the dataset. 
   * @param reportSetId: The Report ID.
   * @param dataSetNames: All the data set names.
   * @return: Return the string array of report names.
   * @exeption: JRScheduleException: Any error during processing. 
   */ 
  public String[] getRelevantReports(String reportSetId, String[] dataSetNames)
    throws JRScheduleException{
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    String[] rptNames = rptSetEngine.getReportNames();
    Vector usedRptName = new Vector();
    // A report is listed once if its current view uses any of the given data set names. Order
    // follows getReportNames.
    for(int i=0; i< rptNames.length; i++){
      JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
      String viewName = rptEngine.getReport().getCurViewName();
      ReportViewCenter infoCenter = rptEngine.getReportCenter().
        getReportViewCenter(viewName);
      Vector rptDataSet = infoCenter.getUsedDataSet();
      for(int j=0; j< dataSetNames.length; j++){
        if(rptDataSet.contains(dataSetNames[j])){
          usedRptName.addElement(rptNames[i]);
          break;
        }
      }
    }
    return (String[])usedRptName.toArray(new String[]{});
  }

  /**
   * Refreshing a report is not done here. 
   * @param reportSetId: The Report ID.
   * @param reportName: The report name.
   * @return: Return null.
   * @exeption: JRScheduleException: Any error during processing. 
   */

  public ReportRst refreshReport(String reportSetId, String reportName)
    throws JRScheduleException{
    // Always returns null; no refresh is performed.
    return null;
  }

  public ReportRst closeReportSheets(String reportSetId, String[] reportNames)
    throws JRScheduleException{
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.closeReportSheets().."
                                          + ", rptSetId : " + reportSetId
                                          + " rptNames: " + Tools.toString(reportNames) );
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    
    // This first pass runs canUndo, checkBreakNameValidationInTemplate and class$ on each view
    // engine before anything is stopped. Names with no report engine are skipped in every pass.
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine rptSetJEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(rptSetJEngine == null)
        continue;
      Vector viewEngineV = rptSetJEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        canUndo(infoEngine);
        checkBreakNameValidationInTemplate(infoEngine);
        class$(infoEngine);
      }
    }
    // Every listed view engine is asked to stop before any is waited on, so each wait below runs
    // after all stops have been issued. Reordering these passes into one loop would wait on one
    // engine while the others are still running.
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine rptSetJEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(rptSetJEngine == null)
        continue;
      Vector viewEngineV = rptSetJEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        infoEngine. stop();
      }
    }
    for( int i=0; i< reportNames.length; i++ ){
      JRSReportEngine rptSetJEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(rptSetJEngine == null)
        continue;
      Vector viewEngineV = rptSetJEngine.getViewEngines();
      for( int j=0; j< viewEngineV.size(); j++ ){
        JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
        infoEngine.waitFinished();
        infoEngine.clear();
      }
    }


    JetRptReportSet rptSet = rptSetEngine.getReportSet();


    String curReportId = rptSet.getCurReportId();
    boolean changeCurrentReportID = false;
    for( int i=0; i< reportNames.length; i++ ){
      // The current report is matched before the null-engine check, so a listed name with no
      // engine still clears the current id. Entries of reportNames must be non-null.
      if( reportNames[i].equals(curReportId) ){
        changeCurrentReportID = true;
        curReportId = null;
      }
      JRSReportEngine rptSetJEngine = rptSetEngine.getReportEngine(reportNames[i]);
      if(rptSetJEngine == null)
        continue;
      // Status 1 is set on the report before its engine memory is cleared and the set engine is
      // told the report is closed.
      rptSetJEngine.getReport().setStatus(1);
      rptSetJEngine.clearMem();
      rptSetEngine.processEngineForClosedRpt(reportNames[i]);
    }
    String[] openReports = rptSet.getOpenedRptNames();
    
    //If the current report is removed, then set the first opened report as current.
    if(openReports.length > 0 && changeCurrentReportID){
      curReportId = openReports[0];
    }
    rptSet.setCurReportId(curReportId);

    String viewName = null;
    if(curReportId!=null){
      viewName = rptSetEngine.getReportEngine(curReportId)
        .getReport().getCurViewName();
    }
    ReportRst rst = new ReportRst(reportSetId, curReportId, viewName, 0, null, this);

    if (JRLog.isTrace(6) )
      JRLog.trace(6, "End of DesignService.closeReportSheets(), return: " + rst);

    return rst;
  }

  /**
   * Close the report(report set).
   * @param reportSetId: The report set(or detail RS) ID.
   */ 
  public void closeReport(String reportSetId)
    throws JRScheduleException{
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.closeReport()..., rptSetId: " + reportSetId );

    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    
    // The entry is removed from DETAILINFO before any engine is shut down. Any later call with
    // this id fails with 250001, even if the teardown below throws.
    DETAILINFO.remove(reportSetId);

    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    if ( rptSetEngine != null ){
      String[] rptNames = rptSetEngine.getReportNames();
      for( int i=0; i< rptNames.length; i++ ){
        JRSReportEngine rptSetJEngine = rptSetEngine
          .getReportEngine(rptNames[i]);
        if(rptSetJEngine== null)
          continue;
        Vector viewEngineV = rptSetJEngine.getViewEngines();
        for( int j=0; j< viewEngineV.size(); j++ ){
          JReportEngine infoEngine = (JReportEngine)viewEngineV.elementAt(j);
          canUndo(infoEngine);
          checkBreakNameValidationInTemplate(infoEngine);
          class$(infoEngine);
        }
      }


      JReportEngine parentEngine = null;
      // Type 2 detaches this engine from its parent as a master-detail child, and type 1 as a link
      // child. Both use the parent component name. Other types have no parent registration to
      // undo.
      switch( rptSetEngine.getType() ){
        case 2:
          MasterDetailInfo relationship =
            rptSetEngine.getMasterDetailInfo();
          parentEngine = rptSetEngine.getParentEngine();
          if(parentEngine != null){
            parentEngine.getReportViewCenter().removeDetailReportEngine(
              relationship.getParentComponentName());
          }
          break;
        case 1:
          LinkInfo linkInfo = rptSetEngine.getLinkInfo();
          parentEngine = rptSetEngine.getParentEngine();
          if(parentEngine != null){
            parentEngine.getReportViewCenter().removeLinkReportEngine(
              linkInfo.getParentComponentName());
          }
          break;
      }
      
      // On-demand reports also stop layout on every view engine, including those not listed under
      // a report name above.
      if( rptSetEngine.isOnDemandReport() ){
        // Stop the layout of all view engines of an on demand report.
        Vector allRptViewEngines = rptSetEngine.getAllReportViewEngines();
        if( allRptViewEngines != null ){
          for( int i=0; i< allRptViewEngines.size(); i++ ){
            ( (JReportEngine)allRptViewEngines.elementAt(i) ).stopLayoutOnly();
          }
        }
      }
      
    }
    engine.exit();

    // This removes the first element equal to the id and does nothing if it is absent.
    DIMENSION.remove(reportSetId);
    engine = null;
    
    Tools.logTrace(6, "End of DesignService.closeReport().");
  }


  /**
   * Remove report sheet(s).
   * @param reportSetId: The Report ID.
   * @param reportNames: The remove report names
   * @return Return a ReportRst object.
   * @exeption: JRScheduleException: Any error during processing. 
   */

  public ReportRst removeReportSheets(String reportSetId, String[] reportNames)
    throws JRScheduleException{
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(
        250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, 
        new String[]{reportSetId}, ex);
      throw ex;
    }
    JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    JetRptReportSet rptSet = rptSetEngine.getReportSet();


    // Removes each listed report from the set and picks a new current report the same way
    // closeReportSheets does. Names without a report engine are left in the set.
    String curReportId = rptSet.getCurReportId();
    boolean changeCurrentReportID = false;
    ReportSetLogic logic = null;
    for( int i=0; i< reportNames.length; i++ ){
      if( reportNames[i].equals(curReportId) ){
        changeCurrentReportID = true;
        curReportId = null;
      }
      JRSReportEngine rptSetJEngine = rptSetEngine
        .getReportEngine(reportNames[i]);
      JetRptReport report = rptSetEngine.getReport(reportNames[i]);
      
      if(rptSetJEngine == null)
        continue;
      // The report set logic is fetched once, on the first report that is actually removed.
      if(logic == null)
        logic = ObjectLogicFactory.getReportSetLogic();
        
      String[] viewNames = rptSetJEngine.getViewNames();
      for( int k=0; k< viewNames.length; k++ ){
        rptSetEngine.clearMem(reportNames[i]);
      }

      // This uses the report fetched before the null-engine check, so removal only happens for
      // reports with an engine.
      logic.removeReport(rptSet, report);
    }
    
    String[] openReports = rptSet.getOpenedRptNames();
    
    //If the current report is removed, then set the first opened report as current.
    if(openReports.length > 0 && changeCurrentReportID){
      curReportId = openReports[0];
    }
    rptSet.setCurReportId(curReportId);

    String viewName = null;
    
    if(curReportId!=null){
      viewName = rptSetEngine.getReportEngine(curReportId)
        .getReport().getCurViewName();
    }
    ReportRst rst = new ReportRst(
      reportSetId, curReportId, viewName, 0, null, this);
    return rst;
  }


  /**
   *  Return the values of the dataset column.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The report name.
   *  @param datasetName: The name of dataset.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getValueListForDataset(
                String  reportSetId,
                String  rptName,
                String  datasetName,
                String  colName,
                int     fromIndex,
                int     number,
                String engineKeyword)
                  throws JRScheduleException{
    
    if (JRLog.isTrace(6) )
      JRLog.trace(6, "DesignService.getValueList()..."
        + ", rptSetId: " + reportSetId + " dataSetName: " + datasetName + " colName: " + colName
        + " fromIndx: " + fromIndex + " number: " + number);
        
    // The index and count are checked before the report set lookup. For example, fromIndex 0 and
    // number 20 pass, while number 0 fails with 250012.
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = clearEngine(reportSetId, rptName);
    infoCenter = clearFET(infoCenter, engineKeyword);
    List valueList = null;
    // Values come from the report set engine by data set and column name, not from a component of
    // the view.
    valueList = infoCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine().getValueList(datasetName, colName, fromIndex, number);
    Tools.logTrace(6, "End of DesignService.getValueList().");
    return valueList;
  }

  /**
   *  Return the original values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */  
  public List getOriginalValueListForComp(String  reportSetId,
                                               String  rptName,
                                               String  compName,
                                               String  colName,
                                               int     fromIndex,
                                               int     number,
                                               String engineKeyword)
    throws  JRScheduleException{
    // Same as the eight-argument form with null values excluded.
    return getOriginalValueListForComp(reportSetId, rptName, compName,
      colName, fromIndex, number, false, engineKeyword);                
  }
  
  /**
   *  Return the original values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param bIncludeNull: Whether the null value is included.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getOriginalValueListForComp(String  reportSetId,
                                               String  rptName,
                                               String  compName,
                                               String  colName,
                                               int     fromIndex,
                                               int     number,
                                               boolean bIncludeNull,
                                               String engineKeyword)
    throws  JRScheduleException{
    JRLog.trace(6, "DesignService.getOriginalValueListForComp()..."
      + ", rptSetId: " + reportSetId + " rptName: " + rptName
      + " compName: " + compName + " colName: " + colName + " fromIndx: " + fromIndex 
      + " number: " + number + " bIncludeNull: " + bIncludeNull 
      + " engineKeyword: " + engineKeyword);
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex 
        = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = clearEngine(reportSetId, rptName);
    infoCenter = clearFET(infoCenter, engineKeyword);
    // The 1 passed here is the only difference from getCurrentValueListForComp, which passes 0 for
    // current values.
    List retList = infoCenter.getValueList(compName, colName, fromIndex, number, 1, bIncludeNull);
    Tools.logTrace(6, "End of DesignService.getOriginalValueListForComp().");
    return retList;                                    
  }
  
  /**
   *  Return the current values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getCurrentValueListForComp(String  reportSetId,
                                              String  rptName,
                                              String  compName,
                                              String  colName,
                                              int     fromIndex,
                                              int     number,
                                              String engineKeyword)
    throws  JRScheduleException{
    // Same as the eight-argument form with null values excluded.
    return getCurrentValueListForComp(reportSetId, rptName, compName,
      colName, fromIndex, number, false, engineKeyword);                
  }
  
  /**
   *  Return the current values of the column of the component.
   *  @param reportSetId: The report set ID.
   *  @param rptName: The client side report name.
   *  @param compName: The component name.
   *  @param colName: The column name.
   *  @param fromIndex: Return values from the index.
   *  @param number: The number of values to get.
   *  @param bIncludeNull: Whether the null value is included.
   *  @param engineKeyword: The viewer keyword of report.
   *  @return: Return the list of values.
   *  @exeption: JRScheduleException: Any error during processing. 
   */
  public List getCurrentValueListForComp(
                String  reportSetId,
                String  rptName,
                String  compName,
                String  colName,
                int     fromIndex,
                int     number,
                boolean bIncludeNull,
                String engineKeyword)
                  throws  JRScheduleException{
    JRLog.trace(6, "DesignService.getCurrentValueListForComp()..."
      + ", rptSetId: " + reportSetId + " rptName: " + rptName
      + " compName: " + compName + " colName: " + colName + " fromIndx: " + fromIndex
      + " number: " + number);
    
    if(fromIndex < 0){
      throw new JRSInvalidParameterException(250011,
          new String[]{String.valueOf(fromIndex)}, null);
    }
    if(number <= 0){
      throw new JRSInvalidParameterException(250012,
          new String[]{String.valueOf(number)}, null);
    }    
    JREngine engine = (JREngine)DETAILINFO.get(reportSetId);
    if(engine == null){
      JRSInvalidParameterException ex
        = new JRSInvalidParameterException(250001, new String[]{reportSetId}, null);
      JRLog.error(2, 86017, new String[]{reportSetId}, ex);
      throw ex;
    }
    ReportViewCenter infoCenter = clearEngine(reportSetId, rptName);
    infoCenter = clearFET(infoCenter, engineKeyword);
    // The 0 selects current values, and getOriginalValueListForComp passes 1 instead.
    List retList = infoCenter.getValueList(compName, colName, fromIndex,
      number, 0, bIncludeNull);
    Tools.logTrace(6, "End of DesignService.getCurrentValueListForComp().");
    
    return retList;
  }


}
