/*
 * Adds PLS results for each report set on top of the data-set information kept by RSDInfo. initPLS
 * walks every report and view of each report set engine and collects data containers whose
 * security flag is on. For each one it builds a JGroupTreePLS from the secured group panels in the
 * matching container's common group tree, and stores it under the container's data set name in a
 * per-report-set PLSRptSetResult. The lookup methods first consult the superclass's data set names
 * and then fall back to these results. rptSetResults is only filled by initPLS, and clearMem
 * releases the trees and the group tree tools.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.CommGroupTreeTool;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public class RSDBurstingInfo
    extends RSDInfo {
  
  /**
   * Return codes of getDataSetType: a data set the superclass already knows, one backed by a
   * permission table, or one backed by a record index.
   */
  public static final int NORMAL_DATA = 1;
  public static final int PERMISSION_TABLE = 2;
  public static final int RECORD_INDEX = 3;
  
  /**
   * One slot per report set name, indexed like getRptSetNames() and super.getDataSetInfos(). It
   * stays null until initPLS runs, so calls that reach it earlier fail.
   */
  private PLSRptSetResult[] rptSetResults;
  
  public RSDBurstingInfo() {
    super(false);
  }
  
  /**
   * Returns a new Vector, so callers can change it without touching the superclass's list.
   * Example: superclass names [A] plus PLS results for B and C give [A, B, C], with the PLS names
   * in HashMap key order.
   */
  public Vector getDataSetInfos(int indx) {
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "RSDBurstingInfo.getDataSetInfos()..., indx: " + indx);
    }
    Vector[] infos = super.getDataSetInfos();
    Vector v = null;
    // A report set with no ordinary data set names still gets an empty Vector, so PLS names can be
    // appended.
    if (infos[indx] == null) {
      v = new Vector();
    } else {
      v = new Vector( infos[indx] );
    }
    if (rptSetResults[indx] != null) {
      PLSRptSetResult rptSetResult =
          rptSetResults[indx];
      if (rptSetResult.dataSetResults != null && !rptSetResult.dataSetResults.isEmpty()) {
        v.addAll( rptSetResult.dataSetResults.keySet() );
      }
    }
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetInfos()..., return: " + v);
    }
    return v;
  }
  
  /**
   * Names known to the superclass win, so a name present in both places is reported as
   * NORMAL_DATA.
   */
  public int getDataSetType(int indx, String dataSetName) {
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "RSDBurstingInfo.getDataSetType()..., indx: " + indx + " dataSetName: " + dataSetName);
    }
    Vector[] infos = super.getDataSetInfos();
    if (infos[indx] != null && infos[indx].contains(dataSetName)) {
      if (JRLog.isTrace(6)) {
        Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: NORMAL_DATA");
      }
      return NORMAL_DATA;
    }
    PLSRptSetResult rptSetResult = rptSetResults[indx];
    if (rptSetResult != null) {
      HashMap dataSetResults = rptSetResult.dataSetResults;
      if (dataSetResults != null && dataSetResults.containsKey(dataSetName)) {
        PLSDataSetResult result = (PLSDataSetResult) dataSetResults.get(dataSetName);
        
        // Mirrors addDataSetResult, which stores a recordIndex whenever record or column security
        // is on, and a permissionTable only when both are off.
        if (result.isRecSec() || result.isColSec()) {
          if (JRLog.isTrace(6)) {
            Tools.logTrace(6,
                "End of RSDBurstingInfo.getDataSetType()..., return: RECORD_INDEX");
          }
          return RECORD_INDEX;
        } else {
          if (JRLog.isTrace(6)) {
            Tools.logTrace(6,
                "End of RSDBurstingInfo.getDataSetType()..., return: PERMISSION_TABLE");
          }
          return PERMISSION_TABLE;
        }
      }
    }
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6,
          "End of RSDBurstingInfo.getDataSetType()..., return: -1");
    }
    // Returned both for unknown names and for report sets where initPLS found no secured
    // container.
    return -1;
  }
  
  /**
   * Returns null for a data set with record or column security, because addDataSetResult fills
   * only recordIndex there. It is also null when the group tree had no secured group panels.
   */
  public JGroupTreePLS getPermissionTable(int indx, String dataSetName) {
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "RSDBurstingInfo.getPermissionTable()..., indx: "
          + indx + " dataSetName: " + dataSetName);
    }
    PLSRptSetResult rptSetResult = rptSetResults[indx];
    if (rptSetResult != null) {
      HashMap dataSetResults = rptSetResult.dataSetResults;
      if (dataSetResults != null && dataSetResults.containsKey(dataSetName)) {
        PLSDataSetResult result = (PLSDataSetResult) dataSetResults.get(dataSetName);
        if (JRLog.isTrace(6)) {
          Tools.logTrace(6, "End of RSDBurstingInfo.getPermissionTable()..., return: "
              + result.permissionTable);
        }
        return result.permissionTable;
      }
    }
    
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6,
          "End of RSDBurstingInfo.getPermissionTable()..., return: null");
    }
    return null;
  }
  
  /**
   * The counterpart of getPermissionTable. It is non-null only for data sets whose parent data set
   * has record or column security and whose group tree yielded PLS infos.
   */
  public JGroupTreePLS getRecordIndex(int indx, String dataSetName) {
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "RSDBurstingInfo.getRecordIndex()..., indx: "
          + indx + " dataSetName: " + dataSetName);
    }
    PLSRptSetResult rptSetResult = rptSetResults[indx];
    if (rptSetResult != null) {
      HashMap dataSetResults = rptSetResult.dataSetResults;
      if (dataSetResults != null && dataSetResults.containsKey(dataSetName)) {
        PLSDataSetResult result = (PLSDataSetResult) dataSetResults.get(dataSetName);
        if (JRLog.isTrace(6)) {
          Tools.logTrace(6, "End of RSDBurstingInfo.getRecordIndex()..., return: "
              + result.recordIndex);
        }
        return result.recordIndex;
      }
    }
    
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6,
          "End of RSDBurstingInfo.getRecordIndex()..., return: null");
    }
    return null;
  }
  
  /**
   * Gives the name of the data set that the secured container's extended data set is based on, as
   * captured in addDataSetResult. It returns null for names without a PLS result.
   */
  public String getBasedDataSetName(int indx, String dataSetName) {
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, "RSDBurstingInfo.getBasedDataSetName()..., indx: "
          + indx + " dataSetName: " + dataSetName);
    }
    PLSRptSetResult rptSetResult = rptSetResults[indx];
    if (rptSetResult != null) {
      HashMap dataSetResults = rptSetResult.dataSetResults;
      if (dataSetResults != null && dataSetResults.containsKey(dataSetName)) {
        PLSDataSetResult result = (PLSDataSetResult) dataSetResults.get(dataSetName);
        if (JRLog.isTrace(6)) {
          Tools.logTrace(6, "End of RSDBurstingInfo.getBasedDataSetName()..., return: "
              + result.basedDataSetName);
        }
        return result.basedDataSetName;
      }
    }
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6,
          "End of RSDBurstingInfo.getBasedDataSetName()..., return: null");
    }
    return null;
  }
  
  /**
   * Returns a bit mask. For ordinary data sets it is computed live from DataSetLogic. For PLS data
   * sets it is the stored status, which always carries bit 2. Example: an ordinary set with both
   * securities gives 4 | 1 = 5, and a PLS set with record security only gives 2 | 4 = 6.
   */
  public int getDataSetStatus(int indx, String dataSetName) {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, 
          "RSDBurstingInfo.getDataSetStatus()..., indx: " + indx + " dataSetName: " + dataSetName);
    }
    
    Vector[] dataSetInfos = super.getDataSetInfos();
    if (dataSetInfos[indx] != null && dataSetInfos[indx].contains(dataSetName)) {
      JetRptDataSet dataSet = super.getRptSets()[indx].getDataSet(dataSetName);
      DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
      
      // status bits: 4 = record security, 1 = column security
      int status = 0;
      if ( logic.hasRecSec(dataSet) ) {
        status |= 4;
      }
      if ( logic.hasColSec(dataSet) ) {
        status |= 1;
      }
      return status;
    } else {
      PLSRptSetResult rptSetResult =
          rptSetResults[indx];

      if (rptSetResult != null) {
        HashMap dataSetResults = rptSetResult.dataSetResults;
        if (dataSetResults != null && dataSetResults.containsKey(dataSetName)) {
          PLSDataSetResult dsResult = (PLSDataSetResult)dataSetResults.get(dataSetName);
          return dsResult.status;
        }
      }
    }
    
    // Falling through here means no security, the same value an ordinary data set without record
    // or column security returns.
    if (JRLog.isTrace(5)) {
      JRLog.trace(5,
          "End of RSDBurstingInfo.getDataSetStatus(), no such data set info, return no security. ");
    }
    return 0;
  }
  
  /**
   * rptSetEngines is keyed by the boxed report set index, so key i must hold the engine for
   * getRptSetNames()[i]. Each call rebuilds rptSetResults from scratch.
   */
  public void initPLS(Map rptSetEngines) 
      throws JRScheduleException, JRStopEngineException, DSException {
    String[] rptSetNames = getRptSetNames();
    if (rptSetNames == null) {
      return;
    }
    rptSetResults = new PLSRptSetResult[rptSetNames.length];
    
    for (int i = 0; i < rptSetNames.length; i ++) {
      // Every slot gets an object even if it finds nothing, so later lookups see a result whose
      // dataSetResults map may be null.
      rptSetResults[i] = new PLSRptSetResult();
      
      JRptSetEngine rptSetEngine = (JRptSetEngine)
          rptSetEngines.get(new Integer(i));
      String[] rptNames = rptSetEngine.getReportNames();
      
      for (int j = 0; rptNames != null && j < rptNames.length; j ++) {
        JRSReportEngine rptEngine = rptSetEngine.getReportEngine(rptNames[j]);
        String[] viewNames = rptEngine.getViewNames();
        
        for (int k = 0; viewNames != null && k < viewNames.length; k ++) {
          // findReport looks up by report name only, so every view of a report scans the same
          // template.
          JetRptReport rpt = findReport(i, rptNames[j], viewNames[k]);
          List secContainers = collectSecuredContainers(rpt);
          // Views without secured containers are skipped before their view engine is fetched.
          if (secContainers == null || secContainers.isEmpty()) {
            continue;
          }
          JReportEngine rEngine = rptEngine.getViewEngine(viewNames[k]);
          for (int m = 0; m < secContainers.size(); m ++) {
            // Each secured container adds or overwrites one data set result. Containers of several
            // views in one report set share a single map, so the same data set name keeps only the
            // last result.
            addDataSetResult(i, (JetRptDataContainer)secContainers.get(m), rEngine);
          }
        }
      }
    }
  }
  
  /**
   * Per-set results are released before the superclass clears its own state. The result maps
   * themselves are kept, so data set names still appear afterwards, with null trees.
   */
  public void clearMem() {
    if (rptSetResults != null) {
      for (int i = 0; i < rptSetResults.length; i ++) {
        if (rptSetResults[i] != null) {
          ((PLSRptSetResult)rptSetResults[i]).releaseResources();
        }
      }
    }
    super.clearMem();
  }
  
  private JetRptReport findReport(int rptSetIndex, String rptName, String viewName) {
    return getRptSets()[rptSetIndex].getReport(rptName);
  }
  
  /**
   * Collects secured containers depth-first from the report body, with each parent listed before
   * its descendants.
   */
  private List collectSecuredContainers(JetRptReport rpt) {
    Tools.logTrace(6, "RSDBurstingInfo.splitTemplate()...");
    
    JetRptReportBody body = rpt.getRptBody();
    List secureds = new ArrayList();
    
    DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
    logic.getChildBindableDataContainer(body);
    collectContainers( body, logic, secureds );
    
    if (JRLog.isTrace(6)) {
      Tools.logTrace(6, 
          "End of RSDBurstingInfo.splitTemplate()..., return: " + secureds);
    }
    return secureds;
  }
  
  private void collectContainers(JetRptDataContainer parentContainer, 
      DataContainerLogic logic, List secureds) {
    // boundedSpecialDataset is applied to each secured container before it is recorded. Children
    // are still visited, so nested secured containers are collected too.
    if ( hasPageSecurity(parentContainer) ) {
      logic.boundedSpecialDataset(parentContainer);
      secureds.add(parentContainer);
    }
    List childs = logic.getChildBindableDataContainer(parentContainer);
    if (childs != null && !childs.isEmpty()) {
      for (int i = 0; i < childs.size(); i ++) {
        collectContainers((JetRptDataContainer)childs.get(i), logic, secureds);
      }
    } else {
      return ;
    }
  }
  
  /**
   * Only section objects and new-style tables can carry the security flag. Every other container
   * type counts as unsecured.
   */
  private boolean hasPageSecurity(JetRptDataContainer container) {
    if (container instanceof JetRptSectionObject) {
      return ((JetRptSectionObject)container).isSecurity();
    }
    if (container instanceof JetRptNewTable) {
      return ((JetRptNewTable)container).isSecurity();
    }
    return false;
  }
  
  /**
   * One CommGroupTreeTool is cached per report/view pair within a report set, so all secured
   * containers of one view share it. releaseResources later closes its queries. The cache relies
   * on KeyReportView's equals and hashCode for hits.
   */
  private void addDataSetResult(int rptSetIndex, JetRptDataContainer secureContainer,
      JReportEngine viewEngine) throws JRScheduleException, JRStopEngineException, DSException {
    ReportViewCenter rvc = viewEngine.getReportViewCenter();
    String rptName = rvc.getRptCenter().getRptName();
    String viewName = rvc.getViewName();
    
    KeyReportView rptView = new KeyReportView(rptName, viewName);
    CommGroupTreeTool commGtTool;
    if ( !rptSetResults[rptSetIndex].hasTool(rptView) ) {
      commGtTool = new CommGroupTreeTool( viewEngine );
      rptSetResults[rptSetIndex].putTool(rptView, commGtTool);
    } else {
      commGtTool = rptSetResults[rptSetIndex].getTool(rptView); 
    }
    
    String instName = secureContainer.getInstName();
    // The container is looked up again by instance name in the view engine's report, and the group
    // tree is built from that object rather than from the template container collected earlier.
    JetRptDataContainer parentt = (JetRptDataContainer)
      viewEngine.getReport().nameToObject(instName);
    Group parentCommGroupTree = null;

    try {
      parentCommGroupTree = commGtTool.getCommGroupTree(parentt);
    } catch (JRScheduleException e) {
      // Logged at level 5 and rethrown unchanged, which aborts initPLS for all remaining
      // containers.
      JRLog.trace(5, e);
      throw e;
    }
    
    // Record and column security are read from the data set of the looked-up container, not from
    // the secured container's own extended data set.
    DataSet parentDataSet = ReportTools.getDataSet(parentt);
    DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
    boolean hasRecSec = dataSetLogic.hasRecSec(parentDataSet);
    boolean hasColSec = dataSetLogic.hasColSec(parentDataSet);
    
    // The secured container's data set is cast to JetRptExtendsDataSet. Its name becomes the
    // result key, and its based data set's name is stored alongside.
    JetRptExtendsDataSet dataSet = (JetRptExtendsDataSet)ReportTools.getDataSet(secureContainer);
    PLSDataSetResult result = new PLSDataSetResult(
        dataSet.getName(), dataSet.getBasedDataSet().getName(), hasRecSec, hasColSec);
    PLSInfo[] plsInfos = getPLSInfos(parentCommGroupTree);
    // With no secured group panels both trees stay null. The result is still stored, and its
    // status still has bit 2 set.
    if (plsInfos != null) {
      if ( !hasRecSec && !hasColSec ) {
        result.permissionTable = new JGroupTreePLS(parentCommGroupTree, plsInfos);
      } else {
        result.recordIndex = new JGroupTreePLS(parentCommGroupTree, plsInfos);
      }
    }
    
    rptSetResults[rptSetIndex].putDataSetResult(result.dataSetName, result);
  }
  
  /**
   * Returns null instead of an empty array when no group model yields info, which is the case
   * addDataSetResult tests for.
   */
  private PLSInfo[] getPLSInfos(Group commGroupTree) throws DSException {
    ArrayList plsInfos = new ArrayList();
    collectPLSInfos(commGroupTree.getGroupModel(), plsInfos);
    PLSInfo[] infos = null;
    if ( !plsInfos.isEmpty() ) {
      infos = (PLSInfo[])plsInfos.toArray( new PLSInfo[plsInfos.size()] );
    }
    return infos;
  }
  
  /**
   * Follows the nextGroupModel chain recursively and appends infos in chain order, skipping group
   * models that return null.
   */
  private void collectPLSInfos(GroupModel groupModel, ArrayList result) throws DSException {
    PLSInfo info = getPLSInfo(groupModel);
    if ( info != null) {
      result.add( info );
    }
    if ( groupModel.nextGroupModel() != null ) {
      collectPLSInfos(groupModel.nextGroupModel(), result);
    }
  }
  
  /**
   * Only group models created by a JetRptGroupPanel with security switched on produce an info,
   * tagged with the model's group index. Grant, group and role may each be null.
   */
  private PLSInfo getPLSInfo(GroupModel groupModel) throws DSException {
    Object groupPanel = groupModel.getModelCreater();
    if (groupPanel != null && groupPanel instanceof JetRptGroupPanel) {
      JetRptGroupPanel panel = (JetRptGroupPanel)groupPanel;
      if ( !panel.isSecurity() ) {
        return null;
      }
      PLSGrant plsGrant = getGrant(panel);
      PLSGroup plsGroup = getGroup(panel);
      PLSRole plsRole = getRole(panel);
      PLSCascade plsCascade = getCascade(panel);
      return new PLSInfo(groupModel.getGroupIndex(), plsGrant, plsGroup, plsRole, plsCascade);
    } else {
      return null;
    }
  }
  
  /**
   * In formula mode the formula name is upper-cased and an empty one gives no grant. For example,
   * "myGrant" becomes "MYGRANT" with isFormula true. Otherwise sNGrant is used as it is, and a
   * null value yields no grant.
   */
  private PLSGrant getGrant(JetRptGroupPanel panel) {
    String fValue = null;
    boolean isFormula = panel.bFGrant;
    if (isFormula) {
      if (panel.cFGrant != null && panel.cFGrant.length() > 0) {
        fValue = panel.cFGrant.toUpperCase();
      }
    } else {
      fValue = panel.sNGrant;
    }
    return fValue == null ? 
        null : new PLSGrant(isFormula, fValue);
  }
  
  /**
   * Never returns null. A non-formula cascade becomes the text "true" or "false" from bNCascade.
   */
  private PLSCascade getCascade(JetRptGroupPanel panel) {
    String cascade = null;
    boolean isFormula = panel.bFCascade;
    if (isFormula) {
      cascade = panel.cFCascade;
    } else {
      cascade = String.valueOf(panel.bNCascade);
    }
    return new PLSCascade(isFormula, cascade);
  }
  
  /**
   * When the Groups property is changed by another object, the attached formula name is
   * upper-cased. Otherwise the literal text is used, and null or empty text yields no PLSGroup.
   */
  private PLSGroup getGroup(JetRptGroupPanel panel) {
    JetString groups = (JetString)panel.getPropertyByName("Groups");
    
    String pValue = null;
    boolean isFormula = groups.isChangeByOther();
    if (isFormula) {
      String formula = (String)groups.getChangeByObject();
      pValue = formula.toUpperCase();
    } else {
      if (!groups.isNull() && groups.get().length() > 0) {
        pValue = groups.get();
      }
    }
    return pValue == null ?
        null : new PLSGroup(isFormula, pValue);
  }
  
  /**
   * Same rule as getGroup, applied to the Roles property.
   */
  private PLSRole getRole(JetRptGroupPanel panel) {
    JetString roles = (JetString)panel.getPropertyByName("Roles");
    
    String rValue = null;
    boolean isFormula = roles.isChangeByOther();
    if (isFormula) {
      String formula = (String)roles.getChangeByObject();
      rValue = formula.toUpperCase();
    } else {
      if (!roles.isNull() && roles.get().length() > 0) {
        rValue =roles.get();
      }
    }
    return rValue == null ? 
        null : new PLSRole(isFormula, rValue);
  }
  
  /**
   * Result for one secured data set. At most one of permissionTable and recordIndex is set, chosen
   * by the parent data set's security.
   */
  private class PLSDataSetResult {
    private final String dataSetName;
    private final String basedDataSetName;
    private final int status;
    private JGroupTreePLS permissionTable;
    private JGroupTreePLS recordIndex;
    
    private PLSDataSetResult(String dataSetName, String basedDataSetName,
        boolean hasRecSec, boolean hasColSec) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 
            "RSDBurstingInfo$PLSDataSetResult()..., dataSetName: " + dataSetName + 
            " basedDataSetName: " + basedDataSetName + " hasRecSec: " + hasRecSec + 
            " hasColSec: " + hasColSec);
      }
      
      this.dataSetName = dataSetName;
      this.basedDataSetName = basedDataSetName;
      // status bits: 2 = PLS, 4 = record security, 1 = column security
      status = 2 | (hasRecSec ? 4 : 0) | (hasColSec ? 1 : 0);
      
      if (JRLog.isTrace(6)) {
        JRLog.trace(6, 
            "End of RSDBurstingInfo$PLSDataSetResult()..., status: " + status);
      }
    }
    
    /**
     * Tests bit 4 alone, so the always-set bit 2 does not interfere.
     */
    private boolean isRecSec() {
      return 4 ==
          (status & 4);
    }

    private boolean isColSec() {
      return 1 ==
          (status & 1);
    }
    
    /**
     * Only the tree references are dropped. The name, based name and status survive, so status and
     * type lookups still answer after clearMem.
     */
    private void reset() {
      this.permissionTable = null;
      this.recordIndex = null;
    }
  }
  
  /**
   * Holds a report set's PLS state. Both maps are created lazily on first put, so a report set
   * without secured containers keeps them null.
   */
  private class PLSRptSetResult {
    private HashMap dataSetResults;
    private HashMap commGroupTreeTools;
    
    private PLSRptSetResult() {
      
    }
    
    private void putDataSetResult(String dataSetName, PLSDataSetResult result) {
      if (dataSetResults == null) {
        dataSetResults = new HashMap();
      }
      dataSetResults.put(dataSetName, result);
    }
    
    private boolean hasTool(KeyReportView rptView) {
      return commGroupTreeTools != null && commGroupTreeTools.containsKey(rptView);
    }
    
    private void putTool(KeyReportView rptView, CommGroupTreeTool commGtTool) {
      if (commGroupTreeTools == null) {
        commGroupTreeTools = new HashMap();
      }
      commGroupTreeTools.put(rptView, commGtTool);
    }
    
    private CommGroupTreeTool getTool(KeyReportView rptView) {
      return commGroupTreeTools == null ? 
          null : (CommGroupTreeTool)commGroupTreeTools.get(rptView);
    }
    
    /**
     * Drops the trees of every data set result, then calls closeAllQuerysNonReUsedForCommGT on
     * each cached tool. Neither map is emptied.
     */
    private void releaseResources() {
      if (dataSetResults != null) {
        Iterator it = dataSetResults.keySet().iterator();
        while (it.hasNext()) {
          PLSDataSetResult result = (PLSDataSetResult)dataSetResults.get(it.next());
          result.reset();
        }
      }
      
      if ( commGroupTreeTools != null) {
        Iterator it = commGroupTreeTools.keySet().iterator();
        while (it.hasNext()) {
          Object rptView = it.next();
          CommGroupTreeTool tool = (CommGroupTreeTool)commGroupTreeTools.get(rptView);
          if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "close commGtTool..., rptView: " + rptView + " tool: " + tool);
          }
          tool.closeAllQuerysNonReUsedForCommGT();
        }
      }
    }
  }
}
