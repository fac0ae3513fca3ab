/*
 * Keeps, for one named data set of a report set, the field names that the report views map to it,
 * sorted into lists by kind: database, dimension, query, measure, pass-1 formula, constant formula
 * and global formula. It also holds the data-engine queries built from those names. The
 * constructor reads the data set, universe and data set info from the ReportSetCenter, builds the
 * record security container, then seeds the lists from the universe. refresh(ReportViewCenter)
 * adds each view's mappings, cube dimensions and bursting key columns, and raises the
 * needInitQuery and needRefresh flags whenever a new name appears. Callers read those flags and
 * the name getters, hand the raw, general and cube queries back through setters, and closeRawData
 * or closeCubeData close the queries and raise the flags again. DataSetStatus snapshots names and
 * settings so equalsForRawData can decide whether fetched raw data still fits.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JetRptFormula;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DataSetCenter {
    /**
     * related data query id of the DataSet
     */
    private int rawDataId = Integer.MIN_VALUE;

    /**
     * Lookup key for the data set, its info, the view mappings, the cube view info and the partial
     * data traces; fixed for the life of this center.
     */
    private String dataSetName = null;

    /**
     * Names delivered with mapping type 0, in the case the view gave them. refreshMappingFields
     * skips this list when the mapping list type is 0 and the source is not 3. Null until the
     * first name arrives.
     */
    private Vector dbFields;
    /**
     * Filled only by refresh(JetUUniverse), always upper-cased: non-formula addition names under
     * source 1 with list type 2, or every addition name under source 4.
     */
    private Vector dimensionFields;
    /**
     * Every field name of the data set's query, read from the universe under source 1 with list
     * type 0. In that case the name getters use it in place of dbFields.
     */
    private Vector queryFields;
    /**
     * Names delivered with mapping type 1. refresh(ReportViewCenter) also routes here the unmapped
     * cube dimensions and bursting key columns that resolve to a JetUParameter.
     */
    private Vector measureFields;
    /**
     * Pass-1 formula names: mapping type 2, formula addition names that are neither constant nor
     * global, and unmapped dimensions or bursting keys that resolve to a JetUFormula.
     */
    private Vector formulaFields;
    /**
     * Mapping type 3 names, plus constant formulas found among the addition names. createFormulas
     * turns them into JetRptFormula objects.
     */
    private Vector constantFormulaNames;
    /**
     * Mapping type 4 names, plus global formulas found among the addition names. clearMem leaves
     * this list in place, while clear drops it.
     */
    private Vector globalFormulaNames;

    /**
     * Dereferenced by refresh, refreshMappingFields and every name getter, so those must not run
     * after clearMem sets it to null.
     */
    private JetRptDataSet dataSet;

    /**
     * flag indicating whether the data need refresh. The flag is true at the initial.
     */
    private boolean needRefresh = true;

    /**
     * need init raw data query
     */
    private boolean needInitQuery = true;

    /**
     * need refresh cube
     */
    private boolean needRefreshCube = true;

    /**
     * need init cube query. The cube query is used to get cube data.
     */
    private boolean needInitCubeQuery = true;

    /**
     * filter of the DataSet
     */
    private IExpression filter = null;

    /**
     * Passed to the JRecordSecurityContainer in refreshRecSecurity, so it must be assigned before
     * that call.
     */
    private JetUUniverse universe;

    /**
     * Only stored by setHasUsed and read by hasUsed.
     */
    private boolean hasUsed = false;

    /**
     * Rebuilt on each refreshRecSecurity call and never left null by it; a parse failure still
     * yields a no-argument container.
     */
    private JRecordSecurityContainer secContainer;

    /**
     * Stores the RSD result set and bind info, which the delegating setters and getters below
     * forward to; after clearMem those calls have no target.
     */
    private DataSetInfo dataSetInfo;

    private SpecialFields specialFields;

    /**
     * raw data query
     */
    private JRawDataQuery rawDataQuery;

    /**
     * id of the general raw data query
     */
    private int generalRawDataId = Integer.MIN_VALUE;

    /**
     * flag indicating whether the general raw data query need refresh
     */
    private boolean needRefreshGeneralQuery = true;

    /**
     * the general raw data query
     */
    private JRawDataQuery generalRawDataQuery;

    /**
     * Maps a column name to its GroupValueContainer. Created on the first setDataSetGroupQuery
     * call and emptied by clearAllColumnValues after every contained query is closed.
     */
    private HashMap dataSetValueMap;

    /**
     * Starts true and is set true again by closeRawData, so any cached list values count as stale
     * after the raw data closes.
     */
    private boolean newDataSetValues = true;

    /**
     * Same layout as dataSetValueMap, but for component columns; registered through
     * setComponentGroupQuery.
     */
    private HashMap componentValueMap;

    /**
     * Same life cycle as newDataSetValues: initially true, raised again by closeRawData.
     */
    private boolean newComponentValues = true;

    /**
     * Only stored and returned here.
     */
    private boolean applyBrowseFilter = false;

    /**
     * Null until refreshCubeModel sees at least one cube view entry for this data set; clear drops
     * it, while clearMem does not.
     */
    private CubeModel cubeModel = null;

    private JCubeQuery cubeQuery = null;

    /**
     * Starts at -1 and changes only through setCubeQueryId.
     */
    private int cubeQueryId = -1;

    private DataSetListener rawDataListener;

    private DataSetListener generalRawDataListener;

    /**
     * Snapshot taken by backupDataStatus; equalsForRawData answers false while it is null.
     */
    private DataSetStatus backupStatus = null;

    /**
     * Keyed by PartialData through its equals and hashCode; created lazily by putPartialData,
     * where the first PartialDataSet registered for a key is kept.
     */
    private HashMap partialDataSets;

    /**
     * Only stored and returned here.
     */
    private DataBlock dataBlock;

    /**
     * Copy of the map last given to cacheDisplayNameValues; null means nothing is cached.
     */
    private HashMap displayNameCache = null;

    /**
     * KeyReportView to Hashtable of CF formulas
     */
    private Hashtable cfFormulaCache;

    /**
     * KeyReportView to Hashtable of fly formulas
     */
    private Hashtable flyFormulaCache;

    public DataSetCenter(String dataSetName, int rawDataId, ReportSetCenter rptSetCenter) {
        JRptSetEngine rptSetEngine = rptSetCenter.getRptSetEngine();

        this.dataSetName = dataSetName;
        this.rawDataId = rawDataId;

        // refresh(universe) below calls dataSet.getMappingListSrc(), so the name must resolve to a
        // data set in the report set or construction fails.
        dataSet = rptSetEngine.getReportSet().getDataSet(dataSetName);
        universe = rptSetEngine.getUniverse();
        dataSetInfo = rptSetCenter.getDataSetInfo(dataSetName);

        String userName = rptSetEngine.getUserName();
        SecurityData secData = JRptSetEngine.getSecurityData();
        SecurityContext ctx = rptSetEngine.getSecurityContext();
        // For RSD and bursting RSD engines the container is built in ignore mode, so the user name
        // and security data are not consulted.
        boolean ignoreRecSec = rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd();
        // Runs only after dataSet and universe are assigned, since refreshRecSecurity passes both
        // into the container.
        refreshRecSecurity(userName, secData, ctx, ignoreRecSec);

        // Seeds the query, dimension and formula lists from the universe; view mappings arrive
        // later through refresh(ReportViewCenter).
        refresh(universe);
    }

    //###################################################
    // Data Query/CacheFile related methods
    //###################################################

    /**
     * @return id of the raw data
     */
    public int getRawDataId() {
        return rawDataId;
    }

    public void setRawDataId(int rawDataId) {
        this.rawDataId = rawDataId;
    }

    public int getCubeQueryId() {
        return cubeQueryId;
    }

    public void setCubeQueryId(int cubeQueryId) {
        this.cubeQueryId = cubeQueryId;
    }

    /**
     * raw data query
     */
    public void setRawDataQuery(JRawDataQuery rawDataQuery) {
        this.rawDataQuery = rawDataQuery;
    }

    /**
     * raw data query
     */
    public JRawDataQuery getRawDataQuery() {
        return this.rawDataQuery;
    }

    public void setCubeQuery(JCubeQuery cubeQuery) {
        this.cubeQuery = cubeQuery;
    }

    public JCubeQuery getCubeQuery() {
        return this.cubeQuery;
    }

    public CubeModel getCubeModel() {
        return cubeModel;
    }

    /**
     * If the flag is true, the data need refresh before getting.
     *
     * @return flag indicating whether the data need refresh
     */
    public boolean needRefresh() {
        return needRefresh;
    }

    /**
     * set whether the data need refresh.
     */
    public void setNeedRefresh(boolean need) {
        // The message is built only when level-6 tracing is on, so the flag change costs nothing
        // extra otherwise.
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.setNeedRefresh()..., set: " + need;
            JRLog.trace(6, msg);
        }

        needRefresh = need;
    }

    public boolean needRefreshCube() {
        return needRefreshCube;
    }

    public void setNeedRefreshCube(boolean need) {
        needRefreshCube = need;
    }

    public boolean needInitCubeQuery() {
        return needInitCubeQuery;
    }

    public void setNeedInitCubeQuery(boolean need) {
        needInitCubeQuery = need;
    }

    public int getGeneralRawDataId() {
        return generalRawDataId;
    }

    public void setGeneralRawDataId(int id) {
        generalRawDataId = id;
    }

    /**
     * general raw data query
     */
    public void setGeneralRawDataQuery(JRawDataQuery query) {
        generalRawDataQuery = query;
    }

    /**
     * general raw data query
     */
    public JRawDataQuery getGeneralRawDataQuery() {
        return this.generalRawDataQuery;
    }

    public void setNeedRefreshGeneralQuery(boolean need) {
        needRefreshGeneralQuery = need;
    }

    public boolean needRefreshGeneralQuery() {
        return needRefreshGeneralQuery;
    }

    /**
     * If the flag is true, the data need initialize before getting.
     * Otherwise, the data can be get directly.
     *
     * @return flag indicating whether the data need initialize
     */
    public boolean needInitQuery() {
        return needInitQuery;
    }

    public void setNeedInitQuery(boolean need) {
        needInitQuery = need;
    }

    //###################################################
    // DataSet related method
    //###################################################

    public IExpression getFilter() {
        return filter;
    }

    public JetRptDataSet getDataSet() {
        return dataSet;
    }

    public String getDataSetName() {
        return dataSetName;
    }

    public JRecordSecurityContainer getSecContainer() {
        return secContainer;
    }

    public void setRsdResultSet(RSDResultSet rsdResultSet) {
        dataSetInfo.setRsdResultSet(rsdResultSet);
    }


    public RSDResultSet getRsdResultSet() {
        return dataSetInfo.getRsdResultSet();
    }

    public void setBindInfo(String[][] bindInfo) {
        dataSetInfo.setBindInfo(bindInfo);
    }

    public String[][] getBindInfo() {
        return this.dataSetInfo.getBindInfo();
    }

    public void setSpecialFields(SpecialFields specialFields) {
        this.specialFields = specialFields;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    public Hashtable getCFFormulas() {
        Hashtable ht = new Hashtable();

        // Merges the per-view tables into one. cfFormulaCache is created by
        // refresh(ReportViewCenter), so that must have run once first; if two views hold the same
        // formula key, the view iterated last wins, and Hashtable order is unspecified.
        for (Iterator it = cfFormulaCache.values().iterator(); it.hasNext(); ) {
            Hashtable h = (Hashtable) it.next();
            ht.putAll(h);
        }

        return ht;
    }

    public Hashtable getFlyFormulas() {
        Hashtable ht = new Hashtable();

        // Same merge as getCFFormulas over flyFormulaCache, with the same requirement that
        // refresh(ReportViewCenter) ran first.
        for (Iterator it = flyFormulaCache.values().iterator(); it.hasNext(); ) {
            Hashtable h = (Hashtable) it.next();
            ht.putAll(h);
        }

        return ht;
    }

    public void putPartialData(PartialData pd, JetUUniverse unv) {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.putPartialData()..., pd: " + pd + " unv: " + unv;
            JRLog.trace(6, msg);
            JRLog.trace(6, "dataSetName: " + dataSetName);
        }

        // The map is created lazily, so getPartialDataSet has to treat a null map as empty.
        if (partialDataSets == null) {
            partialDataSets = new HashMap();
        }

        // A second call with an equal PartialData keeps the existing PartialDataSet and ignores
        // the new universe.
        if (!partialDataSets.containsKey(pd)) {
            PartialDataSet pds = new PartialDataSet(pd, unv);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "put PartialDataSet: " + pds);
            }

            partialDataSets.put(pd, pds);
        }

        Tools.logTrace(6, "End of DataSetCenter.putPartialData().");
    }

    public PartialDataSet getPartialDataSet(PartialData pd) {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.getPartialDataSet()..., pd: " + pd;
            JRLog.trace(6, msg);
            JRLog.trace(6, "dataSetName: " + dataSetName);
        }

        PartialDataSet pds = null;
        // Returns null both when nothing has been registered and when this key is absent.
        if (partialDataSets != null) {
            pds = (PartialDataSet) partialDataSets.get(pd);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataSetCenter.getPartialDataSet(), return: " + pds);
        }
        return pds;
    }

    /**
     * Appends the upper-cased form of each element when that form is not already present; for
     * example names [A] and others [a, b, A] give [A, B]. A null others is a no-op, and each
     * element must be a String.
     */
    private void addAllUpperCase(List names, List others) {
        if (others == null) {
            return;
        }

        for (int i = 0; i < others.size(); i++) {
            String name = ((String) others.get(i)).toUpperCase();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
    }

    /**
     * A null string is ignored; otherwise its upper-cased form is appended once. The comparison is
     * against upper-cased entries, so mixed-case names already in the list do not block it.
     */
    private void addUpperCase(List coll, String s) {
        if (s == null) {
            return;
        }

        String name = s.toUpperCase();
        if (!coll.contains(name)) {
            coll.add(name);
        }
    }

    public void refresh(JetUUniverse unv) {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.refresh()..., unv: " + unv;
            JRLog.trace(6, msg);
        }

        // Only mapping sources 1 and 4 contribute here; any other source leaves every list
        // untouched. Under source 1, list type 0 reads query fields and list type 2 classifies the
        // addition names.
        switch (dataSet.getMappingListSrc()) {
            case 1:
                switch (dataSet.getMappingListType()) {
                    case 0:
                        JetRptQueryDataSet qds = (JetRptQueryDataSet) dataSet;

                        String dsName = qds.getDsName();
                        String qName = qds.getQueryName();

                        // Replaces queryFields as a whole on each call rather than merging, so it
                        // always reflects the current universe query.
                        queryFields = UniverseTools.getFieldResourceNames(unv, dsName, qName);

                        if (JRLog.isTrace(6)) {
                            String msg2 = "all field names: " + Tools.toString(queryFields);
                            JRLog.trace(6, msg2);
                        }
                        break;
                    case 2:
                        // Each addition name is resolved in the data set. A formula is checked for
                        // constant before global, so one that is both goes to
                        // constantFormulaNames; anything else, including a name that resolves to
                        // null, lands in dimensionFields. Names accumulate across calls,
                        // de-duplicated by upper case.
                        Vector additionMappingNames = dataSet.getAdditionMappingNames();

                        if (additionMappingNames != null) {
                            for (int i = 0; i < additionMappingNames.size(); i++) {
                                String resourceName = (String) additionMappingNames.elementAt(i);

                                JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(resourceName);
                                if (entity instanceof JetUFormula) {
                                    JetRptFormula rptFormula = ((JetUFormula) entity).getRptFormula();

                                    if (rptFormula.isConstant()) {
                                        if (constantFormulaNames == null) {
                                            constantFormulaNames = new Vector();
                                        }
                                        addUpperCase(constantFormulaNames, resourceName);
                                    } else if (rptFormula.isGlobal()) {
                                        if (globalFormulaNames == null) {
                                            globalFormulaNames = new Vector();
                                        }
                                        addUpperCase(globalFormulaNames, resourceName);
                                    } else {
                                        if (formulaFields == null) {
                                            formulaFields = new Vector();
                                        }
                                        addUpperCase(formulaFields, resourceName);
                                    }
                                } else {
                                    if (dimensionFields == null) {
                                        dimensionFields = new Vector();
                                    }

                                    addUpperCase(dimensionFields, resourceName);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                Vector additionMappingNames = dataSet.getAdditionMappingNames();
                // Under source 4 the dimension list is rebuilt on every call, so dimensions from
                // an earlier refresh are dropped and only the current addition names remain.
                dimensionFields = new Vector();
                if (additionMappingNames != null) {
                    if (dimensionFields == null) {
                        dimensionFields = new Vector();
                    }
                    addAllUpperCase(dimensionFields, additionMappingNames);
                }
                break;
        }

        Tools.logTrace(6, "End of DataSetCenter.refresh().");
    }

    public void refresh(ReportViewCenter viewCenter) {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.refresh()..., viewCenter: " + viewCenter;
            JRLog.trace(6, msg);
            String msg1 = "rptName: " + viewCenter.getRptCenter().getRptName()
                    + " viewName: " + viewCenter.getViewName();
            JRLog.trace(6, msg1);
            JRLog.trace(6, "dataSetName: " + dataSetName);
        }

        long currentTime = System.currentTimeMillis();

        int mappingListType = dataSet.getMappingListType();

        // Source 3 with list type 0 is handled as list type 1, which puts mapping type 0 back into
        // the loop; refreshMappingFields makes the same exception for source 3.
        if (dataSet.getMappingListSrc() == 3 && mappingListType == 0) {
            mappingListType = 1;
        }

        int[] types = null;
        // List type 0 skips mapping type 0, because database names then come from queryFields; a
        // list type outside 0 to 3 refreshes no mapping type at all.
        switch (mappingListType) {
            case 0: {
                // database fields are not refreshed for list type 0
                types = new int[]{1, 2, 3, 4};
                break;
            }
            case 1:
            case 2:
            case 3:
                types = new int[]{0, 1, 2, 3, 4};
                break;
            default:
                types = new int[0];
                break;
        }

        // refresh mapping fields
        for (int i = 0; i < types.length; i++) {
            // The view supplies the names this data set needs for each mapping type;
            // refreshMappingFields ignores a null vector.
            Vector mappings = viewCenter.getDataSetMappingFields(types[i], dataSetName);
            refreshMappingFields(types[i], mappings);
        }

        // The cube model is brought up to date before the loop below reads its dimensions, so
        // dimensions from this view are already included.
        refreshCubeModel(viewCenter);

        //##########################################
        // collect unmapped cube dimensions and bursting key columns
        //----------------------------------------
        Vector database2 = new Vector();
        Vector param = new Vector();
        Vector flys = new Vector();

        // A cube dimension whose mapping name is already in dbFields, formulaFields or
        // measureFields is skipped. Otherwise it is sorted by resolved type: for example an
        // unmapped REGION that resolves to a formula goes to flys, and a name that resolves to
        // nothing goes to database2.
        if (cubeModel != null) {
            RptDimension[] dims = cubeModel.getDimensions();

            int size = dims == null ? 0 : dims.length;

            for (int i = 0; i < size; i++) {
                RptDimension dim = dims[i];

                String mappingName = dim.getmappingName();

                if (!isMapped(mappingName)) {
                    JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, mappingName);

                    if (entity instanceof JetUParameter) {
                        param.add(mappingName);
                    } else if (entity instanceof JetUFormula) {
                        flys.add(mappingName);
                    } else {
                        database2.add(mappingName);
                    }
                }
            }
        }

        ReportLogic logic = ObjectLogicFactory.getReportLogic();
        // For each bursting schema that lists this data set, every recipient key column is
        // resolved in the universe under the data set's data source. Unresolved columns are
        // skipped; the rest are upper-cased and added once to the list matching their type.
        if (logic.isBurstingReport(viewCenter.getOriReportView())) {
            JetUUniverse uni = viewCenter.getReportViewEngine().getRptSetEngine().getUniverse();

            BurstingSchema[] schemas = logic.getBurstingSchemas(viewCenter.getOriReportView());

            for (int i = 0; schemas != null && i < schemas.length; i++) {
                BurstingSchema schema = schemas[i];
                String[] names = schema.getBurstingDataSetNames();

                if (Tools.contains(names, dataSetName)) {
                    RecipientMappingIdentifier[] rmis = schema
                            .getBurstingRecipientSchema()
                            .getRecipientMappingIdentifiers();

                    if (rmis != null) {
                        for (int j = 0; j < rmis.length; j++) {
                            JetUResourceEntity entity = null;

                            String mappingName = rmis[j].getBurstingKeyColumn();
                            String dsSource = dataSet.getDataSourceName();
                            entity = uni.getMaterialByName(dsSource, mappingName);

                            if (entity != null) {
                                Vector target = null;

                                if (entity instanceof JetUParameter) {
                                    target = param;
                                } else if (entity instanceof JetUFormula) {
                                    target = flys;
                                } else {
                                    target = database2;
                                }

                                mappingName = mappingName.toUpperCase();

                                if (!target.contains(mappingName)) {
                                    target.addElement(mappingName);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Collected names go through the normal path, so each genuinely new name raises the
        // refresh flags. The type 0 call is still ignored under list type 0 unless the source is
        // 3.
        refreshMappingFields(1, param);
        refreshMappingFields(2, flys);
        refreshMappingFields(0, database2);

        // clean formula in cache for same dataset
        if (cfFormulaCache == null) {
            cfFormulaCache = new Hashtable();
        }
        Hashtable cfs = viewCenter.getCFFormulas(dataSetName);
        KeyReportView key = new KeyReportView(viewCenter.getRptCenter().
                getRptName(), viewCenter.getViewName());
        if (cfs != null && !cfs.isEmpty()) {
            cfFormulaCache.put(key, cfs);
        } else {
            cfFormulaCache.remove(key);
        }

        if (flyFormulaCache == null) {
            flyFormulaCache = new Hashtable();
        }
        // The fly formulas follow the same put-or-remove rule under the same report and view key.
        Hashtable flytFormulas = viewCenter.getFlyFormulas(dataSetName);
        if (flytFormulas != null && !flytFormulas.isEmpty()) {
            flyFormulaCache.put(key, flytFormulas);
        } else {
            flyFormulaCache.remove(key);
        }

        Tools.logTrace(6, "End of DataSetCenter.refresh().");
    }

    /**
     * Exact, case-sensitive lookup in the database, formula and measure lists only; names held in
     * the dimension, query, constant or global lists count as unmapped.
     */
    private boolean isMapped(String s) {
        if (dbFields != null && dbFields.contains(s)) {
            return true;
        }

        if (formulaFields != null && formulaFields.contains(s)) {
            return true;
        }

        if (measureFields != null && measureFields.contains(s)) {
            return true;
        }

        return false;
    }

    public void refreshCubeModel(ReportViewCenter viewCenter) {
        // With no cube view info the model and the cube flags are left exactly as they were.
        List list = viewCenter.getDataSetCubeViewInfo(dataSetName);

        if (list == null || list.isEmpty()) {
            return;
        }

        if (cubeModel == null) {
            cubeModel = new CubeModel();
        }

        boolean needRefresh = false;

        // MDimensionDesc entries become measures and every other entry is cast to DimensionDesc.
        // The local needRefresh shadows the field and only records whether any add call returned
        // true.
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);

            boolean success = false;
            if (value instanceof MDimensionDesc) {
                MDimensionDesc info = (MDimensionDesc) value;
                success = cubeModel.addMeasure(info.getMdimensionName(),
                        info.getBasedFieldName(), info.getFunctionType());
            } else {
                DimensionDesc info = (DimensionDesc) value;
                success = cubeModel.addDimension(info.getDimensionName(),
                        info.getBasedFieldName());
            }

            needRefresh = needRefresh || success;
        }

        // The cube query is marked for rebuild only when the model reported a change, so repeating
        // a refresh with identical cube info keeps the existing cube query.
        if (needRefresh) {
            setNeedInitCubeQuery(true);
            setNeedRefreshCube(true);
        }
    }

    public void refreshMappingFields(int type, Vector mappingFields) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataSetCenter.refreshMappingFields()..., type = " + type);
        }

        // A null list is a no-op, which lets callers pass view lookups through unchecked.
        if (mappingFields == null) {
            return;
        }

        Vector target = null;

        switch (type) {
            case 0:
                int listType = dataSet.getMappingListType();
                int source = dataSet.getMappingListSrc();
                // With list type 0 and any source other than 3, database names come from
                // queryFields instead, so type 0 input is dropped here.
                if (listType == 0
                        && source != 3) {
                    Tools.logTrace(6, "not refresh db field because the type is all.");
                    return; // not refresh db field if type is all
                }

                if (dbFields == null) {
                    dbFields = new Vector();
                }
                target = dbFields;
                break;
            case 1:
                if (measureFields == null) {
                    measureFields = new Vector();
                }
                target = measureFields;
                break;
            case 2:
                if (formulaFields == null) {
                    formulaFields = new Vector();
                }
                target = formulaFields;
                break;
            case 3:
                if (constantFormulaNames == null) {
                    constantFormulaNames = new Vector();
                }
                target = constantFormulaNames;
                break;
            case 4:
                if (globalFormulaNames == null) {
                    globalFormulaNames = new Vector();
                }
                target = globalFormulaNames;
                break;
            // An unknown type is logged at error level and nothing changes.
            default:
                JRLog.error(3, "Invalid type: " + type);
                return;
        }

        // Only names missing from the target raise needInitQuery and needRefresh, using exact-case
        // comparison. For example dbFields [A] with input [A, B] appends B and raises both flags,
        // while a second identical call changes nothing.
        for (int i = 0; i < mappingFields.size(); i++) {
            String name = (String) mappingFields.elementAt(i);
            if (!target.contains(name)) {
                needInitQuery = true;
                setNeedRefresh(true);

                target.addElement(name);
            }
        }
    }

    public String[] getAllMappingName() {
        Vector allNames = new Vector();

        Vector[] target = null;

        // Builds an ordered union, keeping the first occurrence of each name. Global formula names
        // are never included, and source 1 with a list type other than 0 to 2 yields an empty
        // array.
        int listType = dataSet.getMappingListType();
        int source = dataSet.getMappingListSrc();
        if (source == 1) {
            switch (listType) {
                case 0:
                    target = new Vector[]{queryFields, measureFields, formulaFields, constantFormulaNames};
                    break;
                case 1:
                    target = new Vector[]{dbFields, measureFields, formulaFields, constantFormulaNames};
                    break;
                case 2:
                    target = new Vector[]{dbFields, dimensionFields, measureFields, formulaFields, constantFormulaNames};
                    break;
                default:
                    break;
            }
        } else {
            target = new Vector[]{dbFields, measureFields, formulaFields, constantFormulaNames};
        }

        if (target != null) {
            for (int i = 0; i < target.length; i++) {
                if (target[i] != null) {
                    for (int j = 0; j < target[i].size(); j++) {
                        Object obj = target[i].elementAt(j);
                        if (!allNames.contains(obj)) {
                            allNames.addElement(obj);
                        }
                    }
                }
            }
        }

        String[] s = new String[0];
        s = (String[]) allNames.toArray(s);

        return s;
    }

    public String[] getDbFieldFormulaMappingNames() {
        return getDbFieldFormulaMappingNames(true);
    }

    public String[] getMappingNames(int mappingType) {
        Vector allNames = new Vector();

        Vector[] target = null;

        // Returns the raw contents of the chosen lists without de-duplication. The result is null
        // for an unknown mapping type, or for type 0 under source 1 with an unknown list type, and
        // an empty array when the lists are null.
        switch (mappingType) {
            case 0:
                if (dataSet.getMappingListSrc() == 1) {
                    int listType = dataSet.getMappingListType();
                    switch (listType) {
                        case 0:
                            target = new Vector[]{queryFields};
                            break;
                        case 1:
                            target = new Vector[]{dbFields};
                            break;
                        case 2:
                            target = new Vector[]{dbFields, dimensionFields};
                            break;
                        default:
                            return null;
                    }
                } else {
                    target = new Vector[]{dbFields};
                }
                break;
            case 1:
                target = new Vector[]{measureFields};
                break;
            case 2:
                target = new Vector[]{formulaFields};
                break;
            case 3:
                target = new Vector[]{constantFormulaNames};
                break;
            case 4:
                target = new Vector[]{globalFormulaNames};
                break;
            default:
                return null;
        }

        if (target != null) {
            for (int i = 0; i < target.length; i++) {
                if (target[i] != null) {
                    allNames.addAll(target[i]);
                }
            }
        }

        String[] s = new String[0];
        s = (String[]) allNames.toArray(s);

        return s;
    }


    public JetRptFormula[] getConstantFormulas(JetUUniverse unv, Hashtable nameToFormula) {
        return createFormulas(constantFormulaNames, unv, nameToFormula);
    }

    private JetRptFormula[] getGlobalFormulas(JetUUniverse unv, Hashtable nameToFormula) {
        return createFormulas(globalFormulaNames, unv, nameToFormula);
    }

    /**
     * Returns null for no names; otherwise the array has one slot per name, in list order.
     */
    private JetRptFormula[] createFormulas(Vector formulaNames, JetUUniverse unv, Hashtable nameToFormula) {
        if (formulaNames == null || formulaNames.isEmpty()) {
            return null;
        }

        // from universe
        Vector formulas = unv.getFormulasInDatabase(dataSet.getDataSourceName());

        JetRptFormula[] rptFormulas = new JetRptFormula[formulaNames.size()];

        // A name is matched case-insensitively against the data source's universe formulas first;
        // only when none matches is nameToFormula consulted, keyed by the upper-cased name. A name
        // found in neither place leaves a null slot.
        for (int i = 0; i < formulaNames.size(); i++) {
            String formulaName = (String) formulaNames.elementAt(i);
            for (int j = 0; j < formulas.size(); j++) {
                JetUFormula uFormula = (JetUFormula) formulas.elementAt(j);
                if (formulaName.equalsIgnoreCase(uFormula.getResourceNameInUpperCase())) {
                    rptFormulas[i] = uFormula.createJetRptFormula();
                    break;
                }
            }

            if (rptFormulas[i] == null) {
                JetUFormula uformula = (JetUFormula) nameToFormula.get(formulaName.toUpperCase());
                if (uformula != null) {
                    rptFormulas[i] = uformula.createJetRptFormula();
                }
            }
        }

        return rptFormulas;
    }

    public JetRptFormula[] getConstantGlobalFormulas(JetUUniverse unv, Hashtable nameToFormula) {
        JetRptFormula[] constantFormulas = getConstantFormulas(unv, nameToFormula);
        JetRptFormula[] globalFormulas = getGlobalFormulas(unv, nameToFormula);

        int constantCount = constantFormulas == null ? 0 : constantFormulas.length;
        int globalCount = globalFormulas == null ? 0 : globalFormulas.length;
        int totalCount = constantCount + globalCount;

        // Null when both parts are empty. Otherwise constants come first, then globals, for
        // example 2 constants and 1 global give indexes 0, 1 and 2. The slots can hold null for
        // names that did not resolve.
        if (totalCount == 0) {
            return null;
        }

        JetRptFormula[] result = new JetRptFormula[totalCount];

        int index = 0;

        for (int i = 0; i < constantCount; i++, index++) {
            result[index] = constantFormulas[i];
        }

        for (int i = 0; i < globalCount; i++, index++) {
            result[index] = globalFormulas[i];
        }

        return result;
    }

    public boolean hasUsed() {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.hasUsed()..., dataSetCenter: " + this
                    + " hasUsed: " + hasUsed;
            JRLog.trace(6, msg);
        }

        return hasUsed;
    }

    public void setHasUsed(boolean used) {
        hasUsed = used;
    }

    public boolean hasData() {
        Vector[] fields = null;

        // True as soon as any list relevant to the current source and list type holds a name.
        // Source 1 with an unknown list type always gives false.
        int listType = dataSet.getMappingListType();
        int source = dataSet.getMappingListSrc();
        if (source == 1) {
            switch (listType) {
                case 0:
                    fields = new Vector[]{queryFields, measureFields,
                            formulaFields, constantFormulaNames,
                            globalFormulaNames};
                    break;
                case 1:
                    fields = new Vector[]{dbFields, measureFields, formulaFields, constantFormulaNames, globalFormulaNames};
                    break;
                case 2:
                    fields = new Vector[]{dbFields, dimensionFields, measureFields, formulaFields, constantFormulaNames, globalFormulaNames};
                    break;
                default:
                    break;
            }
        } else {
            fields = new Vector[]{dbFields, measureFields, formulaFields, constantFormulaNames, globalFormulaNames};
        }

        for (int i = 0; fields != null && i < fields.length; i++) {
            if (fields[i] != null && fields[i].size() > 0) {
                return true;
            }
        }

        return false;
    }

    public boolean hasDbFieldOrPass1Formula() {
        String[] names = getDbFieldPass1FormulaNames();
        return names != null && names.length > 0;
    }

    public String[] getDbFieldPass1FormulaNames() {
        Tools.logTrace(6, "DataSetCenter.getDbFieldPass1FormulaNames()...");
        Vector[] fields = null;

        int listType = dataSet.getMappingListType();
        int source = dataSet.getMappingListSrc();
        if (source == 1) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "data set mapping list src: data_query.");
                JRLog.trace(6, "data set mapping list type: 0");
            }
            // Concatenates database-side names and pass-1 formula names without de-duplication;
            // the result is never null, but may be empty.
            switch (listType) {
                case 0:
                    fields = new Vector[]{queryFields, formulaFields};
                    break;
                case 1:
                    fields = new Vector[]{dbFields, formulaFields};
                    break;
                case 2:
                    fields = new Vector[]{dbFields, dimensionFields, formulaFields};
                    break;
                default:
                    break;
            }
        } else {
            Tools.logTrace(6, "data set mapping list src: others.");
            fields = new Vector[]{dbFields, formulaFields};
        }

        Vector allFields = new Vector();
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) {
                    allFields.addAll(fields[i]);
                }
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataSetCenter.getDbFieldPass1FormulaNames(), return: " + allFields);
        }

        return (String[]) allFields.toArray(new String[allFields.size()]);
    }

    public boolean hasConstantFormula() {
        return constantFormulaNames != null && !constantFormulaNames.isEmpty();
    }

    private boolean hasGlobalFormula() {
        return globalFormulaNames != null && !globalFormulaNames.isEmpty();
    }

    public boolean hasConstantGlobalFormula() {
        return hasConstantFormula() || hasGlobalFormula();
    }

    public String[] getConstantGlobalFormulaNames() {
        Tools.logTrace(6, "DataSetCenter.getConstantGlobalFormulaNames()...");
        // Null when there are no constant or global names; otherwise constant names are followed
        // by global names.
        String[] names1 = constantFormulaNames == null ? new String[0] : (String[]) constantFormulaNames.toArray(new String[constantFormulaNames.size()]);
        String[] names2 = globalFormulaNames == null ? new String[0] : (String[]) globalFormulaNames.toArray(new String[globalFormulaNames.size()]);

        int length1 = names1.length;
        int length2 = names2.length;
        int totalLen = length1 + length2;

        if (totalLen == 0) {
            return null;
        }

        String[] names = new String[totalLen];

        int index = 0;

        for (int i = 0; i < length1; i++, index++) {
            names[index] = names1[i];
        }

        for (int i = 0; i < length2; i++, index++) {
            names[index] = names2[i];
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataSetCenter.getConstantGlobalFormulaNames(), return: " + Tools.toString(names));
        }

        return names;
    }

    /*
     * Data set values for DataSetCenter, it is used for get data set list values.
     */
    public void setDataSetGroupQuery(String cName, JGroupQuery gQuery) {
        if (dataSetValueMap == null) {
            dataSetValueMap = new HashMap();
        }

        // A new container replaces any earlier one under the same column name, starting with no
        // values and no tree.
        GroupValueContainer container = new GroupValueContainer(gQuery);
        dataSetValueMap.put(cName, container);
    }

    public List getDataSetValues(String cName) {
        // Null when no query was registered for the name, or when values have not been stored yet.
        if (dataSetValueMap == null) {
            return null;
        }
        GroupValueContainer container = (GroupValueContainer) dataSetValueMap.get(cName);
        if (container == null) {
            return null;
        }

        return container.getValues();
    }

    /**
     * Needs setDataSetGroupQuery to have registered cName first, since the container is fetched
     * without a null check.
     */
    public void setDataSetValues(String cName, List values) {
        ((GroupValueContainer) dataSetValueMap.get(cName)).setValues(values);
    }

    public Group getDataSetValueTree(String cName) {
        if (dataSetValueMap == null) {
            return null;
        }
        GroupValueContainer container = (GroupValueContainer) dataSetValueMap.get(cName);
        if (container == null) {
            return null;
        }
        return container.getGroup();
    }

    /**
     * The same registration precondition as setDataSetValues applies.
     */
    public void setDataSetValueTree(String cName, Group gp) {
        ((GroupValueContainer) dataSetValueMap.get(cName)).setGroup(gp);
    }

    public void setComponentGroupQuery(String cName, JGroupQuery gQuery) {
        if (componentValueMap == null) {
            componentValueMap = new HashMap();
        }
        GroupValueContainer container = new GroupValueContainer(gQuery);
        // Component columns mirror the data set columns but live in their own map, so one name can
        // appear in both without clashing.
        componentValueMap.put(cName, container);
    }

    public List getComponentValues(String cName) {
        if (componentValueMap == null) {
            return null;
        }
        GroupValueContainer container = (GroupValueContainer) componentValueMap.get(cName);
        if (container == null) {
            return null;
        }
        return container.getValues();
    }

    /**
     * Needs setComponentGroupQuery to have registered cName first.
     */
    public void setComponentValues(String cName, List values) {
        ((GroupValueContainer) componentValueMap.get(cName)).setValues(values);
    }

    public Group getComponentValueTree(String cName) {
        if (componentValueMap == null) {
            return null;
        }
        GroupValueContainer container = (GroupValueContainer) componentValueMap.get(cName);
        if (container == null) {
            return null;
        }
        return container.getGroup();
    }

    /**
     * The same precondition as setComponentValues applies.
     */
    public void setComponentValueTree(String cName, Group gp) {
        ((GroupValueContainer) componentValueMap.get(cName)).setGroup(gp);
    }

    public boolean isNewDataSetValues() {
        return newDataSetValues;
    }

    public void setNewDataSetValues(boolean newDataSetValues) {
        this.newDataSetValues = newDataSetValues;
    }

    public boolean isNewComponentValues() {
        return newComponentValues;
    }

    public void setNewComponentValues(boolean newComponentValues) {
        this.newComponentValues = newComponentValues;
    }

    public void closeRawData() {
        Tools.logTrace(6, "DataSetCenter.closeRawData()...");
        // Column values are marked new and their group queries closed first, then the cube query,
        // then the raw and general queries.
        newDataSetValues = true;
        newComponentValues = true;
        clearAllColumnValues();

        closeCubeData();

        if (rawDataQuery != null) {
            if (JRLog.isTrace(6)) {
                // The query id is fetched only for the trace message, so a DSException from
                // getQueryId is ignored and does not stop the close.
                try {
                    JRLog.trace(6, "close raw data query, id: " + rawDataQuery.getQueryId());
                } catch (DSException ex) {
                }
            }
            closeQuery(rawDataQuery);
            rawDataQuery = null;
        }

        if (generalRawDataQuery != null) {
            if (JRLog.isTrace(6)) {
                try {
                    JRLog.trace(6, "close generate raw data query, id: " + generalRawDataQuery.getQueryId());
                } catch (DSException ex) {
                }
            }
            closeQuery(generalRawDataQuery);
            generalRawDataQuery = null;
        }

        // Raising every flag makes the next data request rebuild the raw query, refresh the data
        // and rebuild the general query.
        needInitQuery = true;
        setNeedRefresh(true);
        needRefreshGeneralQuery = true;

        Tools.logTrace(6, "End of DataSetCenter.closeRawData().");
    }

    public void closeCubeData() {
        Tools.logTrace(6, "DataSetCenter.closeCubeData()...");
        if (cubeQuery != null) {
            if (JRLog.isTrace(6)) {
                try {
                    JRLog.trace(6, "close cube query, id: " + cubeQuery.getQueryId());
                } catch (DSException ex) {
                }
            }
            closeQuery(cubeQuery);
            cubeQuery = null;
        }

        // The cube flags are raised even when there was no cube query to close.
        setNeedInitCubeQuery(true);
        setNeedRefreshCube(true);
        Tools.logTrace(6, "End of DataSetCenter.closeCubeData().");
    }

    private void closeQuery(JQuery query) {
        try {
            // A failing close is logged at error level and not rethrown, so the remaining queries
            // still get closed.
            query.close();
        } catch (DSException ex) {
            JRLog.error(3, ex);
        }
    }

    public void clearAllColumnValues() {
        // Each registered group query is closed before its map is emptied; a failing close is
        // logged and the loop continues, so the maps end up empty either way.
        HashMap[] containerArr = new HashMap[]{dataSetValueMap, componentValueMap};
        for (int i = 0; i < containerArr.length; i++) {
            HashMap container = containerArr[i];
            if (container == null || container.isEmpty()) {
                continue;
            }
            Iterator it = container.values().iterator();
            while (it.hasNext()) {
                GroupValueContainer gc = (GroupValueContainer) it.next();
                try {
                    gc.getQuery().close();
                } catch (DSException ex) {
                    JRLog.error(3, ex);
                }
            }
            container.clear();
        }
    }

    public void clearMem() {
        // Drops the name lists and the data set, universe, filter, security and info references;
        // after this, methods that read dataSet, such as refresh and the name getters, cannot be
        // used.
        if (dbFields != null) {
            dbFields.clear();
            dbFields = null;
        }

        if (dimensionFields != null) {
            dimensionFields.clear();
            dimensionFields = null;
        }

        if (queryFields != null) {
            queryFields.clear();
            queryFields = null;
        }

        if (measureFields != null) {
            measureFields.clear();
            measureFields = null;
        }

        if (formulaFields != null) {
            formulaFields.clear();
            formulaFields = null;
        }

        if (constantFormulaNames != null) {
            constantFormulaNames.clear();
            constantFormulaNames = null;
        }

        dataSet = null;
        universe = null;

        if (filter != null) {
            filter = null;
        }
        secContainer = null;
        dataSetInfo = null;

        // closeRawData touches only queries, value maps and flags, so it still works after dataSet
        // is cleared.
        closeRawData();
        rawDataQuery = null;
        generalRawDataQuery = null;

        if (displayNameCache != null) {
            displayNameCache.clear();
            displayNameCache = null;
        }
    }

    public boolean isApplyBrowseFilter() {
        return applyBrowseFilter;
    }

    public void setApplyBrowseFilter(boolean applyBrowseFilter) {
        this.applyBrowseFilter = applyBrowseFilter;
    }

    public void setRawDataListener(DataSetListener listener) {
        rawDataListener = listener;
    }

    public DataSetListener getRawDataListener() {
        return rawDataListener;
    }

    public void setGeneralRawDataListener(DataSetListener listener) {
        generalRawDataListener = listener;
    }

    public DataSetListener getGeneralRawDataListener() {
        return generalRawDataListener;
    }

    public void refreshRecSecurity(String userName,
                                   SecurityData secData,
                                   SecurityContext ctx,
                                   boolean ignoreRecSec) {
        if (JRLog.isTrace(6)) {
            String msg = "DataSetCenter.refreshRecSecurity()..., userName: " + userName
                    + " secData: " + secData + " secCxt: " + ctx
                    + " ignoreSecurity: " + ignoreRecSec;
            JRLog.trace(6, msg);
        }

        // Ignore mode builds the container with the boolean constructor. Otherwise a
        // ParseException from the full constructor is logged and replaced by a no-argument
        // container, so secContainer is always set.
        if (ignoreRecSec) {
            secContainer = new JRecordSecurityContainer(true);
        } else {
            try {
                secContainer = new JRecordSecurityContainer(universe, dataSet,
                        userName, secData, ctx);
            } catch (ParseException ex) {
                JRLog.error(3, ex);
                secContainer = new JRecordSecurityContainer();
            }
        }

        Tools.logTrace(6, "End of DataSetCenter.refreshRecSecurity().");
    }

    public void clear() {
        // Unlike clearMem, this keeps the data set, queries and security container, and also drops
        // the global names and the cube model, so a later refresh can fill the lists again.
        if (dbFields != null) {
            dbFields.clear();
            dbFields = null;
        }

        if (dimensionFields != null) {
            dimensionFields.clear();
            dimensionFields = null;
        }

        if (queryFields != null) {
            queryFields.clear();
            queryFields = null;
        }

        if (measureFields != null) {
            measureFields.clear();
            measureFields = null;
        }

        if (formulaFields != null) {
            formulaFields.clear();
            formulaFields = null;
        }

        if (constantFormulaNames != null) {
            constantFormulaNames.clear();
            constantFormulaNames = null;
        }

        if (globalFormulaNames != null) {
            globalFormulaNames.clear();
            globalFormulaNames = null;
        }

        cubeModel = null;
    }

    public void backupDataStatus(ReportSetCenter rptSetCenter) {
        // Snapshots the center registered under this data set's name in rptSetCenter, replacing
        // any earlier backup.
        backupStatus = new DataSetStatus(rptSetCenter, dataSetName);
    }

    public boolean hasBackupedDataStatus() {
        return backupStatus != null;
    }

    public boolean equalsForRawData(ReportSetCenter rptSetCenter) {
        // Without a backup the raw data always counts as different.
        return backupStatus == null ? false
                : backupStatus.isSameAs(rptSetCenter, dataSetName);
    }

    /**
     * Holds one group query together with the values and group tree fetched from it;
     * clearAllColumnValues closes its query.
     */
    class GroupValueContainer {
        private JGroupQuery query = null;
        private Group group = null;
        private List values = null;

        GroupValueContainer(JGroupQuery query) {
            this.query = query;
        }

        JGroupQuery getQuery() {
            return this.query;
        }

        void setGroup(Group gp) {
            this.group = gp;
        }

        Group getGroup() {
            return this.group;
        }

        void setValues(List values) {
            this.values = values;
        }

        List getValues() {
            return this.values;
        }
    }

    public String[] getDbFieldFormulaMappingNames(boolean includePartialData) {
        Vector allNames = new Vector();

        Vector[] target = null;

        // Ordered, de-duplicated union of database-side names, pass-1 formula names and constant
        // formula names for the current source and list type.
        int listType = dataSet.getMappingListType();
        int source = dataSet.getMappingListSrc();
        if (source == 1) {
            switch (listType) {
                case 0:
                    target = new Vector[]{queryFields, formulaFields, constantFormulaNames};
                    break;
                case 1:
                    target = new Vector[]{dbFields, formulaFields, constantFormulaNames};
                    break;
                case 2:
                    target = new Vector[]{dbFields, dimensionFields, formulaFields, constantFormulaNames};
                    break;
                default:
                    break;
            }
        } else {
            target = new Vector[]{dbFields, formulaFields, constantFormulaNames};
        }

        if (target != null) {
            for (int i = 0; i < target.length; i++) {
                if (target[i] == null) {
                    continue;
                }

                for (int j = 0; j < target[i].size(); j++) {
                    Object obj = target[i].elementAt(j);
                    if (!allNames.contains(obj)) {
                        allNames.addElement(obj);
                    }
                }
            }
        }

        // When requested, each partial data set adds its database fields and its pass-1 and pass-2
        // formulas, skipping names already present.
        if (includePartialData && partialDataSets != null && !partialDataSets.isEmpty()) {
            Iterator it = partialDataSets.keySet().iterator();
            while (it.hasNext()) {
                PartialDataSet pds = (PartialDataSet) partialDataSets.get(it.next());
                String[][] fields = new String[][]{pds.getDbFields(),
                        pds.getPass1Formulas(), pds.getPass2Formulas()};
                addNames(allNames, fields);
            }
        }

        String[] s = new String[0];
        s = (String[]) allNames.toArray(s);

        return s;
    }

    private void addNames(Vector allNames, String[][] fields) {
        // Null rows are skipped and each name is appended only once, with exact comparison, so the
        // first occurrence keeps its place.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] == null) {
                continue;
            }

            for (int j = 0; j < fields[i].length; j++) {
                String name = fields[i][j];

                if (!allNames.contains(name)) {
                    allNames.addElement(name);
                }
            }
        }
    }

    Vector getPartialValues(int[] types) {
        Vector vector = new Vector();

        // Empty types or no partial data sets give an empty vector, never null.
        if (types == null || types.length <= 0) {
            return vector;
        }

        if (partialDataSets == null || partialDataSets.isEmpty()) {
            return vector;
        }

        Iterator it = partialDataSets.keySet().iterator();
        while (it.hasNext()) {
            PartialDataSet pds = (PartialDataSet) partialDataSets.get(it.next());

            String[][] fields = new String[types.length][];
            // Each type code selects one array from every partial data set: 0 database fields, 1
            // parameters, 2 pass-1, 3 constant, 4 global, 5 pass-2, 6 group formulas. Other codes
            // leave a null row that addNames skips; for example types {0, 2} gather database
            // fields and pass-1 formulas, de-duplicated.
            for (int i = 0; i < types.length; i++) {
                switch (types[i]) {
                    case 0:
                        fields[i] = pds.getDbFields();
                        break;
                    case 1:
                        fields[i] = pds.getParameters();
                        break;
                    case 2:
                        fields[i] = pds.getPass1Formulas();
                        break;
                    case 3:
                        fields[i] = pds.getConstantFormulas();
                        break;
                    case 4:
                        fields[i] = pds.getGlobalFormulas();
                        break;
                    case 5:
                        fields[i] = pds.getPass2Formulas();
                        break;
                    case 6:
                        fields[i] = pds.getGroupFormulas();
                        break;
                    default:
                        break;
                }
            }

            addNames(vector, fields);
        }

        return vector;
    }

    public void setDataBlock(DataBlock dataBlock) {
        this.dataBlock = dataBlock;
    }

    public DataBlock getDataBlock() {
        return dataBlock;
    }

    public void cacheDisplayNameValues(Map rdv) {
        // A null map leaves the current cache untouched; otherwise the cache is replaced by a
        // copy, so later changes to rdv are not seen.
        if (rdv != null) {
            displayNameCache = new HashMap();
            displayNameCache.putAll(rdv);
        }
    }

    public Hashtable getCachedDisplayNameValues() {
        if (displayNameCache == null) {
            return null;
        }

        // Returns a fresh Hashtable copy, so callers cannot change the cache through the result.
        Hashtable ht = new Hashtable();
        ht.putAll(displayNameCache);

        return ht;
    }

    public boolean hasCachedDisplayNameValues() {
        return displayNameCache != null;
    }

    public void clearCachedDisplayNameValuese() {
        displayNameCache = null;
    }

    //**************************************************************
    // class DataSetStatus - used to save the status of data set
    //**************************************************************

    private class DataSetStatus {
        /**
         * Mapping types 0 to 4 are captured and compared; each index selects getMappingNames for
         * that type.
         */
        private int[] mappingListIndexes = new int[]{0, 1, 2, 3, 4};
        private String[][] mappingNames;

        private CubeModel cubeModel = null;

        /**
         * The -1 defaults are overwritten in the constructor with the data set's current limits.
         */
        private int maxRecords = -1;
        private int maxPageNumber = -1;
        private int recordsPerPage = -1;
        private String dataSourceName = null;
        private String queryName = null;
        private String catalogName = null;
        private String filter = "";
        private String dataDriver = null;

        private JRecordSecurityContainer secContainer = null;
        private boolean hasRecSec = false;

        DataSetStatus(ReportSetCenter rptSetCenter, String dsName) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "DataSetStatus()..."
                        + " rptSetCenter: " + rptSetCenter
                        + " dataSetName: " + dsName);
            }

            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsName);

            // Each name list is sorted, so the later comparison ignores the order in which names
            // were mapped.
            mappingNames = new String[mappingListIndexes.length][];
            for (int i = 0; i < mappingNames.length; i++) {
                mappingNames[i] = dataSetCenter.getMappingNames(mappingListIndexes[i]);
                Arrays.sort(mappingNames[i]);
            }

            cubeModel = dataSetCenter.getCubeModel();

            JetRptDataSet dataSet = dataSetCenter.getDataSet();

            maxRecords = dataSet.maxRecords.get();
            maxPageNumber = dataSet.maxPageNumber.get();
            recordsPerPage = dataSet.recordsPerPage.get();
            dataSourceName = dataSet.getDataSourceName();
            queryName = dataSet.getQueryName();
            catalogName = dataSet.getCatalogName();

            // The filter is stored as its expression text, empty when there is none; a
            // ConditionException is logged and the text stays empty.
            try {
                IExpression iExpression = dataSet.getIExpression();
                filter = iExpression == null ? "" : iExpression.toExpString();
            } catch (ConditionException ex) {
                JRLog.error(2, ex);
            }

            // The data driver is read from the report set center, not the data set, and may be
            // null.
            dataDriver = rptSetCenter.getDataDriver(dsName);

            secContainer = dataSetCenter.getSecContainer();
            hasRecSec = dataSet.hasRecSec();

            Tools.logTrace(6, "End of DataSetStatus().");
        }

        boolean isSameAs(ReportSetCenter rptSetCenter, String dsName) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "DataSetCenter.equalsForRawData()... "
                        + "rptSetCenter: " + rptSetCenter
                        + " dataSetName: " + dsName);
            }

            DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dsName);

            // Checks run in a fixed order and return false at the first difference: names, record
            // limits, data source, query, catalog, filter, data driver, then record security.
            String[][] tempNames = new String[mappingListIndexes.length][];
            for (int i = 0; i < tempNames.length; i++) {
                tempNames[i] = dataSetCenter.getMappingNames(mappingListIndexes[i]);
                Arrays.sort(tempNames[i]);
                if (!sameNames(tempNames[i], mappingNames[i])) {
                    Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), names don't equals, return false!");
                    return false;
                }
            }

            JetRptDataSet dataSet = dataSetCenter.getDataSet();

            if (maxRecords != dataSet.maxRecords.get()) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), maxRecords don't equals, return false!");
                return false;
            }

            if (maxPageNumber != dataSet.maxPageNumber.get()) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), maxPageNumber don't equals, return false!");
                return false;
            }

            if (recordsPerPage != dataSet.recordsPerPage.get()) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), recordsPerPage don't equals, return false!");
                return false;
            }

            if (!dataSourceName.equals(dataSet.getDataSourceName())) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), dataSourceName don't equals, return false!");
                return false;
            }

            if (!queryName.equals(dataSet.getQueryName())) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), queryName don't equals, return false!");
                return false;
            }

            if (!catalogName.equals(dataSet.getCatalogName())) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), catalogName don't equals, return false!");
                return false;
            }

            try {
                // The current filter is converted the same way as in the constructor, so a data
                // set with no filter still compares equal to the empty text.
                if (!filter.equals(dataSet.getIExpression() == null ? "" : dataSet.getIExpression().toExpString())) {
                    Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), filter don't equals, return false!");
                    return false;
                }
            } catch (ConditionException ex) {
                JRLog.error(2, ex);
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), throw exception, return false!");
                return false;
            }

            String theDataDriver = rptSetCenter.getDataDriver(dsName);
            if (!equalsNullable(dataDriver, theDataDriver)) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), dataDriver don't equals, return false!");
                return false;
            }

            if (hasRecSec || hasRecSec != dataSet.hasRecSec()) {
                Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), hasRecordSecurity don't equals, return false!");
                return false;
            }

            Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), return true!");
            return true;
        }

        private boolean equalsNullable(String s1, String s2) {
            // Two nulls are equal, one null is not, and otherwise String.equals decides.
            if ((s1 != null && s2 == null) || (s1 == null && s2 != null)) {
                return false;
            }

            if (s1 == null && s2 == null) {
                return true;
            }

            return s1.equals(s2);
        }

        private boolean sameNames(String[] a1, String[] a2) {
            // Equal-length arrays are compared element by element, so both must be sorted first;
            // for example [A, B] and [A, C] differ at the second name.
            if (a1.length != a2.length) {
                return false;
            }

            if (a1.length == 0) {
                return true;
            }

            return toList(a1).equals(toList(a2));
        }

        private List toList(String[] a) {
            // Copies the array into a Vector so List.equals can compare the elements in order.
            Vector list = new Vector();

            for (int i = 0; i < a.length; i++) {
                list.addElement(a[i]);
            }

            return list;
        }
    } // End of class DataSetStatus
}
