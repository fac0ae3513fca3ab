package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.group.ResultSetExt;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * Serves design queries against report-set engines registered in DETAILINFO. Every public lookup
 * of an unknown rptSetId throws JRSInvalidParameterException 250001. A null rptSetId throws
 * NullPointerException, because Hashtable rejects null keys.
 */
public class DesignServiceImpl implements DesignService {
	// rptSetId -> JREngine
	private Hashtable DETAILINFO = new Hashtable();

	/**
	 * Extracts the rows of the named data container's group tree at the position given by
	 * resourceIndex, values and isDrillInto. The name must resolve to a JetRptDataContainer,
	 * otherwise the cast fails.
	 */
	private ResultSet getBindInfo(JReportEngine engine, String rscName, int type, int[] resourceIndex, DbValue[] values, boolean isDrillInto) 
		throws DSException, JRScheduleException, JRStopEngineException {
		JetRptDataContainer dataContainer = (JetRptDataContainer)engine.getReport().nameToObject(rscName);
        Group parent = engine.getGroupTree(dataContainer, type);
        // The result set is taken before GoProcessor runs, so it reflects the group tree as it
        // stood before that processing.
        ResultSetExt rs_ext = GroupTool.getDataFromGroup(parent, new GoToInfo(resourceIndex, values, isDrillInto));
        GoToInfo info = engine.getReportViewCenter().getGotoInfo(rscName);
        // With no stored GoToInfo for this resource, an empty one is used so doProcess never
        // receives null.
        if (info == null) {
        	info = new GoToInfo();
        }
        new GoProcessor().doProcess(info, parent, null, false);
        return rs_ext;	
    }

    /**
     * Configures the engine with the settings of the JRptSetEngine object.
     * 
     * @param engine
     * @param rptSetEngine
     * @param rptSet
     * @param rptSetId
     * @param rptName
     */
    private void getBlColumnName(JREngine engine, JRptSetEngine rptSetEngine, JetRptReportSet rptSet, String rptSetId, String rptName, ResultSet userResultSet, EngineErrorListener[] listeners) {
        engine.setCatalogBean(null);
        engine.setUniverse(rptSetEngine.getUniverse());
        engine.setReportSet(rptSet);
        engine.setAllowFFP(rptSetEngine.isAllowFFP());
        engine.setLimitedRecNum(rptSetEngine.getLimitedRecNum());
        engine.setSecurityContext(rptSetEngine.getSecurityContext());
        engine.setPriority(rptSetEngine.getPriority());
        engine.setSingleThread(rptSetEngine.isSingleThread());
        engine.setLocale(rptSetEngine.getLocale());
        
        engine.setEncoding(rptSetEngine.getEncoding());
        // Source and target encodings are always set together as one pair.
        engine.setConvertEncoding(rptSetEngine.getFromEncoding(), rptSetEngine.getToEncoding());
        
        engine.setTimeZone(rptSetEngine.getTimeZone());
        engine.setClientName(rptSetEngine.getClientName());
        engine.setServerInfo(rptSetEngine.getServerInfo());
        
        // A null listener array means no listeners. Elements are added as they are, including null
        // ones.
        if (listeners != null) {
            for (int i=0; i< listeners.length; i++) {
        	    engine.addEngineListener(listeners[i]);
            }
        }
        // Only the high-precision flag is carried over. Every other runtime setting comes from the
        // defaults. When there is no runtime info, the engine keeps its own.
        RuntimeInfo runtimeInfo = rptSetEngine.getRuntimeInfo(rptSetId, rptName);
        if (runtimeInfo != null) {
        	RuntimeInfo temp = EngineRuntimeInfo.createDefaultRuntimeInfo();
        	temp.setHighPrecision(runtimeInfo.isHighPrecision());
        	engine.setRuntimeInfo(temp);
        }
        
        // DHTML and interaction are always switched on, whatever rptSetEngine says. Only the
        // pipeline flag follows it.
        engine.setDHTML(true);
        engine.setIsDHtmlPipe(rptSetEngine.isDhtmlPipeline());
        
        engine.setDhtmlInteract(true);
        engine.setOnDemandReport(rptSetEngine.isOnDemandReport());
        engine.setUserName(rptSetEngine.getUserName());
        engine.setUserResultSet(userResultSet);
        
        engine.setEngineType(3);
        engine.setSortMemorySize(rptSetEngine.getSortMemorySize());
        
        // Parameters are copied into a new Properties. A null key or value in the map makes putAll
        // throw NullPointerException. A null map leaves the engine's parameters unset.
        Map paramValues = rptSetEngine.getValidParamValues();
        if (paramValues != null) {
            Properties input = new Properties();
            input.putAll(paramValues);
            engine.setParamValues(input);
        }          
    }
    
    /**
     * Changes only the report-set engine. Engines configured earlier by getBlColumnName keep the
     * size they copied.
     */
    public void setSortMemorySize(String rptSetId, int sortMemorySize) throws JRSInvalidParameterException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., rptSetId: " + rptSetId + " size: " + sortMemorySize);
    	}
        JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
        if (engine == null) {
        	// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        rptSetEngine.setSortMemorySize(sortMemorySize);
        Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
        return;
    }
        
    /**
     * Waits until an on-demand engine finishes or pauses; otherwise waits for the engine to finish.
     */
    private void getBlColumnNames(JReportEngine engine) {
        // For on-demand reports, polls every 50 ms until the engine finishes or pauses, with no
        // timeout. An interrupt ends the wait early and is only traced.
        if (engine.getRptSetEngine().isOnDemandReport()) {   		
    		JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        	try {
        		// A paused stream engine also ends the wait, so on-demand callers may continue
        		// before all data is produced.
        		while (!communicator.isEngineFinished() && !engine.streamEngine.isPaused()){
        			Thread.sleep(50);
        		}    			
            } catch (InterruptedException e) {
            	Tools.logTrace(5, e);            	
            }
        } else {
            engine.waitFinished();        
        }
    }      
   
    /**
	 * Waits until the communicator reports the touch-groups break.
	 */      
    private void getBlColumnNamesForDbField(JReportEngine engine) {
        JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        try {
    		while (!communicator.isTouchGroupsBreak()) {
    			Thread.sleep(50);	
    		} 
        } catch (InterruptedException e) {
        	Tools.logTrace(5, e);
        }
    }
    /**
	 * Stops the layout of an on-demand report.
	 */    
    private void getBlColumnNamesForFml(JReportEngine engine) {
        if (engine.getRptSetEngine().isOnDemandReport()) {
    	    engine.stopLayoutOnly();
        }        
    }
    
    /**
     * Order matters: wait for finish or pause, then for the touch-groups break, then stop layout
     * for on-demand reports. Subreport engines are skipped. So are engines with no communicator or
     * stream engine, which also keeps getBlColumnNames from dereferencing a null streamEngine.
     */
    private void getBlName(JReportEngine engine) {
        if (engine instanceof JSubReportEngine) {
            return;
        }      
        JCommunicator communicator = (JCommunicator)engine.getCommunicator();
        
    	if(communicator == null || engine.streamEngine == null){
        	return;      		
        }        
        getBlColumnNames(engine); 
        getBlColumnNamesForDbField(engine);
        getBlColumnNamesForFml(engine);      
    }
    
    
    /**
     * A missing engine and an engine without a report-set engine both map to error 250001 with the
     * same argument.
     */
    public QueryCategory getQueryCategory(String rptSetId, String dsName, String queryName) throws JRScheduleException{
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., rptSetId: " + rptSetId + " dataSourceName: " + dsName + " queryName: " + queryName);
    	}
		JREngine engine = (JREngine)DETAILINFO.get(rptSetId);
    	if (engine == null) {
    		// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null); 
    	}
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    	if(rptSetEngine == null) {
    		// INVALID PARAMETER
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
    	}
    	QueryCategory queryCategory = new QueryCategory(rptSetEngine.getUniverse(), dsName, queryName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + queryCategory);
        }
        return queryCategory;     	
    }
    
    /**
     * Gets the default style properties of the element.
     * rptSetId, rptName must be the first two parameters.
     * Returns null if fmlContent is null.
     */
    public Hashtable getResouceDefaultProps(String rptSetId, String rptName, String caption, String fmlContent, String engineKeyword) throws JRScheduleException{
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JBusinessLogic aggAttr = getAggFunction(viewCenter, caption);    		
        JetObject rptQuery = aggAttr.getQuery();
        String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)rptQuery);
        JetRptReport rptView = viewCenter.getReportView();
        // The order database, query, business-logic name matches the Scope constructor's
        // arguments.
        String[] category = new String[3];
        category[0] = dbName;
        category[1] = queryName;
        category[2] = aggAttr.getName();
        Scope scope = new Scope(rptView, rptView.getUniverse(), category[0], category[1], category[2]);
        String fieldName = fmlContent;
        if (fieldName == null) {
        	return null;
        }
        Hashtable props = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(universe, dbName, queryName, fieldName, true, null, true);
        //need to get dataType from universe.
        BLNode blNode = getActualDataLevel(viewCenter.getReportView(), universe, dbName, queryName, fieldName);
        // With no business-logic node, the style properties are returned exactly as
        // getFieldStyleProps gave them, with no defaults filled in.
        if (blNode == null) {
        	return props;
        }
        // The SQL type drives the default alignments in both branches.
        int dataType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, dbName, queryName, true, fieldName);
        // For measures, the format and both alignments are always overwritten. The format comes
        // from the measure's aggregate function, not from the field.
        if (blNode instanceof MeasureInfo) {
            JetUResourceEntity measure = field(rptView, scope, category, (MeasureInfo)blNode);
            String defaultNumberFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(measure, ((MeasureInfo)blNode).getAggFunction());
            props.put(PropertyNameConstant.getNameByID(800), defaultNumberFormat);   
            // set hor alignment.
            props.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);
            // set ver alignment.
            props.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]); 
        } else {
            // For other fields, only entries still missing are filled, so styles from the universe
            // win.
            if (props.get(PropertyNameConstant.getNameByID(800)) == null) {
                props.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(dataType));            	
            }
            if (props.get(PropertyNameConstant.getNameByID(979)) == null) {
                props.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataType)]);   
            }
            if (props.get(PropertyNameConstant.getNameByID(1760)) == null) {
                props.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataType)]);
            }
        }
    	return props;
    }
    
    /**
     * Returns the data element from the universe.
     * rptSetId, rptName must be the first two parameters.
     */
    public BLNode getRefDataElementFromUnv(String rptSetId, String rptName, String caption, String fmlContent, String engineKeyword)
            throws JRScheduleException {
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JBusinessLogic aggAttr = getAggFunction(viewCenter, caption);
        JetObject rptQuery = aggAttr.getQuery();
        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic()
                .getDatabase((JetUQueriable) rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) rptQuery);
        String fieldName = fmlContent;
        if (fieldName == null) {
            return null;
        }
        
        return getActionRst(universe, dbName, queryName, fieldName);
    }

    /**
     * Returns the data element resolved against the report's scope.
     * rptSetId, rptName must be the first two parameters.
     */
    public BLNode getRefDataElementWithScope(String rptSetId, String rptName, String caption, String fmlContent, String engineKeyword)
            throws JRScheduleException {
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        JetRptReport rptView = viewCenter.getReportView();
        JetUUniverse universe = viewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JetObject rptQuery = getAggFunction(viewCenter, caption).getQuery();
        String dbName = ((JetUDatabase) ObjectLogicFactory.getDataSetLogic()
                .getDatabase((JetUQueriable) rptQuery)).name.get();
        String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) rptQuery);
        String fieldName = fmlContent;
        if (fieldName == null) {
            return null;
        }
        return getActualDataLevel(rptView, universe, dbName, queryName, fieldName);
    }

    public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        String[] names = viewCenter.getAllDataContainerNames();
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names);
        }
        return names;
    }

    /**
     * The empty Vector is replaced by the logic's result. A ConditionException is rethrown wrapped
     * in JRScheduleException. fieldName must resolve to a JetRptField.
     */
    public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        JetRptField field = (JetRptField)viewCenter.getReportView().nameToObject(fieldName);
        Vector infos = new Vector();
        try {
            infos = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(field);
        } catch (ConditionException e) {
            throw new JRScheduleException(e);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + infos);
        }
        return infos;
    }

    /**
     * Lists the columns usable in a field's conditional formatting. A field with no bound data
     * container throws 250004.
     */
    public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
        }
    	ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
    	viewCenter = clearFET(viewCenter, engineKeyword);
        JetRptField field = (JetRptField)viewCenter.getReportView().nameToObject(fieldName);
        DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
        JetRptDataContainer dataContainer = logic.getBindDataContainer(field);
        if (dataContainer == null) {
            throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
        }
        // The data set is read with the generic container logic before it is swapped for the
        // type-specific one. Containers of any other type keep the generic logic.
        DataSet dataSet = logic.getUsedDataSet(dataContainer);
        if (dataContainer instanceof JetRptNewTable) {
            logic = ObjectLogicFactory.getTableLogic();
        } else if (dataContainer instanceof JetRptCTCrossTab) {
            logic = ObjectLogicFactory.getCrosstabLogic();
        } else if (dataContainer instanceof JetRptSectionObject) {
            logic = ObjectLogicFactory.getSectionObjectLogic();
        }
        boolean typeFlag = false;
        // typeFlag is true only for data-container type 2.
        if (logic.getDataContainerType(dataContainer) == 2) {
            typeFlag = true;
        }
        List rscList = logic.getAvailableRscListForConditionFM(field, typeFlag);
        Vector names = new Vector();
        if (dataContainer instanceof JetRptCTCrossTab) {
            // the list holds pairs of resource name and condition-format string
            for (int i = 0; i < rscList.size(); i += 2) {
                DisplayName name = getBottomNValues(viewCenter, dataSet, (String)rscList.get(i + 1), (String)rscList.get(i), typeFlag);
                if (name != null) {
                    names.add(name);
                }
            }
        } else {
            for (int i = 0; i < rscList.size(); i++) {
                DisplayName name = exportToXML(dataSet, (String)rscList.get(i), typeFlag, viewCenter, -1, null);
                if (name != null) {
                    names.add(name);
                }
            }
            // Non-crosstab containers always get the two special fields of types 1 and 12 appended
            // after the resources. Crosstabs get none.
            DisplayName specialField = getBranchIdx(1);
            fieldType(dataSet, specialField);
            names.add(specialField);
            // Adding before fieldType runs is harmless, because the Vector holds the same object
            // that fieldType updates.
            DisplayName specialField1 = getBranchIdx(12);
            names.add(specialField1);
            fieldType(dataSet, specialField1);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + names);
        }
        // An empty list yields an empty array, never null.
        return (DisplayName[])names.toArray(new DisplayName[0]);
    }

    private DisplayName getBottomNValues(ReportViewCenter viewCenter, DataSet dataSet, String cfStr, String rscName, boolean typeFlag)
            throws JRScheduleException {
        DisplayName name = exportToXML(dataSet, rscName, typeFlag, viewCenter, -1, null);
        name.setCFStr(cfStr);
        return name;
    }

    /**
     * Creates the display name of a special (system) field of the given type.
     */
    private DisplayName getBranchIdx(int specialFieldType) {
        DisplayName name = new DisplayName();
        name.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[specialFieldType]);
        name.setNameType(DisplayName.NAME_TYPE_SPECIALFIELD);
        name.setSpecialFieldType(specialFieldType);
        DbColDesc colDesc = null;
        try {
            colDesc = JetRptSystemField.getColDescForType(specialFieldType);
        } catch (JRUnSupportedSpecialTypeException e) {
        }
        if (colDesc != null) {
            name.setSqlType(colDesc.getSqlType());
        }
        return name;
    }

    /**
     * flyResourceScope must be non-null. The result has one entry per fly formula in the scope, in
     * list order, and is empty when there are none.
     */
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) throws JRScheduleException {
    	if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + flyResourceScope);
        }
    	ReportViewCenter reportViewCenter = clearEngine(rptSetId, flyResourceScope.getReportName());
    	reportViewCenter = clearFET(reportViewCenter, flyResourceScope.getKeyword());
        JetRptReport rptView = reportViewCenter.getReportView();
        OnTheFlyFormulaMeasureLogic logic  = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
        String[] category = getCategory(flyResourceScope);
        Vector flyFormulas = logic.getJetRptFlyFormulaList(new Scope(rptView, rptView.getUniverse(), category[0], category[1], category[2]));
        DisplayName[] ret = new DisplayName[flyFormulas.size()];
        for (int i=0; i<flyFormulas.size(); i++) {
        	ret[i] = getBreakPoint((JetRptFlyFormula)flyFormulas.get(i));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + ret);
        }
        return ret;
    }
    
    
}
