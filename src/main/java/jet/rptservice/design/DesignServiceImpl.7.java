package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

/**
 * Supports services for report designers.
 */
public class DesignServiceImpl implements DesignService {

    /**
     * Maps a report set id to its JREngine. The master-detail methods look engines up here by id
     * and return an error result or false when the id has no entry.
     */
    private Hashtable DETAILINFO = new Hashtable(); // <String, JREngine>

    private int NAME_TYPE_DBFIELD = 0;
    
    private String[] applyStyleNls(JetRptGroupPanel panel, Hashtable nt) {
        // keep summaries without a group-by field or grouped by this panel's field
        Vector vec = new Vector();
        Enumeration enu = nt.keys();
        while(enu.hasMoreElements()) {
            String name = (String)enu.nextElement();
            JetUSummary sum = (JetUSummary)nt.get(name);
            String grpField = sum.getGroupByFld().toUpperCase();
            if(grpField == null || grpField.trim().length() == 0 || grpField.equals(panel.groupBy.get()))
                vec.add(name);
        }

        return (String[])vec.toArray(new String[0]);
    }

    /**
     * Maps upper-cased resource names to summary entities only. A null data set or a null universe
     * gives an empty table.
     */
    private Hashtable asList(JetRptDataSet ds) {
        if(ds == null)
            return new Hashtable();

        Hashtable nt = new Hashtable();
        String dbName = ds.getDataSourceName();
        String qryName = ds.getQueryName();
        JetUUniverse uni = ds.getCurrentUniverse();
        if(uni == null)
            return new Hashtable();

        Vector cols = uni.getAvailableResourceEntitys(dbName, qryName);
        int size = cols.size();
        for(int i = 0; i < size; i++) {
            JetUResourceEntity col = (JetUResourceEntity)cols.elementAt(i);
            if(col instanceof JetUSummary)
                nt.put(col.getResourceNameInUpperCase(), col);
        }

        return nt;
    }

    /**
     * Get browsing sorting ranges. 
     */
    public Vector getBrowseSortRange(String rptSetId, String rptName, String viewName, String sectionName)
            throws JRScheduleException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);

        vc = clearFET(vc, viewName);

        // Anything other than a section object fails with 250001 naming the section.
        JetObject obj = vc.getReportView().nameToObject(sectionName);
        if(!(obj instanceof JetRptSectionObject))
            throw new JRSInvalidParameterException(250001, new String[]{sectionName}, null);

        Vector children = new Vector();
        Vector names = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().
            getAllPosterityComponentByClass(obj, JetRptDBField.class, children);
        // Keeps each DB field column name once, in the order the descendants were collected.
        for(int i = 0; i < children.size(); i++) {
            JetRptDBField col = (JetRptDBField)children.elementAt(i);
            String name = col.columnName.get();
            if(!names.contains(name)) {
                names.add(name);
            }
        }

        return names;
    }

    /**
     * Get the browsing range of another sorting field. 
     */
    public Vector getBrowseSortByOtherRange(String rptSetId, String rptName, String viewName, String grpName)
            throws JRScheduleException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);

        vc = clearFET(vc, viewName);

        JetObject obj = vc.getReportView().nameToObject(grpName);
        String engName = null;
        Vector engNames = new Vector();
        // The report panel is excluded even though it is a group panel. It fails with 250001 like
        // any other non-group object.
        if(obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            JetRptGroupPanel panel = (JetRptGroupPanel)obj;
            DataSet ds = ReportTools.getDataSet(panel);
            // A group panel without a data set yields an empty list rather than an error.
            if(ds == null)
                return engNames;

            // resource names of the data set
            String[] names = beforeSave(ds);

            // summary names available for the group
            String[] ns = getAvailableSumNamesForGroup(rptSetId, ds.getName(), grpName);

            // Data set resource names come first, then the summary names not already listed.
            for(int i = 0; i < names.length; i++) {
                if(!engNames.contains(names[i])) {
                    engNames.add(names[i]);
                }
            }

            for(int i = 0; i < ns.length; i++) {
                if(!engNames.contains(ns[i])) {
                    engNames.add(ns[i]);
                }
            }

            return engNames;
        }

        throw new JRSInvalidParameterException(250001, new String[]{grpName}, null);

    }

    /**
     * Returns the upper-cased names of all resources available to the data set's data source and
     * query, in universe order. A null data set gives an empty array.
     */
    private String[] beforeSave(DataSet ds) {
        if(ds == null)
            return new String[0];

        Vector names = new Vector();
        String dbName = ds.getDataSourceName();
        String qryName = ds.getQueryName();
        JetUUniverse uni = ds.getCurrentUniverse();
        Vector cols = uni.getAvailableResourceEntitys(dbName, qryName);
        int size = cols.size();
        for(int i = 0; i < size; i++) {
            JetUResourceEntity col = (JetUResourceEntity)cols.elementAt(i);
            names.addElement(col.getResourceNameInUpperCase());
        }

        return (String[])names.toArray(new String[0]);
    }

    /**
     * Returns filtering conditions.
     * @param reportSetName   the id of report set
     * @param name            the object name
     * @return                the filtering conditions.
     */
    public IExpression getIExpression(String reportSetName, String name) throws ConditionException {
        // Returns null when the named object is neither a data set nor a data container.
        IExpression e = null;
        JetRptObject object = (JetRptObject)getReportSetById(reportSetName).nameToObject(name);
        if(object instanceof JetRptDataSet) {
            JetRptDataSet ds = (JetRptDataSet)object;
            e = ds.getIExpression();
        } else if (object instanceof JetRptDataContainer){
            DataContainerLogic dcLogic = ReportTools.getDataContainerLogic((JetRptDataContainer)object);
            e = dcLogic.getIExpression((JetRptDataContainer)object);
        }

        return e;
    }

    /**
     * Get the expression for browsing and sorting actions.
     */
    public IExpression getIExpressionForBrowseAction(String rptSetId, String rptName, String viewName, String key)
            throws JRSInvalidParameterException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);
        vc = clearFET(vc, viewName);

        return vc.getBrowseFilter(key);
    }

    /**
     * Get the sorting container for browsing and sorting actions.
     */
    public JetRptSortContainer getSortContainerForBrowseAction(String rptSetId, String rptName, String viewName, String key)
            throws JRSInvalidParameterException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);
        vc = clearFET(vc, viewName);

        return vc.getBrowseSortContainer(key);
    }

    private Vector blColumnName(JetRptReport rpt) {
        return blockRecord(rpt, ObjectLogicFactory.getReportLogic().getAllRptDBFields(rpt));
    }

    /**
     * Returns upper-cased mapped column names, each once, in order of first appearance. For
     * example, fields mapped to "amt", "Qty" and "AMT" give [AMT, QTY].
     */
    private Vector blockRecord(JetRptReport rpt, List fields) {
        Vector dbNames = new Vector();
        DataContainerLogic dbLogic = ObjectLogicFactory.getDataContainerLogic();

        String dbColName = "";

        for (int i = 0; i < fields.size(); i++) {

            JetRptObject rptObj = (JetRptObject) fields.get(i);
            JetRptDataContainer dc = dbLogic.getDataContainer(rptObj, true);

            // name[1] starts as the previous field's upper-cased name. An object that is neither
            // kind of field, and for which addDimensions finds no group, repeats that name, and
            // the duplicate check then drops it.
            String[] name = new String[]{null, dbColName}; // blColName , flName

            if(rptObj instanceof JetRptCTAggField) {
                name[0] = ((JetRptCTAggField)rptObj).getAggInfo().blColumnName.get();
                name[1] = ((JetRptCTAggField)rptObj).getAggInfo().field.get();
            } else if(rptObj instanceof JetRptDBField) {
                name[0] = ((JetRptDBField)rptObj).blColumnName.get();
                name[1] = ((JetRptDBField)rptObj).columnName.get();
            } else {
                JetRptGroupPanel grp = addDimensions(rptObj);
                if(grp != null) {
                    name[0] = grp.blColumnName.get();
                    name[1] = grp.groupBy.get();
                }
            }

            BLNode node = null;
            // With a non-blank business-layer name, a DataElementInfo node replaces the field name
            // with its reference mapping name. A blank name[0] keeps the plain column name.
            if(name[0] != null && name[0].trim().length() != 0) {
                DataSet ds = ReportTools.getDataSet(dc);
                node = addDataContainer(rpt, ds, name[0]);

                if(node instanceof DataElementInfo) {
                    DataElementInfo eInfo = (DataElementInfo)node;
                    name[1] = eInfo.getRefMappingName();
                }
            }

            dbColName = name[1].toUpperCase();
            if(!dbNames.contains(dbColName)) {
                dbNames.add(dbColName);
            }
        }
        return dbNames;
    }

    /**
     * Returns names of Database-mapped database fields in rpt file. Returns mapped database names, not business
     * names(refstring). 
     */
    public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String viewName)
            throws JRScheduleException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);
        vc = clearFET(vc, viewName);

        return blColumnName(vc.getRptCenter().getReport());
    }

    /**
     * Returns the data sets used by the report view.
     */
    public Vector getUsedDataSet(String rptSetId, String rptName, String viewName)
            throws JRScheduleException {
        ReportViewCenter vc = clearEngine(rptSetId, rptName);
        vc = clearFET(vc, viewName);

        return vc.getUsedDataSet();
    }

    /**
     * Returns the current view name of rptName in the engine registered under rptSetId.
     */
    private String booleanValue(String rptSetId, String rptName) {
            JREngine eng = (JREngine) DETAILINFO.get(rptSetId);
            String viewName = eng.getRptSetEngine().getReport(rptName).getCurViewName();
            return viewName;
    }

    /**
     * Returns the format types available for a field.
     *
     * @param rptSetId rpt Set Id.
     * @param rptName  rpt Name.
     * @param field    Jet Rpt Field.
     * @return value   String[].
     */
    public String[] getFormatTypes(String rptSetId, String rptName, JetRptField field) {
        // An explicit format list on the field takes precedence over any lookup.
        if(field.format.getList() != null) {
            return (String[])field.format.getList().toArray(new String[0]);
        }
        JetRptReport rpt = JetRptReport.getReport(field);
        Vector v = new Vector();

        if(field instanceof JetRptDBField || field instanceof JetRptParameterField) {
            DataSet ds = ReportTools.getDataSet(field);
            String dbName = null;
            String engField = null;
            String fnName = null;
            // Business-layer fields are resolved through their blColumnName and the business-layer
            // node. Other fields are resolved by engine column name in the data source.
            boolean fromBl = ObjectLogicFactory.getDataSetLogic().isFromBl(field);
            if(field instanceof JetRptCTAggField) {
                if(!fromBl) {
                    engField = ((JetRptCTAggField)field).getAggInfo().field.get();
                    fnName = ((JetRptCTAggField)field).getAggInfo().sNFunction;
                } else {
                    dbName = ((JetRptCTAggField)field).getAggInfo().blColumnName.get();
                }
            } else if(field instanceof JetRptDBField) {
                if(!fromBl) {
                    engField = ((JetRptDBField)field).columnName.get();
                } else {
                    dbName = ((JetRptDBField)field).blColumnName.get();
                }
            } else {
                engField = ((JetRptParameterField)field).getDspFldName();
            }

            Object obj = null;
            JetUResourceEntity entity = null;
            if(!fromBl) {
                entity = ds.getCurrentUniverse().getDatabase(ds.getDataSourceName()).getResourceByName(engField);
            } else {
                BLNode node = null;
                node = addDataContainer(rpt, ds, dbName);

                if(node != null && node instanceof DataElementInfo) {
                    DataElementInfo it = (DataElementInfo)node;
                    it.getRefMappingName();
                    if(node instanceof MeasureInfo) {
                        // Measures also supply their aggregate function, which selects the formats
                        // offered.
                        fnName = ((MeasureInfo)node).getAggFunction();
                    }
                }

                entity = exportToXls(rpt, ds, (DataElementInfo)node);
            }

            v = ObjectLogicFactory.getDataSetLogic().getDataFormat(entity, fnName);
        } else if(field instanceof JetRptSystemField) {
            // if field is SystemField
            int type = ((JetRptSystemField)field).fieldType.intValue();

            // An unsupported system field type is logged and leaves v empty, so an empty array is
            // returned rather than null.
            try {
                v = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
            } catch(JRUnSupportedSpecialTypeException e) {
                Tools.logTrace(250021, e);
            }
        }

        // Null is returned only when getDataFormat returns null. Field types other than DB,
        // parameter and system fields give an empty array.
        return v == null ? null : (String[])v.toArray(new String[0]);
    }

    /**
     * Runs the detail report with the next master record.
     *
     * @param rptSetId   the name of report set where the detail report belongs to
     * @param rptName    the name of detail report
     * @return the instance of <code>ReportRst</code>
     */
    public ReportRst nextRecordForDetail(String rptSetId, String rptName) {
        return cacheReportView(rptSetId, rptName, true);
    }

    /**
     * Runs the detail report with the previous master record.
     *
     * @param rptSetId   the name of report set where the detail report belongs to
     * @param rptName    the name of detail report
     * @return the instance of <code>ReportRst</code>
     */
    public ReportRst prevRecordForDetail(String rptSetId, String rptName) {
        return cacheReportView(rptSetId, rptName, false);
    }

    /**
     * Check whether the master report has next record.
     *
     * @param rptSetId  the name of report set which the master report belongs to
     * @param rptName   the name of master report
     * @return true     if there exist next record
     *                  else return false
     */
    public boolean hasNextRecordForDetail(String rptSetId, String rptName) {
        return canRedo(rptSetId, rptName, true);
    }

    /**
     * Check whether the master report has previous record.
     *
     * @param rptSetId  the name of report set which the master report belongs to
     * @param rptName   the name of master report
     * @return true     if there exist previous record
     *                  else return false
     */
    public boolean hasPrevRecordForDetail(String rptSetId, String rptName) {
        return canRedo(rptSetId, rptName, false);
    }

    /**
     * Moves the master to its next or previous record and reruns the detail report with it. Every
     * failure comes back as a ReportRst with code -1 carrying the exception, instead of being
     * thrown.
     */
    private ReportRst cacheReportView(String rptSetId, String rptName, boolean next) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + rptSetId +
                    " rptName: " + rptName + " next: " + next);
        }

        ReportRst rst = null;

        // retrieve the engine
        JREngine eng = (JREngine) DETAILINFO.get(rptSetId);
        // An unknown report set id gives error 250001 with the id as its argument.
        if(eng == null) {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(250001, new String[]{rptSetId}, null), this);
        }

        // check the engine type
        JRptSetEngine rptSetEngine= eng.getRptSetEngine();
        if(rptSetEngine.getType() != 2) {
            JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(1220001,
                        new String[]{String.valueOf(rptSetEngine.getType())}, null), this);
        }

        // detail report engine
        JReportEngine rptEngine = rptSetEngine.getDetailReportViewEngine();
        if(rptEngine == null) {
            JRLog.error(1, "can't get detail report view engine.");
            return new ReportRst(rptSetId, rptName, null, -1,
                new JRScheduleException(250006), this);
        }

        // 1、check the current record in master report whether can redo or undo
        if(!canRedo(rptSetId, rptName, next)) {
            // The position is tested before md.next()/prev(), so the master is not moved when
            // canRedo reports no record in that direction.
            return new ReportRst(rptSetId, rptName, null, -1,
                    new JRScheduleException(220068), null);
        }

        // 2、move to record
        ReportViewCenter vc = rptEngine.getReportViewCenter();
        InactiveMastDetailExecutor md = vc.getMasterExecutor();
        JRecord record = null;
        try {
            if(next) {
                record = md.next();
            } else {
                record = md.prev();
            }
        } catch(JRScheduleException jre) {
            JRLog.error(1, "failed to prev/next record.");
            return new ReportRst(rptSetId, rptName, null, -1, jre, this);
        }

        // 3、 remove existed cache files
        MasterDetailInfo mdInfo = vc.getMasterDetailInfo();
        // This runs after the move and before the run, so the rerun does not reuse data cached for
        // the previous record. A null or empty target list expires nothing.
        Vector v = mdInfo.getTargetCompName();
        if(v != null && !v.isEmpty()) {
            for(int i = 0; i < v.size(); i++) {
                vc.getForceExpiredTable().addDataContainer((String)v.elementAt(i), false);
            }
        }

        // 4、run report
        JDetailContainer dc = new JDetailContainer(mdInfo, record);
        // The container holding the new record is set on the detail engine before runReport, which
        // is given the same container.
        rptEngine.setDetailContainer(dc);
        runReport(rptSetId, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null, dc, false);

        // A thread error is only logged here. The outcome is decided by the engine error code read
        // below.
        if(eng.getThreadError() != null) {
            JRLog.error(1, "", eng.getThreadError());
            JRLog.error(1, "run report failed.");
        }

        Tools.logTrace(6, "run report ok");
        int errcode = eng.getEngineErrorCode(mdInfo.getDetailRptName());
        Throwable failed = null;
        // Failure details are gathered only for a nonzero error code; a zero code leaves failed
        // null.
        if(errcode != 0) {
            failed = NAME_TYPE_DBFIELD(rptSetId,
                mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
        }

        // The result names the detail report and view from the master-detail info, not the rptName
        // passed in.
        rst = new ReportRst(rptSetId, mdInfo.getDetailRptName(),
                mdInfo.getDetailViewName(), errcode, failed, this, record);

        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + rst);

        return rst;
    }

    /**
     * Returns false when no engine is registered under rptSetId, the engine type is not 2, there
     * is no detail view engine, or charAt fails. A JRScheduleException from hasNext/hasPrev is
     * logged and also gives false.
     */
    private boolean canRedo(String rptSetId, String rptName, boolean next) {
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.hasOtherRecordForDetail()..., rptSetId: " + rptSetId +
                    " rptName: " + rptName + " next: " + next);
        }

        boolean value = false;

        JREngine eng = (JREngine) DETAILINFO.get(rptSetId);
        if(eng == null) {
            JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // check the engine type
        JRptSetEngine rptSetEngine= eng.getRptSetEngine();
        if(rptSetEngine.getType() != 2) {
            JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                    rptSetEngine.getType());
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // detail report engine
        JReportEngine rptEngine = rptSetEngine.getDetailReportViewEngine();
        if(rptEngine == null) {
            JRLog.error(1, "can't get detail report view engine.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // 1、synchronize master and detail report
        if(!charAt(rptEngine)) {
            Tools.logTrace(6, "failed for synchronization between master and detail report.");
            Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                    value);

            return value;
        }

        // 2、check has next or prev
        ReportViewCenter vc = rptEngine.getReportViewCenter();
        InactiveMastDetailExecutor md = vc.getMasterExecutor();
        try {
            if(next) {
                value = md.hasNext();
            } else {
                value = md.hasPrev();
            }
        } catch(JRScheduleException e) {
            Tools.logTrace(6, e);
            JRLog.error(1, e);
        }

        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                        value);
        }

        return value;
    }

    /**
     * Covers the detail engines of the report itself and of every sub report. It returns false
     * only when some charAt call returned false.
     */
    private boolean canUndo(JReportEngine rptEngine) {
        boolean value = true;

        ReportViewCenter vc = rptEngine.getReportViewCenter();
        JSubReportEngine[] sEngines = vc.getAllSubReportEngine();
        // -1 stands for the report engine itself, the rest for its sub reports
        for(int count = -1; count < sEngines.length; count++) {
            JREngine[] dEngines = null;
            if(count == -1) {
                dEngines = rptEngine.getReportViewCenter().getAllDetailReportEngine();
            } else {
                dEngines = sEngines[count].getReportViewCenter().getAllDetailReportEngine();
            }

            for(int i = 0; i < dEngines.length; i++) {
                // check the engine type
                JRptSetEngine rptSetEngine= ((JREngine)dEngines[i]).getRptSetEngine();
                if(rptSetEngine.getType() != 2) {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                            rptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    // On a type mismatch or a missing detail engine the scan stops and returns the
                    // result gathered so far. That result is true if no earlier engine failed.
                    return value;
                }

                // detail report engine
                JReportEngine rptengine = rptSetEngine.getDetailReportViewEngine();
                if(rptengine == null) {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    return value;
                }

                // charAt is the left operand, so it runs for every detail engine even after an
                // earlier one has failed. Swapping the operands would let && skip the remaining
                // calls once value is false.
                value = charAt(rptengine) && value;
            }
        }

        return value;
    }

    private boolean changeParamValues(JReportEngine rptEngine, String[] queries) {
        boolean value = true;

        // A null or empty queries array checks no engine and yields true.
        if(queries != null && queries.length != 0) {
            JREngine[] es = rptEngine.getReportViewCenter().getAllDetailReportEngine();
            for(int i = 0; i < es.length; i++) {
                // check the engine type
                JRptSetEngine rptSetEngine= es[i].getRptSetEngine();
                if(rptSetEngine.getType() != 2) {
                    JRLog.error(1, "Inhibitory invoke, engine type does not match, type: " +
                            rptSetEngine.getType());
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    // As in canUndo, an early return keeps the result gathered so far, which is
                    // true if nothing failed before this engine.
                    return value;
                }

                // detail report engine
                JReportEngine rptengine = rptSetEngine.getDetailReportViewEngine();
                if(rptengine == null) {
                    JRLog.error(1, "can't get detail report view engine.");
                    Tools.logTrace(6, "End of DesignServiceImpl.hasOtherRecordForDetail(), return: " +
                            value);

                    return value;
                }

                // Only detail engines whose parent query data container name is in queries are
                // passed to charAt. As the left operand of &&, charAt is still called for each
                // matching engine after an earlier failure.
                if(contains(queries, rptengine.getReportViewCenter().
                            getMasterDetailInfo().getParentQueryDCName()))
                    value = charAt(rptengine) && value;
            }
        }

        return value;
    }

}
