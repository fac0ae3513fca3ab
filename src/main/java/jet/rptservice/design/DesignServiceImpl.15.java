package jet.rptservice.design;

import com.mirevo.security.api.Permissions;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DesignServiceImpl implements DesignService {

  /**
   * Engines keyed by report set id.
   */
  private Hashtable DETAILINFO = new Hashtable();

  /**
   * Key to break point information
   */
  private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();


  /**
   * clear on the flay measure.
   */
  private void delOnTheFlyMeasure(JSubReportEngine subRptEng, boolean delOriginal, boolean delCurrent) {
    // Sub-report engines are looked up through the main view engine, not through subRptEng itself.
    JReportEngine view = ((JSubRptSetEngine) subRptEng.getRptSetEngine()).getMainViewEngine();
    DataContainerNode root = subRptEng.getReportViewCenter().getRootDataContainer();
    Vector allDataContainerNodes = new Vector();
    // getDescendant fills the vector with every container node below root. Each one found by name
    // in the report is cleared, then its sub-report instances are walked recursively.
    root.getDescendant(allDataContainerNodes);
    for (int i = 0; i < allDataContainerNodes.size(); i++) {
      DataContainerNode node = (DataContainerNode) allDataContainerNodes.elementAt(i);
      String dcName = node.getContainerName();
      JetRptDataContainer dc = (JetRptDataContainer) subRptEng.getReport().nameToObject(dcName);
      if (dc != null) {
        desc(subRptEng, dc, delOriginal, delCurrent);
        String[] instNames = node.getSubRptInstNames();
        if (instNames != null) {
          for (int j = 0; j < instNames.length; j++) {
            JetRptSubReport instObj = (JetRptSubReport) subRptEng.getReport().nameToObject(instNames[j]);
            if (instObj != null) {
              JSubReportEngine subSubRptEng = null;
              try {
                subSubRptEng = view.getSubReportEngine(instObj);
              } catch (JRSubReportMissedException exc) {
                // A sub-report without an engine is logged and skipped, so the remaining instances
                // are still cleared.
                Tools.logTrace(5, exc);
                continue;
              }
              if (subSubRptEng != null) {
                delOnTheFlyMeasure(subSubRptEng, delOriginal, delCurrent);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Clear on the flay measure.
   *
   * @param engine the engine
   * @param dc the dc
   * @param delOriginal the del original
   * @param delCurrent the del current
   */
  private void desc(JReportEngine engine, JetRptDataContainer dc, boolean delOriginal, boolean delCurrent) {
    // clear orignal on the flay measure.
    if (delOriginal) {
      // Original and current group queries are closed independently. A failure closing one is
      // logged and does not stop the other.
      try {
        if(JRLog.isTrace(6))
          JRLog.trace(6, "close original group query for data container: " + dc.getInstName());
        engine.closeQuerysForSelf(dc, true);
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }

    // clear current group on the flay measure.
    if (delCurrent) {
      try {
        if(JRLog.isTrace(6))
          JRLog.trace(6, "close current group query for data container: " + dc.getInstName());
        engine.closeQuerysForSelf(dc, false);
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }
  }

  /**
   * Data sets that need raw data.
   *
   * @param returnValue the return value
   * @return the string[]
   */
  private String[] displayName(DataSetActionResult[] returnValue) {
    Tools.logTrace(6, "JRptSetEngine.getRunRawDataDataSetNames()...");
    // A null or empty input, or one where nothing matches, gives null rather than an empty array.
    if (returnValue == null || returnValue.length == 0) {
      return null;
    }
    List dataSetNames = new ArrayList();
    for (int i = 0; i < returnValue.length; i++) {
      // && binds tighter than ||, so operation 1 is taken at any data level, while operations 3
      // and 4 are taken only at data level 3. For entries (1, level 2), (3, level 3) and (4, level
      // 1), the first two names are returned.
      if (returnValue[i].getOperation() == 1 ||
          (returnValue[i].getOperation() == 3 ||
              returnValue[i].getOperation() == 4) &&
              returnValue[i].getDataLevel() == 3) {
        dataSetNames.add(returnValue[i].getObjectName());
      }
    }
    
    Tools.logTrace(6, "End of JRptSetEngine.getRunRawDataDataSetNames().");
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets that used by cube.
   *
   * @param returnValue the return value
   * @return the string[]
   */
  private String[] doAction(DataSetActionResult[] returnValue) {
    Tools.logTrace(6, "JRptSetEngine.getRunCubeDataSetNames()...");
    if (returnValue == null || returnValue.length == 0) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < returnValue.length; i++) {
      // This is the cube counterpart of displayName: operations 3 or 4 at data level 1 only. For
      // the entries above, only the third name matches.
      if ((returnValue[i].getOperation() == 3 ||
          returnValue[i].getOperation() == 4) && (returnValue[i].getDataLevel() == 1)) {
        dataSetNames.add(returnValue[i].getObjectName());
      }
    }
    
    Tools.logTrace(6, "End of JRptSetEngine.getRunCubeDataSetNames().");
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Joins the raw data and cube data set names.
   *
   * @param rawDataNames the raw dataset names
   * @param cubeDataNames the cube dataset names
   * @return the String []
   */
  private String[] doActionWithOutParamCheck(String[] rawDataNames, String[] cubeDataNames) {
    // This never returns null. Two null inputs give an empty array, and raw names come before cube
    // names with duplicates kept, so doGoUp can read length without a null check.
    Vector dataSetNames = new Vector();
    if (rawDataNames != null) {
      for (int i = 0; i < rawDataNames.length; i++) {
        dataSetNames.addElement(rawDataNames[i]);
      }
    }
    
    if (cubeDataNames != null) {
      for (int i = 0; i < cubeDataNames.length; i++) {
        dataSetNames.addElement(cubeDataNames[i]);
      }
    }
    return (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets whose raw data is to be closed.
   *
   * @param returnValue the return value
   * @return the string[]
   */
  private String[] doConvertDataContainer(DataSetActionResult[] returnValue) {
    // Only a null input returns null here; an empty array falls through and returns null because
    // nothing matched.
    if (returnValue == null) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < returnValue.length; i++) {
      // Same precedence as displayName, but keyed on operation 2: operation 2 at any level, or 3/4
      // at level 3.
      if (returnValue[i].getOperation() == 2 ||
          (returnValue[i].getOperation() == 3 || returnValue[i].getOperation() == 4) &&
          returnValue[i].getDataLevel() == 3) {
        dataSetNames.add(returnValue[i].getObjectName());
      }
    }

    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Data sets whose cube data is to be closed.
   */
  private String[] doGoDown(DataSetActionResult[] returnValue) {
    if (returnValue == null) {
      return null;
    }

    List dataSetNames = new ArrayList();
    for (int i = 0; i < returnValue.length; i++) {
      if ((returnValue[i].getOperation() == 3 ||
          returnValue[i].getOperation() == 4) &&
          returnValue[i].getDataLevel() == 1) {
        dataSetNames.add(returnValue[i].getObjectName());
      }
    }
    
    return dataSetNames.isEmpty() ? null : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);
  }

  /**
   * Close RawData
   *
   * @param returnValue the return value
   */
  private void doGoTo(JRptSetEngine rptSetEngine, DataSetActionResult[] returnValue) {
    String[] dataSetNames = doConvertDataContainer(returnValue);
    if (JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.closeRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
    // The null check sits in the loop condition because doConvertDataContainer returns null when
    // nothing is to be closed.
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeRawData();
    }
    
    Tools.logTrace(6, "End of DesignService.closeRawData().");
  }

  /**
   * Close cube data.
   */
  private void doGoToDetail(JRptSetEngine rptSetEngine, DataSetActionResult[] returnValue) {
    String[] dataSetNames = doGoDown(returnValue);
   
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.closeCubeData()..., dataSetNames: " + Tools.toString(dataSetNames));
    
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]).closeCubeData();
    }
    
    JRLog.trace(6, "End of DesignService.closeCubeData().");
  }

  /**
   * Initial the raw data.
   *
   * @param returnValue the return value
   * @return the int
   */
  private int doGoUp(JRptSetEngine rptSetEngine, DataSetActionResult[] returnValue) {
    // Raw and cube selections are merged before querying. For the three entries above, this inits
    // three data sets and returns 3.
    String[] dataSetNames = doActionWithOutParamCheck(displayName(returnValue), doAction(returnValue));
    
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignService.initRawData()..., dataSetNames: " + Tools.toString(dataSetNames));
    
    for (int i = 0; dataSetNames != null && i < dataSetNames.length; i++) {
      Tools.logTrace(6, "DesignService..., init raw data query for data set: " + dataSetNames[i]);
      // A schedule failure on one data set is logged and the loop goes on, so the returned count
      // includes data sets whose init failed.
      try {
        rptSetEngine.initRawDataQuery(rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetNames[i]));
      } catch (JRScheduleException ex) {
        Tools.logTrace(5, ex);
      }
    }
    
    Tools.logTrace(6, "End of DesignService.initRawData().");
    return dataSetNames.length;
  }

  /**
   * Wait the engine to finished.
   */
  private void doProcess(JReportEngine rptViewEngine) {
    rptViewEngine.waitFinished();
  }

  /**
   * Waits for the view engines of the given reports to finish.
   */
  private void drill(JRptSetEngine rptSetEngine, String[] rptNameCol, Vector[] viewNameCol) {
    if(JRLog.isTrace(6))
      JRLog.trace(6, "DesignServiceImpl.waitEngineFinished()..., rptNames: " + Tools.toString(rptNameCol)
      + " viewNames: " + Tools.toString(viewNameCol));
    
    // If nothing in the set is running there is nothing to wait for.
    if (!rptSetEngine.isRunning()) {
      Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running.");
      return;
    }
    
    // viewNameCol is indexed in step with rptNameCol and must hold at least as many entries.
    for (int i = 0; i < rptNameCol.length; i++) {
      for (int j = 0; j < viewNameCol[i].size(); j++) {
        String viewName = (String) viewNameCol[i].elementAt(j);
        JReportEngine viewEngine = rptSetEngine.getReportViewEngine(rptNameCol[i], viewName);
        if(JRLog.isTrace(6))
          JRLog.trace(6, "wait finished, rptName: " + rptNameCol[i] + " viewName: " + viewName);
        doProcess(viewEngine);
      }
    }
    
    Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished().");
  }

  
  public ReportRst doAction(int action, Hashtable table) {
    Tools.logTrace(6, "DesignService.doAction()..., op: " + action + " params = " + table);
    
    
    // When view_name is absent, rpt_set_id must be a key of DETAILINFO. rpt_name and view_name are
    // then written back into the caller's table, defaulting to the current report and its current
    // view.
    String viewName = (String) table.get("view_name");
    if (viewName == null) {
      String rptSetId = (String) table.get("rpt_set_id");
      String rptName = (String) table.get("rpt_name");
      JetRptReportSet rptSet = ((JREngine) DETAILINFO.get(rptSetId)).getReportSet();
      if (rptName == null) {
        rptName = rptSet.getCurReportId();
        table.put("rpt_name", rptName);
      }

      viewName = rptSet.getReport(rptName).getCurViewName();
      table.put("view_name", viewName);
    }

    ActionParameter params = null;
    try {
      // The parameter object is built only after the table is completed above, so it always sees a
      // view name.
      params = new ActionParameter(action, table);
    } catch (InvalidParameterException exc) {
      JRLog.error(1, exc.getMessage(), exc);
      JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
      // Status -1 marks a failed action; the ids are read from the table because params could not
      // be built.
      return new ReportRst((String) table.get("rpt_set_id"), (String) table.get("rpt_name"),
          (String) table.get("view_name"), -1, exc, this);
    }
    
    long elapsedTime = 0;
    elapsedTime = System.currentTimeMillis();
    String rptSetId = params.getRptSetId();
    String rptName = params.getRptName();
    viewName = params.getViewName();
    String keyword = params.getEngineKeyWord();
    
    JRptSetEngine rptSetEngine = ((JREngine) DETAILINFO.get(rptSetId)).getRptSetEngine();
    ReportViewCenter reportViewCenter = null;
    try {
      // The view center is resolved for the report and then narrowed by the engine keyword; an
      // invalid id or keyword ends the action with status -1.
      reportViewCenter = clearEngine(rptSetId, rptName);
      reportViewCenter = clearFET(reportViewCenter, keyword);
    } catch (JRSInvalidParameterException exc) {
      return new ReportRst(rptSetId, rptName, viewName, -1, exc, null);
    }

    JetUUniverse universe = rptSetEngine.getUniverse();
    ActionParser actionParser = new ActionParser(params, universe, reportViewCenter.getOriReportView());
  
    // construct BL resources in action
    String[] accessBlNames = actionParser.getAccessBlName();   
    BasicValidationService vService = null;
    List contextList = new ArrayList();
    
    
    // validate the relationship between BL and data source
    if (rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd()) {
      DataSet dataSet = actionParser.getInductiveDataSet();

      if (dataSet != null) {
      	// add action
        String[] addedResourceNames = actionParser.getAddedResourceNames(true);
        contextList.add(addParameters(reportViewCenter.getReportViewEngine().getRptSetEngine(), 
            dataSet.getName(), addedResourceNames));
 
        if(rptSetEngine.isBurstingRsd()){
        	contextList.add(addScheduleListeners(rptSetEngine, accessBlNames, Permissions.P_VISIBLE));
        }else{       
            String[] deniedBlNames = rptSetEngine.getRSDInfo().getDeniedBLNames(1);
            
            if (deniedBlNames != null && deniedBlNames.length > 0) {
              AccessController accessController = AccessControllerFactory.createAccessController(deniedBlNames);
              contextList.add(new BLSecurityValidationContext(accessController, accessBlNames, Permissions.P_VISIBLE));
            }
        }
      }
    } else {
      // validate the raw data schedule BL
    	contextList.add(addScheduleListeners(rptSetEngine, accessBlNames, Permissions.P_VISIBLE));
    }
    
    
    // All collected contexts are validated together; the first failure ends the action with status
    // -1.
    vService = new BasicValidationService(contextList, new ActionValidator());
    try {
      vService.validate();
    } catch (ValidationException exc) {
      return new ReportRst(rptSetId, rptName, viewName, -1, exc, null);
    }

     
    Vector resourceNameCol = null;
    try {
    	resourceNameCol = getActionManager(params.getRptSetId(), action, table);
    } catch (JRScheduleException e) {
      return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
    }
    
    boolean isInvalidAction = false;
    try{
      // equalsIgnoreCase is consulted only when equals finds nothing. Either way the error names
      // the first resource in the list, not necessarily the one that matched.
      isInvalidAction = equals(params.getRptSetId(), table, resourceNameCol);
      if(!isInvalidAction){
        isInvalidAction = equalsIgnoreCase(params.getRptSetId(), table, resourceNameCol);
      }
    }catch(JRScheduleException e){
      return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
    }
    
  	if(isInvalidAction){
      JRInvalidActionException e 
        = new JRInvalidActionException(250027,
        	            new Object[]{resourceNameCol.elementAt(0)}, 
        	            null);
      return new ReportRst(params.getRptSetId(),params.getRptName(),params.getViewName(), -1, e, null);
    }
  	
  	// Only action 76 gets the column check; every other action passes it. endsWith returns false
  	// only for a table with a single column, which is rejected with 250028.
  	boolean isInvalid = true;
  	if(action == 76){
  		isInvalid = false;
  		try {
  			isInvalid = endsWith(params.getRptSetId(), table);
  		} catch (JRScheduleException e) {
  			return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
  		}
  		if(!isInvalid){
  			JRInvalidActionException e = new JRInvalidActionException(250028, null);
  			return new ReportRst(params.getRptSetId(), params.getRptName(), params.getViewName(), -1, e, null);
  		}
  	}
  	elementAt("ACTION_CHKVALIDITY", System.currentTimeMillis() - elapsedTime);
    
    elapsedTime = System.currentTimeMillis();
    Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();
    universe = rptSetEngine.getUniverse();
    InteractionParameterInfo paramCol = null;
    try {
      paramCol = getAddedResourceNames(rptSetId, action, table);
    } catch (JRScheduleException e) {
    }
    Vector paramNameCol = paramCol.getVector();

    // drop the parameters that already have values
    for (Iterator iterator = paramNameCol == null ? null : paramNameCol.iterator();
        iterator != null && iterator.hasNext();) {
      String paramName = (String) iterator.next();
      if(paramsBuffer.containsKey(paramName.toUpperCase())){
        iterator.remove();
      }
    }

    // A null name list means the action needs no parameter input and runs directly.
    if (paramNameCol == null) {
    	elementAt("ACTION_CHKPARAMETER", System.currentTimeMillis() - elapsedTime);
      return doActionWithOutParamCheck(action, table);
    }

    Vector unInitParamNameCol = new Vector();
    for (String paramName : (Vector<String>)paramNameCol) {
    	if(!paramsBuffer.contains(paramName)){
    		unInitParamNameCol.add(paramName);
    	}
    }
    
    Hashtable paramDescCol = null;
    // e is shared by the loop and the choice-value step below; the first failure ends the action
    // with status 3.
    JRScheduleException e = null;
    paramDescCol = new Hashtable();
    Hashtable execParamsBuffer = new Hashtable();
    if (unInitParamNameCol.size() > 0) {
    	ParamDesc tempParam = null;
    	for(int i = 0; i < unInitParamNameCol.size(); i++){
    	  tempParam = UniverseTools.getParamDesc((String) unInitParamNameCol.elementAt(i), universe);

        try {
          rptSetEngine.SetShowValueForOneParamDesc(tempParam);
        }catch (SQLException exc) {
          e = new JRScheduleException(220052, new String[] { exc.getMessage()}, exc);
        }catch (ClassNotFoundException exc) {
          e = new JRScheduleException(220014, exc);
        }catch (InvalidParameterException exc) {
          e = new JRScheduleException(220014, exc);
        } 
        if(e != null){
          return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 3, e,null);
        }
        
    		// Keys are upper-cased to match the key form used in paramsBuffer.
    		paramDescCol.put(unInitParamNameCol.elementAt(i).toString().toUpperCase(), tempParam);        
    		execParamsBuffer.put(unInitParamNameCol.elementAt(i).toString().toUpperCase(), tempParam);
    	}

    	// execParamsBuffer ends up holding the new descriptors plus entries copied from
    	// paramsBuffer, and RelatedParamManager works from that combined table.
    	Enumeration enumeration = paramsBuffer.keys();
    	while(enumeration.hasMoreElements()){
    		Object key = enumeration.nextElement();
    		if(!execParamsBuffer.contains(key) && !execParamsBuffer.contains(key.toString().toUpperCase())){
    			execParamsBuffer.put(key, paramsBuffer.get(key));
    		}
    	}
    	RelatedParamManager mgr = new RelatedParamManager(rptSetEngine, execParamsBuffer, paramDescCol);
    	ParamDesc[] manager = null;
    	try {
        manager = mgr.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
      } catch (SQLException exc) {
        e = new JRScheduleException(220052, new String[] { exc.getMessage()}, exc);
      } catch (ClassNotFoundException exc) {
        e = new JRScheduleException(220014, exc);
      } catch (InvalidParameterException exc) {
        e = new JRScheduleException(220014, exc);
      }
      
    	if(e != null){
  			return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 3, e,null);
  		}
      JRInteractionException interException = new JRInteractionException(1, 
      	manager, mgr);

    	// The break point keeps the original table and action and is stored under the scene id as
    	// a string. The returned interaction exception carries the same id, and status 5 signals
    	// that parameter input is needed.
    	int breakSceneId = nextSceneId();
    	interException.setSceneId(breakSceneId);

    	BreakPoint breakPoint = new BreakPoint(null,0,null,null,null,null,
        true, table, action);
    	breakPoint.setRptSetId(rptSetId);
    	NAME_TYPE_DETAILINFO.put(String.valueOf(breakSceneId), breakPoint);

    	Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
      return new ReportRst(rptSetId, params.getRptName(), params.getViewName(), 
        5, interException, null);
    }
    //no parameter.
    else{   	
    	elementAt("ACTION_CHKPARAMETER", System.currentTimeMillis() - elapsedTime);
    	ReportRst rst = doActionWithOutParamCheck(action, table);
    	Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
      return rst;
    }
  }
  
  /**
   * Logs the elapsed time of a step.
   *
   * @param str the step name
   * @param elapsedTime the elapsed time in milliseconds
   */ 
  private void elementAt(String str, long elapsedTime) {
		// The message is built only when level-4 tracing is on, so untraced calls cost nothing
		// beyond the check.
		if(JRLog.isTrace(4)) {
			str += ", [ELAPSED]: " + elapsedTime + " [ms]";
			JRLog.trace(4, str);
		}
	}
  
  /**
   * Checks that the action's component is not a table with a single column.
   */
  private boolean endsWith(String  rptSetId, Hashtable params) throws JRScheduleException{
  	// The check uses the set's current report, not rpt_name from params, and looks up comp_name in
  	// the keyword-narrowed view.
  	String rptName = ((JREngine) DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = clearEngine(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = clearFET(reportViewCenter, keyword);
    JetObject compnent = reportViewCenter.getReportView().nameToObject((String) params.get("comp_name"));
    if (compnent instanceof JetRptNewTable) {
    	return ((JetRptNewTable) compnent).getColumNum() > 1;
    }
    return true;
  }
  
  /**
   * check whether invalid
   * @param rptSetId
   * @param params
   * @param resources
   * @return invalid or not 
   * @throws JRScheduleException
   */
  private boolean equals(String rptSetId, Hashtable params, Vector resources) throws JRScheduleException {
  	// No resources means nothing to conflict with, so the action counts as valid.
  	if(resources == null)
  		return false;
  	
  	String rptName = ((JREngine) DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = clearEngine(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = clearFET(reportViewCenter, keyword);
    return error(reportViewCenter, resources);
  }
  
  /**
   * check whether invalid
   * @param rptSetId
   * @param params
   * @param resources
   * @return invalid or not 
   * @throws JRScheduleException
   */
  private boolean equalsIgnoreCase(String rptSetId, Hashtable params, Vector resources) throws JRScheduleException {
  	if(resources == null)
  		return false;
  	
  	String rptName = ((JREngine) DETAILINFO.get(rptSetId)).getRptSetEngine().getReportSet().getCurReportId();
  	ReportViewCenter reportViewCenter = clearEngine(rptSetId, rptName);
    String keyword = (String) params.get("engine_keyword");
    reportViewCenter = clearFET(reportViewCenter, keyword);
    return execute(reportViewCenter, resources);
  }
  
  /**
   * check whether invalid
   * @param reportViewCenter
   * @param resources
   * @return invalid or not 
   */
  private boolean error(ReportViewCenter reportViewCenter, Vector resources) {
  	for(int i = 0; i < resources.size(); i++) {
  		if(exit(reportViewCenter, (String)resources.get(i)))
  			return true;
  	}
  	return false; 	
  }
  
  /**
   * check whether invalid
   * @param reportViewCenter
   * @param resources
   * @return invalid or not 
   */
  private boolean execute(ReportViewCenter reportViewCenter, Vector resources) {
  	for(int i = 0; i < resources.size(); i++) {
  		if(exportToHtml(reportViewCenter, (String)resources.get(i)))
  			return true;
  	}
  	return false; 	
  }
  
  /**
   * check whether the resource is used in a browse filter of a data container
   * @param reportViewCenter
   * @param resource
   * @return invalid or not 
   */
  private boolean exit(ReportViewCenter reportViewCenter, String resource) {
  	 JetRptReport rpt = reportViewCenter.getReportView();
  	 Map browseFilters = reportViewCenter.getBrowseFilters();
  	 if(browseFilters != null) {
  		 // Only browse-filter keys that name a data container in the report view are examined.
  		 String[] keys = (String[]) browseFilters.keySet().toArray(new String[0]);
  		 for(int i = 0; i < keys.length; i++) {
  			 Object obj = rpt.nameToObject(keys[i]);
  			 if(obj != null && obj instanceof JetRptDataContainer) {
  				 IBooleanExpression expr = reportViewCenter.getBrowseFilter(keys[i]);
  				 CvIExpression cv = new CvIExpression();
  				 JetFilterExpression dst = null;
  				 try {
  				     dst = cv.cvIExpresstion(expr);
  				 } catch (ConditionException e) {
  				     // A filter that cannot be converted ends the whole scan with false, so
  				     // containers after it are not checked.
  				     return false;
  				 }
  				 List list = JetFilterExpressionToolKit.getFilterResourceList(dst);
  				 for(int j = 0; j < list.size(); j++) {
  					 // Resource names are compared case-insensitively against every resource the
  					 // filter refers to.
  					 if(resource.equalsIgnoreCase((String) list.get(j)))
  						 return true;
  				 }
  			 }
  		 }
  	 }
  	return false; 	
  }
}
