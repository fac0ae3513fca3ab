package jet.rptservice.engine.infocenter;

import com.mirevo.jdbc.txt.StringTokenizer;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRSReportEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.listener.ReportViewListener;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.IntKeyHashtable;
import jet.util.RuntimeInfo;

public class ReportViewCenter {
    private Hashtable mappingFields = new Hashtable();
    private boolean[] refreshed = { false };
    private JetRptReport reportView;
    private String viewName;
    private JetRptReport oriReportView;
    private JetRptReport initialView;
    private ReportCenter rptCenter;
    private JReportEngine reportViewEngine;
    private Hashtable linkReportEngines;
    private Hashtable detailReportEngines;
    private Vector subReports = new Vector();
    private DataContainerNode rootDataContainer;
    private MasterDetailInfo masterDetailInfo = null;
    private LinkRecordInfo linkRecordInfo = null;
    private Hashtable exclusiveSubEngines = null;
    private ActionManagerForService actionManager = new ActionManagerForService(15, 15);

    private HashMap browseFilters = null;
    private HashMap sortContainers = null;
    private ForceExpiredTable forceExpiredTable = null;
    private Hashtable sortInfoByOther = null;
    private GoToInfoCenter goToInfoCenter = new GoToInfoCenter();
    private String engineKeyWord = String.valueOf(0);
    private Hashtable curValueLists = null;
    private Hashtable oriValueLists = null;
    private Hashtable sharedSubEngines = null;
    private byte flags = 0;
    private ReportViewListener listener = new ReportViewListener();
    private ReportSetActionResult actionRst;

    public ReportViewCenter(JReportEngine engine, ReportCenter rptCenter, String viewName, JetRptReport oriReportView) {
        this.rootDataContainer = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
        rootDataContainer.initClearMem();
        reportView = engine.getReport();

        this.viewName = viewName;
        engine.setReportViewCenter(this);
        this.rptCenter = rptCenter;
        this.reportViewEngine = engine;
        this.oriReportView = oriReportView;
    }

    public JetRptReport getReportView() {
        return reportView;
    }

    public void setReportView(JetRptReport reportView) {
	this.reportView = reportView;
    }

    public JetRptReport getOriReportView() {
        return oriReportView;
    }

    public void setOriReportView(JetRptReport oriReportView) {
        this.oriReportView = oriReportView;
    }

    public JetRptReport getInitialView() {
        return initialView;
    }

    public String getViewName() {
        return viewName;
    }

    public ReportCenter getRptCenter() {
        return rptCenter;
    }

    public void setRptCenter(ReportCenter rptCenter) {
        this.rptCenter = rptCenter;
    }

    public ActionManagerForService getActionManager() {
        return actionManager;
    }

    public boolean isRefreshed() {
        return refreshed[0];
    }

    public void setIsRefreshed(boolean b) {
        this.refreshed[0] = b;
    }

    public boolean[] getRefreshed() {
        return refreshed;
    }

    public void setRefreshed(boolean[] refreshed) {
        this.refreshed = refreshed;
    }

    public String getEngineKeyWord() {
        return engineKeyWord;
    }

    public void setEngineKeyWord(String engineKeyWord) {
        this.engineKeyWord = engineKeyWord;
    }

    public void setMasterDetailInfo(MasterDetailInfo masterDetailInfo) {
        this.masterDetailInfo = masterDetailInfo;
    }

    public MasterDetailInfo getMasterDetailInfo() {
        return masterDetailInfo;
    }

    public void setLinkRecordInfo(LinkRecordInfo linkRecordInfo) {
        this.linkRecordInfo = linkRecordInfo;
    }

    public LinkRecordInfo getLinkRecordInfo() {
        return linkRecordInfo;
    }

    public JReportEngine getReportViewEngine() {
        return reportViewEngine;
    }

    public void addLinkReportEngine(String objName, JREngine linkEngine) {
        if (linkReportEngines == null) {
            linkReportEngines = new Hashtable();
        }
        linkReportEngines.put(objName, linkEngine);
    }

    public void removeLinkReportEngine(String objName) {
        if (linkReportEngines != null) {
            linkReportEngines.remove(objName);
        }
    }

    public JREngine getLinkReportEngine(String objName) {
        return linkReportEngines == null ? null : (JREngine) linkReportEngines.get(objName);
    }

    public JREngine[] getAllLinkReportEngine() {
        Vector v = new Vector();
        if (linkReportEngines != null && !linkReportEngines.isEmpty()) {
            v.addAll(linkReportEngines.values());
        }
        return (JREngine[]) v.toArray(new JREngine[v.size()]);
    }

    public void addDetailReportEngine(String masterCompId, JREngine detailEngine) {
        if (detailReportEngines == null) {
            detailReportEngines = new Hashtable();
        }
        detailReportEngines.put(masterCompId, detailEngine);
    }

    public void removeDetailReportEngine(String masterCompId) {
        if (detailReportEngines != null) {
            detailReportEngines.remove(masterCompId);
        }
    }

    public JREngine getDetailReportEngine(String masterCompId) {
        return detailReportEngines == null ? null : (JREngine) detailReportEngines.get(masterCompId);
    }

    public JREngine[] getAllDetailReportEngine() {
        Vector v = new Vector();
        if (detailReportEngines != null && !detailReportEngines.isEmpty()) {
            v.addAll(detailReportEngines.values());
        }
        return (JREngine[]) v.toArray(new JREngine[v.size()]);
    }

    public JSubReportEngine getSubReportEngine(String subReportId) {
        return exclusiveSubEngines == null ? null : (JSubReportEngine) exclusiveSubEngines.get(subReportId);
    }

    public Hashtable getMappingFields() {
        return mappingFields;
    }

    public void setMappingFields(Hashtable mappingFields) {
	this.mappingFields = mappingFields;
    }

    public Vector getMappingFields(int type) {
        Vector ret = new Vector();
        Enumeration enumer = mappingFields.keys();
        while (enumer.hasMoreElements()) {
            String dataContainerName = (String) enumer.nextElement();
            MappingFieldContainer mfc = (MappingFieldContainer) mappingFields.get(dataContainerName);

            switch (type) {
            case 0:
                Tools.merge(ret, mfc.getDbFields());
                break;

            case 1:
                Tools.merge(ret, mfc.getParamNames());
                break;

            case 2:
                Tools.merge(ret, mfc.getFormulaNames(0));
                break;

            case 3:
                Tools.merge(ret, mfc.getConstantFormulaNames());

            default:
            }
        }
        return ret;
    }

    public Vector getMappingFields(int type, String dsInstName) {
        MappingFieldContainer mappingFieldContainer = (MappingFieldContainer) mappingFields.get(dsInstName);
        if (mappingFieldContainer == null) {
            return new Vector();
        }

        Vector fields = null;
        switch (type) {
        case 0:
            fields = mappingFieldContainer.getDbFields();
            break;
        case 1:
            fields = mappingFieldContainer.getParamNames();
            break;
        case 2:
            fields = mappingFieldContainer.getFormulaNames(0);
            break;
        case 3:
            fields = mappingFieldContainer.getConstantFormulaNames();
            break;
        default:
        }
        return fields;
    }

    public void refreshDataContainer(Vector oDataContainers) {
    }

    public void refreshDataSet() {
        rptCenter.getRptSetCenter().refreshDataSetCenter(this);
        refreshed[0] = true;
    }

    public DataContainerNode addDataContainerNode(String parent, String child) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "ReportViewCenter.addDataContainerNode()..., viewCenter: " + this + " engine: "
                    + getReportViewEngine());
            JRLog.trace(6, "parent=" + parent + " chile=" + child);
        }
        if (parent == null) {
            rootDataContainer = new DataContainerNode(child);
            rootDataContainer.initClearMem();
            return rootDataContainer;
        }

        DataContainerNode parentNode = findContainerNode(rootDataContainer, parent);
        if (parentNode == null) {
            return null;
        }

        DataContainerNode childNode = new DataContainerNode(child);
        childNode.setParent(parentNode);
        parentNode.addChildren(childNode);

        return childNode;
    }

    private DataContainerNode findContainerNode(DataContainerNode node, String contName) {
        boolean isTrace = JRLog.isTrace(6);
        if (isTrace) {
            JRLog.trace(6, "ReportViewCenter.findContainerNodeByName()... node=" + node.getContainerName()
                    + " contName: " + contName);
            JRLog.trace(6, "rptSetName: " + rptCenter.getRptSetCenter().getRptSetName());
        }

        DataContainerNode retNode = node.findNode(contName);

        if (isTrace) {
            JRLog.trace(6, "End of findContainerNodeByName()... return: " + retNode);
        }

        return retNode;
    }

    private void clearNode(DataContainerNode node) {
        if (node == null) {
            return;
        }

        DataContainerNode[] children = node.getChildren();
        
        if (children == null || children.length == 0) {
        	node.clear();
        } else {
	        for (int i = 0; i < children.length; i++) {
	            clearNode(children[i]);
	            children[i].clear();
	        }
        }
    }

    public MappingFieldContainer getMappingFieldContainer(String dataContainerName) {
        return (MappingFieldContainer) mappingFields.get(dataContainerName);
    }

    public void setMappingFieldContainer(String dataContainerName, MappingFieldContainer mappingContainer) {
        mappingFields.put(dataContainerName, mappingContainer);
    }

    public void clear() {
        if (mappingFields != null) {
            mappingFields.clear();
        }
        clearNode(rootDataContainer);
        rootDataContainer = null;
    }

    public Vector getDataSetMappingFields(int type, String dataSetInstName) {
        Vector ret = new Vector();
        collectMappingFields(type, dataSetInstName, rootDataContainer, ret);

        return ret;
    }

    private void collectMappingFields(int type, String dataSetInstName, DataContainerNode node, Vector ret) {
        if (node == null) {
            return;
        }
        String dcName = node.getContainerName();

        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptDataContainer) rptCenter.getRptSetCenter()
                .getRptSet().nameToObject(dcName));
        if (ds != null && dataSetInstName.equals(ds.getInstName())) {
            MappingFieldContainer mappingField = (MappingFieldContainer) mappingFields.get(dcName);
            if (mappingField != null) {
                switch (type) {
                case 0:
                    Tools.merge(ret, mappingField.getDbFields());
                    break;
                case 1:
                    Tools.merge(ret, mappingField.getParamNames());
                    break;
                case 2:
                    Tools.merge(ret, mappingField.getFormulaNames(0));
                    break;
                case 3:
                    Tools.merge(ret, mappingField.getConstantFormulaNames());
                    break;
                case 4:
                    Tools.merge(ret, mappingField.getGlobalFormulaNames());
                default:
                }
            }
        }

        DataContainerNode[] children = node.getChildren();
        if (children == null || children.length == 0) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            collectMappingFields(type, dataSetInstName, children[i], ret);
        }
    }
    
    public List getDataSetCubeViewInfo(String dataSetInstName){
    	List ret = new ArrayList();
    	collectCubeViewInfos(dataSetInstName, rootDataContainer, ret);
    	return ret;
    }
    
    private void collectCubeViewInfos(String dataSetInstName, DataContainerNode node, List ret){
    	if (node == null) {
            return;
        }
        String dcName = node.getContainerName();

        JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet((JetRptDataContainer) rptCenter.getRptSetCenter()
                .getRptSet().nameToObject(dcName));
        if (ds != null && dataSetInstName.equals(ds.getInstName())) {
            ContainerInfo ci = node.getContainerInfo();
            CubeViewInfo cvi = ci.getCubeViewInfo();
            if(cvi != null){
	            List colDim = cvi.getColDimDescs();
	            List rowDim = cvi.getRowDimDescs();
	            List balanceDim = cvi.getMDimDescs();
	            List extEntities = cvi.getAddDimDescs();
	            if(colDim != null && !colDim.isEmpty()){
	            	ret.addAll(colDim);
	            }
	            if(rowDim != null && !rowDim.isEmpty()){
	            	ret.addAll(rowDim);
	            }
	            if(balanceDim != null && !balanceDim.isEmpty()){
	            	ret.addAll(balanceDim);
	            }
	            if(extEntities != null && !extEntities.isEmpty()){
	            	ret.addAll(extEntities);
	            }
            }
        }

        DataContainerNode[] children = node.getChildren();
        if (children == null || children.length == 0) {
            return;
        }

        for (int i = 0; i < children.length; i++) {
            collectCubeViewInfos(dataSetInstName, children[i], ret);
        }
    }

    public Vector getUsedDataSet() {
        Vector ret = new Vector();

        JRLog.trace(6, "ReportViewCenter.getUsedDataSet()..., htMappingFields = " + mappingFields);

        Enumeration enumer = mappingFields.keys();
        while (enumer.hasMoreElements()) {
            String ObjId = (String) enumer.nextElement();

            DataContainerNode dataContainerNode = findContainerNode(rootDataContainer, ObjId);
            if (dataContainerNode == null) {
                continue;
            }
            JetRptDataSet ds = dataSetOf(dataContainerNode);
            if (ds == null) {
                continue;
            }
            String dsInstName = ds.getInstName();
            if (!ret.contains(dsInstName)) {
                ret.addElement(dsInstName);
            }
        }
        return ret;
    }

    public Vector getBindedDataSet() {
        Vector ret = new Vector();
        
        if (JRLog.isTrace(6)) {
            Tools.logTrace(6, "ReportViewCenter.getBindedDataSet()..., htMappingFields = "
                    + mappingFields);
        }

        TreeIterator it = new TreeIterator(rootDataContainer, false);
        while (it.hasNext()) {
            DataContainerNode node = it.next();
            JetRptDataSet ds = dataSetOf(node);
            if (ds == null) {
                continue;
            }
            String dsInstName = ds.getInstName();
            if (!ret.contains(dsInstName)) {
                ret.addElement(dsInstName);
            }
        }

        return ret;
    }

    private JetRptDataSet dataSetOf(DataContainerNode node) {
        String dcName = node.getContainerName();
        JetRptDataContainer dc = (JetRptDataContainer) rptCenter.getRptSetCenter().getRptSet().nameToObject(dcName);
        if (dc == null) {
            return null;
        }
        if (dc.dataInherit == null ? true : dc.dataInherit.get()) {
            if (node.getParent() == null) {
                return null;
            } else {
                return dataSetOf(node.getParent());
            }
        }

        return (JetRptDataSet) dc.dataSet.getObject();
    }

    public Vector getPass1Formula(String dataSetName) {
        Vector retValue = new Vector();
        TreeIterator itor = new TreeIterator(rootDataContainer, false);
        while (itor.hasNext()) {
            DataContainerNode node = itor.next();
            JetRptDataSet dataSet = dataSetOf(node);
            if (dataSet == null) {
                continue;
            }
            if (!dataSet.getName().equals(dataSetName)) {
                continue;
            }
            MappingFieldContainer mfc = (MappingFieldContainer) mappingFields.get(node.getContainerName());
            if (mfc == null) {
                continue;
            }

            FormulaQueue fq = mfc.getFormulaQueue();
            if (fq == null) {
                continue;
            }
            Tools.merge(retValue, fq.getByRecordQueue(0));
        }

        return retValue;
    }

    public Vector getConstantFormula(String dataSetName) {
        Vector retValue = new Vector();
        TreeIterator itor = new TreeIterator(rootDataContainer, false);
        while (itor.hasNext()) {
            DataContainerNode node = itor.next();
            JetRptDataSet dataSet = dataSetOf(node);
            if (dataSet == null) {
                continue;
            }
            if (!dataSet.getName().equals(dataSetName)) {
                continue;
            }
            MappingFieldContainer mfc = (MappingFieldContainer) mappingFields.get(node.getContainerName());
            if (mfc == null) {
                continue;
            }

            FormulaQueue fq = mfc.getFormulaQueue();
            if (fq == null) {
                continue;
            }
            Tools.merge(retValue, fq.getConstFmlQueue());
        }

        return retValue;
    }

    public boolean useDataSet(String dataSetName) {

        Vector vUsedDataSets = getUsedDataSet();
        if (vUsedDataSets == null) {
            return false;
        }

        for (int i = 0; i < vUsedDataSets.size(); ++i) {
            String usedDataSetName = (String) vUsedDataSets.elementAt(i);
            if (dataSetName.equals(usedDataSetName)) {
                return true;
            }
        }

        return false;
    }

    public JetRptDataSet getDataSet(String dataSetName) {
        return rptCenter.getRptSetCenter().getRptSet().getDataSet(dataSetName);
    }

    public Hashtable getParameters() {
        JRLog.trace(6, "ReportViewCenter.getParameters()..., rptName: " + rptCenter.getRptName()
                + " viewName: " + viewName);
        Hashtable ret = new Hashtable();

        TreeIterator itor = new TreeIterator(rootDataContainer, false);
        while (itor.hasNext()) {
            DataContainerNode dcNode = itor.next();
            String dataContainerName = dcNode.getContainerName();
            MappingFieldContainer mfc = (MappingFieldContainer) mappingFields.get(dataContainerName);
            if (mfc == null) {
                continue;
            }

            Hashtable hPB = mfc.getParamBuff();
            if (hPB == null) {
                continue;
            }

            Enumeration enunum = hPB.keys();
            while (enunum.hasMoreElements()) {
                String paramInstName = (String) enunum.nextElement();
                if (ret.containsKey(paramInstName)) {
                    continue;
                }
                ret.put(paramInstName, hPB.get(paramInstName));
            }
        }

        JRLog.trace(6, "End of ReportViewCenter.getParameters(), return: " + ret);
        return ret;
    }

    public FormulaQueue getFormulaQueue(String dcName) {
        MappingFieldContainer mfc = (MappingFieldContainer) mappingFields.get(dcName);
        if (mfc == null) {
            return null;
        }
        return mfc.getFormulaQueue();
    }

    public JQuery getQuery(String dcName) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            return null;
        }
        return node.getQuery();
    }

    public void setContainerInfo(String dcName, ContainerInfo containerInfo) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            return;
        }
        node.setContainerInfo(containerInfo);
    }

    public ContainerInfo getContainerInfo(String dcName) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            JRLog.trace(6, "view center get container info, return: null");
            return null;
        }
        ContainerInfo ret = node.getContainerInfo();
        JRLog.trace(6, "view center get container info, return: " + ret);
        return ret;
    }

    public void setQuery(String dcName, JQuery query) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            return;
        }
        node.setQuery(query);
    }

    public JGroupQuery[] getAllQuery() {
        TreeIterator it = new TreeIterator(rootDataContainer, false);
        Vector ret = new Vector();
        while (it.hasNext()) {
            DataContainerNode node = it.next();
            JQuery query = node.getQuery();
            if (query != null) {
                ret.addElement(query);
            }
        }
        return (JGroupQuery[]) ret.toArray(new JGroupQuery[0]);
    }

    public JetRptDataContainer getQueryDataContainer(JetRptObject dataSource) {
        if (dataSource == null) {
            return null;
        }
        if (dataSource instanceof JetRptDataContainer && containDataContainer(dataSource.getInstName()))
            return (JetRptDataContainer) dataSource;
        dataSource = ReportTools.getDataContainer(dataSource, false);
        return getQueryDataContainer(dataSource);
    }

    public DataContainerNode getRootDataContainer() {
        return rootDataContainer;
    }

    public String[] getAllDataContainerName() {
        JRLog.trace(6, "ReportViewCenter.getAllDataContainerName()... ");
        Vector v = new Vector();
        TreeIterator it = new TreeIterator(rootDataContainer, false);
        while (it.hasNext()) {
            DataContainerNode node = it.next();
            v.addElement(node.getContainerName());
        }

        String[] ret = (String[]) v.toArray(new String[v.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerName(), return: "
                    + Tools.toString(ret));
        }
        return ret;
    }

    public String[] getAllDataContainerNames() {
        JRLog.trace(6, "ReportViewCenter.getAllDataContainerNames()... ");
        Vector v = new Vector();
        TreeIterator it = new TreeIterator(rootDataContainer, false);
        while (it.hasNext()) {
            DataContainerNode node = it.next();
            v.addElement(node.getContainerName());
        }

        String[] ret = (String[]) v.toArray(new String[0]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: "
                    + Tools.toString(ret));
        }
        return ret;
    }
    
    public ContainerInfo[] getContainerInfos(){
    	JRLog.trace(6, "ReportViewCenter.getContainerInfos()... ");
    	Vector v = new Vector();
    	TreeIterator it = new TreeIterator(rootDataContainer, false);
        while (it.hasNext()) {
            DataContainerNode node = it.next();
            ContainerInfo ci = node.getContainerInfo();
            if(ci != null){
            	v.addElement(ci);
            }
        }
        
        ContainerInfo[] ret = (ContainerInfo[]) v.toArray(new ContainerInfo[v.size()]);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ReportViewCenter.getContainerInfos(), return: "
                    + Tools.toString(ret));
        }
        return ret;
    }

    public String[] getChildrenDataContainerNames(String dcName) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            return null;
        }

        Vector v = new Vector();
        DataContainerNode[] children = node.getChildren();
        
        if (children == null) {
            return null;
        }

        String[] ret = new String[children.length];
        for (int i = 0; i < children.length; i++) {
            ret[i] = children[i].getContainerName();
        }

        return ret;
    }

    public String[] getDescendant(String dcName) {
        DataContainerNode node = findContainerNode(rootDataContainer, dcName);
        if (node == null) {
            return null;
        }

        Vector des = new Vector();
        DataContainerNode[] children = node.getChildren();
        
        if (children == null) {
            return null;
        }

        for (int i = 0; i < children.length; i++) {
            children[i].getDescendant(des);
        }

        String[] ret = new String[des.size()];
        for (int i = 0; i < des.size(); i++) {
            ret[i] = ((DataContainerNode) des.elementAt(i)).getContainerName();
        }

        return ret;
    }
    
    public boolean containDataContainer(String dataContainerName){
    	if(rootDataContainer == null){
    		return false;
    	}
    	return rootDataContainer.contains(dataContainerName);
    }

    public void removeDataContainer(String dataContainerName) {
        JRLog.trace(6, "ReportViewCenter.removeDataContainer()..., name: " + dataContainerName);

        if (rootDataContainer == null) {
            return;
        }
        logStructure(rootDataContainer);
        DataContainerNode dataContainerNode = findContainerNode(rootDataContainer, dataContainerName);
        if (dataContainerNode == null) {
            return;
        }

        TreeIterator iterator = new TreeIterator(dataContainerNode, true);
        while (iterator.hasNext()) {
            DataContainerNode next = (DataContainerNode) iterator.next();
            DataContainerNode parent = next.getParent();

            next.clear();

            if (parent != null) {
                parent.removeChildren(next);
            }
        }

        logStructure(rootDataContainer);
        JRLog.trace(6, "End of ReportViewCenter.removeDataContainer()...");
    }

    private void logStructure(DataContainerNode node) {
        JRLog.trace(6, "structure of " + node.getContainerName());
        TreeIterator iterator = new TreeIterator(node, false);
        while (iterator.hasNext()) {
            DataContainerNode next = (DataContainerNode) iterator.next();
            JRLog.trace(6, new String(new char[next.getLevel() * 2]));
            JRLog.trace(6, next.getContainerName());
        }
    }

    public boolean hasData(String dsInstName) {
        DataSetCenter dataSetCenter = getRptCenter().getRptSetCenter().getDataSetCenter(dsInstName);

        return dataSetCenter != null && dataSetCenter.hasData() ? true : false;
    }

    public void addSubReport(JetRptSubReport subrpt) {
        subReports.addElement(subrpt);
    }

    public JetRptSubReport[] getSubReports() {
        Vector v = null;
        v = reportViewEngine.getRptSubReports();

        return v == null ? new JetRptSubReport[0] : (JetRptSubReport[]) v.toArray(new JetRptSubReport[0]);
    }

    public synchronized void clearMem() {
        if (mappingFields != null) {
            Enumeration enumer = mappingFields.keys();
            while (enumer.hasMoreElements()) {
                Object key = enumer.nextElement();
                MappingFieldContainer mPair = (MappingFieldContainer) mappingFields.get(key);
                mPair.clearMem();
            }
            mappingFields.clear();
        }

        if (actionManager != null) {
            actionManager.clearStack();
            actionManager = null;
        }

        if (refreshed != null) {
            refreshed = null;
        }

        if (reportView != null && reportView != oriReportView) {
            reportView.clearReport();
            reportView = null;
        }

        if (initialView != null) {
            initialView.clearReport();
            initialView = null;
        }

        rptCenter = null;
        reportViewEngine = null;

        if (linkReportEngines != null) {
            Enumeration enpnent = linkReportEngines.keys();
            while (enpnent.hasMoreElements()) {
                JREngine engine = (JREngine) linkReportEngines.get(enpnent.nextElement());
                engine.exit();
            }

            if (linkReportEngines != null) {
                linkReportEngines.clear();
                linkReportEngines = null;
            }
        }

        if (detailReportEngines != null) {
            if (detailReportEngines != null) {
                detailReportEngines.clear();
                detailReportEngines = null;
            }
        }

        if (subReports != null) {
            subReports.clear();
            subReports = null;
        }

        if (rootDataContainer != null) {
            clearNode(rootDataContainer);
            rootDataContainer = null;
        }

        if (masterDetailInfo != null) {
            masterDetailInfo = null;
        }

        if (linkRecordInfo != null) {
            linkRecordInfo = null;
        }

        if (exclusiveSubEngines != null && !exclusiveSubEngines.isEmpty()) {
            for (Enumeration enumer = exclusiveSubEngines.keys(); enumer.hasMoreElements();) {
                Object o = enumer.nextElement();
                JSubReportEngine subReportEngine = (JSubReportEngine) exclusiveSubEngines.get(o);
                JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) subReportEngine.getReportViewCenter()
                        .getRptCenter().getRptSetCenter().getRptSetEngine();
                subRptSetEngine.clearMem();
            }

            if (exclusiveSubEngines != null) {
                exclusiveSubEngines.clear();
            }
        }
        exclusiveSubEngines = null;

        if (sharedSubEngines != null) {
            for (Enumeration enumer = sharedSubEngines.keys(); enumer.hasMoreElements();) {
                Object o = enumer.nextElement();
                JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) sharedSubEngines.get(o);
                subRptSetEngine.clearMem();
            }

            if (sharedSubEngines != null) {
                sharedSubEngines.clear();
                sharedSubEngines = null;
            }
        }

        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        containsDrillPathInfos();

        clearSharedMap();
    }

    void clearParamBuffs() {
        if (mappingFields != null && !mappingFields.isEmpty()) {
            for (Enumeration e = mappingFields.keys(); e.hasMoreElements();) {
                Object o = e.nextElement();
                MappingFieldContainer mappingFieldContainer = (MappingFieldContainer) mappingFields.get(o);
                if (mappingFieldContainer.getParamBuff() != null) {
                    mappingFieldContainer.getParamBuff().clear();
                }
            }
        }
    }

    void reset() {
        if (mappingFields != null) {
            Enumeration enumer = mappingFields.keys();
            while (enumer.hasMoreElements()) {
                Object key = enumer.nextElement();
                MappingFieldContainer mPair = (MappingFieldContainer) mappingFields.get(key);
                mPair.clearMem();
            }
            mappingFields.clear();
        }

        if (actionManager != null) {
            actionManager.clearStack();
            actionManager = new ActionManagerForService(100, 100);
        }

        if (refreshed != null) {
            refreshed = new boolean[] { false };
        }

        JetRptReportSet rptSet = getRptCenter().getRptSetCenter().getRptSetEngine().getReportSet();
        JetRptReport reportView = rptSet.getReportView(getRptCenter().getRptName(), getViewName(), false);
        if (reportView != oriReportView) {
            oriReportView.clearReport();
            oriReportView = reportView;
        }

        if (this.reportView != null && this.reportView != oriReportView) {
            this.reportView.clearReport();
            this.reportView = oriReportView;
        }

        if (rptCenter.getRptSetCenter().getRptSetEngine().isDHTML() && initialView != null) {
            initialView.clearReport();
        }

        if (linkReportEngines != null) {
            Enumeration enpnent = linkReportEngines.keys();
            while (enpnent.hasMoreElements()) {
                JREngine engine = (JREngine) linkReportEngines.get(enpnent.nextElement());
                engine.exit();
            }
            linkReportEngines.clear();
            linkReportEngines = null;
        }

        if (detailReportEngines != null) {
            Enumeration enpnent = detailReportEngines.keys();
            while (enpnent.hasMoreElements()) {
                JREngine engine = (JREngine) detailReportEngines.get(enpnent.nextElement());
                engine.exit();
            }

            detailReportEngines.clear();
            detailReportEngines = null;
        }

        if (subReports != null) {
            subReports.clear();
            subReports = new Vector();
        }

        if (rootDataContainer != null) {
            clearNode(rootDataContainer);
            rootDataContainer = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
            rootDataContainer.initClearMem();
        }

        if (masterDetailInfo != null) {
            masterDetailInfo = null;
        }

        if (linkRecordInfo != null) {
            linkRecordInfo = null;
        }

        if (exclusiveSubEngines != null && !exclusiveSubEngines.isEmpty()) {
            for (Enumeration enumer = exclusiveSubEngines.keys(); enumer.hasMoreElements();) {
                Object o = enumer.nextElement();
                JSubReportEngine subReportEngine = (JSubReportEngine) exclusiveSubEngines.get(o);
                JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) subReportEngine.getReportViewCenter()
                        .getRptCenter().getRptSetCenter().getRptSetEngine();
                subRptSetEngine.clearMem();
            }

            exclusiveSubEngines.clear();
            exclusiveSubEngines = null;
        }

        if (sharedSubEngines != null) {
            for (Enumeration enumer = sharedSubEngines.keys(); enumer.hasMoreElements();) {
                Object o = enumer.nextElement();
                JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) sharedSubEngines.get(o);
                subRptSetEngine.clearMem();
            }

            sharedSubEngines.clear();
            sharedSubEngines = null;
        }

        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        containsDrillPathInfos();
    }

    public IBooleanExpression getBrowseFilter(String dataContainerName) {
        return browseFilters == null ? null : (IBooleanExpression) browseFilters.get(dataContainerName);
    }

    public void setBrowseFilter(String dataContainerName, IBooleanExpression browseFilter) {
        if (browseFilters == null) {
            browseFilters = new HashMap();
        }
        browseFilters.put(dataContainerName, browseFilter);
    }

    public HashMap getBrowseFilters() {
        return browseFilters;
    }

    public void setBrowseFiters(HashMap filters) {
        this.browseFilters = filters;
    }

    public JetRptSortContainer getBrowseSortContainer(String dataContainerName) {
        return sortContainers == null ? null : (JetRptSortContainer) sortContainers.get(dataContainerName);
    }

    public void setBrowsSortContainer(String dataContainerName, JetRptSortContainer sort) {
        if (sortContainers == null) {
            sortContainers = new HashMap();
        }
        sortContainers.put(dataContainerName, sort);
    }

    public HashMap getRptSortContainers() {
        return sortContainers;
    }

    public void setRptSortContainers(HashMap containers) {
        this.sortContainers = containers;
    }

    public ForceExpiredTable getForceExpiredTable() {
        if (forceExpiredTable == null) {
            forceExpiredTable = new ForceExpiredTable();
        }
        return forceExpiredTable;
    }

    public GoToInfo getGotoInfo(String actionId) {
        return goToInfoCenter.getGoToInfo(actionId);
    }

    public GoToInfoCenter getGotoInfoCenter() {
        return goToInfoCenter;
    }

    public void removeGoToInfo(String actionId) {
        goToInfoCenter.removeGoToInfo(actionId);
    }

    public void removeSortContainer(String dataContainerName) {
        if (sortContainers != null) {
            sortContainers.remove(dataContainerName);
        }
    }

    public Hashtable getSortInfoByOther() {
        return sortInfoByOther;
    }

    public void addSortInfoByOther(String dataContainerName, SortInfo si) {
        if (sortInfoByOther == null) {
            sortInfoByOther = new Hashtable();
        }
        sortInfoByOther.put(dataContainerName, si);
    }

    public DimensionNameManager getDimensionNameManager(String dimID) {
        return rptCenter.getRptSetCenter().getDimensionNameManager(dimID);
    }

    public JReportEngine getRptViewEngine(String userFullPath) throws JRSInvalidParameterException {
        if (userFullPath == null || userFullPath.length() == 0) {
            return reportViewEngine;
        }

        JReportEngine retEngine = resolveEngine(new StringTokenizer(userFullPath, String.valueOf('\u0007')));
        if (retEngine == null) {
            throw new JRSInvalidParameterException(220026, new String[] { userFullPath }, null);
        }

        return retEngine;
    }

    private JReportEngine resolveEngine(StringTokenizer tokenizer) {
        JReportEngine retEngine = null;
        if (tokenizer.hasMoreElements()) {
            int engineType = Integer.parseInt(tokenizer.nextToken());
            JReportEngine subReportEngine = null;
            switch (engineType) {
            case 0:
                subReportEngine = reportViewEngine;
                break;
            case 1:
                String subRptSetId = tokenizer.nextToken();
                String subRptId = tokenizer.nextToken();
                String subRptViewId = tokenizer.nextToken();

                @SuppressWarnings("unused")
				JRptSetEngine parentEngine = isSubEngine() ? ((JSubRptSetEngine) rptCenter.getRptSetCenter()
                        .getRptSetEngine()).getMainRptSetEngine() : rptCenter.getRptSetCenter().getRptSetEngine();
                JSubRptSetEngine subRptSetEngine = getSharedSubRptSetEngine(subRptSetId);
                subReportEngine = subRptSetEngine.getViewEngine(subRptId, subRptViewId);

                break;
            case 2:
                subReportEngine = getSubReportEngine(tokenizer.nextToken());
                break;
            default:
                return null;
            }

            retEngine = subReportEngine.getReportViewCenter().resolveEngine(tokenizer);
        } else {
            retEngine = reportViewEngine;
        }
        return retEngine;
    }

    public String[] getHasBrowseFilterSortDataContainer() {
        Vector ret = new Vector();
        if (browseFilters != null && browseFilters != null && !browseFilters.isEmpty()) {
            for (Object o : browseFilters.keySet()) {
                String key = (String) o;
                if (!ret.contains(key)) {
                    ret.addElement(key);
                }
            }
        }

        if (sortContainers != null && sortContainers != null && !sortContainers.isEmpty()) {
            for (Object o : sortContainers.keySet()) {
                String key = (String) o;
                if (!ret.contains(key)) {
                    ret.addElement(key);
                }
            }
        }

        return (String[]) ret.toArray(new String[ret.size()]);
    }

    private class TreeIterator {
        private int position;
        private Vector nodes;

        TreeIterator(DataContainerNode node, boolean postOrder) {
            position = 0;
            nodes = null;

            this.nodes = new Vector();
            collectNodes(node, postOrder);
        }

        void collectNodes(DataContainerNode node, boolean postOrder) {
            if (node == null) {
                return;
            }

            if (!postOrder) {
                nodes.addElement(node);
            }

            DataContainerNode[] children = node.getChildren();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    collectNodes(children[i], postOrder);
                }
            }

            if (postOrder) {
                nodes.addElement(node);
            }
        }

        boolean hasNext() {
            return position < nodes.size();
        }

        DataContainerNode next() {
            return (DataContainerNode) nodes.elementAt(position++);
        }

        void reset() {
            position = 0;
        }
    }

    public List getValueList(String dataSourceId, String queryId, int offset, int tasks, int type, boolean tree) throws JRScheduleException {
        boolean firstLoad = false;
        JetObject rptObject = reportView.nameToObject(dataSourceId);
        JDbBufferData jdbDatas = null;
        if (curValueLists == null) {
            curValueLists = new Hashtable();
        }
        if (oriValueLists == null) {
            oriValueLists = new Hashtable();
        }
        Hashtable ht = null;
        Hashtable htOri = null;
        ValueListInfo vli = null;
        boolean isOri = type == 1 ? true : false;

        if (!isOri) {
            ht = (Hashtable) curValueLists.get(dataSourceId);
            if (ht != null) {
                vli = (ValueListInfo) ht.get(queryId);
            } else {
                ht = new Hashtable();
                curValueLists.put(dataSourceId, ht);
            }
        } else {
            htOri = (Hashtable) oriValueLists.get(dataSourceId);
            if (htOri != null) {
                vli = (ValueListInfo) htOri.get(queryId);
            } else {
                htOri = new Hashtable();
                oriValueLists.put(dataSourceId, htOri);
            }
        }

        if (vli == null) {
            try {
                jdbDatas = reportViewEngine.getValueList((JetRptDataContainer) rptObject, queryId, isOri, tree);
            } catch (JRScheduleException js) {
                throw new JRScheduleException(250025,
                        new String[] { dataSourceId }, js);
            } catch (JRStopEngineException je) {
                throw new JRScheduleException(250025,
                        new String[] { dataSourceId }, je);
            }
            if (jdbDatas != null) {
                vli = new ValueListInfo(jdbDatas);
                if (type == 0) {
                    ht.put(queryId, vli);
                } else {
                    htOri.put(queryId, vli);
                }
                firstLoad = true;
            }
        }
        // create new cursor and read data
        if (vli == null) {
            return null;
        }

        if (vli != null) {
            JDbBufferCursor dbc = vli.getCursor();
            JRecord jr = null;
            try {
                jr = dbc.createRecord();
            } catch (DSException dse) {
                throw new JRScheduleException(220021, new String[] { dataSourceId },
                        dse);
            }

            List vlb = vli.getListBuffer();
            int listSize = vlb.size();

            if (listSize < offset + tasks) {
                try {
                    // read the missing rows into the list buffer
                    for (int i = 0; i < offset + tasks - listSize; i++) {
                        if (!dbc.next())
                            break;
                        jr.setPosition(dbc.getPosition());
                        jr.refresh();
                        vlb.add(jr.getCell(0).clone());
                    }
                } catch (DSException e) {
                    throw new JRScheduleException(220022, new String[] { dataSourceId },
                            e);
                }
            }
        }
        // create return values
        List ret = new ArrayList();
        if (firstLoad) {
            ret.add("0");
        } else {
            ret.add("1");
        }
        ret.add(String.valueOf(vli.getListBuffer().size()));
        for (int i = offset; i < offset + tasks && i < vli.getListBuffer().size(); i++) {
            ret.add(vli.getListBuffer().get(i));
        }

        return ret;
    }

    public void clearOriValueList() {
        if (oriValueLists != null) {
            Enumeration enumer = oriValueLists.keys();
            while (enumer.hasMoreElements()) {
                Hashtable ht = (Hashtable) oriValueLists.get(enumer.nextElement());

                Enumeration enumerHt = ht.keys();
                ValueListInfo vli = null;

                while (enumerHt.hasMoreElements()) {
                    vli = (ValueListInfo) ht.get(enumerHt.nextElement());
                    vli = null;
                }
                ht.clear();
                ht = null;
            }
            oriValueLists.clear();
        }
    }

    public void clearCurVauleList() {
        if (curValueLists != null) {
            Enumeration enumer = curValueLists.keys();
            while (enumer.hasMoreElements()) {
                Hashtable ht = (Hashtable) curValueLists.get(enumer.nextElement());

                Enumeration enumerHt = ht.keys();
                ValueListInfo vli = null;

                while (enumerHt.hasMoreElements()) {
                    vli = (ValueListInfo) ht.get(enumerHt.nextElement());
                    vli = null;
                }
                ht.clear();
                ht = null;
            }
            curValueLists.clear();
        }
    }

    public void removeOriValueList(String dataSourceId) {
        if (oriValueLists != null) {
            Hashtable ht = (Hashtable) oriValueLists.remove(dataSourceId);

            if (ht != null) {
                ht.clear();
                ht = null;
            }
        }
    }

    public void removeCurVauleList(String dataSourceId) {
        if (curValueLists != null) {
            Hashtable ht = (Hashtable) curValueLists.remove(dataSourceId);
            if (ht != null) {
                ht.clear();
                ht = null;
            }
        }
    }

    public void mergeOriValueListWithCur(String dataSourceId) {
        if (oriValueLists != null && curValueLists != null) {
            Enumeration enumer = curValueLists.keys();

            while (enumer.hasMoreElements()) {
                String ds = (String) enumer.nextElement();
                Hashtable htCur = (Hashtable) curValueLists.get(ds);
                Hashtable htOri = (Hashtable) oriValueLists.get(ds);
                if (htOri != null) {
                    mergeValueList(htOri, htCur);
                } else {
                    // copy, the current tables are cleared below
                    oriValueLists.put(ds, new Hashtable(htCur));
                }
            }
        }
        clearCurVauleList();
    }

    private void mergeValueList(Hashtable htOri, Hashtable htCur) {
        Enumeration enumer = htCur.keys();
        while (enumer.hasMoreElements()) {
            String qryId = (String) enumer.nextElement();
            if (!htOri.containsKey(qryId) && htCur.containsKey(qryId)) {
                htOri.put(qryId, htCur.get(qryId));
            }
        }
    }

    public void removeRelatedOriVlList(String dataContainerName) {
        oriValueLists.remove(dataContainerName);
    }

    public void removeRelatedCurVlList(String dataContainerName) {
        curValueLists.remove(dataContainerName);
    }

    public void setPreinit() {
        flags |= 1;
    }

    public void setInitSubReport() {
        flags |= 2;
    }

    public void setInitRun() {
        flags |= 4;
    }

    public boolean hasPreinit() {
        return (flags & 1) != 0;
    }

    public boolean hasInitSubReport() {
        return (flags & 2) != 0;
    }

    public boolean hasInitRun() {
        return (flags & 4) != 0;
    }

    /*-------------------------------Sub Report-----------------------------------*/
    /**
     * The SubReportInfo of the main report
     */
    private SubReportInfo subRptInfo = null;
    private IntKeyHashtable subRptInfoMap;
    private HashMap sharedSubRptMap;
    private Map drillPathInfos;
    private String styleGroup;

    public void setSubRptInfo(SubReportInfo subRptInfo) {
        this.subRptInfo = subRptInfo;
    }

    public SubReportInfo getSubRptInfo() {
        return subRptInfo;
    }

    public void setUpSubRptInfoMap() {
        if (subRptInfo == null) {
            return;
        }

        if (subRptInfoMap == null) {
            subRptInfoMap = new IntKeyHashtable();
        }

        ITreeIterator itor = new PreOrderIterator(subRptInfo);
        if (itor.hasNext()) {
            // Ignore the node of the main report
            itor.next();
        }

        while (itor.hasNext()) {
            SubReportInfo ri = (SubReportInfo) itor.next();
            JetRptSubReport subRpt = ri.getSubReport();
            subRptInfoMap.put(subRpt.hashCode(), ri);
        }
    }

    public SubReportInfo getSubRptInfo(int key) {
        if (subRptInfoMap == null) {
            return null;
        }

        return (SubReportInfo) subRptInfoMap.get(key);
    }

    public void clearSubRptInfoMap() {
        if (subRptInfoMap != null) {
            subRptInfoMap.clear();
            subRptInfoMap = null;
        }
    }

    public void setUpSubRptShareMap() {
        if (subRptInfo == null) {
            return;
        }

        if (sharedSubRptMap == null) {
            sharedSubRptMap = new HashMap();
        }

        ITreeIterator itor = new PreOrderIterator(subRptInfo);
        if (itor.hasNext()) {
            // Ignore the node of the main report
            itor.next();
        }

        while (itor.hasNext()) {
            SubReportInfo subRI = (SubReportInfo) itor.next();
            SubReportInfo subRIParent = (SubReportInfo) subRI.getParent();
            JetRptSubReport subRpt = subRI.getSubReport();
            JSubReportEngine rptViewEngine = subRIParent.getSubRptViewEngine();
            String key;
            if (rptViewEngine != null) {
                key = rptViewEngine.toString() + "_" + subRpt.getInstName();
            } else {
                key = subRpt.getInstName();
            }
            boolean isShared = subRI.isShared();
            sharedSubRptMap.put(key, new Boolean(isShared));
        }
    }

    public boolean isShared(String key) {
        if (sharedSubRptMap == null) {
            return false;
        }

        Boolean shared = (Boolean) sharedSubRptMap.get(key);
        if (shared != null) {
            return shared.booleanValue();
        }

        return false;
    }

    private void clearSharedMap() {
        if (sharedSubRptMap != null) {
            sharedSubRptMap.clear();
            sharedSubRptMap = null;
        }
    }

    private void createSharedSubEngine(JRptSetEngine mainEngine, SubReportInfo ri, JReportEngine rptViewEngine)
            throws EngingPreinitException {
        if (sharedSubEngines == null) {
            sharedSubEngines = new Hashtable();
        }

        JetRptSubReport subReport = ri.getSubReport();
        JetRptReportSet subRptSet = ri.getRptSet();
        String subRptSetName = ri.getSubRptSetName();
        String subRptSetFullPath = ri.getSubRptSetFullPath();
        @SuppressWarnings("unused")
		String subRptName = ri.getSubRptName();

        JSubReportEngine subReportEngine = null;
        JSubRptSetEngine subRptSetEngine = getSharedSubRptSetEngine(subRptSetName);
        if (subRptSetEngine == null) {
            subRptSetEngine = new JSubRptSetEngine(rptViewEngine, this.reportViewEngine, subRptSetFullPath, subRptSet, true);
            subRptSetEngine.setRSDKey(mainEngine.isRsd() || mainEngine.isBurstingRsd() ? ri.getRsdIndex() : mainEngine.genRSDKey());
            if (rptViewEngine.getRptSetEngine().isRsd()) {
                int rsdIndex = ri.getRsdIndex();
                subRptSetEngine.setRSDInfoForRptSet(rptViewEngine.getRptSetEngine().getRSDInfo()
                        .getRSDInfoForRptSet(rsdIndex));
            }

            ReportSetCenter rptSetCenter = new ReportSetCenter(subRptSetEngine);
            rptSetCenter.setRptSetName(subRptSetName);

            subRptSet.setUniverse(rptViewEngine.getRptSetEngine().getUniverse());
            subRptSetEngine.setDataEngine(rptViewEngine.getRptSetEngine().getDataEngine());
            subRptSetEngine.setReportSetCenter(rptSetCenter);
            subRptSetEngine.setSingleThread(rptViewEngine.getRptSetEngine().isSingleThread());
            sharedSubEngines.put(subRptSetName, subRptSetEngine);
        }

        JRLog.trace(6, "Create Shared SubReport Engine: " + subReportEngine);
        subReportEngine = subRptSetEngine.initSubViewEngine(subReport, null);

        ri.setSubRptSetEngine(subRptSetEngine);
        ri.setSubRptViewEngine(subReportEngine);
    }

    private void createNonSharedSubEngine(JRptSetEngine mainEngine, SubReportInfo ri, JReportEngine rptViewEngine)
            throws EngingPreinitException {
        if (exclusiveSubEngines == null) {
            exclusiveSubEngines = new Hashtable();
        }

        JetRptReportSet rptSet = ri.getRptSet();
        JetRptSubReport subReport = ri.getSubReport();
        JSubRptSetEngine subRptSetEngine = null;
        String subRptSetFullPath = ri.getSubRptSetFullPath();
        String subRptSetName = ri.getSubRptSetName();

        JSubReportEngine subReportEngine = getSubReportEngine(subReport.getInstName());
        if (subReportEngine == null) {
            subRptSetEngine = new JSubRptSetEngine(rptViewEngine, this.reportViewEngine, subRptSetFullPath, rptSet, false);
            subRptSetEngine.setRSDKey(mainEngine.isRsd() || mainEngine.isBurstingRsd() ? ri.getRsdIndex() : mainEngine.genRSDKey());
            if (rptViewEngine.getRptSetEngine().isRsd()) {
                int rsdIndex = ri.getRsdIndex();
                subRptSetEngine.setRSDInfoForRptSet(rptViewEngine.getRptSetEngine().getRSDInfo()
                        .getRSDInfoForRptSet(rsdIndex));
            }

            ReportSetCenter rptSetCenter = new ReportSetCenter(subRptSetEngine);
            rptSetCenter.setRptSetName(subRptSetName);

            rptSet.setUniverse(rptViewEngine.getRptSetEngine().getUniverse());
            subRptSetEngine.setDataEngine(rptViewEngine.getRptSetEngine().getDataEngine());
            subRptSetEngine.setReportSetCenter(rptSetCenter);
            subRptSetEngine.setSingleThread(rptViewEngine.getRptSetEngine().isSingleThread());
            JRLog.trace(6, "Create Non-Shared SubReport Engine:" + subReportEngine);
            subReportEngine = subRptSetEngine.initSubViewEngine(subReport, this);

            // Cache the subreport engine
            exclusiveSubEngines.put(subReport.getInstName(), subReportEngine);
        } else {
            subRptSetEngine = (JSubRptSetEngine) subReportEngine.getRptSetEngine();
        }

        ri.setSubRptSetEngine(subRptSetEngine);
        ri.setSubRptViewEngine(subReportEngine);
    }

    public void initSubReportEngine(JRptSetEngine mainEngine, SubReportInfo ri, JReportEngine rptViewEngine,
            boolean shared) throws EngingPreinitException {
        if (ri == null) {
            return;
        }

        if (shared) {
            createSharedSubEngine(mainEngine, ri, rptViewEngine);
        } else {
            createNonSharedSubEngine(mainEngine, ri, rptViewEngine);
        }
    }

    public JSubRptSetEngine getSharedSubRptSetEngine(String sharedRptSetInstName) {
        if (sharedSubEngines == null) {
            return null;
        }

        return (JSubRptSetEngine) sharedSubEngines.get(sharedRptSetInstName);
    }

    public JSubReportEngine getSharedSubReportEngine(JetRptSubReport subRpt) {
        String rptSetInstName = subRpt.reportSet.get();
        String rptInstName = subRpt.report.get();
        String viewInstName = subRpt.view.get();

        JSubRptSetEngine subRptSetEngine = getSharedSubRptSetEngine(rptSetInstName);
        if (subRptSetEngine == null) {
            return null;
        }

        if (rptInstName == null || rptInstName.trim().length() == 0) {
            rptInstName = subRptSetEngine.getReportSet().getCurReportId();
        }
        JSubRSReportEngine subRptEngine = (JSubRSReportEngine) subRptSetEngine.getReportEngine(rptInstName);
        if (subRptEngine == null) {
            return null;
        }

        if (viewInstName == null || viewInstName.trim().length() == 0) {
            viewInstName = subRptEngine.getReport().getCurViewName();
        }
        JSubReportEngine subReportEngine = (JSubReportEngine) subRptEngine.getViewEngine(viewInstName);
        if(subReportEngine == null){
        	JRLog.trace(6, "sub rpt engine is null, rptSetName: " + rptSetInstName + " rptName: " 
        			+ rptInstName + " viewName: " + viewInstName);
        }
        
        return subReportEngine;
    }

    public JSubReportEngine[] getAllSubReportEngine() {
        List ret = new ArrayList();
        SubReportInfo ri = getSubRptInfo();

        if (ri == null) {
            return (JSubReportEngine[]) ret.toArray(new JSubReportEngine[0]);
        }

        ITreeIterator itor = new PreOrderIterator(ri);
        if (itor.hasNext()) {
            // Ignore the node of the main report
            itor.next();
        }

        while (itor.hasNext()) {
            SubReportInfo subRI = (SubReportInfo) itor.next();
            JSubReportEngine subRptViewEngine = subRI.getSubRptViewEngine();
            if (subRI.isShared()) {
                if (!ret.contains(subRptViewEngine)) {
                    ret.add(subRptViewEngine);
                }
            } else {
                ret.add(subRptViewEngine);
            }
        }

        return (JSubReportEngine[]) ret.toArray(new JSubReportEngine[0]);
    }

    public JSubRptSetEngine[] getSharedSubEngines() {
        if (sharedSubEngines == null || sharedSubEngines.isEmpty()) {
            return null;
        }

        Vector ret = new Vector(sharedSubEngines.size());
        for (Iterator itor = sharedSubEngines.values().iterator(); itor.hasNext();) {
            Object oEngine = itor.next();
            ret.addElement(oEngine);
        }

        return (JSubRptSetEngine[]) ret.toArray(new JSubRptSetEngine[ret.size()]);
    }

    public JSubReportEngine[] getExclusiveSubEngines() {
        if (exclusiveSubEngines == null || exclusiveSubEngines.isEmpty()) {
            return null;
        }

        Vector ret = new Vector(exclusiveSubEngines.size());
        for (Iterator itor = exclusiveSubEngines.values().iterator(); itor.hasNext();) {
            Object oEngine = itor.next();
            ret.addElement(oEngine);
        }

        return (JSubReportEngine[]) ret.toArray(new JSubReportEngine[ret.size()]);
    }

    public JSubRptSetEngine[] getAllSubRptSetEngine() {
        JSubReportEngine[] subRptViewEngines = getAllSubReportEngine();
        ArrayList ret = new ArrayList();
        for (int i = 0; i < subRptViewEngines.length; i++) {
            JSubRptSetEngine engine = (JSubRptSetEngine) subRptViewEngines[i].getRptSetEngine();
            if (!ret.contains(engine)) {
                ret.add(engine);
            }
        }

        return (JSubRptSetEngine[]) ret.toArray(new JSubRptSetEngine[ret.size()]);
    }

    private ReportViewCenter mainViewCenter() {
        ReportViewCenter mainVC = null;
        JRptSetEngine rptSetEngine = rptCenter.getRptSetCenter().getRptSetEngine();
        if (rptSetEngine instanceof JSubRptSetEngine) {
            JReportEngine rptViewEngine = ((JSubRptSetEngine) rptSetEngine).getMainViewEngine();
            mainVC = rptViewEngine.getReportViewCenter();
        } else {
            mainVC = this;
        }

        return mainVC;
    }

    public JetRptSubReport[] getSubReportsOfSubEngine() {
        ReportViewCenter mainVC = mainViewCenter();
        SubReportInfo ri = mainVC.getSubRptInfo();
        if (ri == null) {
            return new JetRptSubReport[0];
        }

        List ret = new ArrayList();
        ITreeIterator itor = new PreOrderIterator(ri);
        if (itor.hasNext()) {
            // Ignore the node of the main report
            itor.next();
        }

        while (itor.hasNext()) {
            SubReportInfo subReportInfo = (SubReportInfo) itor.next();
            JSubReportEngine viewEngine = subReportInfo.getSubRptViewEngine();
            JetRptSubReport subReport = subReportInfo.getSubReport();
            if (viewEngine == this.reportViewEngine) {
                ret.add(subReport);
            }
        }

        return (JetRptSubReport[]) ret.toArray(new JetRptSubReport[0]);
    }

    public void clearSubEngines() {
        // clear subrptset engines
        Map subRptSetEngMap = new HashMap();
        JSubReportEngine[] subViewEngines = getAllSubReportEngine();
        int length = subViewEngines == null ? 0 : subViewEngines.length;
        for (int i = 0; i < length; ++i) {
            JSubRptSetEngine subRptSetEngine = (JSubRptSetEngine) subViewEngines[i].getRptSetEngine();
            if (subRptSetEngMap.containsKey(subRptSetEngine) || subRptSetEngine == null) {
                continue;
            }
            subRptSetEngine.clearMem();
            subRptSetEngMap.put(subRptSetEngine, null);
        }

        // clear exclusive subrptviewengines
        if (exclusiveSubEngines != null) {
            exclusiveSubEngines.clear();
        }

        // clear shared subrptviewengines
        if (sharedSubEngines != null) {
            sharedSubEngines.clear();
        }

        if (subRptInfo != null) {
            subRptInfo.clear();
            subRptInfo = null;
        }

        if (rptCenter != null) {
            rptCenter.clearMissedSubReport();
        }
    }

    /* ---------------------Drill Path-------------------------------------------- */
    /**
     * Builds the drill path information of a data container and caches it
     * under the data container name.
     */
    public void generateDrillPathInfo(String dataSourceId, int drillType, Map drillValues) throws JRScheduleException {
        JRLog.trace(6,
                "ReportViewCenter.generateDrillPathInfo()..  data container: " + dataSourceId
                        + "  action op: " + drillType + "  actionValue: " + drillValues);

        JetRptDataContainer oDC = (JetRptDataContainer) oriReportView.nameToObject(dataSourceId);
        DataSet dataSet = ReportTools.getDataSet(oDC);
        String[] cps = null;
        String[] pro = null;
        String[] srcDisplayName = null;
        if (oDC instanceof JetRptSectionObject) {
            JetRptSectionObject jpar = (JetRptSectionObject) oDC;
            SectionObjectLogic jpl = ObjectLogicFactory.getSectionObjectLogic();

            Vector vRet = jpl.getGroupPanelInstNames(jpar);
            int size = vRet == null ? 0 : vRet.size();
            cps = new String[size];
            pro = toArray(vRet);
            for (int i = 0; i < size; i++) {
                cps[i] = jpl.getGroupByName(jpar, (String) vRet.elementAt(i));
            }
        } else if (oDC instanceof JetRptNewTable) {
            JetRptNewTable jft = (JetRptNewTable) oDC;
            TableLogic jfl = ObjectLogicFactory.getTableLogic();
            Vector vRet = jfl.getGroupPanelInstNames(jft);
            int size = vRet == null ? 0 : vRet.size();
            cps = new String[size];
            pro = toArray(vRet);

            for (int i = 0; i < size; i++) {
                cps[i] = jfl.getGroupByName(jft, (String) vRet.elementAt(i));
            }
        } else {
            return;
        }

        srcDisplayName = displayNames(cps, oDC, dataSet, this);
        InnerDrillPathInfo drillPathInfo = new InnerDrillPathInfo(dataSourceId, drillType, drillValues, pro, cps,
                srcDisplayName);
        if (this.drillPathInfos == null) {
            drillPathInfos = new HashMap();
        }
        drillPathInfos.put(dataSourceId, drillPathInfo);
    }

    private String[] toArray(Vector vector) {
        int size = vector == null ? 0 : vector.size();
        String[] array = new String[size];

        for (int i = 0; i < size; i++) {
            array[i] = (String) vector.elementAt(i);
        }
        return array;
    }

    private String[] displayNames(String[] colNames, JetRptDataContainer jdc, DataSet ds, ReportViewCenter rptViewCenter)
            throws JRScheduleException {
        String[] ret = new String[colNames == null ? 0 : colNames.length];
        boolean isCrossTab;

        isCrossTab = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(jdc) == 2 ? true
                : false;
        for (int i = 0; i < ret.length; i++) {
            ret[i] = ReportTools.getDisplayName(ds, colNames[i], isCrossTab, rptViewCenter);
        }
        return ret;
    }

    public InnerDrillPathInfo getDrillPathInfo(String dataSourceId) {
        if (drillPathInfos != null) {
            return (InnerDrillPathInfo) drillPathInfos.get(dataSourceId);
        }

        return null;
    }

    public void removeDrillPathInfo(String drillComponentId) {
        if (drillPathInfos != null) {
            drillPathInfos.remove(drillComponentId);
        }
    }
    
    private void containsDrillPathInfos(){
    	if(drillPathInfos != null){
    		drillPathInfos.clear();
    		drillPathInfos = null;
    	}
    }

    /* ----------------------Style Name--------------------------- */
    public void setStyleGroup(String stlGroupId) {
        styleGroup = stlGroupId;
        if (isSubEngine()) {
            getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine().getReportViewCenter()
                    .setStyleGroup(stlGroupId);
        } else {
            JRptSetEngine rptSetEngine = rptCenter.getRptSetCenter().getRptSetEngine();
            String rptId = rptCenter.getRptName();
            rptSetEngine.setStyleGroup(rptId, viewName, stlGroupId);
        }
    }

    public String getStyleGroup() {
        return resolveStyleGroup(reportView);
    }

    private String resolveStyleGroup(JetRptReport report) {   
        JRLog.trace(6, "ReportViewCenter.getStyleGroup()..., viewCenter: " + this);
        String stylePropery = null;
        String userStyle = null;

        if (isSubEngine()) {
            ReportViewCenter mainVC = getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine().getReportViewCenter();
            return mainVC.resolveStyleGroup(report);
        }

        String subStyle = report.stlGroup.get();
        if (report != reportView
                && (subStyle == null || subStyle.equals("") || subStyle.equals("None"))) {
            JRLog.trace(6, "sub report: " + (report != reportView));
            JRLog.trace(6, "subStyle: " + subStyle);
            JRLog.trace(6, "return: None");
            return "None";
        }

        // Get the runtimeinfo
        RuntimeInfo ri = null;
        String rptId = rptCenter.getRptName();
        ReportInfo rptInfo = rptCenter.getRptSetCenter().getRptSetEngine().getRptInfo(rptId);
        if (rptInfo != null) {
            ReportViewInfo rptViewInfo = rptInfo.getRptViewInfo(viewName);
            if (rptViewInfo != null) {
                userStyle = rptViewInfo.getStyleGroup();
                JRLog.trace(6, "style group get from user style is: " + userStyle);
                ri = rptViewInfo.getRuntimeInfo();
                if (ri != null) {
                    stylePropery = ri.getExportStyleGroup();
                }
                
                JRLog.trace(6, "style group get from runtimeInfo is: " + stylePropery);
                if (stylePropery != null && !stylePropery.equals("")) {
                    if (stylePropery.equals("None")) {
                        return "None";
                    }
                    int idx = indexOfExportStyle(stylePropery);
                    if (idx != -1) {
                        stylePropery = exportStyleGroup(idx, reportView);
                        JRLog.trace(6, "style group get from export style on report is: " + stylePropery);
                    }
                }
            }
        }

        if (stylePropery == null || stylePropery.equals("")) {
            stylePropery = userStyle;
            if ("None".equals(stylePropery)) {
                return "None";
            }
        }
        if (stylePropery == null || stylePropery.equals("")) {
            stylePropery = reportView.stlGroup.get();
            JRLog.trace(6, "style group get from main report is: " + stylePropery);
        }

        JRLog.trace(6, "End of ReportViewCenter.getStyleGroup()..., return: " + stylePropery);
        return stylePropery;
    }

    private int indexOfExportStyle(String styleName) {
        String[] nms = exportStyleNames();
        for (int i = 0; i < nms.length; i++) {
            if (nms[i].equals(styleName)) {
                return i;
            }
        }
        return -1;
    }

    private String[] exportStyleNames() {
        return new String[] { "defined\u0007dhtml\u0007export\u0007style", "defined\u0007rst\u0007export\u0007style",
                "defined\u0007html\u0007export\u0007style", "defined\u0007excel\u0007export\u0007style",
                "defined\u0007pdf\u0007export\u0007style", "defined\u0007text\u0007export\u0007style",
                "defined\u0007rtf\u0007export\u0007style", "defined\u0007xml\u0007export\u0007style",
                "defined\u0007ps\u0007export\u0007style", "defined\u0007fax\u0007export\u0007style" };
    }

    private String exportStyleGroup(int idx, JetRptReport report) {
        String grp = null;
        switch (idx) {
        case 0:
            grp = report.stlGrpOfDHTML.get();
            break;
        case 1:
            grp = report.stlGrpOfRST.get();
            break;
        case 2:
            grp = report.stlGrpOfHTML.get();
            break;
        case 3:
            grp = report.stlGrpOfExcel.get();
            break;
        case 4:
            grp = report.stlGrpOfPDF.get();
            break;
        case 5:
            grp = report.stlGrpOfText.get();
            break;
        case 6:
            grp = report.stlGrpOfRTF.get();
            break;
        case 7:
            grp = report.stlGrpOfXML.get();
            break;
        case 8:
            grp = report.stlGrpOfPS.get();
            break;
        case 9:
            grp = report.stlGrpOfFax.get();
            break;
        }
        return grp;
    }

    /* ----------------------Style Name end--------------------------- */

    public void expireAllComponents() {
        String[] vComps = getAllDataContainerNames();

        if (vComps != null && vComps.length > 0) {
            for (int i = 0; i < vComps.length; i++) {
                getForceExpiredTable().addDataContainer(vComps[i]);
            }
        }
    }

    /* -----------------------Render Info--------------------- */
    private Vector addedDataContainers = null;
    private Vector expiredDataContainers = null;
    private Vector removedDataContainers = null;

    public void clearActionDataContainer() {
        if (addedDataContainers != null) {
            addedDataContainers.clear();
            addedDataContainers = null;
        }

        if (expiredDataContainers != null) {
            expiredDataContainers.clear();
            expiredDataContainers = null;
        }

        if (removedDataContainers != null) {
            removedDataContainers.clear();
            removedDataContainers = null;
        }
    }

    public void addActionDataContainer(Vector rightAdded, Vector expired, Vector rightRemoved) {
        initActionVectors();
        mergeUnique(addedDataContainers, rightAdded);
        mergeUnique(expiredDataContainers, expired);
        mergeUnique(removedDataContainers, rightRemoved);
        removeExpiredEntries();
    }

    private void initActionVectors() {
        if (addedDataContainers == null) {
            addedDataContainers = new Vector();
        }

        if (expiredDataContainers == null) {
            expiredDataContainers = new Vector();
        }

        if (removedDataContainers == null) {
            removedDataContainers = new Vector();
        }
    }

    private void mergeUnique(Vector target, Vector source) {
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                Object next = source.elementAt(i);
                if (!target.contains(next)) {
                    target.addElement(next);
                }
            }
        }
    }

    private void removeExpiredEntries() {
        for (int i = 0; i < expiredDataContainers.size(); i++) {
            Object next = expiredDataContainers.elementAt(i);
            if (addedDataContainers.contains(next)) {
                addedDataContainers.remove(next);
            }
            if (removedDataContainers.contains(next)) {
                removedDataContainers.remove(next);
            }
        }
    }
    // -------------------------------------Render Info end-------------------------------

    public Vector getAddedDataContainer() {
        return addedDataContainers;
    }

    public Vector getExpiredDataContainer() {
        return expiredDataContainers;
    }

    public Vector getRemovedDataContainer() {
        return removedDataContainers;
    }

    public String getRootDataContainerName() {
        return this.rootDataContainer.getContainerName();
    }

    public ReportViewListener getListener() {
        return listener;
    }

    //This function calculate the whole report valid status
    public boolean isReportValid() {
        if (reportViewEngine instanceof JSubReportEngine) {
        	ReportViewCenter mainViewCenter = mainViewCenter();
            return mainViewCenter.isReportValid();
        } else {
            if (actionRst != null) {
                return false;
            }
            
            JSubReportEngine[] subReportEngines = getAllSubReportEngine();
            if (subReportEngines != null && subReportEngines.length > 0) {
                for (int i = 0; i < subReportEngines.length; i++) {
                    if (subReportEngines[i].getReportViewCenter().actionRst != null) {
                        return false;
                    }
                }
                
                return true;
            }
            
            return true;
        }
    }

    public ReportSetActionResult getActionRst() {
        return actionRst;
    }

    public void setActionRst(ReportSetActionResult actionRst) {
        this.actionRst = actionRst;
    }
    
    public void clearActionRst() {
        actionRst = null;
    }
    
    public void applyNLSorDynamicStyle() {
		JetRptReport oriReportView = getOriReportView();
		String styleGroup = getStyleGroup();
        JRLog.trace(6, "styleGroup: " + styleGroup);
        JRptSetEngine rptSetEngine = getReportViewEngine().getRptSetEngine();
		JetRptReport merged = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(oriReportView,
				styleGroup, rptSetEngine.getFontMap(), rptSetEngine.getFontMapEncoding(),
                rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
				rptSetEngine.getNLSBundleInfo(), rptSetEngine.getNLSMode());
		merged.setAppliedStyle(styleGroup);
		JetRptReport curReportView = getReportView();
        merged.setRuntimeReportAlias(curReportView.getRuntimeReportAlias());

        if (curReportView != null && curReportView != merged && curReportView != oriReportView
                && getInitialView() != null && curReportView != getInitialView()) {
            curReportView.clearReport();
        }
		setReportView(merged);
		this.reportViewEngine.updateRptTemplate(merged);
	}
    
    public void applyNLSorDynamicStyleForRelayout(String oldStyleGroup) {
    	JetRptReport oriReportView = getOriReportView();
        String styleGroup = getStyleGroup();
        if(Tools.equals(oldStyleGroup, styleGroup)) {
        	return;
        }
        JRLog.trace(6, "styleGroup: " + styleGroup);
        JRptSetEngine rptSetEngine = getReportViewEngine().getRptSetEngine();
		JetRptReport merged = ObjectLogicFactory.getViewLogic().getReportViewForNLSOrDynamicStyle(oriReportView,
				styleGroup, rptSetEngine.getFontMap(), rptSetEngine.getFontMapEncoding(),
                rptSetEngine.getFontMapLocale() == null ? rptSetEngine.getLocale() : rptSetEngine.getFontMapLocale(),
				rptSetEngine.getNLSBundleInfo(), rptSetEngine.getNLSMode());
		merged.setAppliedStyle(styleGroup);
		JetRptReport curReportView = getReportView();
        merged.setRuntimeReportAlias(curReportView.getRuntimeReportAlias());

        if (curReportView != null && curReportView != merged && curReportView != oriReportView
                && getInitialView() != null && curReportView != getInitialView()) {
            curReportView.clearReport();
        }
		setReportView(merged);
		this.reportViewEngine.updateRptTemplate(merged);

	}

    private boolean isSubEngine() {
        return reportViewEngine instanceof JSubReportEngine;
    }
    
    public RuntimeInfo getRuntimeInfo(){
    	RuntimeInfo ret = null;
    	if(isSubEngine()){
    		ReportViewCenter mainVC = getRptCenter().getRptSetCenter().getRptSetEngine().
    			getParentEngine().getReportViewCenter();
    		ret = mainVC.getRuntimeInfo();
    	}else{
    		String rptName = getRptCenter().getRptName();
    		ret = getRptCenter().getRptSetCenter().getRptSetEngine().
    			getRuntimeInfo(rptName, viewName);
    	}
    	return ret;
    }
    
    /*
     * Scale related
     */
    private InactiveMastDetailExecutor masterExecutor = null;
    private boolean syncMasterDetail = false;
    
    public void setMasterExecutor(InactiveMastDetailExecutor executor){
    	this.masterExecutor = executor;
    }
    
    public InactiveMastDetailExecutor getMasterExecutor(){
    	return this.masterExecutor;
    }
    
    public void setSyncMasterDetail(boolean sync){
    	this.syncMasterDetail = sync;
    }
    
    public boolean isSyncMasterDetail(){
    	return this.syncMasterDetail;
    }
    
    /**
     * true: the report set engine has no parent engine (no open master report).
     * false: it is a detail report whose master report is still open.
     * @return
     */
    public boolean hasCloseMaster(){
    	return getRptCenter().getRptSetCenter().getRptSetEngine().getParentEngine() == null;
    }

    /**
     * Notify the detail report of master report refresh only when the same query is used. 
     * @param dataContainer
     */
    public void nodifyDetailReportRefresh(JetRptDataContainer dataContainer){
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "ReportViewCenter.nodifyDetailReportRefresh()..., dc: " + dataContainer);
    	}
    	if(detailReportEngines == null || detailReportEngines.isEmpty()){
    		JRLog.trace(6, "no any detail reports.");
    		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
    		return;
    	}
    	
    	String dcInstName = dataContainer.getInstName();
    	Iterator iterator = detailReportEngines.keySet().iterator();
    	while(iterator.hasNext()){
    		String compId = (String)iterator.next();
    		JREngine engine = (JREngine)detailReportEngines.get(compId);
    		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    		if(rptSetEngine.getType() != 2){
    			JRLog.error(1, new JRScheduleException(
    					250029, 
    					new String[]{
    							String.valueOf(rptSetEngine.getType()), 
    					}, 
    					null));
    			continue;
    		}
    		JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
    		if(detailEngine == null){
    			JRLog.error(1, new JRScheduleException(
    					250006));
    			continue;
    		}
    		ReportViewCenter vc = detailEngine.getReportViewCenter();
			JetRptObject mastObject = (JetRptObject)oriReportView.nameToObject(compId);
			if(mastObject == null){
				JRLog.trace(5, "error schedule sequence, master detail report has been broken.");
			}
			JetRptDataContainer dc = getQueryDataContainer(mastObject);
			if(dc != null && dc.getInstName().equals(dcInstName)){
				vc.setSyncMasterDetail(false);
			}
    	}
		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportRefresh().");
    }
    
    public void nodifyDetailReportRefresh(){
    	if(detailReportEngines == null || detailReportEngines.isEmpty()){
    		return;
    	}
    	
    	Iterator iterator = detailReportEngines.keySet().iterator();
    	while(iterator.hasNext()){
    		String compId = (String)iterator.next();
    		JREngine engine = (JREngine)detailReportEngines.get(compId);
    		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    		if(rptSetEngine.getType() != 2){
    			JRLog.error(1, new JRScheduleException(
    					250029, 
    					new String[]{
    							String.valueOf(rptSetEngine.getType()), 
    					}, 
    					null));
    			continue;
    		}
    		JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
    		if(detailEngine == null){
    			JRLog.error(1, new JRScheduleException(
    					250006));
    			continue;
    		}
    		ReportViewCenter vc = detailEngine.getReportViewCenter();
    	}
    }

    public void nodifyDetailReportClose(){
    	JRLog.trace(6, "ReportViewCenter.nodifyDetailReportClose()...");
    	
    	if(detailReportEngines == null || detailReportEngines.isEmpty()){
    		return;
    	}
    	
    	Iterator iterator = detailReportEngines.keySet().iterator();
    	while(iterator.hasNext()){
    		String compId = (String)iterator.next();
    		JREngine engine = (JREngine)detailReportEngines.get(compId);
    		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    		if(rptSetEngine.getType() != 2){
    			JRLog.error(1, new JRScheduleException(
    					250029, 
    					new String[]{
    							String.valueOf(rptSetEngine.getType()), 
    					}, 
    					null));
    			continue;
    		}
    		JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
    		if(detailEngine == null){
    			JRLog.error(1, new JRScheduleException(
    					250006));
    			continue;
    		}
    		detailEngine.getReportViewCenter().getRptCenter().getRptSetCenter()
    			.getRptSetEngine().setParentEngine(null);
    	}
    	detailReportEngines.clear();
    	
    	JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    }
    
    public void nodifyDetailReportClose(String mastCompId){
    	if(JRLog.isTrace(6)){
    		JRLog.trace(6, "ReportViewCenter.nodifyDetailReportClose()..., mastCompName: " + mastCompId);
    	}
    	
    	if(detailReportEngines == null || detailReportEngines.isEmpty()){
    		JRLog.trace(6, "no any detail report.");
    		JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    		return;
    	}

		JREngine engine = (JREngine)detailReportEngines.get(mastCompId);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		if(rptSetEngine.getType() != 2){
			JRLog.trace(6, "invalid engine type: " + rptSetEngine.getType());
			JRLog.error(1, new JRScheduleException(
					250029, 
					new String[]{
							String.valueOf(rptSetEngine.getType()), 
					}, 
					null));
			JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
			return;
		}
		JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
		if(detailEngine == null){
			JRLog.trace(6, "can't get detail report view engine.");
			JRLog.error(1, new JRScheduleException(
					250006));
			JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
			return;
		}
		detailEngine.getReportViewCenter().getRptCenter().getRptSetCenter()
			.getRptSetEngine().setParentEngine(null);
    	
    	JRLog.trace(6, "End of ReportViewCenter.nodifyDetailReportClose().");
    }
    
    public JReportEngine[] getDetailViewEngines(){
    	if(detailReportEngines == null || detailReportEngines.isEmpty()){
    		return null;
    	}
    	
    	Vector ret = new Vector();
    	Iterator iterator = detailReportEngines.keySet().iterator();
    	while(iterator.hasNext()){
    		String compId = (String)iterator.next();
    		JREngine engine = (JREngine)detailReportEngines.get(compId);
    		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
    		if(rptSetEngine.getType() != 2){
    			JRLog.error(1, new JRScheduleException(
    					250029, 
    					new String[]{
    							String.valueOf(rptSetEngine.getType()), 
    					}, 
    					null));
    			continue;
    		}
    		JReportEngine detailEngine = rptSetEngine.getDetailReportViewEngine();
    		if(detailEngine == null){
    			JRLog.error(1, new JRScheduleException(
    					250006));
    			continue;
    		}
    		ret.addElement(detailEngine);
    	}
    	
    	return (JReportEngine[])ret.toArray(new JReportEngine[ret.size()]);
    }
    
    public Group[] getGroupTrees(JetRptObject src) throws JRStopEngineException, JRScheduleException{
    	JetRptDataContainer dataSrc = getQueryDataContainer(src);
		if(dataSrc == null){
			return null;
		}
		
		List ids = reportViewEngine.getCurQueryIds(dataSrc);
		if(ids == null || ids.isEmpty()){
			return null;
		}
		
		Group[] ret = new Group[ids.size()];
		for(int idx = 0; idx < ret.length; idx++){
			ret[idx] = reportViewEngine.getGroupTree(dataSrc, idx);
		}
		
		return ret;
    }

    /** ----------------------------------Cache the ReportView---------------------------------- */
    /**
     * The report view saved by cacheReportView and restored by resumeCacheReportView.
     */
    private JetRptReport cachedReport = null;

    public void generateInitialView() {
        initialView = (JetRptReport)oriReportView.deepDupWithName();
        initialView.createNamingSystem();
    }
    
    public void cacheReportView(boolean cacheSubview) {
        cachedReport = getReportViewEngine().getReport();

        if (cacheSubview) {
            JSubReportEngine[] subViews = getAllSubReportEngine();
            if (subViews != null && subViews.length > 0) {
                for (int i = 0; i < subViews.length; i++) {
                    subViews[i].getReportViewCenter().cacheReportView(false);
                }
            }
        }
    }
    
    public void resumeCacheReportView(boolean resumeSubView) {
        JReportEngine engine = getReportViewEngine();
        JetRptReport rptRequest = engine.getReport();
        if (rptRequest != cachedReport) {
            reportView = cachedReport;
            engine.updateRptTemplate(cachedReport);
            cachedReport = null;

            if (rptRequest != getRptCenter().getReport()) {
                rptRequest.clearReport();
            }
        }

        if (resumeSubView) {
            JSubReportEngine[] subViews = getAllSubReportEngine();
            if (subViews != null && subViews.length > 0) {
                for (int i = 0; i < subViews.length; i++) {
                    subViews[i].getReportViewCenter().resumeCacheReportView(false);
                }
            }
        }
    }
    /* ----------------------------------Cache the ReportView end------------------------------ */
    
    public Hashtable getCFFormulas(String dataSetInstName) {
        if (rootDataContainer == null) {
            return null;
        }
        
        TreeIterator itor = new TreeIterator(rootDataContainer, true);
        Hashtable ret = new Hashtable();
        while (itor.hasNext()) {
            DataContainerNode node = itor.next();
            String dcName = node.getContainerName();
            JetRptDataContainer dc = (JetRptDataContainer) oriReportView.nameToObject(dcName);
            if (dc == null) {
                continue;
            }
            JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dc);
            if (dataSet == null || !dataSetInstName.equals(dataSet.getInstName())) {
                continue;
            }

            MappingFieldContainer mappingFields = getMappingFieldContainer(dcName);
            if (mappingFields == null) {
                continue;
            }

            FormulaQueue formulaQueue = mappingFields.getFormulaQueue();
            if (formulaQueue == null) {
                continue;
            }
            
            Hashtable cfFormulas = formulaQueue.getCFFormulas();
            if(cfFormulas == null){
            	continue;
            }
            
            ret.putAll(cfFormulas);
        }

        return ret;
    }
    
    public Hashtable getFlyFormulas(String dataSetInstName) {
    	if (rootDataContainer == null) {
            return null;
        }
        
        TreeIterator itor = new TreeIterator(rootDataContainer, true);
        Hashtable ret = new Hashtable();
        while (itor.hasNext()) {
            DataContainerNode node = itor.next();
            String dcName = node.getContainerName();
            JetRptDataContainer dc = (JetRptDataContainer) oriReportView.nameToObject(dcName);
            if (dc == null) {
                continue;
            }
            JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(dc);
            if (dataSet == null || !dataSetInstName.equals(dataSet.getInstName())) {
                continue;
            }

            MappingFieldContainer mappingFields = getMappingFieldContainer(dcName);
            if (mappingFields == null) {
                continue;
            }

            FormulaQueue formulaQueue = mappingFields.getFormulaQueue();
            if (formulaQueue == null) {
                continue;
            }
            
            Hashtable flyFormulas = formulaQueue.getFlyFormulas();
            if(flyFormulas == null){
            	continue;
            }
            
            ret.putAll(flyFormulas);
        }

        return ret;
    }
}
