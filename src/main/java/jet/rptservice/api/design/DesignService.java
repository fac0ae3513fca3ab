/*
 * Declares the report service contract: opening, running, exporting, saving and closing report
 * sets; stepping through detail records and group trees; querying data sets, components, business
 * logic and display names; undo and redo; and managing fly formulas and measures. Most calls name
 * their target by report set id and report name, and many also take an engine keyword plus a data
 * set, component or container name. DesignServiceFactory supplies a DesignServiceImpl as the
 * instance. Open, refresh, undo, redo and the go* navigation calls return ReportRst, while lookups
 * return names, Vectors, Hashtables or BrowseInfo arrays.
 */
package jet.rptservice.api.design;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.datastream.Communicator;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.rptservice.design.ReportRst;
import jet.rptservice.design.ReportStatus;
import jet.rptservice.design.ReportViewInfo;
import jet.rptservice.design.ResourceListInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.ParameterChangedListener;

public interface DesignService
{
    /**
     * Returns a single id without arguments; clearMem() is the only other method in this interface
     * that takes none.
     */
    public String getReportId();

    /**
     * Receives its inputs as an untyped Hashtable, as do getParameter, doAction, exportTo,
     * openLinkReport, openDetailReport, openReRunReport and openBurstingRSDReport; this interface
     * fixes neither the keys nor the value types.
     */
    public ReportRst openReport(Hashtable args);

    /**
     * The int action code selects the operation and the Hashtable carries its arguments; no action
     * codes are declared in this interface.
     */
    public ReportRst doAction(int action, Hashtable table);

    public Vector getParameter(Hashtable params);

    /**
     * Looks a report set up by id, whereas getReportSetByName looks it up by a path string; both
     * return a JetRptReportSet.
     */
    public JetRptReportSet getReportSetById(String rptSetId);

    public JetRptReportSet getReportSetByName(String rptSetPath);

    public Vector getReportSheetNames(String rptSetId);

    /**
     * Overload of the single-argument form that adds an int type argument.
     */
    public Vector getReportSheetNames(String rptSetId, int type);

    public Hashtable getReportSheetInfo(String rptSetId);

    /**
     * Takes the same report set id as getReportSheetInfo but returns typed ReportInfo beans
     * instead of a Hashtable.
     */
    public ReportInfo[] getRuntimeReportSheetInfo(String rptSetId);

    public Vector getDataContainers(String rptSetId, String rptName);


    public Vector getAvailableMappingNames(String rptSetId, String name, String containerName);

    public Vector getColNameOnDataContainer(String rptSetId, String name, String containerName);

    public Vector getFieldValues(String rptSetId, String name, String fieldName);

    public ReportRst exportTo(Hashtable params);

    public Communicator getCommunicator(String sRptSetId, String sRptName);

    /**
     * Takes the report object itself rather than an instance name; getAvailableDrillBLName below
     * returns a Hashtable for a tree node instead of a String array.
     */
    public String[] getAvailableDrillMappingName(String rptSetId, String rptName, JetRptObject object);

    public Hashtable getAvailableDrillBLName(String rptSetId, String rptName, JetRptObject treeNode);

    public HierarchyInfo[] getHierarchy(JetRptObject rptObject);

    /**
     * Takes no report name and declares no checked exception, unlike the mapping-name queries that
     * follow.
     */
    public boolean checkInsertDbfield(String rptSetId,
                                      String dataSourceName,
                                      String tableName,
                                      String dbObjName,
                                      String viewName);

    /**
     * The four getMappingNames* methods combine a data set or component scope with a plain or
     * filter form. The filter forms insert an isAdvConfig flag just before the engine keyword.
     */
    public String[] getMappingNamesInDataSet(String rptSetId, String rptName, String dsName, String engineKeyword)
            throws JRScheduleException;

    public String[] getMappingNamesInDataSetForFilter(String rptSetId, String rptName, String dataSetName, boolean isAdvConfig, String engineKeyword)
            throws JRScheduleException;

    public String[] getMappingNamesInComponentForFilter(String rptSetId, String rptName, String componentName, boolean isAdvConfig, String engineKeyword)
            throws JRScheduleException;

    public String[] getMappingNamesInComponent(String rptSetId, String rptName, String componentName, String engineKeyword)
            throws JRScheduleException;

    /**
     * Takes the same three arguments as isFormula; both test one mapping name inside a data set
     * without naming a report.
     */
    public boolean isDbFiled(String rptSetId, String dataSetName, String mappingName);

    public boolean isFormula(String rptSetId, String dataSetName, String mappingName);

    public String[] getAvailableSumNamesForGroup(String rptSetId, String dataSetName, String groupPanelName);

    /**
     * Declares JRSInvalidParameterException rather than JRScheduleException, as do
     * getIExpressionForBrowseAction, getSortContainerForBrowseAction and setSortMemorySize.
     */
    public String[] getAllSumMappingName(String rptSetId,
                                         String rptName,
                                         String dataSetName,
                                         String engineKeyword)
            throws JRSInvalidParameterException;

    public Vector getRptDbFieldMappingNames(String rptSetId, String rptName, String engineKeyword)
            throws JRScheduleException;

    public ReportRst openLinkReport(Hashtable param);

    public ReportRst openDetailReport(Hashtable params);

    /**
     * getUsedDataSets further down takes the same three arguments but returns a String array
     * instead of this Vector.
     */
    public Vector getUsedDataSet(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException;

    public String[] getFormatTypes(String rptSetId, String rptName, JetRptField field);

    /**
     * These four detail-record methods take the same two arguments, so hasNextRecordForDetail and
     * hasPrevRecordForDetail can be checked before stepping; none of the four declares a checked
     * exception.
     */
    public ReportRst nextRecordForDetail(String rptSetId, String rptName);

    public ReportRst prevRecordForDetail(String rptSetId, String rptName);

    public boolean hasNextRecordForDetail(String rptSetId, String rptName);

    public boolean hasPrevRecordForDetail(String rptSetId, String rptName);

    public ReportRst activeReportSheet(String rptSetId, String rptName);

    /**
     * Opens several sheets named in one array and also takes an int curIndex and a Map of
     * variables.
     */
    public ReportRst openReportSheets(String rptSetId, String[] rptNames, int curIndex, Map inVars);

    public ReportRst openReRunReport(Hashtable params);

    public ReportRst openBurstingRSDReport(Hashtable params);

    public String[] getDatasetNames(String rptSetId, String rptName, String engineKeyWord) throws JRScheduleException;

    /**
     * The two overloads share the int sceneId; this one adds a join path string and the next adds
     * a Hashtable of parameter values.
     */
    public ReportRst resumeRunReport(int sceneId, String joinPath);


    public ReportRst resumeRunReport(int sceneId, Hashtable paramValue);


    /**
     * The five getSelect* methods each read from one JetRptObject. getSelectTypeIntValue returns
     * an int, getSelectTypeKeys a Vector, and the rest return Strings.
     */
    public String getSelectNValue(JetRptObject object);

    public String getSelectTypeValue(JetRptObject object);

    public Vector getSelectTypeKeys(JetRptObject object);

    public int getSelectTypeIntValue(JetRptObject object);

    public String getSelectStartPositionValue(JetRptObject object);

    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crosstab, int aggIndex);

    /**
     * Argument order matters here: the engine keyword comes before the data set id, whereas the
     * four *DispName methods below take the data set name first.
     */
    public boolean hasDisplayName(String rptSetId, String rptName,String engineKeyword,String dataSetId) throws JRScheduleException;

    /**
     * The sort, search, filter and drill *DispName methods share this parameter list and each
     * returns a Hashtable.
     */
    public Hashtable getSortDispName(String rptSetId, String rptName, String dataSetName,String engineKeyword) throws JRScheduleException;

    public Hashtable getSearchDispName(String rptSetId, String rptName, String dataSetName,String engineKeyword) throws JRScheduleException;

    public Hashtable getFilterDispName(String rptSetId, String rptName, String dataSetName,String engineKeyword) throws JRScheduleException;

    public Hashtable getDrillDispName(String rptSetId, String rptName, String dataSetName,String engineKeyword) throws JRScheduleException;


    public ReportViewInfo getReportInfo(String rptSetId, String rptName) throws JRScheduleException;

    /**
     * saveAs adds a new report set name to the same two flags; saveCatalogAs takes a new universe
     * name and no flags.
     */
    public void save(String rptSetId, boolean saveFilter, boolean saveSort) throws JRScheduleException;

    public void saveAs(String rptSetId, boolean saveFilter, boolean saveSort, String newRptSetName) throws JRScheduleException;

    public void saveCatalogAs(String rptSetId, String newUniverseName) throws JRScheduleException;
    public String[] getChangeByResourceNames(String rptSetId,String rptName,String engineKeyword,String compName,String colName) throws JRScheduleException;
    
    public String[] getDetailReportDataSourceNames(String rptSetId, String rptName, String fieldName,String reportSetLoc) throws JRScheduleException;

    public boolean canSortOnGroup(String rptSetId,String rptName,String sortName,String jetgrp,String engineKeyword) throws JRScheduleException;

    public String[] getUsedDataSets(String reportSetId, String rptName, String engineKeyword) throws JRScheduleException;

    /**
     * Takes an array of data set names rather than a report name and returns report names as a
     * String array.
     */
    public String[] getRelevantReports(String reportSetId, String[] dataSetNames) throws JRScheduleException;

    public ReportRst refreshReport(String reportSetId,String reportName) throws JRScheduleException;

    public ReportRst closeReportSheets(String reportSetId, String[] reportNames) throws JRScheduleException;

    /**
     * Returns void, whereas closeReportSheets and removeReportSheets return a ReportRst for the
     * named sheets.
     */
    public void closeReport(String reportSetId) throws JRScheduleException;

    public ReportRst removeReportSheets(String reportSetId, String[] reportNames) throws JRScheduleException;


    /**
     * Takes an int start index and an int count next to the column name; the component variants
     * below take the same pair.
     */
    public List getValueListForDataset(String reportSetId, String rptName, String datasetName,String colName,int fromIndex,int number, String engineKeyword)
            throws JRScheduleException;

    /**
     * Original and current value lists each come in two overloads; the longer form inserts a
     * bIncludeNull flag before the engine keyword.
     */
    public List getOriginalValueListForComp(String reportSetId,
                                            String rptName, String compName,
                                            String colName,
                                            int fromIndex, int number,
                                            String engineKeyword) throws JRScheduleException;

    public List getCurrentValueListForComp(String reportSetId,
                                           String rptName, String compName,
                                           String colName,
                                           int fromIndex, int number,
                                           String engineKeyword) throws JRScheduleException;

    public List getOriginalValueListForComp(String reportSetId,
                                            String rptName, String compName,
                                            String colName,
                                            int fromIndex, int number, boolean bIncludeNull,
                                            String engineKeyword) throws JRScheduleException;

    public List getCurrentValueListForComp(String reportSetId,
                                           String rptName, String compName,
                                           String colName,
                                           int fromIndex, int number, boolean bIncludeNull,
                                           String engineKeyword) throws JRScheduleException;

    /**
     * Returns an int type code for a resource in a component; getResourceSqlTypeForDataset does
     * the same for a data set.
     */
    public int getResourceSqlTypeForComp(String rptSetId,
                                         String rptName, String objectName,
                                         String resourceName, String engineKeyword) throws JRScheduleException;

    public int getResourceSqlTypeForDataset(String rptSetId,
                                            String rptName, String dataSetName, String resourceName, String engineKeyword) throws JRScheduleException;

    public boolean isArray(String rptSetId, String rptName,
                           String dataSetName, String resourceName, String engineKeyword) throws JRScheduleException;

    public JetRptObject getObjectByInstName(String rptSetId,
                                            String rptName, String objectName,String engineKeyword) throws JRScheduleException;

    public boolean isValidForDrillToDetail(ActionWithValueInfo actionInfo);

    public void clearMem();

    /**
     * Overload of clearMem() that is scoped to one report set id.
     */
    public void clearMem(String rptSetId);

    /**
     * canUndo and canRedo return booleans that callers can check before undo or redo, which return
     * a ReportRst; clearUndoRedoStack takes the same sRptSetId.
     */
    public boolean canUndo(String sRptSetId);

    public boolean canRedo(String sRptSetId);

    public ReportRst redo(String sRptSetId);

    public ReportRst undo(String sRptSetId);

    /**
     * orgIntergroupLeafPath has the same int[][] type as BrowseInfo.getGroupNodeIndex(), and so do
     * the int[][] parameters of the canGoDown, hasBranch and get*Values queries below.
     */
    public boolean canGoUp(String rptSetId,String rptName,String engineKeyword,String sectionName, int groupTreeIndex,int[][] orgIntergroupLeafPath)
            throws JRScheduleException;

    /**
     * Takes the same argument list as canGoUp and hasBranch, including the int[][] path whose type
     * BrowseInfo.getGroupNodeIndex also returns.
     */
    public boolean canGoDown(String rptSetId,String rptName,String engineKeyword,String sectionName, int groupTreeIndex,int[][] intergroupLeafPath) throws JRScheduleException;

    public boolean hasBranch(String rptSetId,String rptName,String engineKeyword,String sectionName, int groupTreeIndex,int[][] intergroupLeafPath)
            throws JRScheduleException;

    /**
     * Takes only the section name, with no group tree index or path, and returns one BrowseInfo
     * per entry.
     */
    public BrowseInfo[] getAllGroupNames(String rptSetId,
                                         String rptName,
                                         String engineKeyword, String sectionName)
            throws JRScheduleException;

    /**
     * getGoToValues and getGoDownValues take an extra int parameterIdx; getGoDownBranches and
     * getGoUpValues do not.
     */
    public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword,
                                      String sectionName, int groupTreeIndex,
                                      int[][] groupNodeIndex,
                                      int parameterIdx) throws JRScheduleException;

    public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName, String engineKeyword,
                                          String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
            throws JRScheduleException;

    public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword,
                                        String sectionName, int groupTreeIndex, int[][] groupNodeIndex,
                                        int parameterIdx) throws JRScheduleException;

    public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword,
                                      String sectionName, int groupTreeIndex, int[][] groupNodeIndex)
            throws JRScheduleException;

    public Vector getBrowseSortRange(String rptSetId,
                                     String rptName, String engineKeyword,
                                     String sectionName
    ) throws JRScheduleException;

    /**
     * Takes a group name in place of the section name that getBrowseSortRange uses.
     */
    public Vector getBrowseSortByOtherRange(String rptSetId,
                                            String rptName, String engineKeyword,
                                            String grpName) throws JRScheduleException;

    /**
     * Both browse-action lookups take a String key and return an IExpression or a
     * JetRptSortContainer for it.
     */
    public IExpression getIExpressionForBrowseAction(String rptSetId,
                                                     String rptName, String engineKeyword, String key) throws JRSInvalidParameterException;

    public JetRptSortContainer getSortContainerForBrowseAction(
            String rptSetId,
            String rptName, String engineKeyword, String key) throws JRSInvalidParameterException;

    /**
     * Takes the same parameters, in the same order, as getBottomNValues.
     */
    public DbValue[] getTopNValues(String reportSetID, String reportName,
                                   String keyWord, String bodyCompName, int groupTreeIndex, String colName, int topNum)
            throws JRScheduleException;

    /**
     * Takes the same parameters, in the same order, as getTopNValues.
     */
    public DbValue[] getBottomNValues(String reportSetID, String reportName,
                                      String keyWord, String bodyCompName,
                                      int groupTreeIndex, String colName, int topNum) throws JRScheduleException;

    /**
     * Returns a String array for one report and declares the checked JRScheduleException.
     */
    public String[] getSubEngineKeyword(String reportSetID, String reportName) throws JRScheduleException;

    public JetRptReport getReport(String rptSetId, String rptName,
                                  String keyWord) throws JRScheduleException;

    public boolean isAlphabeticOrder(String rptSetId,
                                     String rptName, String dataSetName,
                                     String keyWord) throws JRScheduleException;

    /**
     * Returns a BLNode located by object name, qualified name and view name;
     * getRefDataElementFromUnv and getRefDataElementWithScope further down take formula content
     * instead.
     */
    public BLNode getRefDataElement(String rptSetId,
                                    String rptName, String objectName,
                                    String qualifiedName, String viewName) throws JRScheduleException;

    public String getCSSFileName(String reportSetID, String reportName) throws JRScheduleException;

    /**
     * Takes only a report set id and declares no checked exception.
     */
    public ReportRst runReportForRsd(String rptSetId);

    /**
     * Overload narrowed to one layer and container; refresh(String) below takes only the report
     * set id.
     */
    public ReportRst refresh(String rptSetId, String reportName, String dataSetName, String keyWord) throws JRScheduleException;

    /**
     * Has a narrower argument list than refreshReport, which also names a report.
     */
    public ReportRst refresh(String rptSetId) throws JRScheduleException;

    public JBusinessLogic getBusinessLogic(String rptSetId,
                                           String reportName, String engineKeyword,
                                           String dataSetName) throws JRScheduleException;

    public boolean isBaseOnBusinessLogic(String rptSetId,
                                         String rptName, String engineKeyword,
                                         String dataContainerName) throws JRScheduleException;

    public ReportStatus getReportStatus(String rptSetId,
                                        String rptName) throws JRScheduleException;

    public void toBusinessCubeComp(String rptSetId, String rptName, String compName, String engineKey)
            throws JRScheduleException;

    /**
     * Takes the same four arguments as toBusinessCubeComp, which returns void.
     */
    public boolean canConvertToRC(String rptSetId, String rptName,
                                  String compName, String engineKey)
            throws JRScheduleException;

    public Vector getReportUsedRCName(String rptSetId, String rptName, String engineKey) throws JRScheduleException;

    public Vector getRCNameForUsedDataSet(String rptSetId,
                                          String rptName, String engineKey) throws JRScheduleException;

    public String getRCNameForComp(String rptSetId,
                                   String rptName, String compName, String engineKey) throws JRScheduleException;

    /**
     * The only business-logic query that takes an environment Map rather than report or component
     * names.
     */
    public List getAllBLNames(String rptSetId, Map env) throws JRScheduleException;

    public JBusinessLogic getBusinessLogicFromName(String rptSetId,
                                                   String rptName, String rcName,
                                                   String engineKeyword) throws JRScheduleException;

    public boolean isBlankDataComponent(String RSId,
                                        String rpt_name, String oriCompName,
                                        String engineKeyWord) throws JRScheduleException;

    /**
     * The data set and component forms both return DisplayNameInformation;
     * getTableDisplayNameInfomationInComponent returns an IntKeyHashtable instead.
     */
    public DisplayNameInformation getDisplayNameInfomationInDataSet(
            String RSId, String rpt_name, String DSName,
            String engineKeyWord)
            throws JRScheduleException;

    public DisplayNameInformation getDisplayNameInfomationInComponent(
            String rptSetID, String rptName, String compName,
            String engineKeyword)
            throws JRScheduleException;

    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptSetID, String rptName,
                                                                    String compName, String engineKeyword)
            throws JRScheduleException;

    public DrillPathInfo getDrillPathInfo(String rptSetID,
                                          String rptName, String engineKeyword,
                                          String dcName)
            throws JRScheduleException;

    public boolean canReset(String rptSetID,
                            String rptName, String compName,
                            String engineKeyword) throws JRScheduleException;

    /**
     * Takes a plain int count and declares no checked exception; changeParameterValues below takes
     * a Map in the same style.
     */
    public ReportRst setLimitedRecords(String rptSetID, int nLimitedRecords);

    public ReportRst changeParameterValues(String rptsetId, Map mParamValue);

    /**
     * canConvertToChart and canConvertToCrosstab take identical arguments and each return a
     * boolean.
     */
    public boolean canConvertToChart(String rptSetId, String reportName, String objectName, String engineKeyword)
            throws JRScheduleException;

    public boolean canConvertToCrosstab(String rptSetId, String reportName,
                                        String objectName, String engineKeyword)
            throws JRScheduleException;

    public ReportRst stopLayout(String rptsetId, String rptName);

    public boolean isMainBandedObject(String rptsetId,
                                      String reportName, String objectName,
                                      String engineKeyword) throws JRScheduleException;

    /**
     * Unlike the other type-code queries, takes a BLNode instead of a resource name.
     */
    public int getDataSqlType(String rptSetId, String rptName,
                              String dataSetName, BLNode blNode, String keyword)
            throws JRScheduleException;

    public IExpressionInfo getPreFilter(String rptSetId,
                                        String rptName, String container, String engineKeyword) throws JRScheduleException;

    /**
     * The second overload adds an element name to the report set id and BL name.
     */
    public ResourceListInfo getAvailableRscNames(String rptSetId, String blName)  throws JRScheduleException;

    public ResourceListInfo getAvailableRscNames(String reportSetId, String blName, String elementName)  throws JRScheduleException;

    public IExpressionFactory getIExpFactory(String reportSetId,
                                             String blQualifiedName) throws JRScheduleException;

    /**
     * Returns every pre-filter for a BL name, whereas getPreFilter returns one for a report
     * container.
     */
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId,
                                                 String blName) throws JRScheduleException;

    public boolean canDoPreFilter(String rptSetId, String rptName,
                                  String containerName, String engineKeyword)
            throws JRScheduleException;

    public String getBlDisplayName(String reportSetId, String blQualifiedName) throws JRScheduleException;

    /**
     * Both overloads return a Vector array. One selects values by BL and element names plus a
     * condition string; the other uses a DisplayName, an order-by expression and a row count.
     */
    public Vector[] getValueList(String rptSetId,String blName,String elementName,boolean distinct,String condition)
            throws JRScheduleException;

	public Vector[] getValueList(String rptSetId, DisplayName displayName,
			boolean distinct, String orderByExpression,int rowCount)
			throws JRScheduleException;

    public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException;

    public String getDataSetName(String rptSetId, String rptName,
                                 String engineKeyword, String compName) throws JRScheduleException;

    public String[] getAllAvailableBLColNamesForRsd(String rptSetId,
                                                    String rptName, String engineKeyword, String dataSetName) throws JRScheduleException;

    /**
     * Returns BrowseInfo entries for one component and group tree index, in the same array form as
     * the go* value queries.
     */
    public BrowseInfo[] getLogicRootGroup(String rptSetId,String rptName,
    		String engineKeyword, String compName, int groupTreeIdx)
            throws JRScheduleException;

    public void clearUndoRedoStack(String sRptSetId);

    /**
     * Takes a boolean stripCachePool flag and an archive file name with an absolute path.
     */
    public void saveRSD(String rptSetId, boolean stripCachePool,
                        String archiveFileNameWithAbsolutePath) throws JRScheduleException;

    /**
     * goTo, goUp, goDown and goToDetail share this parameter list. They take a flat int[] of group
     * indexes with a DbValue[] of keys, rather than the int[][] used by the BrowseInfo queries,
     * and they report errors through the listener array instead of a checked exception.
     */
    public ReportRst goTo(String rptSetId, String rptName, String engineKeyword,
                          String compName, int groupTreeIdx,
                          int[] groupIdxes, DbValue[] targetKeys, Properties props, EngineErrorListener[] engineErrListeners);

    public ReportRst goUp(String rptSetId, String rptName,
                          String engineKeyword, String compName, int groupTreeIdx,
                          int[] groupIdxes, DbValue[] targetKeys, Properties props, EngineErrorListener[] engineErrListeners);

    public ReportRst goDown(String rptSetId, String rptName,
                            String engineKeyword, String compName, int groupTreeIdx,
                            int[] groupIdxes, DbValue[] targetKeys, Properties props, EngineErrorListener[] engineErrListeners);

    public ReportRst goToDetail(String rptSetId, String rptName,
                                String engineKeyword, String compName, int groupTreeIdx,
                                int[] groupIdxes, DbValue[] targetKeys, Properties props, EngineErrorListener[] engineErrListeners);

    /**
     * Sets an int size for one report set and may throw JRSInvalidParameterException.
     */
    public void setSortMemorySize(String rptSetId, int sortMemorySize) throws JRSInvalidParameterException;

    public QueryCategory getQueryCategory(String rptSetId, String dsName,String queryName) throws JRScheduleException;

    /**
     * This method and the two getRefDataElement* methods that follow share the same parameter
     * list, with formula content placed between the data set name and the engine keyword.
     */
    public Hashtable getResouceDefaultProps(String rptSetId, String rptName,
                                            String dataSetName,String fmlContent,
                                            String engineKeyword) throws JRScheduleException;

    public BLNode getRefDataElementFromUnv(String rptSetId, String rptName,
                                           String dataSetName, String fmlContent,
                                           String engineKeyword) throws JRScheduleException;

    public BLNode getRefDataElementWithScope(String rptSetId, String rptName,
                                             String dataSetName, String fmlContent,
                                             String engineKeyword) throws JRScheduleException;

    public String[] getAllDataContainerNames(String rptSetId, String rptName,
                                             String engineKeyword) throws JRScheduleException;

    public Vector getConditionalFormatInfos(String rptSetId,
                                            String rptName, String engineKeyword, String fieldName)throws JRScheduleException;

    /**
     * Takes the same arguments as getConditionalFormatInfos but returns DisplayName entries
     * instead of a Vector.
     */
    public DisplayName[] getColNamesForConditionFormat(String rptSetId,
                                                       String rptName, String engineKeyword,
                                                       String fieldName) throws JRScheduleException;

    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope flyResourceScope) throws JRScheduleException;

    /**
     * Overload that narrows the scope to an object name and a property name.
     */
    public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope, String objName,String propertyName)
            throws JRScheduleException;

    public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException;

    public FlyFormulaInfo getFlyFormulaInfo(String rptSetId,
                                            FlyResourceScope scope,
                                            String flyFormulaName) throws JRScheduleException;

    public FlyMeasureInfo getFlyMeasureInfo(String rptSetId, FlyResourceScope scope, String flyMeasureName) throws JRScheduleException;

    /**
     * Both checks return a boolean: one for a proposed resource name and one for formula text.
     */
    public boolean checkFlyResourceName(String rptSetId, FlyResourceScope scope, String flyResourceName)
            throws JRScheduleException;

    public boolean checkFlyFormulaSyntax(String rptSetId, FlyResourceScope scope,String flyFormula)
            throws JRScheduleException;

    /**
     * Returns the BLNode for the removed resource; isUsedFlyResource below takes the same
     * arguments.
     */
    public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String flyResourceName)
            throws JRScheduleException;

    public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope,
                                     String flyResourceName) throws JRScheduleException;

    /**
     * addFlyFormula and addFlyMeasure both return the DisplayName of the new resource, whereas the
     * modify methods return a ReportRst.
     */
    public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info)
            throws JRScheduleException;

    public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info)
            throws JRScheduleException;

    /**
     * Takes the current name, the new info and a new DisplayName.
     */
    public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope,
                                      String flyName, FlyFormulaInfo flyInfo, DisplayName newDispName)
            throws JRScheduleException;

    public ReportRst modifyFlyMeasure(String rptSetId, FlyResourceScope scope,
                                      String currentFlyMeasureName, FlyMeasureInfo flyMeasureInfo, DisplayName displayName)
            throws JRScheduleException;

    /**
     * Returns a ParameterChangedListener for one report set.
     */
    public ParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException;
}
