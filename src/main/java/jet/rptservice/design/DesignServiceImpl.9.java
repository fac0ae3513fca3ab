package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetLink;
import jet.report.JetRptColAttr;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.tools.UniverseTools;

/**
 * Holds one engine per report set id and one pending break point per scene id, so every method
 * here reaches its state through those two tables.
 */
public class DesignServiceImpl implements DesignService {

    // report set id -> JREngine
    private Hashtable DETAILINFO = new Hashtable();
    // scene id -> BreakPoint of a stopped report run
  	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	
    /**
     * Continues a report run that stopped at a break point to ask for parameter values.
     * @param sceneId id of the break point
     * @param paramValue parameter names and their values
     * @return the result of the run
     */
    public ReportRst resumeRunReport(int sceneId, Hashtable paramValue) {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.resumeRunReport()..., sceneId: " + sceneId + " paramValue: " + paramValue);
        // The break point is removed, not just read, so a scene id can be resumed only once. Keys
        // are the decimal string of the scene id.
        BreakPoint bp = (BreakPoint)NAME_TYPE_DETAILINFO.remove(String.valueOf(sceneId));
        String rptSetId = bp.getRptSetId();
        String[] dataSetNames = bp.getDataSetNames();
        String reportName = bp.getReportName();
        String viewName   = bp.getViewName();
        String[] rptNames = bp.getRptNames();
        Vector[] viewNames = bp.getViewNames();
        Map actionRst     = bp.getActionRst();
        int currentDataSetNameIndx = bp.getCurrentDataSetNameIndx();
        JREngine  engine = (JREngine) DETAILINFO.get(rptSetId);
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        Hashtable pDescs = rptSetEngine.getParamsBuffer();
        
        // Only parameters missing from the engine buffer are looked up in the universe. Buffer
        // keys are upper case, so "p1" and "P1" count as the same parameter.
        Iterator it = paramValue.keySet().iterator();
        while (it.hasNext()) {
            String key = (String)it.next();
            if (!pDescs.containsKey(key.toUpperCase())) {
                ParamDesc paramDesc = UniverseTools.getParamDesc(key, rptSetEngine.getUniverse());
                JRScheduleException ex = null;
                try {
                    // The value text is parsed with the default locale, so a caller must send
                    // values formatted for the server's locale.
                    paramDesc.setValue((String)paramValue.get(key), Locale.getDefault());
					rptSetEngine.SetShowValueForOneParamDesc(paramDesc);
	            } catch (SQLException e) {
	                ex = new JRScheduleException(220052, new String[] { e.getMessage() }, e);
	            } catch (ClassNotFoundException e) {
	                ex = new JRScheduleException(220014, e);
	            } catch (InvalidParameterException e) {
	                ex = new JRScheduleException(220014, e);
	            }
	            
	            // The first parameter that fails ends the resume with status -1. Parameters stored
	            // before it stay in the buffer.
	            if (ex != null) {
	            	return new ReportRst(rptSetId, reportName, viewName, -1, ex, null);  
	            }
	            
	            // A description goes into the buffer only after its value was set, so the buffer
	            // never holds a parameter whose value was rejected.
	            pDescs.put(key.toUpperCase(), paramDesc);
	        }
        }
        try {
            // This runs after the loop, so every name in paramValue already has a description in
            // the buffer.
            rptSetEngine.prepareParamValues(paramValue);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId, reportName, viewName, -1, e, null); 
        }
        JReportEngine viewEngine = rptSetEngine.getReportViewEngine(reportName, viewName);
        boolean isDoAction = bp.isDoAction();
        // 1: sub link, 2: master detail
        switch (rptSetEngine.getType()) {
        case 1:
            JetLink jl = bp.getJetLink();
            Vector compNames = bp.getCompNames();
            ActionWithValueInfo withValue = bp.getLinkValueInfo();
            JSubLinkContainer jlc = new JSubLinkContainer();
            // The link container takes the view engine saved in the break point, while line 129
            // attaches it to the engine looked up by name.
            jlc.setReportEngine(bp.getViewEngine());
            try {
            	jlc.initialSubLinks(jl, compNames, withValue.getAvailableValues());
            } catch (JRScheduleException e) {
            	return new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
            viewEngine.setLinkContainer(jlc);
            break;
        case 2:
            LinkRecordInfo linkRecord = bp.getLinkRecordInfo();
            JRecord dataRecord = linkRecord.getRecord();
            try {
                // The dependent cursor is moved back to the saved record, so the detail container
                // reads the rows that belong to that master record.
                dataRecord.getDependCursor().setPosition(dataRecord.getPosition());
            } catch (DSException e) {
                return new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
            JDetailContainer jdc = new JDetailContainer(rptSetEngine.getMasterDetailInfo(), dataRecord);
            viewEngine.setDetailContainer(jdc);
            viewEngine.getReportViewCenter().setLinkRecordInfo(linkRecord);
            break;
        }
        // Link and detail containers must be attached before this call. The data set center is
        // then refreshed from the view center that initRun prepared.
        viewEngine.initRun();
        rptSetEngine.getReportSetCenter().refreshDataSetCenter(viewEngine.getReportViewCenter());
        bp.free();
        ReportRst r = null;
        // The action path returns here directly, so the closing trace below is written only for
        // the run path.
        if (isDoAction) {
            return doActionWithOutParamCheck(bp.getOpCode(), bp.getHtParams());	
        } else {
	        try {
	            // A run failure comes back as status -1 with the exception, like the earlier
	            // failures, instead of being thrown.
	            r = runReport(rptSetId, dataSetNames, currentDataSetNameIndx, rptNames, viewNames, reportName, viewName, actionRst);
	        } catch (JRScheduleException e) {
	            r = new ReportRst(rptSetId, reportName, viewName, -1, e, null);
            }
        }
        
        Tools.logTrace(6, "End of DesignService.resumeRunReport()...");
        
        return r;
    }
   

    public boolean hasDisplayName(String rptSetId, String viewName, String filePath, String dataSetId) 
        throws JRScheduleException {
        
        ReportViewCenter vc = clearFET(clearEngine(rptSetId, viewName), filePath);
        
        JetRptReportSet set = (JetRptReportSet) vc.getReportViewEngine().getRptSetEngine().getReportSet();
        JetRptDataSet ds = null;
        if (set != null) {
            ds = set.getDataSet(dataSetId);
            if (ds != null) {
                // Error 250009 means the report set has no such data set. Error 250001 means there
                // is no report set.
                return ds.hasDisplayName();
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetId }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
    }
    
    public Hashtable getSortDispName(String sessionID, String rptSetId, String dataSetName, String rptName) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = clearFET(clearEngine(sessionID, rptSetId), rptName);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        
        if (ds != null) {
            JetRptDataSet jrds = ds.getDataSet();
            if (jrds != null) {
                // Type 0 keeps only the columns marked for sorting.
                return getDisplayName(sessionID, rptSetId, jrds, 0, rptName);
            } else
                throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
        } else 
        	throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
    }
    
    /**
     * 得到字段的显示信息
     * @param sessionID
     * @param rptSetId
     * @param ds
     * @param type 0 sort, 1 search, 2 filter, 3 drill
     * @param rptName
     * @return 返回注册名和显示名的Hashtable
     * @throws JRScheduleException 
     */
    private Hashtable getDisplayName(String sessionID, String rptSetId, DataSet ds, int type, String rptName) throws JRScheduleException {
    	
    	// No resource attributes gives null, not an empty table, so callers must check for both.
    	Vector columnAttrs = ds.getResourceAttrs();
        if (columnAttrs == null) 
        	return null;
        
        Hashtable dNames = new Hashtable();
        Vector v = formulainfo(ds);
        
        JRptSetEngine rptSetEngine = clearFET(clearEngine(sessionID, rptSetId), rptName).getReportViewEngine().getRptSetEngine();
        String[] names = (String[]) v.toArray(new String[0]);
        
        Hashtable pv = null;
        try {
            pv = GetValueTools.getFormulaValueList(rptSetEngine, ds, names, 0, 1);
        } catch (DSException e) {
            throw new JRScheduleException(e);
        } 
        // Type selects the column flag: 0 sort, 1 search, 2 filter, 3 drill. Any other type skips
        // every column and yields an empty table.
        for (int i = 0; i < columnAttrs.size(); i++) {
            JetRptColAttr col = (JetRptColAttr) columnAttrs.elementAt(i);
            switch (type) {
	            case 0:
	            	if (!col.sort.get())
	            		continue;
	            	break;
	            case 1:
	                if (!col.search.get())
	                    continue;
		            break;
	            case 2:
	            	if (!col.filter.get())
	            		continue;
	            	break;
	            case 3:
	            	if (!col.drill.get()) 
	            		continue;
	            	break;
	            default:
	            	continue;
            }
            			
            String disp = "";
            // A display name bound to another object takes the last value in that object's value
            // list, or "" when the list is empty. Example: the list [A, B] gives "B".
            if (col.displayName.isChangeByOther()) {
                List buffer = (Vector) pv.get(col.displayName.getChangeByObjectName());
                if (buffer != null && buffer.size() > 0) {
                    disp = buffer.get(buffer.size() - 1).toString();
                }
            } else {
                disp = col.displayName.get();
            }
            // Keys are resource names, so a later column with the same name overwrites an earlier
            // one.
            dNames.put(col.resourceName.get(), disp);
        }
        return dNames;
    }

    public Hashtable getSearchDispName(String sessionID, String rptSetId, String dataSetName, String rptName) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = clearFET(clearEngine(sessionID, rptSetId), rptName);
    	
        DataSetCenter   ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(sessionID, rptSetId, jds, 1, rptName);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { sessionID }, null);
    }
    
    public Hashtable getFilterDispName(String sessionID, String rptSetId, String dataSetName, String rptName) 
    	throws JRScheduleException {
    	
    	ReportViewCenter vc = clearFET(clearEngine(sessionID, rptSetId), rptName);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(sessionID, rptSetId, jds, 2, rptName);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { dataSetName }, null);
    }

    public Hashtable getDrillDispName(String sessionID, String rptSetId, String dataSetName, String rptName) 
    	throws JRScheduleException {
    	 
    	ReportViewCenter vc = clearFET(clearEngine(sessionID, rptSetId), rptName);
    	
        DataSetCenter ds = vc.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);

        if (ds != null) {
            JetRptDataSet jds = ds.getDataSet();
            if (jds != null) {
                return getDisplayName(sessionID, rptSetId, jds, 3, rptName);
            } else
                throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
        } else
            throw new JRSInvalidParameterException(250001, new String[] { sessionID }, null);

    }

    public boolean canSortOnGroup(String sessionID, String rptSetId, String sortName, String jetgrp, String rptName) 
    	throws JRScheduleException {
    	
    	JetRptReport report = clearFET(clearEngine(sessionID, rptSetId), rptName).getReportView();
        JetRptObject grp = (JetRptObject) report.nameToObject(jetgrp);
        if (grp == null || !(grp == null || grp instanceof JetRptGroupPanel))
            throw new JRSInvalidParameterException(2500010, new String[] { jetgrp }, null);
        
        DataSet set = ReportTools.getDataSet(grp);
        // A group with no data set can never sort, so the answer is false.
        if (set == null)
            return false;
        
        String localGroupName = null;
        // The group name comes from the bound object, from the business-logic column's mapping
        // name, or from the group-by column itself.
        if (((JetRptGroupPanel) grp).groupBy.isChangeByOther()) {
            localGroupName = ((JetRptGroupPanel) grp).groupBy.getChangeByObjectName();           
        } else {
            if (free(grp)) {
                String blName = ((JetRptGroupPanel) grp).blColumnName.get();
                BLNode node = addDataContainer(report, set, blName);
                // Any other node kind leaves the name null, and the method returns false.
                if (node instanceof DataElementInfo) {
                    DataElementInfo de = (DataElementInfo) node;
                    localGroupName = de.getRefMappingName();
                }
            } else
                localGroupName = ((JetColumnName) ((JetRptGroupPanel) grp).groupBy).get();
        }
        Vector columnAttrs = set.getResourceAttrs();
        if (columnAttrs == null || localGroupName == null)
            return false;
        for (int i = 0; i < columnAttrs.size(); i++) {
            JetRptColAttr col = (JetRptColAttr) columnAttrs.elementAt(i);
            // Column names are matched without regard to case, and the first match decides. The
            // group name is upper-cased before the check.
            if (col.resourceName.get().equalsIgnoreCase(sortName)) {
                return col.isSortOnGroup(localGroupName.toUpperCase());
            }
        }
        return false;
    }

    /**
     * Get the inst name, description and display name of a report.
     * @param rptSetId
     * @param rptName
     */
    public ReportViewInfo getReportInfo(String rptSetId, String rptName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.getReportInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName);
        JREngine   jegine = (JREngine) DETAILINFO.get(rptSetId);
        if (jegine == null) {
            throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jegine.getRptSetEngine();
        JRSReportEngine rEngine = rptSetEngine.getReportEngine(rptName);

        String rptId = null;
        String instName = null;
        String rptDescription = null;
        // With no engine loaded for the report, the values come from the report set definition.
        // Otherwise they come from the report held by the view engine.
        if (rEngine == null) {
            JetRptReportSet rptSet = rptSetEngine.getReportSet();
            JetRptReport    rpt = rptSet.getReport(rptName);
            if (rpt == null)
                throw new JRSInvalidParameterException(250002, new String[] { rptName }, null);
            else {
                instName = rpt.getInstName();
                rptDescription = rpt.getDescription();
                rptId = rpt.getDisplayName();
            }
        } else {
            JetRptReport rpt = rEngine.getViewEngine().getReport();
            instName = rpt.getInstName();
            rptDescription = rpt.getDescription();
            rptId = rpt.getDisplayName();
        }
        // The third value is the display name, even though the local variable is called rptId.
        return new ReportViewInfo(instName,rptDescription,rptId);
    }

    /**
     * Save the report set to its own file. The browse filters and sorts can be saved optionally.
     * @param rptSetId
     * @param saveFilter
     * @param saveSort
     */
    public void save(String rptSetId, boolean saveFilter, boolean saveSort) throws JRScheduleException {
    	JREngine    engine = (JREngine) DETAILINFO.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 73729, new String[] { rptSetId }, ex);
            throw ex;
        }
        // Saving to the current full file name goes through saveAs, so the same filter and sort
        // handling and the same name update apply.
        String fileName = engine.getReportSet().getFullFileName();
        saveAs(rptSetId, saveFilter, saveSort, fileName);
    }

    public void saveAs(String rptSetId, boolean saveFilter, boolean saveSort, String newRptSetName) throws JRScheduleException {
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.saveAs()..., rptSetId: " + rptSetId + " saveFilter: " + saveFilter + " saveSort: " + saveSort
            				+ " fileName: " + newRptSetName);
        JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 73729, new String[] { rptSetId }, ex);
            throw ex;
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        // Each view's browse filters and sorts are copied into the report set definition, so the
        // written file keeps them.
        if (saveFilter || saveSort) {
            String[] rptNames = rptSetEngine.getReportNames();
            for (int i = 0; i < rptNames.length; i++) {             
                JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[i]);
                String[] viewNames = rptEngine.getViewNames();
                for (int j = 0; j < viewNames.length; j++) {
                    ReportViewCenter jvc = rptEngine.getReportCenter().getReportViewCenter(viewNames[j]);
                    if (saveFilter) {
                        Map fileter = jvc.getBrowseFilters();
                        if (fileter != null) {
                            String[] objectNames = (String[]) fileter.keySet().toArray(new String[0]);
                            for (int k = 0; k < objectNames.length; k++) {
                                JetObject o = rptSet.nameToObject(objectNames[k]);
                                // Filters are copied only onto objects that are data containers.
                                // Other names in the map are passed over.
                                if (o != null && o instanceof JetRptDataContainer) {
                                    IBooleanExpression ex = jvc.getBrowseFilter(objectNames[k]);
                                    CvIExpression ncExp = new CvIExpression();
                                    JetFilterExpression expression = null;
                                    try {
                                        expression = ncExp.cvIExpresstion(ex);
                                    } catch (ConditionException e) {
                                        JRLog.error(2, 220019, new Object[] { ex }, e);
                                    }
                                    JetFilterExpLogic filterExp = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();
                                    filterExp.setBrowserJetFilterExpression(
                                        (JetRptDataContainer) o,
                                        expression, 4098);
                                }
                            }
                        }
                    }

                    if (saveSort) {
                        Map sortMap = jvc.getRptSortContainers();
                        if (sortMap != null) {
                            String[] objectNames = (String[]) sortMap.keySet().toArray(new String[0]);
                            for (int m = 0; m < objectNames.length; m++) {
                                JetObject o = rptSet.nameToObject(objectNames[m]);
                                // This check guards the cast to a data container on the next line.
                                if (ReportTools.supportBrowseAction(o)) {
                                    JetRptSortContainer src = jvc.getBrowseSortContainer(objectNames[m]);
                                    addSortContainer((JetRptDataContainer) o, src);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // A ".clx" target is written as a self-contained copy. The report set and universe are
        // duplicated, images are embedded, and the copy is bound to the duplicated universe. The
        // in-memory report set is not changed. The suffix match is case-sensitive.
        if(newRptSetName.endsWith(".clx")){
            JetRptReportSet clx = (JetRptReportSet)rptSet.deepDupWithName();
            JetUUniverse clxUniv = (JetUUniverse)rptSetEngine.getUniverse().deepDupWithName();
            if (JRLog.isTrace(6))
                JRLog.trace(6, "save self contain, universe: " + clxUniv);
            ObjectLogicFactory.getReportSetLogic().setImageEmbeded(clx, (rptSetEngine.getUniverse().getFilePath()));
            clx.setBoundUniverse(clxUniv);
            try {
                clx.beforeSave();
                ReportLoader.save(clx, clx.getInstName(), newRptSetName);
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }finally{
                // The copy's memory is released whether or not the write succeeded.
                clx.clearMem();
            }
        }else{
            try {
                rptSet.beforeSave();
                ReportLoader.save(rptSet, rptSet.getInstName(), newRptSetName); // the filter and sort information is saved  
            } catch (WriteFailureException e) {
                throw new JRScheduleException(e);
            }
        }
        // File and engine names change only after a successful write. A write failure keeps the
        // old names.
        rptSet.setFullFileName(newRptSetName);
        engine.setReportName(newRptSetName);
    }

    private JetRptSortContainer addSortContainer(JetRptDataContainer dataContainer, JetRptSortContainer s) {
        
        // An existing sort container on the data container is removed before the browse sort is
        // added. The removal happens even when the new sort is null.
        JetRptSortContainer sc = classfyFmlNames(dataContainer);
        if (sc != null) {
            sc = classfyResourceNames(dataContainer);
        }

        if (s == null) {
            return null;
        }
        return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(dataContainer, s);
    }

    /**
     * Returns the first sort container child without removing it, or null when there is none.
     */
    private JetRptSortContainer classfyFmlNames(JetRptDataContainer dataContainer) {
        Vector v = dataContainer.getChildren();
        for (int i = 0; v != null && i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                return ((JetRptSortContainer) obj);
            }
        }
        return null;
    }

    private JetRptSortContainer classfyResourceNames(JetRptDataContainer dataContainer) {
        Vector v = dataContainer.getChildren();
        for (int i = 0; v != null && i < v.size(); i++) {
            Object obj = v.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                JetObject o = ((JetObject) obj);
                // Only the first sort container child is removed and returned.
                JetRptSortContainer s = (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove(o);
                return s;
            }
        }
        return null;
    }

    /**
     * Save catalog as other file.
     * @param rptSetId
     * @param newUniverseName
     * @throws JRScheduleException
     */
    public void saveCatalogAs(String rptSetId, String newUniverseName) throws JRScheduleException {
        JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
        if (engine == null) {
            JRSInvalidParameterException ex =
                new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
            JRLog.error(2, 86017, new String[] { rptSetId }, ex);
            throw ex;
        }
        JetUUniverse universe = engine.getRptSetEngine().getUniverse();
        try {
            // Only the universe is written. The report set file is left as it is.
            ReportLoader.save(universe, universe.getInstName(), newUniverseName);
        } catch (WriteFailureException e) {
            throw new JRScheduleException(e);
        }
        // The catalog name is updated only after the universe was written without error.
        engine.setCatName(newUniverseName);
    }

    
}
