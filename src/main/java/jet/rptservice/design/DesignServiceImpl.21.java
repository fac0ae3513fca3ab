package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.EngineErrorListener;
import jet.util.IntVector;

/**
 * Design-time service. A navigation action runs a new engine on a copied report set and registers
 * it in DETAILINFO under a new report id.
 */
public class DesignServiceImpl implements DesignService {

    /** key: report id, value: the JREngine that runs the report */
    private Hashtable DETAILINFO = new Hashtable();
    /**
     * Report set ids that navigation actions accept. Any other id is refused with error 250001.
     */
    private Vector DIMENSION = new Vector();

    /**
     * Returns the value columns of one field, limited to rowCount records. Null means no value
     * list can be built for this field: the queriable is not a JetUQuery, the connection is XML,
     * or the field is dynamic, a measure, aggregated or not a database field. Unknown report ids
     * and a null displayName throw instead.
     */
    public Vector[] getValueList(String reportId, DisplayName displayName, boolean distinct,
                                 String orderByExpression, int rowCount) throws JRScheduleException {
        JREngine oriEngine = (JREngine) DETAILINFO.get(reportId);
        if (oriEngine != null && displayName != null) {
            JetUUniverse universe = oriEngine.getRptSetEngine().getUniverse();
            String dataSourceName = displayName.getDatasourceName();
            String queryName = displayName.getQueryName();
            JetUDatabase jUDatabase = universe.getDatabase(dataSourceName);
            JetUConnection conn = jUDatabase.getConnection();
            // Only queriables that are a JetUQuery produce value lists. Others fall through to
            // null below.
            if (jUDatabase.getQueriableByResourceName(queryName) instanceof JetUQuery) {
                if (conn instanceof JetUXMLConnection) {
                    return null;
                }
                String mappingName;
                if (displayName.isFromBl()) {
                    JBusinessLogic tBl = ObjectLogicFactory.getDataSetLogic()
                            .getBusinessLogic(universe, dataSourceName, queryName);
                    if (tBl == null) {
                        throw new JRSInvalidParameterException(250004,
                                new String[]{dataSourceName, queryName}, null);
                    }
                    // Dynamic formulas and measures are rejected before the business logic lookup,
                    // so they never reach the node checks.
                    if (displayName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA
                            || displayName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "Can not get value list for the Dynamic resource  " +
                                        displayName.getBlColumnName());
                        }
                        return null;
                    }
                    BLNode node = tBl.get(displayName.getBlColumnName());
                    // Measures give null rather than an error. Any other node that is not a
                    // DataElementInfo, or a missing node, throws below.
                    if (node != null && node instanceof MeasureInfo) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "Can not get value list for Measure  " +
                                        displayName.getBlColumnName());
                        }
                        return null;
                    }
                    if (node == null || !(node instanceof DataElementInfo)) {
                        throw new JRSInvalidParameterException(250004,
                                new String[]{displayName.getBlColumnName()}, null);
                    }
                    mappingName = ((DataElementInfo) node).getRefMappingName();
                }
                else {
                    if (displayName.getCFStr() != null && displayName.getCFStr().trim().length() != 0) {
                        String cfStr = displayName.getCFStr();
                        // The last bracket pair decides. "Sum[Amount]" gives open 3 and close 10,
                        // a gap of 7, so it is treated as aggregated and null is returned.
                        // "Amount[]" has a gap of 1 and is not. A "]" that comes before the last
                        // "[" gives a negative gap and is not aggregated either.
                        int openIndex = cfStr.lastIndexOf("[");
                        int closeIndex = cfStr.lastIndexOf("]");
                        // a non-empty bracketed part marks an aggregated field
                        if (openIndex != -1 && closeIndex != -1 && closeIndex - openIndex > 1) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "Can not get value list for agg field.  ");
                            }
                            return null;
                        }
                    }
                    mappingName = displayName.getMappingName();
                }
                // The mapping must resolve to a JetUDBField. Formulas, parameters and other
                // resources give null.
                if (!(universe.getResourceByName(dataSourceName, queryName, mappingName) instanceof JetUDBField)) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Can not get value list for the non JetUDBField resource  " +
                                    mappingName);
                    }
                    return null;
                }
                try {
                    DataCollection dataCollection = new DataCollection();
                    // rowCount caps how many records the collection returns.
                    dataCollection.setRecordsToDisplay(rowCount);
                    Vector[] vec = null;
                    // A null orderByExpression selects the overload without ordering.
                    if (orderByExpression != null) {
                        vec = dataCollection.getResultSet(universe,
                                                          dataSourceName, mappingName,
                                                          (Vector) null, distinct,
                                                          orderByExpression);
                    }
                    else {
                        vec = dataCollection.getResultSet(universe,
                                                          dataSourceName, mappingName,
                                                          (Vector) null, distinct);
                    }
                    return vec;
                }
                catch (Exception ex) {
                    // Any failure while fetching values is wrapped into JRScheduleException.
                    throw new JRScheduleException(ex);
                }
            }
            return null;
        }
        // Reached when no engine is registered for reportId or displayName is null.
        throw new JRSInvalidParameterException(250004,
                new Object[]{reportId, displayName}, null);
    }

    private Group[] getBLQualifyName(Group[] groups){
        return groups;
    }
    /**
     * compName must name a JetRptDataContainer in the view, or the cast fails. Returns null when
     * the container has no data set.
     */
    public String getDataSetName(String rptSetId, String rptName,
                                                   String engineKeyword,
                                                   String compName) throws JRScheduleException{
        ReportViewCenter engineCenter = clearEngine(rptSetId, rptName);
        ReportViewCenter fetCenter = clearFET(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        JetRptDataContainer obj = (JetRptDataContainer)viewEngine.getReport().nameToObject(compName);
        DataSet ds = ReportTools.getDataSet(obj);
        return ds == null ? null : ds.getName();
    }

    /**
     * Returns the business logic qualify names of data elements whose mapping name matches a bound
     * table listed in bindInfo row 0. Null when there is no data set center or no bind info. A
     * table listed twice in row 0 contributes its names twice.
     */
    public String[] getAllAvailableBLColNamesForRsd(String rptSetId, String rptName,
                                                    String engineKeyword,
                                                    String compName) throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DesignServiceImpl.getAllAvailableBLColNamesForRsd()..., rptSetId " + rptSetId +
                        " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + compName);
        }

        ReportViewCenter engineCenter = clearEngine(rptSetId, rptName);
        ReportViewCenter fetCenter = clearFET(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        DataSetCenter dsCenter = viewEngine.getRptSetEngine().getReportSetCenter().getDataSetCenter(compName);
        if (dsCenter == null) {
           Tools.logTrace(6,
                           "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), dataSetCenter is null, return null.");
           return null;
        }

        String[][] bindInfo = dsCenter.getBindInfo();
        if (bindInfo == null) {
            Tools.logTrace(6,
                           "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), bindInfo is null, return null.");
            return null;
        }
        Vector colNames = new Vector();
        JBusinessLogic tBl = getBusinessLogic(rptSetId, rptName, engineKeyword, compName);
        // Only row 0 of bindInfo is read, and it must exist.
        for (int i = 0; i < bindInfo[0].length; i++) {
            colNames.addAll(getBaseSqlType(dsCenter.getDataSet(),tBl,bindInfo[0][i]));
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignServiceImpl.getAllAvailableBLColNamesForRsd(), return: " + colNames);
        }
        return (String[])colNames.toArray(new String[colNames.size()]);
    }

    /**
     * Returns nothing unless tableName is among the names getBasedArea classifies. Mapping names
     * are then compared ignoring case. The area is rebuilt on every call, once per bound table.
     */
    private Vector getBaseSqlType(DataSet ds,JBusinessLogic tBl,String tableName){
        Vector ret = new Vector();
        DataSetLogic tLogic   = ObjectLogicFactory.getDataSetLogic();
        Vector  dataSetOccupyArea = getBasedArea(ds,tBl,true);
        if(dataSetOccupyArea.contains(tableName)){
            Vector result = tLogic.getAllBlNodes(tBl);
            for (int i = 0; i < result.size(); i++) {
                // Every node from getAllBlNodes is cast to DataElementInfo. getBasedArea relies on
                // the same cast.
                DataElementInfo tElement = (DataElementInfo) (result.elementAt(i));
                if (tElement.getRefMappingName().equalsIgnoreCase(tableName)) {
                    ret.add(tElement.getBLQualifyName());
                }
            }
        }
        return ret;
    }

    /**
     * With isInFmm true the candidate names are the business logic mapping names. Otherwise they
     * are the data set's resource names. The result lists DB fields, then parameters, then the
     * formulas classfyFmlNames files under key 104. Null groups are skipped.
     */
    private Vector getBasedArea(DataSet ds,JBusinessLogic bl,boolean isInFmm){
        Vector ret = new Vector();
        DataSetLogic tLogic   = ObjectLogicFactory.getDataSetLogic();
        Vector      allFields = new Vector();
        if(isInFmm){
            Vector tt = tLogic.getAllBlNodes(bl);
            for (int i = 0; i < tt.size(); i++) {
                allFields.add(((DataElementInfo) tt.elementAt(i)).getRefMappingName());
            }
        }
        else
            allFields = tLogic.getResourceNames((JetRptDataSet) ds);
        Hashtable   retHash = ResourceTool.classfyResourceNames(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false,
                                                                allFields);
        Vector      tbd     = (Vector) retHash.get(ResourceTool.DBFIELD);
        int i = 0;
        for (i = 0; tbd != null && i < tbd.size(); i++) {
            ret.add(tbd.elementAt(i));
        }
        Vector      tparam  = (Vector) retHash.get(ResourceTool.PARAMETER);
        for (i = 0; tparam != null && i < tparam.size(); i++) {
            ret.add(tparam.elementAt(i));
        }
        Vector      tfields = (Vector) retHash.get(ResourceTool.FORMULA);
        Hashtable   allfmls = ResourceTool.classfyFmlNames(ds.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(), false,
                                                           tfields);
        Vector      fmmNouseParamFields = (Vector) allfmls.get(new Integer(104));
        for (int j = 0; fmmNouseParamFields != null && j < fmmNouseParamFields.size(); j++) {
            ret.add(fmmNouseParamFields.elementAt(j));
        }
        return ret;
    }
    public BrowseInfo[] getPhysicalRootGroup(String rptSetId, String rptName,
                                              String engineKeyword,
                                              String compName){
        return null;
    }
    /**
     * The first entry is the group at groupTreeIdx, followed by its siblings in their stored
     * order.
     */
    public BrowseInfo[] getLogicRootGroup(String rptSetId, String rptName,
                                          String engineKeyword,
                                          String compName,
                                          int groupTreeIdx)  throws JRScheduleException{
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.getLogicRootGroup()..., rptSetId: " + rptSetId +
                        " rptName: " + rptName + " sectionName: " + compName);
        }

        ReportViewCenter engineCenter = clearEngine(rptSetId, rptName);
        ReportViewCenter fetCenter = clearFET(engineCenter, engineKeyword);
        JReportEngine viewEngine = fetCenter.getReportViewEngine();
        JetRptDataContainer dataContainer = (JetRptDataContainer)viewEngine.getReport().nameToObject(compName);
        JCommunicator com    = ((JCommunicator)(engineCenter.getReportViewEngine().getCommunicator()));
        Group wrtGroup = com.getGroup(dataContainer,groupTreeIdx) ;
        Vector vec = new Vector();
        vec.addElement(new BrowseInfo(wrtGroup.getGroupModel().getGroupIndex(), wrtGroup.getGroupByName(),
                                      wrtGroup.getBranchIdx(), getBasedFieldName(wrtGroup),wrtGroup.getGroupValue()));

        Vector  sibs = wrtGroup.getSiblings();
        if(sibs!=null){
            for(int i=0;i<sibs.size() ;i++){
                Group tmpGroup = (Group)sibs.elementAt(i);
                vec.addElement( new BrowseInfo(tmpGroup.getGroupModel().getGroupIndex(),
                                                tmpGroup.getGroupByName(), tmpGroup.getBranchIdx(),
                                               getBasedFieldName(tmpGroup),tmpGroup.getGroupValue()));
            }
        }
        BrowseInfo[] info    = (BrowseInfo[]) vec.toArray(new BrowseInfo[vec.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "End of DesignService.getLogicRootGroup()..., return: " +
                        Tools.toString(info));
        }
        return info;
    }
    /**
     * Collects the branch indexes (row 0) and group numbers (row 1) on the path
     * from the root group down to the given group.
     */
    private int[][] getBasedFieldName(Group qName){
        IntVector vec = new IntVector();
        IntVector qqVec = new IntVector();
        Group current = qName;
        while (current != null) {
            // Inserting at index 0 while walking up reverses the order, so the root comes first.
            // For a group two levels below the root, with branch indexes root 0, child 2, group 1,
            // row 0 becomes {0, 2, 1}. Row 1 holds the group numbers in the same root-first order.
            vec.insertElementAt(current.getBranchIdx(),0);
            qqVec.insertElementAt( current.groupNumber(),0);
            current   = current.getParent();
        }
        // A null group yields a 2 x 0 array.
        int[][] ret = new int[2][vec.size()];
        for (int i = 0; i < vec.size(); i++) {
            ret[0][i] = vec.elementAt(i);
            ret[1][i] = qqVec.elementAt(i);
        }
        return ret;
    }




    /**
     * Throws 250001 when no engine is registered for the id. stripCachePool is passed straight to
     * saveRunnableResult.
     */
    public void saveRSD(String reportId, boolean stripCachePool,
                        String archiveFileNameWithAbsolutePath)
            throws JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.saveRSD()..., rptSetId: " + reportId +
                        " compress: " + stripCachePool + " fileName: " +
                        archiveFileNameWithAbsolutePath);
        }

        JREngine engine = getJREngine(reportId);
        if (engine == null) {
            JRScheduleException ex = new JRScheduleException(250001, new String[] {
                    reportId},null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.saveRSD(), invalid report id: " +
                            reportId);
            }
            throw ex;
        }
        else {
            engine.saveRunnableResult(archiveFileNameWithAbsolutePath, stripCachePool);
        }
        Tools.logTrace(6, "End of DesignService.saveRSD().");
    }


    private AccessController getBasedResource(JRptSetEngine rptSetEngine){
        return  rptSetEngine.getAccessController();
    }

    /**
     * The action codes 4, 1, 2 and 3 passed by these four methods must match the cases in
     * getBasicComponentLogic.
     */
    public ReportRst goToDetail(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
         return getBasicComponentLogic(4,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                         props, engineErrListeners);
     }

    public ReportRst goTo(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return getBasicComponentLogic(1,rptSetId, rptName,engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }

    public ReportRst goUp(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return getBasicComponentLogic(2,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }

    public ReportRst goDown(String rptSetId, String rptName,
                            String engineKeyword,
                            String compName, int groupTreeIdx, int[] groupIdxes,
                            DbValue[] targetKeys, Properties props,
                            EngineErrorListener[] engineErrListeners) {
       return getBasicComponentLogic(3,rptSetId, rptName, engineKeyword, compName, groupTreeIdx, groupIdxes, targetKeys,
                                       props, engineErrListeners);
     }


    /**
     *
     * @param actionType
     * 1 goto
     * 2 goup
     * 3 godown
     * 4 goto detail
     * @param rptSetId String
     * @param rptName String
     * @param engineKeyword String
     * @param compName String
     * @param groupTreeIdx int
     * @param groupIdxes int[]
     * @param targetKeys DbValue[]
     * @param props Properties
     * @param engineErrListeners EngineErrorListener[]
     * @return ReportRst
     */
    private ReportRst getBasicComponentLogic(int actionType,   String rptSetId, String rptName,
                                                        String engineKeyword,
                                                        String compName, int groupTreeIdx, int[] groupIdxes,
                                                        DbValue[] targetKeys, Properties props,
                                                        EngineErrorListener[] engineErrListeners){

        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.goToAction()..., actionType: " + actionType +
                        " rptSetId: " + rptSetId + " rptName: " +
                        rptName +
                        " engineKeyword: " + engineKeyword + " compName: " +
                        compName +
                        " groupTreeIndex: " + groupTreeIdx + " groupIndexes: " +Tools.toString(groupIdxes)+ " values: " +
                        Tools.toString(targetKeys) + " props: " + props +
                        " engineErrListeners: " + Tools.toString(engineErrListeners));
        }

        // Navigation never throws a checked exception to the caller: every failure comes back
        // inside a ReportRst. Lookup failures carry status 3 and action or run failures carry -1.
        // A report set id counts as valid only if it is listed in DIMENSION.
        if (rptSetId == null|| !DIMENSION.contains(rptSetId)) {
            JRScheduleException ex = new JRScheduleException(250001, new String[] {
                    rptSetId},null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, ex,  null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "invalid report set id: " + rptSetId);
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;
        }

        ReportViewCenter engineCenter = null;
        ReportViewCenter fetCenter = null;
        try {

            engineCenter = clearEngine(rptSetId, rptName);
            fetCenter = clearFET(engineCenter, engineKeyword);
        }
        catch (JRSInvalidParameterException ex) {
            // The caught exception is replaced rather than wrapped. Its message argument joins the
            // three ids with commas, for example "set1,rpt1,kw".
            JRScheduleException exception = new JRSInvalidParameterException(250004, new String[] {rptSetId+","+ rptName+","+
                                                                             engineKeyword}, null);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, 3,
                                          exception, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;

        }

        JREngine orEngine = getJREngine(rptSetId);
        JRptSetEngine rptSetEngine = orEngine.getRptSetEngine();
        JetRptReportSet rs = rptSetEngine.getReportSet();

        JetRptDataContainer fDc = ReportTools.getDataContainer(
                (JetRptObject) fetCenter.getReportView().nameToObject(compName), true);
        String instanceName = fDc.getInstName();
        String[] nestedDCCInstName = fetCenter.getChildrenDataContainerNames(instanceName);
        // All navigation below is applied to rs_copy, built for this container and its nested
        // child containers, not to rs.
        JetRptReportSet rs_copy = ReportTools.createReportSet(rs, fetCenter.getReportView(), instanceName, nestedDCCInstName);
        // When the system property saveTemplate is "true", the copied report set is saved before
        // and after the action.
        if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true"))
            saveTemplate(rs_copy, "reportset_before_gotoaction_" + actionType);

        JetRptObject dc = null;
        if (actionType == 1 || actionType == 2 || actionType == 3) {
            try {
                // Actions 1 to 3 need a non-empty groupIdxes. Only its last element picks the
                // group model, and an empty array fails with ArrayIndexOutOfBoundsException.
                dc = getBindDataContainer(fetCenter, fDc, groupTreeIdx, groupIdxes[groupIdxes.length - 1]);
            }
            catch (JRScheduleException ex) {
                ReportRst rst = new ReportRst(rptSetId, rptName, null, 3, ex,  this);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
                }
                return rst;
            }
        }
        else {
            // Goto detail acts on the component named compName in the original view instead of a
            // bound group panel.
            dc = (JetRptObject)fetCenter.getOriReportView().nameToObject(compName);
        }
        // refreshGroup is false only for goto. It is passed on to getBindInfo.
        boolean refreshGroup = false;
        switch (actionType) {
        case 1:
            ReportTools.doGoTo(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = false;
            break;
        case 2:
            ReportTools.doGoUp(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = true;
            break;
        case 3:
            ReportTools.doGoDown(rs_copy.getCurReport(), dc.getInstName());
            refreshGroup = true;
            break;
        case 4:
            refreshGroup = true;
            String instName = dc.getInstName();
            ReportTools.doGoToDetail(rs_copy.getCurReport(), instName);
            break;
        // Codes outside 1 to 4 return error 250033 with status -1.
        default:
            JRScheduleException ex = new JRScheduleException(250033);
            ReportRst rst = new ReportRst(rptSetId, rptName, null, -1, ex, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
            }
            return rst;
        }
        EngineProperties ep = orEngine.getEngineProperties();

          ResultSet bindInfo = null;
          // Bind info is computed against the current view engine before the new engine exists.
          // Failures here are returned with status -1.
          try {
              bindInfo = getBindInfo(fetCenter.getReportViewEngine(),
                                     fDc.getInstName(), groupTreeIdx, groupIdxes, targetKeys,
                                     refreshGroup);
          }
          catch (DSException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
          catch (JRScheduleException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
          catch (JRStopEngineException ex) {
              return new ReportRst(rptSetId, rptName, null,
                                   -1, ex, null);
          }
        // The new engine reuses the engine properties of the source report's engine.
        JREngine nextengine = new JREngine(ep);
        getBlColumnName(nextengine,rptSetEngine,rs_copy,rptName,
                engineCenter.getViewName(),bindInfo,engineErrListeners);
        // The run result is read from getThreadError rather than from a thrown exception. On error
        // the method returns before the new engine is registered, so DETAILINFO only gains engines
        // whose run recorded no thread error.
        nextengine.runReport(false);
        Throwable ex = nextengine.getThreadError();
        if (ex != null) {
            Tools.logTrace(5, "run report failed.");
            Tools.logTrace(5, ex);
            return new ReportRst(rptSetId, null, null, -1, ex,  null);
        }

        String curReportId = getReportId();
        // The engine is stored under a fresh report id. getValueList later finds it here by that
        // id.
        DETAILINFO.put(curReportId, nextengine);
        String[] reportName = ReportTools.getCurrentReportName(rs_copy);
        String name = reportName[0];
        String label = reportName[1];
        String[] rptIds = new String[] {name};
        Vector[] rptNames = new Vector[1];
        rptNames[0] = new Vector();
        rptNames[0].addElement(label);

        JRptSetEngine rSetEngine = nextengine.getRptSetEngine();
        ReportRst rst = NAME_TYPE_SPECIALFIELD(curReportId, name, label);
        fromBl(rSetEngine, rptIds, rptNames);

        // Drill handling is skipped for DHTML pipeline and on-demand reports.
        if (!rSetEngine.isDhtmlPipeline() && !rSetEngine.isOnDemandReport()) {
            drill(rSetEngine, rptIds, rptNames);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.goToAction(), return: " + rst);
        }

        if(System.getProperty("saveTemplate")!=null&&System.getProperty("saveTemplate").equals("true")){
            try {
                ReportTools.saveToXml(rs_copy, Env.temporaryPath+"reportset_gotoaction_" + actionType + ".rpt");
            } catch (Exception ex1) {
                JRLog.error(2, ex1.getMessage(), ex1);
            }

            int tnum = 10;
            if(System.getProperty("templateNum")!=null){
                String str = System.getProperty("templateNum");
                try{
                    tnum = Integer.parseInt(str);
                }
                catch(Exception e){
                    ;
                }
            }
        }
        return rst;

    }
    /**
     * Walks the group models from the root group's model through nextToMe until one has groupIdx.
     * It then returns the panel with the same instance name from the original view. Errors use
     * code 250004: argument "0" when the group tree or its model is unavailable, and groupIdx when
     * no model matches or the original view has no such panel. JRStopEngineException is wrapped as
     * a plain JRScheduleException, not as an invalid-parameter one.
     */
    private JetRptGroupPanel getBindDataContainer(ReportViewCenter fetCenter,
            JetRptDataContainer fromDC, int groupTreeIdx,
            int groupIdx) throws JRScheduleException {

        JReportEngine eng = fetCenter.getReportViewEngine();
        Group rootGroup = null;
        try {
            rootGroup = eng.getGroupTree(fromDC, groupTreeIdx);
        }
        catch (JRScheduleException ex) {
            throw new JRSInvalidParameterException(250004, new String[] {"0"}, ex);
        }
        catch (JRStopEngineException ex) {
            throw new JRScheduleException(250004, new String[] {"0"}, ex);
        }
        GroupModel model = rootGroup.getGroupModel();
        if (model == null) {
            throw new JRSInvalidParameterException(250004, new String[] {"0"}, null);
        }
        while (model != null && model.getGroupIndex() != groupIdx) {
            model = model.nextToMe();
        }
        if (model == null) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {String.valueOf(groupIdx)}, null);
        }

        JetRptGroupPanel oriObject = (JetRptGroupPanel)model.getModelCreater();
        // The model creator comes from the view engine's group tree. The caller gets the
        // same-named panel from the original view.
        JetRptGroupPanel groupPanel = (JetRptGroupPanel)fetCenter.getOriReportView().nameToObject(oriObject.getInstName());
        if (groupPanel == null) {
            throw new JRSInvalidParameterException(250004,
                    new String[] {String.valueOf(groupIdx)}, null);
        }
        return groupPanel;
    }
}
