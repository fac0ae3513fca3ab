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

/**
 * Design-time operations on open reports and report sets. DesignServiceFactory returns a new
 * instance per call.
 */
public interface DesignService
{
    public String getReportId();

    /**
     * Takes untyped Hashtable input and declares no checked exception. Failures can only come back
     * inside the ReportRst or as unchecked exceptions, and the same holds for the other ReportRst
     * methods without a throws clause.
     */
    public ReportRst openReport(Hashtable env);

    public ReportRst doAction(int actionName, Hashtable env);

    public Vector getParameter(Hashtable env);

    public JetRptReportSet getReportSetById(String reportSetId);

    public JetRptReportSet getReportSetByName(String reportSetName);

    public Vector getReportSheetNames(String reportSetName);

    public Vector getReportSheetNames(String reportSetName, int type);

    public Hashtable getReportSheetInfo(String reportName);

    public ReportInfo[] getRuntimeReportSheetInfo(String reportName);

    public Vector getDataContainers(String reportEntireName, String dataContainerId);


    public Vector getAvailableMappingNames(String reportName, String buffName, String dataSourceName);

    public Vector getColNameOnDataContainer(String reportName, String dataSetName, String mappingName);

    public Vector getFieldValues(String reportName, String dataSetName, String mappingName);

    public ReportRst exportTo(Hashtable env);

    public Communicator getCommunicator(String reportName, String chartName);

    public String[] getAvailableDrillMappingName(String reportName, String instName, JetRptObject object);

    public Hashtable getAvailableDrillBLName(String reportName, String instName, JetRptObject object);

    public HierarchyInfo[] getHierarchy(JetRptObject object);

    public boolean checkInsertDbfield(String reportName,
                                      String dataSetName,
                                      String selectTableName,
                                      String selectColumnName,
                                      String qualifiedTable);

    public String[] getMappingNamesInDataSet(String reportEntireName, String dataSetName, String keyword, String qualifiedTableName)
            throws JRScheduleException;

    public String[] getMappingNamesInDataSetForFilter(String reportEntireName, String dataSetName, String keyword, boolean isFilter, String qualifiedTableName)
            throws JRScheduleException;

    public String[] getMappingNamesInComponentForFilter(String reportEntireName, String instName, String keyword, boolean isFilter, String qualifiedTableName)
            throws JRScheduleException;

    public String[] getMappingNamesInComponent(String reportName, String instName, String keyword, String qualifiedTableName)
            throws JRScheduleException;

    public boolean isDbFiled(String reportEntireName, String instName, String displayName);

    public boolean isFormula(String reportEntireName, String instName, String displayName);

    public String[] getAvailableSumNamesForGroup(String reportEntireName, String name, String groupName);

    /**
     * Reports bad arguments with JRSInvalidParameterException instead of the JRScheduleException
     * most lookups here declare.
     */
    public String[] getAllSumMappingName(String reportEntireName,
                                         String instName,
                                         String resourceName,
                                         String groupInstName)
            throws JRSInvalidParameterException;

    public Vector getRptDbFieldMappingNames(String reportEntireName, String dataSetName, String keyword)
            throws JRScheduleException;

    public ReportRst openLinkReport(Hashtable env);

    public ReportRst openDetailReport(Hashtable env);

    public Vector getUsedDataSet(String reportEntireName, String comp, String refedReportName) throws JRScheduleException;

    public String[] getFormatTypes(String reportName, String instName, JetRptField field);

    public ReportRst nextRecordForDetail(String reportSetName, String reportName);

    public ReportRst prevRecordForDetail(String reportSetName, String reportName);

    public boolean hasNextRecordForDetail(String reportSetName, String reportName);

    public boolean hasPrevRecordForDetail(String reportSetName, String reportName);

    public ReportRst activeReportSheet(String reportSetName, String reportNameStr);

    public ReportRst openReportSheets(String reportSetName, String[] names, int rptSubIndex, Map paramSet);

    public ReportRst openReRunReport(Hashtable env);

    public ReportRst openBurstingRSDReport(Hashtable env);

    public String[] getDatasetNames(String reportEntireName, String instName, String mappingName) throws JRScheduleException;

    /**
     * One overload names a single object and the other passes a Hashtable environment. Both take
     * the error scope first.
     */
    public ReportRst resumeRunReport(int errorScope, String objectName);


    public ReportRst resumeRunReport(int errorScope, Hashtable env);


    public String getSelectNValue(JetRptObject object);

    public String getSelectTypeValue(JetRptObject object);

    public Vector getSelectTypeKeys(JetRptObject object);

    public int getSelectTypeIntValue(JetRptObject object);

    public String getSelectStartPositionValue(JetRptObject object);

    public JetRptCTAggInfo getAggInfo(JetRptCTCrossTab crossTab, int type);

    public boolean hasDisplayName(String reportEntireName, String groupName,String compName,String columnName) throws JRScheduleException;

    public Hashtable getSortDispName(String reportEntireName, String groupName, String compName,String columnName) throws JRScheduleException;

    public Hashtable getSearchDispName(String reportEntireName, String groupName, String compName,String columnName) throws JRScheduleException;

    public Hashtable getFilterDispName(String reportEntireName, String groupName, String compName,String columnName) throws JRScheduleException;

    public Hashtable getDrillDispName(String reportEntireName, String groupName, String compName,String columnName) throws JRScheduleException;


    public ReportViewInfo getReportInfo(String reportName, String obj) throws JRScheduleException;

    public void save(String reportSetName, boolean isOverWrite, boolean doAdminPage) throws JRScheduleException;

    public void saveAs(String newReportName, boolean isOverWrite, boolean doAdminPage, String uri) throws JRScheduleException;

    public void saveCatalogAs(String str, String uri) throws JRScheduleException;
    public String[] getChangeByResourceNames(String reportEntireName,String comp,String dbField,String formula,String keyword) throws JRScheduleException;
    
    public String[] getDetailReportDataSourceNames(String reportName, String compName, String col,String formula) throws JRScheduleException;

    public boolean canSortOnGroup(String reportName,String layerId,String layerType,String col,String columnId) throws JRScheduleException;

    public String[] getUsedDataSets(String reportEntireName, String comp, String dataSource) throws JRScheduleException;

    public String[] getRelevantReports(String reportSetName, String[] reportNames) throws JRScheduleException;

    public ReportRst refreshReport(String reportSetName,String reportName) throws JRScheduleException;

    public ReportRst closeReportSheets(String reportSetName, String[] reportNames) throws JRScheduleException;

    public void closeReport(String reportName) throws JRScheduleException;

    public ReportRst removeReportSheets(String reportSetName, String[] reportNames) throws JRScheduleException;


    public List getValueListForDataset(String reportEntireName, String comp, String dataSetName,String mappingName,int beginIndex,int count, String columnKeyword15)
            throws JRScheduleException;

    public List getOriginalValueListForComp(String reportEntireName,
                                            String compName, String bufferName,
                                            String dataSetName,
                                            int loadedCount, int unloadCount,
                                            String colKeyword) throws JRScheduleException;

    public List getCurrentValueListForComp(String reportEntireName,
                                           String compName, String bufferName,
                                           String dataSetName,
                                           int loadedCount, int unloadCount,
                                           String colKeyword) throws JRScheduleException;

    /**
     * Adds arrayMode to the overload above, and the other arguments keep the same order. The same
     * pairing holds for getCurrentValueListForComp.
     */
    public List getOriginalValueListForComp(String reportEntireName,
                                            String compName, String bufferName,
                                            String dataSetName,
                                            int loadedCount, int unloadCount, boolean arrayMode,
                                            String colKeyword) throws JRScheduleException;

    public List getCurrentValueListForComp(String reportEntireName,
                                           String compName, String bufferName,
                                           String dataSetName,
                                           int loadedCount, int unloadCount, boolean arrayMode,
                                           String colKeyword) throws JRScheduleException;

    public int getResourceSqlTypeForComp(String reportEntireName,
                                         String compName, String bufferName,
                                         String dataSetName, String colKeyword) throws JRScheduleException;

    public int getResourceSqlTypeForDataset(String reportEntireName,
                                            String bufferName, String variableName, String dataSetName, String colKeyword) throws JRScheduleException;

    public boolean isArray(String reportName, String bufferName,
                           String variableName, String dataBaseName, String colKeyword) throws JRScheduleException;

    public JetRptObject getObjectByInstName(String reportName,
                                            String bufferName, String medianInstName,String selectType) throws JRScheduleException;

    public boolean isValidForDrillToDetail(ActionWithValueInfo info);

    public void clearMem();

    public void clearMem(String reportEntireName);

    public boolean canUndo(String reportEntireName);

    public boolean canRedo(String reportEntireName);

    public ReportRst redo(String reportEntireName);

    public ReportRst undo(String reportEntireName);

    /**
     * logicRootNumber has the same int[][] type as BrowseInfo.getGroupNodeIndex(), and so do the
     * canGoDown, hasBranch and get*Values queries below.
     */
    public boolean canGoUp(String reportName,String bufferName,String layerId,String layerType, int logicRootIndex,int[][] logicRootNumber)
            throws JRScheduleException;

    public boolean canGoDown(String reportName,String bufferName,String layerId,String layerType, int logicRootIndex,int[][] logicRootNumber) throws JRScheduleException;

    public boolean hasBranch(String reportName,String bufferName,String layerId,String layerType, int logicRootIndex,int[][] logicRootNumber)
            throws JRScheduleException;

    /**
     * Results are BrowseInfo objects, whose int fields read -1 when their constructor did not set
     * them.
     */
    public BrowseInfo[] getAllGroupNames(String reportEntireName,
                                         String bufferName,
                                         String layerId, String layerType)
            throws JRScheduleException;

    public BrowseInfo[] getGoToValues(String reportName, String bufferName, String layerId,
                                      String layerType, int logicRootIndex,
                                      int[][] logicRootNumber,
                                      int groupIndex) throws JRScheduleException;

    public BrowseInfo[] getGoDownBranches(String reportName, String bufferName, String layerId,
                                          String layerType, int logicRootIndex, int[][] logicRootNumber)
            throws JRScheduleException;

    public BrowseInfo[] getGoDownValues(String reportName, String bufferName, String layerId,
                                        String layerType, int logicRootIndex, int[][] logicRootNumber,
                                        int contentIndex) throws JRScheduleException;

    public BrowseInfo[] getGoUpValues(String reportName, String bufferName, String layerId,
                                      String layerType, int logicRootIndex, int[][] logicRootNumber)
            throws JRScheduleException;

    public Vector getBrowseSortRange(String reportName,
                                     String compName, String bufferName,
                                     String dataSourceName
    ) throws JRScheduleException;

    public Vector getBrowseSortByOtherRange(String reportName,
                                            String layerId, String containerInstName,
                                            String originalMappName) throws JRScheduleException;

    /**
     * Throws JRSInvalidParameterException rather than JRScheduleException, as
     * getSortContainerForBrowseAction below also does.
     */
    public IExpression getIExpressionForBrowseAction(String name,
                                                     String layerId, String layerType, String mappingName) throws JRSInvalidParameterException;

    public JetRptSortContainer getSortContainerForBrowseAction(
            String name,
            String layerId, String layerType, String mappingName) throws JRSInvalidParameterException;

    /**
     * compName comes before bufferName here, but after it in getBottomNValues.
     */
    public DbValue[] getTopNValues(String reportEntireName, String compName,
                                   String bufferName, String dataSetName, int num, String member, int field)
            throws JRScheduleException;

    /**
     * bufferName comes before compName here, the reverse of getTopNValues. Swapping them still
     * compiles, since both are Strings.
     */
    public DbValue[] getBottomNValues(String name, String bufferName,
                                      String compName, String dataSetName,
                                      int num, String member, int field) throws JRScheduleException;

    public String[] getSubEngineKeyword(String reportEntireName, String comp) throws JRScheduleException;

    public JetRptReport getReport(String reportEntireName, String comp,
                                  String dataContainerName) throws JRScheduleException;

    public boolean isAlphabeticOrder(String reportEntireName,
                                     String layerId, String type,
                                     String containerInstName) throws JRScheduleException;

    public BLNode getRefDataElement(String reportEntireName,
                                    String bufferName, String containerInstName,
                                    String mappingName, String resourceName) throws JRScheduleException;

    public String getCSSFileName(String reportEntireName, String mappingName) throws JRScheduleException;

    public ReportRst runReportForRsd(String reportEntireName);

    /**
     * Overload narrowed to one layer and container; refresh(String) below takes only the report
     * name.
     */
    public ReportRst refresh(String reportEntireName, String layerId, String layerType, String containerInstName) throws JRScheduleException;

    public ReportRst refresh(String reportEntireName) throws JRScheduleException;

    public JBusinessLogic getBusinessLogic(String reportEntireName,
                                           String bufferName, String layerId,
                                           String layerType) throws JRScheduleException;

    public boolean isBaseOnBusinessLogic(String reportEntireName,
                                         String bufferName, String layerId,
                                         String containerInstName) throws JRScheduleException;

    public ReportStatus getReportStatus(String reportEntireName,
                                        String reportName) throws JRScheduleException;

    public void toBusinessCubeComp(String reportEntireName, String dataSetName, String instName, String dataSource)
            throws JRScheduleException;

    public boolean canConvertToRC(String reportEntireName, String bufferName,
                                  String layerId, String containerInstName)
            throws JRScheduleException;

    public Vector getReportUsedRCName(String reportEntireName, String dataSetName, String dataSource) throws JRScheduleException;

    public Vector getRCNameForUsedDataSet(String reportEntireName,
                                          String bufferName, String refedDataSet) throws JRScheduleException;

    public String getRCNameForComp(String reportEntireName,
                                   String dataSetName, String dataSource, String crosstabInsName) throws JRScheduleException;

    public List getAllBLNames(String reportEntireName, Map env) throws JRScheduleException;

    public JBusinessLogic getBusinessLogicFromName(String reportEntireName,
                                                   String blName, String bufferName,
                                                   String dataSetName) throws JRScheduleException;

    public boolean isBlankDataComponent(String reportEntireName,
                                        String instName, String bufferName,
                                        String dataSetName) throws JRScheduleException;

    public DisplayNameInformation getDisplayNameInfomationInDataSet(
            String reportEntireName, String dataSetName, String dataSource,
            String qualifiedTable)
            throws JRScheduleException;

    public DisplayNameInformation getDisplayNameInfomationInComponent(
            String reportEntireName, String bufferName, String dataSetName,
            String qualifiedTable)
            throws JRScheduleException;

    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String reportEntireName, String containerInstName,
                                                                    String qualifiedTableName, String statementInstName)
            throws JRScheduleException;

    public DrillPathInfo getDrillPathInfo(String reportEntireName,
                                          String dataSetName, String dataSource,
                                          String qualifiedTableName)
            throws JRScheduleException;

    public boolean canReset(String reportEntireName,
                            String dataSetName, String resourceName,
                            String containerInstName) throws JRScheduleException;

    public ReportRst setLimitedRecords(String reportEntireName, int limit);

    public ReportRst changeParameterValues(String reportEntireName, Map env);

    public boolean canConvertToChart(String reportEntireName, String dataSetName, String dataSource, String crosstabInsName)
            throws JRScheduleException;

    public boolean canConvertToCrosstab(String reportEntireName, String bufferName,
                                        String dataSetName, String logicPanelInsname)
            throws JRScheduleException;

    public ReportRst stopLayout(String reportEntireName, String layerId);

    public boolean isMainBandedObject(String reportEntireName,
                                      String bufferName, String dataSetName,
                                      String instName) throws JRScheduleException;

    public int getDataSqlType(String reportEntireName, String bufferName,
                              String dataSetName, BLNode node, String columnName)
            throws JRScheduleException;

    public IExpressionInfo getPreFilter(String reportEntireName,
                                        String bufferName, String containerName, String dataSetName) throws JRScheduleException;

    public ResourceListInfo getAvailableRscNames(String reportName, String group)  throws JRScheduleException;

    public ResourceListInfo getAvailableRscNames(String reportName, String group, String mappingName)  throws JRScheduleException;

    public IExpressionFactory getIExpFactory(String reportEntireName,
                                             String bufferName) throws JRScheduleException;

    public IExpressionInfo[] getAllPreFilterInfo(String reportEntireName,
                                                 String bufferName) throws JRScheduleException;

    public boolean canDoPreFilter(String reportName, String bufferName,
                                  String containerName, String dataSetName)
            throws JRScheduleException;

    public String getBlDisplayName(String reportName, String blName) throws JRScheduleException;

    public Vector[] getValueList(String reportName,String objectInstName,String formulaName,boolean isDistinct,String constainerName)
            throws JRScheduleException;

	/**
	 * Takes a DisplayName in place of the object and formula names, and adds topCount.
	 */
	public Vector[] getValueList(String reportName, DisplayName dMatrix,
			boolean isDistinct, String constainerName,int topCount)
			throws JRScheduleException;

    public boolean isNoRecordForDetailDataContainer(String reportEntireName, String bufferName) throws JRScheduleException;

    public String getDataSetName(String reportEntireName, String bufferName,
                                 String tempName, String relType) throws JRScheduleException;

    public String[] getAllAvailableBLColNamesForRsd(String reportEntireName,
                                                    String group, String subGroup, String mappingName) throws JRScheduleException;

    public BrowseInfo[] getLogicRootGroup(String reportName,String dataSetName,
    		String mappingName, String containerName, int logicRootIndex)
            throws JRScheduleException;

    public void clearUndoRedoStack(String reportEntireName);

    public void saveRSD(String reportEntireName, boolean doOverwrite,
                        String filePath) throws JRScheduleException;

    /**
     * goTo, goUp, goDown and goToDetail take a one-dimensional groupNodeIndex, unlike the int[][]
     * in BrowseInfo and in the browse queries above. They declare no checked exception either.
     */
    public ReportRst goTo(String reportName, String bufferName, String layerId,
                          String layerType, int branchIndex,
                          int[] groupNodeIndex, DbValue[] value, Properties info, EngineErrorListener[] listeners);

    public ReportRst goUp(String reportName, String bufferName,
                          String layerId, String layerType, int branchIndex,
                          int[] groupNodeIndex, DbValue[] value, Properties info, EngineErrorListener[] listeners);

    public ReportRst goDown(String reportName, String bufferName,
                            String layerId, String layerType, int branchIndex,
                            int[] groupNodeIndex, DbValue[] value, Properties info, EngineErrorListener[] listeners);

    public ReportRst goToDetail(String reportName, String bufferName,
                                String layerId, String layerType, int branchIndex,
                                int[] groupNodeIndex, DbValue[] value, Properties info, EngineErrorListener[] listeners);

    /**
     * Declares JRSInvalidParameterException rather than JRScheduleException.
     */
    public void setSortMemorySize(String reportEntireName, int size) throws JRSInvalidParameterException;

    public QueryCategory getQueryCategory(String reportEntireName, String comp,String dsKeyword) throws JRScheduleException;

    public Hashtable getResouceDefaultProps(String reportEntireName, String bufferName,
                                            String dataSetName,String columnName,
                                            String displayName) throws JRScheduleException;

    public BLNode getRefDataElementFromUnv(String reportEntireName, String blName,
                                           String unvName, String dataSetName,
                                           String columnName) throws JRScheduleException;

    public BLNode getRefDataElementWithScope(String reportEntireName, String resourceFullName,
                                             String columnName, String dataSetName,
                                             String methodName) throws JRScheduleException;

    public String[] getAllDataContainerNames(String reportEntireName, String dataSetName,
                                             String mappingName) throws JRScheduleException;

    public Vector getConditionalFormatInfos(String reportEntireName,
                                            String bufferName, String layerId, String containerInstName)throws JRScheduleException;

    public DisplayName[] getColNamesForConditionFormat(String reportEntireName,
                                                       String bufferName, String layerType,
                                                       String layerId) throws JRScheduleException;

    public DisplayName[] getFlyFormulaDisplayNames(String reportSetName, FlyResourceScope scope) throws JRScheduleException;

    /**
     * Overload that narrows the scope further by instance and container names.
     */
    public DisplayName[] getFlyFormulaDisplayNames(String reportEntrieName, FlyResourceScope scope, String instName,String containerInst)
            throws JRScheduleException;

    public DisplayName[] getFlyMeasureDisplayNames(String reportSetName, FlyResourceScope scope) throws JRScheduleException;

    public FlyFormulaInfo getFlyFormulaInfo(String reportEntrieName,
                                            FlyResourceScope flyFormulaLevel,
                                            String displayName) throws JRScheduleException;

    public FlyMeasureInfo getFlyMeasureInfo(String reportEntrieName, FlyResourceScope level, String displayName) throws JRScheduleException;

    public boolean checkFlyResourceName(String reportEntrieName, FlyResourceScope level, String displayName)
            throws JRScheduleException;

    public boolean checkFlyFormulaSyntax(String reportEntrieName, FlyResourceScope level,String formulaSyntax)
            throws JRScheduleException;

    public BLNode removeFlyResource(String reportEntrieName, FlyResourceScope level, String displayName)
            throws JRScheduleException;

    public boolean isUsedFlyResource(String reportEntrieName, FlyResourceScope level,
                                     String resourceName) throws JRScheduleException;

    public DisplayName addFlyFormula(String reportEntrieName, FlyResourceScope level, FlyFormulaInfo formula)
            throws JRScheduleException;

    public DisplayName addFlyMeasure(String reportEntrieName, FlyResourceScope level, FlyMeasureInfo measure)
            throws JRScheduleException;

    public ReportRst modifyFlyFormula(String reportEntrieName, FlyResourceScope level,
                                      String displayName, FlyFormulaInfo formula, DisplayName newDispName)
            throws JRScheduleException;

    public ReportRst modifyFlyMeasure(String reportEntrieName, FlyResourceScope level,
                                      String displayName, FlyMeasureInfo formula, DisplayName newDispName)
            throws JRScheduleException;

    public ParameterChangedListener getParamValueChangeListener(String reportEntrieName) throws JRScheduleException;
}
