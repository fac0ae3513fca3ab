package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.JavaFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.util.DbValueComparer;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

/**
 * Main class for the report runtime engine. It works with the data engine
 * through the group and cube accessors, and it is also runnable.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo,
        tokenChecker {

    // sub-link container of a standard report
    private JSubLinkContainer subLinkContainer = null;
    // detail container of a block report
    private JDetailContainer detailContainer = null;

    // for control the group and records.
    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null;

    public StreamEngine streamEngine;

    public JCommunicator communicator;

    private JFieldValueNLSManager fieldValueNlsManager = null;

    private boolean javaFormulaContainerReady = false;

    /**
     * Thread invoked to control GroupEngine
     */
    protected Thread groupEngine;

    int engineState;

    private Hashtable reportTreeCache = new Hashtable();

    volatile int rptFormulaLimit = 5;

    private volatile boolean cachedParamValueFlag = false;

    Hashtable cubeCursorCache;

    private boolean containerChecked = false;

    public int getQueryIndex(JetRptDataContainer c, int rowIndex) throws
            JRScheduleException, JRStopEngineException {
        // Timing is measured only when trace level 5 is on; otherwise t stays 0 and is not logged.
        long t = 0;
        if (JRLog.isTrace(5)) {
            t = System.currentTimeMillis();
        }

        int id = -1;
        if (gtAccessor != null) {
            id = gtAccessor.getQueryIndex(c, rowIndex);
        }
        // Both a missing accessor and a -1 from it raise the exception, so callers never receive
        // -1.
        if (id == -1) {
            throw new JRScheduleException(225025, new Object[]{ //$NON-NLS-1$
                    c.getInstName(), new Integer(rowIndex)}, null);
        }

        if (JRLog.isTrace(5)) {
            t = System.currentTimeMillis() - t;
            JRLog.trace(5, 5225021, new Object[]{name(),
                    c.getInstName(), new Integer(rowIndex), new Integer(id),
                    new Long(t).toString()});
        }

        return id;

    }

    protected boolean canCacheFilter(JetRptDataContainer container) {

        Vector linkContainers = new Vector();
        getRptSubLinkContainers(linkContainers);
        return canCachedParamValue(container, linkContainers);
    }

    /**
     * Method use for getting available SubLinkContainers from report.
     */
    public void getRptSubLinkContainers(List lcontainers) {

        // Type 1 adds the sub-link container, and type 2 adds the detail container. Any other
        // type, or a null container, adds nothing. The list is appended to, never cleared.
        if (getType() == 1) {
            if (subLinkContainer != null) {
                lcontainers.add(subLinkContainer);
            }
        } else if (getType() == 2) {
            if (detailContainer != null) {
                lcontainers.add(detailContainer);
            }
        }
    }

    public boolean canCachedParamValue(JetRptDataContainer container,
                                       List lcontainers) {

        boolean cachedFlag = true;

        // if there is no link or DetailData in the report -- return true
        if ((lcontainers == null) || (lcontainers.size() == 0)) {
            // With no sub-link or detail container, no linked value can change the query, so
            // caching is allowed.
            return true;
        }

        // get all parameters which used in the sql
        Vector usedParams = null;
        JetRptDataSet cx = (JetRptDataSet) ReportTools.getDataSet(container);
        if (cx != null) {
            usedParams = getRptSetEngine().getParamNamesUsedInQuery(
                    cx.getDataSourceName(), cx.getQueryName());
        }
        // When the data set is not found, or its query uses no parameters, caching is allowed.
        if ((usedParams == null) || (usedParams.size() == 0)) {
            return true;
        }

        JSubLinkContainer sub = null;
        JDetailContainer det = null;
        for (int i = 0; i < lcontainers.size(); i++) {

            Object o = lcontainers.get(i);
            if (o instanceof JSubLinkContainer) {
                sub = (JSubLinkContainer) o;
                List linkpairs = sub.getSubLinks();
                for (int j = 0; j < linkpairs.size(); j++) {
                    DbValueComparer comper = (DbValueComparer) linkpairs.get(j);
                    // Link column names are upper-cased before lookup, while usedParams is matched
                    // as returned. Example: link column "custId" is tested as "CUSTID".
                    String parameterName = comper.getColumnName().toUpperCase();
                    // only tested the one defined in query
                    if (getParameters().containsKey(parameterName)) {
                        if (usedParams.contains(parameterName))
                        {
                            return false;
                        }
                    }
                }
            } else if (o instanceof JDetailContainer) {
                det = (JDetailContainer) o;
                Map params = det.getParamValues();
                if (params != null && params.size() > 0) {
                    String parameterName = null;
                    String keys[] = (String[]) params.keySet().toArray(
                            new String[0]);
                    for (int j = 0; j < keys.length; j++) {
                        parameterName = keys[j].toUpperCase();
                        if (getParameters().containsKey(parameterName)) {
                            if (usedParams.contains(parameterName))
                            {
                                return false;
                            }
                        }
                    }
                }

            }

        }

        return cachedFlag;
    }

    String describeEngine() {
        String rptSetInstName = getRptSetInstName();
        // With no report, the description shows "null" for the report name.
        String rptReportName = (this.rptReport == null) ? null
                : rptReport.getDisplayName();
        return new StringBuffer().append("(").append(rptSetInstName).append(
                " /").append(rptReportName).append(")").append(this).toString();

    }

    public String name() {
        return new StringBuffer().append("[MainEngine ").append(
                describeEngine()).append("]: ").toString();
    }

    public JavaFormula buildJavaFormula(Class clazz) throws JRScheduleException {

        JavaFormula result = null;
        Throwable exception = null;

        // A null class gives null. Instantiation and access failures are logged and also give null
        // rather than throwing.
        try {
            if (clazz != null) {
                result = (JavaFormula) clazz.newInstance();
            }

        } catch (InstantiationException ie) {
            exception = ie;
        } catch (IllegalAccessException iae) {
            exception = iae;
        } finally {
            if ((exception != null) && (JRLog.isError(2))) {
                JRLog.error(2, (Throwable) exception);
            }
        }

        return result;
    }

    public String getEngineKeyWord() {
        return rptViewCenter.getEngineKeyWord();
    }

    public int getCubeQueryId(JetRptCTCrossTab container) {
        int qid = -1;
        DataSet dataSet = ReportTools.getDataSet(container);
        // Returns -1 when the container has no data set.
        if (dataSet != null) {
            String datasetName = dataSet.getName();
            qid = getReportSetCenter().getDataSetCenter(datasetName)
                    .getCubeQueryId();
        }
        return qid;
    }

    public boolean canGetCubeCursor(JetRptDataContainer dc) {
        String containerName = dc.getInstName();
        ContainerInfo cinfo = this.rptViewCenter
                .getContainerInfo(containerName);
        // An unknown container name counts as not cube-able.
        if (cinfo != null) {
            return cinfo.isCubeAble();
        } else {
            return false;
        }
    }

    public CubeCursor getCubeViewCursor(JetRptCTCrossTab container)
            throws JRScheduleException, JRStopEngineException {

        // Requires cursorAccessor to be set; a null accessor throws NullPointerException.
        return this.cursorAccessor.getCubeViewCursor(container);

    }

    private DimensionNameManager getDimensionNameManager(DataSet dataSet) {


        return this.getReportViewCenter().getDimensionNameManager(
                dataSet.getName());

    }

    public String getMappingNameByDimName(DataSet dataSet, String dimName) {
        return getDimensionNameManager(dataSet).getMappingNameByDimName(
                dimName);
    }

    public String getDimNameByMappingName(DataSet dataSet, String fullName) {
        return getDimensionNameManager(dataSet).getDimNameByMappingName(
                fullName);
    }

    public JDbBufferData getValueList(JetRptDataContainer queryContainer,
                                      String fieldName, boolean isComponent, boolean isbig) throws
            JRScheduleException, JRStopEngineException {

        JDbBufferData ret = null;
        try {
            JetRptDataContainer container = checkDataContainer(queryContainer);
            // A container that fails the check gives a null result, as does an empty or null id
            // list at 303.
            if (container == null) {
                return ret;
            }
            ContainerInfo cinfo = getContainerInfo(container.getInstName());
            List qids = null;
            if (!isComponent) {
                qids = getCurQueryIds(queryContainer);
            } else {
                qids = getComponentQueryIds(queryContainer);
            }

            if (qids != null && qids.size() > 0) {
                String tempFieldName = "";

                if (cinfo.dataSetType == ContainerInfo.DATASET_HDS) {
                    String tempBranch = ReportTools.getAvailableBranch(
                            fieldName, cinfo.getFldToBranch(), cinfo
                                    .getFmlToBranch());
                    Vector vecs = cinfo.getBranchNames();
                    if (vecs != null) {
                        for (int tempI = 0; tempI < vecs.size(); tempI++) {
                            tempFieldName = (String) vecs.elementAt(tempI);
                            // A field belongs to a branch when its name equals the branch or
                            // starts with the branch plus a dot. Example: branch "A" matches "A"
                            // and "A.B" but not "AB". The first match is left in tempFieldName for
                            // the lookup at 360.
                            if (tempFieldName.startsWith(tempBranch + ".")
                                    || tempFieldName.equals(tempBranch)
                                    || tempFieldName.trim() == ""
                                    || tempBranch.trim() == "") {
                                break;
                            }
                        }
                    }
                }

                // Component lookups on non-HDS data sets go straight to the data engine by query
                // id. HDS data sets and current-query lookups go through the groups below.
                if (cinfo.dataSetType != ContainerInfo.DATASET_HDS
                        && isComponent) {
                    int[] nodesIds = new int[qids.size()];

                    for (int i = 0; i < nodesIds.length; i++) {
                        nodesIds[i] = ((Integer) qids.get(i)).intValue();

                    }

                    return this.dataEngine.getValueList(nodesIds, fieldName,
                            isbig);
                }

                else {
                    Group[] groups = new Group[qids.size()];
                    GroupModel[] model = new GroupModel[qids.size()];
                    for (int qd = 0; qd < qids.size(); qd++) {
                        int qid = ((Integer) qids.get(qd)).intValue();
                        JQuery query = dataEngine.getQuery(qid);
                        groups[qd] = dataEngine.getResult(qid);

                        // Blocks until the whole group is ready. The stop check comes after each
                        // wait, so a stopping engine throws instead of reading the next query.
                        groups[qd].waitWholeReady();
                        if (isStopping()) {
                            if (JRLog.isTrace(5)) {
                                JRLog
                                        .trace(5, name()
                                                + " STOP In JReportEngine.getValueList."); //$NON-NLS-1$
                            }
                            throw new JRStopEngineException(
                                    225026,
                                    new String[]{"engine is stopped when getting value list."}, null); //$NON-NLS-1$
                        }

                        GroupModel gmodel = groups[qd].getGroupModel();
                        // for hds data sets use the leaf model of the matching branch when there is one
                        if (cinfo.dataSetType == ContainerInfo.DATASET_HDS) {
                            LeafGroupList glist = (LeafGroupList) ((JHDSQuery) query)
                                    .getRecordModel().getGroupables().get(
                                    tempFieldName);
                            // When no groupable exists under tempFieldName, the plain leaf of the
                            // group model is used, the same as for non-HDS data sets.
                            if (glist != null) {
                                model[qd] = glist.getLeafModel();

                            } else {
                                model[qd] = gmodel.getLeaf();
                            }
                        } else {
                            model[qd] = gmodel.getLeaf();
                        }

                    }
                    // Current queries use the value list, and component queries use the original
                    // value list, over the same groups and leaf models.
                    if (!isComponent) {
                        ret = GroupTool.getValueList(groups, model, fieldName,
                                isbig);
                    } else {
                        ret = GroupTool.getOriginalValueList(groups, model,
                                fieldName, isbig);
                    }
                }
            }

        } catch (DSException ex) {
            throw new JRScheduleException(225001,
                    new String[]{
                            new StringBuffer().append(
                                    " DataContainer [").append(
                                    //$NON-NLS-1$
                                    queryContainer.getInstName()).append("]")
                                    .toString()}, ex);

        }
        return ret;
    }

    /**
     * Returns the component query ids of the checked data container.
     */
    private List getComponentQueryIds(JetRptDataContainer c)
            throws JRScheduleException {

        JetRptDataContainer container = checkDataContainer(c);
        return gtAccessor.getComponentQueryIds(container);

    }

    /**
     * invoke gtAccessor to get query
     */
    public List getCurQueryIds(JetRptDataContainer c)
            throws JRScheduleException {

        JetRptDataContainer container = checkDataContainer(c);
        return gtAccessor.getCurQueryIds(container);

    }

    public List getQueryIds(JetRptDataContainer c, boolean bIncludeCurrent)
            throws JRScheduleException {

        // Returns null without checking the container when there is no group accessor.
        if (gtAccessor == null) {
            return null;
        }
        JetRptDataContainer container = checkDataContainer(c);
        // true gives the component query ids, which include the current query; false gives only
        // the group query ids.
        return bIncludeCurrent ? gtAccessor.getComponentQueryIds(container)
                : gtAccessor.getGroupQueryIds(container);
    }

    public void closeQuerysForSelf(JetRptDataContainer c, boolean bIncludeSelf)
            throws JRScheduleException {
        // The cube view cursor is closed only for the group case. This happens even when
        // gtAccessor is null, before the early return.
        if (cursorAccessor != null && !bIncludeSelf) {
            cursorAccessor.closeCubeViewCursor(c);
        }
        if (gtAccessor == null) {
            return;
        }
        if (bIncludeSelf) {
            gtAccessor.closeComponentQuery(c);
        } else {
            gtAccessor.closeGroupQuery(c);
        }
    }

    public void closeAllGroups() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "closeAllGroups() begin at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
        }
        if (gtAccessor != null) {
            gtAccessor.closeAllGroups();
        }
    }

    /**
     * Method free unused group resource of the current query of the container.
     */
    public void freeCurrentGroupResource(JetRptDataContainer rptDataContainer) {
        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeCurrentGroupResource...").append("begin at: ")//$NON-NLS-1$ //$NON-NLS-2$
                    .append(new Timestamp(time)).append(
                            " , rptDataContainer =  ")//$NON-NLS-1$
                    .append(rptDataContainer.getInstName()).toString());
        }
        int currQid = -1;
        try {
            // In the dhtml mode, when query cached,dont dispose!
            if (gtAccessor != null && !isDHTML()) {
                JetRptDataContainer container = checkDataContainer(rptDataContainer);
                if (container != null) {

                    currQid = gtAccessor.getCurrQueryId(container);
                    if (currQid != -1) {

                        int rootRawId = -1;
                        int usedMemory = -1;
                        ContainerInfo cinfo = getContainerInfo(container.getInstName());
                        // isFiltered holds the canCacheParamValue result. When it is true, the
                        // root raw query at 502 stays open even after the group buffer is closed.
                        boolean isFiltered = canCacheParamValue(cinfo, currQid);
                        // Resources are kept only when the container inherits real data, has no
                        // filter info (plain or for actions) and canCacheParamValue is true. If
                        // any one of these fails, the current query is freed.
                        if (!ReportTools.isRealDataInherit(container)|| hasFilterInfo(container) || hasFilterInfoForAction(container) || !isFiltered) {
                            JQuery cq = dataEngine.getQuery(currQid);
                            if (cq instanceof JGroupQuery) {
                                // For a group query, the root raw id is found in steps: original
                                // base id, then the component filter query, then its base id, then
                                // the root raw query. Any other query kind leaves rootRawId at -1,
                                // and only the group buffer is closed.
                                int rawId = ((JGroupQuery) cq).getOriginalBaseId();
                                // This cast expects the query at rawId to be a
                                // JComponentFilterQuery. A ClassCastException here is caught at
                                // 521 and only logged.
                                JComponentFilterQuery cfq = (JComponentFilterQuery) dataEngine.getQuery(rawId);
                                rootRawId = ReportTools.getRootRawQuery(cfq.getBaseId(), this.dataEngine).getQueryId();
                            }

                            // Usage is read before closeDataBuffer at 500 closes the buffer of
                            // this query. A null cache info counts as 0, so the max is left as is.
                            int cacheGSize = cinfo.getMaxGSize();
                            DataCacheInfo cacheInfo = dataEngine.getDataCacheInfo(currQid);
                            if (cacheInfo == null) {
                                usedMemory = 0;
                            } else {
                                usedMemory = cacheInfo.getUsedMemory();
                            }
                            // The recorded max grows to the largest usage seen and never shrinks
                            // here. Example: max 1000 and used 1500 gives 1500; a later used of
                            // 800 leaves 1500.
                            if (usedMemory > cacheGSize) {
                                cinfo.setMaxGSize(usedMemory);

                            }
                            // The returned ids are group queries sharing the root raw query. They
                            // drive the walk over descendant containers at 510; a null or empty
                            // result skips it.
                            IntVector gIdsWithSameRid = gtAccessor.closeDataBuffer(container, currQid, rootRawId);
                            // -1 marks the container as having no current query after its buffer
                            // is closed.
                            cinfo.setCurrQid(-1);
                            if (rootRawId != -1 && !isFiltered) {
                                int cacheRSize = cinfo.getMaxRSize();
                                cacheInfo = dataEngine.getDataCacheInfo(rootRawId);
                                usedMemory = cacheInfo.getUsedMemory();
                                if (usedMemory > cacheRSize) {
                                    cinfo.setMaxGSize(usedMemory);
                                }
                                if ((gIdsWithSameRid != null) && (gIdsWithSameRid.size() > 0)) {
                                    freePosterityGroupResourceBy(container, gIdsWithSameRid,
                                            rootRawId);
                                }

                                // Runs after the descendant buffers sharing this root have been
                                // closed by 510.
                                gtAccessor.closeLocalRQueryByRawId(rootRawId);
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            if (JRLog.isError(2)) {

                String msg = new StringBuffer().append(
                        "Free Current Group Resource error!").append(
                        " for dataContainer[ ").append(
                        //$NON-NLS-1$
                        rptDataContainer.getInstName()).append("]").toString();
                JRLog.error(2, (String) msg, ex);

            }

        }

        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeCurrentGroupResource end at: ") //$NON-NLS-1$
                    .append(new Timestamp(time)).append(
                            " , rptDataContainer =  ") //$NON-NLS-1$
                    .append(rptDataContainer.getInstName()).append(
                            ", currQid = ").append(currQid).toString());//$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Method looks through the child containers of <code>container</code> that
     * inherit real data and cache their template, and closes the data buffer of
     * each of their current queries that has a value in
     * <code>gIdsWithSameRid</code>, stopping once no such ids are left.
     */
    private void freePosterityGroupResourceBy(JetRptDataContainer container,
                                              IntVector gIdsWithSameRid, int rootRawId) {
        String containerName = container.getInstName();

        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freePosterityGroupResourceBy begin at: ") //$NON-NLS-1$
                    .append(new Timestamp(time)).append(
                            " , root rptDataContainer =  ") //$NON-NLS-1$
                    .append(containerName).append(", gIdsWithSameRid = ") //$NON-NLS-1$
                    .append(gIdsWithSameRid).append(", rid = ").append(
                            rootRawId).toString());
        }

        String[] allChildContainerNames = rptViewCenter
                .getChildrenDataContainerNames(containerName);
        List childGIds = null;
        JetRptDataContainer curContainer = null;

        String childName = null;
        for (int i = 0; i < allChildContainerNames.length; i++) {
            childName = allChildContainerNames[i];
            ContainerInfo info = getContainerInfo(childName);
            if (info == null) {
                continue;
            }

            curContainer = info.getContainer();
            // Only children that inherit real data and cache their template can share the parent's
            // buffers, so all others are skipped.
            if (!ReportTools.isRealDataInherit(curContainer)) {
                continue;
            }
            if (!info.isCacheTempl()) {
                continue;
            }

            childGIds = gtAccessor.getCurQueryIds(curContainer);
            if ((childGIds != null)) {
                for (int j = 0; j < childGIds.size(); j++) {
                    int tempGId = ((Integer) childGIds.get(j)).intValue();
                    if (gIdsWithSameRid.contains(tempGId)) {

                        gIdsWithSameRid = gtAccessor.closeDataBuffer(
                                curContainer, tempGId, rootRawId);
                        // closeDataBuffer replaces the id vector with what is left. The check at
                        // 594 therefore uses the newest set, and the walk ends as soon as no ids
                        // remain.
                        if (gIdsWithSameRid.size() == 0) {
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Method free useless resource of group.
     */
    public void freeGroupResource(JetRptDataContainer c, int qId) {

        if (JRLog.isTrace(5)) {
            String theName = name();

            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... freeGroupResource...").append(
                    " , rptDataContainer =  ")//$NON-NLS-1$
                    .append(c.getInstName()).append(
                            ", queryId = ").append(qId).toString());//$NON-NLS-1$ //$NON-NLS-2$
        }

        try {

            if (gtAccessor == null) {
                return;
            }

            // In DHTML mode nothing is freed here, matching freeCurrentGroupResource.
            if (isDHTML()) {
                return;
            }
            int usedMemory = -1;
            int rootRawId = -1;
            ContainerInfo cinfo = getContainerInfo(c.getInstName());
            JQuery cq = dataEngine.getQuery(qId);
            if (cq instanceof JGroupQuery) {
                int rawId = ((JGroupQuery) cq).getOriginalBaseId();
                JComponentFilterQuery cfq = (JComponentFilterQuery) dataEngine
                        .getQuery(rawId);

                rootRawId = ReportTools.getRootRawQuery(cfq.getBaseId(),
                        this.dataEngine).getQueryId();

            }

            int cacheGSize = cinfo.getMaxGSize();
            DataCacheInfo cacheInfo = dataEngine.getDataCacheInfo(qId);
            usedMemory = cacheInfo.getUsedMemory();
            if (usedMemory > cacheGSize) {
                cinfo.setMaxGSize(usedMemory);

            }

            // Unlike freeCurrentGroupResource, this closes the buffer without checking filter info
            // or data inheritance. The returned ids are ignored, so descendant containers are not
            // walked.
            gtAccessor.closeDataBuffer(c, qId, rootRawId);

            if (rootRawId != -1 && !canCacheParamValue(cinfo, qId)) {
                int cacheRSize = cinfo.getMaxRSize();
                cacheInfo = dataEngine.getDataCacheInfo(rootRawId);
                usedMemory = cacheInfo.getUsedMemory();
                if (usedMemory > cacheRSize) {
                    cinfo.setMaxGSize(usedMemory);
                }
                gtAccessor.closeLocalRQueryByRawId(rootRawId);
            }

        } catch (Exception ex) {
            if (JRLog.isError(2)) {

                String msg = new StringBuffer().append(
                        "Free Group Resource error!").append(
                        " for dataContainer[ ").append(
                        //$NON-NLS-1$
                        c.getInstName()).append("]").toString();
                JRLog.error(2, (String) msg, ex);

            }
        }

    }

    /**
     * Method free unused group resource of the container's current query; the
     * given group is not used.
     */
    public void freeGroupResource(JetRptDataContainer rptDataContainer, Group g) {
        // The given group is not used; the container's current query is freed instead.
        freeCurrentGroupResource(rptDataContainer);
        return;
    }

    /**
     * Method stop running ,including stop groupEngine and stop streamEngine .
     */
    public void stop() {
        // prepareStop runs before anything else is stopped.
        prepareStop();

        long time = 0;
        if (JRLog.isTrace(5)) {
            time = System.currentTimeMillis();
            JRLog.trace(5, name()
                    + " Stop In JReportEngine!!!" + " Begin at:" + new Timestamp(time)); //$NON-NLS-1$
        }

        // mark the communicator as stopping
        if (!(this instanceof JSubReportEngine)) {
            if (communicator != null) {
                communicator.setBeStopping(true);
            }
        }

        // The stream engine stops before the sub-engines, the group accessor and the group thread.
        if (streamEngine != null) {
            streamEngine.stop();
        }

        // stop all sub-rptengines(including shared and exclusive)
        if (rptViewCenter != null) {
            // stop shared sub-engines
            JSubRptSetEngine[] engines = rptViewCenter.getSharedSubEngines();
            // A null array is treated as empty, and null entries are skipped.
            int len = (engines == null) ? 0 : engines.length;
            for (int i = 0; i < len; i++) {
                if (engines[i] != null) {
                    engines[i].stop();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " Stop share SubRptSetEngines: " + engines[i] + ", in JReportEngine!!!" + " Begin at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
                    }
                }
            }
            // stop exclusive sub-engines
            JSubReportEngine[] exclusiveEngines = rptViewCenter
                    .getExclusiveSubEngines();
            len = (exclusiveEngines == null) ? 0 : exclusiveEngines.length;
            for (int i = 0; i < len; i++) {
                if (exclusiveEngines[i] != null) {
                    exclusiveEngines[i].stop();
                }
            }
        }

        // The group accessor is told to stop before the group thread is interrupted.
        if (gtAccessor != null) {
            gtAccessor.stopRunning();
        }

        // stop groupEngine
        if (groupEngine != null) {
            try {
                // interrupt only signals the thread. stop returns without waiting for it to end.
                groupEngine.interrupt();
            } catch (SecurityException er) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2,
                            "can not stop groupEngine started by JReportEngine");
                }
                // The reference is cleared only when the interrupt is refused; after a normal
                // interrupt it is kept.
                groupEngine = null;
            }
        }

        if (JRLog.isTrace(5)) {
            time = System.currentTimeMillis() - time;
            String theName = name();
            JRLog.trace(5, 5225010, new Object[]{theName,
                    new Long(time).toString()});
            JRLog.trace(5, name()
                    + "Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis())); //$NON-NLS-1$
        }
    }

    /**
     * Method stops only the streaming engine.
     */
    public void stopLayoutOnly() {

        if (JRLog.isTrace(5)) {
            String theName = name();
            long time = System.currentTimeMillis();
            JRLog.trace(5, new StringBuffer().append(theName).append(
                    "\t... stopLayoutOnly() begin at:").append(
                    new Timestamp(time)).toString()); //$NON-NLS-1$
        }
        // stop streamEngine
        if (streamEngine != null) {
            // Only the stream engine stops. Group engine, accessors, sub-engines and communicator
            // keep running.
            streamEngine.stop();
        }

    }

}
