package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.exception.CannotFindEntity;
import jet.util.DbValueComparer;

public class DesignServiceImpl implements DesignService {

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResourceSqlTypeForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public int getResourceSqlTypeForComp(String rptSetId, String rptName,
			String objectName, String resourceName, String engineKeyword)
			throws JRScheduleException {
		// Failures in this method are logged and reported as -1 rather than thrown.
		JREngine panel = (JREngine) DETAILINFO.get(rptSetId);
		if (panel == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return -1;
		}	
		JRptSetEngine rptSetEngine = panel.getRptSetEngine();
		String reportViewName = rptSetEngine.getReport(rptName).getCurViewName();
		ReportViewCenter engineList = rptSetEngine.getReportEngine(rptName).getReportCenter().getReportViewCenter(reportViewName);	
		ReportViewCenter reportCenter = clearFET(engineList, engineKeyword);
		JetRptReport reportView = reportCenter.getReportView();
		JetRptObject obj = (JetRptObject) reportView.nameToObject(objectName);
		
		if(obj == null){
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{objectName}, null);
			JRLog.error(2, 86024, new String[]{objectName}, e);
			return -1;
		}
        DataSet dataset = null;
        // An object that is itself a data set is used directly; otherwise its data set is looked
        // up. Only the data set name is passed on, so the call below resolves the engines again
        // from the ids.
        if (obj instanceof DataSet)
            dataset = (JetRptDataSet) obj;
        else
            dataset = ReportTools.getDataSet(obj);
        if (dataset == null) {
        	JRSInvalidParameterException e = new JRSInvalidParameterException(250015, new String[]{objectName}, null);
        	JRLog.error(2, 86029, new String[]{objectName}, e);
        	return -1;
        }
		return getResourceSqlTypeForDataset(rptSetId, rptName, dataset.getName(), resourceName, engineKeyword);
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResourceSqlTypeForDataset(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public int getResourceSqlTypeForDataset(String rptSetId, String rptName,
			String dataSetName, String resourceName, String engineKeyword)
			throws JRScheduleException {
		JREngine panel = (JREngine) DETAILINFO.get(rptSetId);
		// An unknown report set id or a null data set name throws, while a missing data set, a
		// missing resource or an unsupported resource kind returns -1.
		if (panel == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		if(dataSetName == null){
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}
		
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);
        DataSet dataset = (DataSet) reportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		if (dataset == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
			JRLog.error(2, 250009, e);
			return -1;
		}
		JetUResourceEntity ure = (JetUResourceEntity) dataset.getResourceByName(resourceName);
		if (ure == null) {
			JRLog.error(3, 3215003, new String[]{resourceName});
			return -1;
		}
		// Only database fields, parameters and formulas carry an SQL type here. For a parameter
		// the type comes from its current value.
		if (ure instanceof JetUDBField) {
			return ((JetUDBField) ure).getSqlType();
		} else if (ure instanceof JetUParameter) {
			return ((JetUParameter) ure).getValue().getSqlType();
		} else if (ure instanceof JetUFormula) {
			return ((JetUFormula) ure).getSqlType();
		}
		JRLog.error(3, 3215005, new String[]{resourceName});
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isArray(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean isArray(String rptSetId, String rptName, String dataSetName,
			String resourceName, String engineKeyword) throws JRScheduleException {
		JREngine panel = (JREngine) DETAILINFO.get(rptSetId);
		if (panel == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);        
        DataSet dataset = (DataSet) reportCenter.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// Unlike the SQL type lookups, a missing data set or resource throws here instead of
		// returning -1.
		if (dataset == null) {
			throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);
		}
		JetUResourceEntity ure = (JetUResourceEntity) dataset.getResourceByName(resourceName);
		if (ure == null) {
			throw new JRScheduleException(250004, new Object[]{new CannotFindEntity(resourceName)}, null);
		}
		return ure.getColDesc().isArray();
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getObjectByInstName(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public JetRptObject getObjectByInstName(String rptSetId, String rptName,
			String objectName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);

		//check if the object exists
		JetRptReport reportView = reportCenter.getReportView();		

		// Report objects are searched first. At report set level only data sets are accepted, and
		// any other hit is treated as not found.
		JetRptObject obj = (JetRptObject) reportView.nameToObject(objectName);
		if(obj == null){
			obj = (JetRptObject) reportView.getReportset().nameToObject(objectName);
			if(!(obj instanceof DataSet))
				obj = null;
		}
        
		if(obj == null){
        	JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{objectName}, null);
            JRLog.error(5, 86024, new String[]{objectName}, e);
            throw e;
        }
		return obj;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#isValidForDrillToDetail(jet.rptservice.api.design.ActionWithValueInfo)
	 */
	public boolean isValidForDrillToDetail(ActionWithValueInfo actionInfo) {
		List plist = actionInfo.getAvailableValues();
		// Every available value must name a non-blank column; one missing or whitespace-only name
		// rejects the whole action. An empty list passes.
		for (int i = 0; i < plist.size(); i++) {
			DbValueComparer dbvc = (DbValueComparer) plist.get(i);
			String fmlName = dbvc.getColumnName();
			if (fmlName == null || fmlName.trim().length() == 0)
				return false;
		}
		return true;
	}

	/*
	 *	Clears the cache of engine.<BR>
	 *  You can call this method before ending the whole viewing<BR>
	 */
	public void clearMem(String rptSetId) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignService.clearMem()...,rptSetId: ").append(rptSetId).toString());
		// The null checks are needed because finalize() sets both fields to null.
		if (DETAILINFO != null) {
			// The engine is taken out of the table before its memory is released, so later lookups
			// by this id throw the invalid parameter exception.
			JREngine panel = (JREngine) DETAILINFO.remove(rptSetId);
			if (panel != null) {
				JRptSetEngine rptSetEngine = panel.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
				DETAILINFO.remove(rptSetId);
			}
		}
		// Vector.remove(Object) drops only the first element equal to rptSetId.
		if(DIMENSION != null)
			DIMENSION.remove(rptSetId);
		Tools.logTrace(6, "End of DesignService.clearMem().");
	}

	/**
	 * After this call DETAILINFO is null, so every method that looks up an engine fails with a
	 * NullPointerException. The instance is not reusable.
	 */
	public void clearMem() {
		this.finalize();
	}

	/*
	 *	Clears the cache of engine.<BR>
	 *  You can call this method before ending the viewing<BR>
	 *  program.<BR>
	 */
	public void finalize() {
		if (DETAILINFO != null) {
			Enumeration it = DETAILINFO.keys();
			while (it.hasMoreElements()) {
				// Hashtable holds no null values, so every key yields an engine.
				JREngine panel = (JREngine) DETAILINFO.get(it.nextElement());
				JRptSetEngine rptSetEngine = panel.getRptSetEngine();
				if (rptSetEngine != null)
					rptSetEngine.clearMem();
			}
			// Clear before nulling so other references to the same table also see it empty.
			DETAILINFO.clear();
			DETAILINFO = null;
		}
		if(DIMENSION != null){
			DIMENSION.clear();
			DIMENSION = null;
		}
	}
		
	/**
	 * Maps a report set id to its JREngine. Every lookup that misses throws or returns -1 with
	 * code 250001.
	 */
	private Hashtable DETAILINFO = new Hashtable();

	private Vector DIMENSION = new Vector();//DIMENSION is cleared when the DesignService object finalize()

	//test only
	public Vector testGetAvlGroupValue(String rptSetId){
		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		return engine.getAvlGroupFields();
	}

	//throw exception if engine == null
	private ReportViewCenter clearEngine(String rptSetId, String rptName) throws JRSInvalidParameterException {
		JREngine panel = (JREngine) DETAILINFO.get(rptSetId);
		if (panel == null)
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		JRptSetEngine rptSetEngine = panel.getRptSetEngine();
		String reportViewName = rptSetEngine.getReport(rptName).getCurViewName();
        return rptSetEngine.getReportSetCenter().getReportViewCenter(rptName, reportViewName);
	}

	/**
	 * Switches to the view center of the engine chosen by the keyword. Throws code 220026 when the
	 * keyword matches no engine.
	 */
	private ReportViewCenter clearFET(ReportViewCenter reportCenter, String engineKeyword) throws JRSInvalidParameterException {
		JReportEngine engine = reportCenter.getRptViewEngine(engineKeyword);
		if (engine == null)
			throw new JRSInvalidParameterException(220026, new String[]{engineKeyword}, null);
		return engine.getReportViewCenter();
	}

	/*
	 * Returns the child of the group's parent whose siblings contain the group,
	 * or the group itself if there is no such child.
	 */
	private Group clearMem(Group group){
		Group parent = group.getParent();
		if(parent == null)
			return group;
		Vector children = parent.getChildren();
		int size = children.size();
		for(int i = 0; i < size; i++){
			Group child = (Group) children.get(i);
			Vector siblings = child.getSiblings();
			if(siblings != null && siblings.contains(group))
				return child;
		}
		return group;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canGoUp(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean canGoUp(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] orgIntergroupLeafPath) throws JRScheduleException {
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);

        JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group tmpG = g.peek(orgIntergroupLeafPath, true);
			Group parent = null;
			if((parent = tmpG.getParent()) == null)
				return false;
	        GroupModel gm = g.getGroupModel();
	        
	        GroupModel groupModel = clearReport(gm,section);
			
			if (groupModel == null)
				return false;
			// Up is allowed only when the parent sits at a higher group index than the model
			// returned by clearReport. An equal or lower index, a node with no parent, or no such
			// model all give false.
			if(parent.getGroupModel().getGroupIndex() > ((GroupModel)groupModel).getGroupIndex())
				return true;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		return false;
	}

	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canGoDown(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean canGoDown(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] intergroupLeafPath) throws JRScheduleException {
		
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);
        	
		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peekG = g.peek(intergroupLeafPath, true);
			// Normalize to the child that owns the sibling list, so the checks below see the whole
			// branch set, not one member of it.
			peekG = clearMem(peekG);
			Vector groups = peekG.getChildren();
			// A null child list means no children. True when the node, or any one of its siblings,
			// has children.
			if(groups != null)
				return true;
			else{
				groups = peekG.getSiblings();
				if(groups == null)
					return false;
				else{
					int size = groups.size();
					for(int i = 0; i < size; i++){
						Vector children = ((Group) groups.get(i)).getChildren();
						if(children != null)
							return true;
					}
				}
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
		return false;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#hasBranch(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public boolean hasBranch(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] intergroupLeafPath) throws JRScheduleException {
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);

		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peek = g.peek(intergroupLeafPath, true);
			peek = clearMem(peek);
			Vector sibling = peek.getSiblings();
			// A node has branches exactly when, after normalizing, it carries a sibling list. An
			// empty list still counts.
			if(sibling == null)
				return false;
			else
				return true;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"parameter path error"}, e);
		}
	}
	
	/**
	 * Finds the group model just above the section's own first group. With data inheritance off,
	 * gm is returned unchanged. Otherwise the chain from gm is walked with nextToMe() until a
	 * model whose creator is the very object (same reference) that is first in the section's group
	 * panels or table groups. The model before it is returned. The result is null when the section
	 * is neither a section object nor a new table, when it has no groups, when no model in the
	 * chain matches, or when the match has no previous model.
	 */
	private GroupModel clearReport(GroupModel gm, JetRptDataContainer section){
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");
		boolean doInherit=section.dataInherit.get();//false to disable inherit
		if(!doInherit){
		  return gm;
		}
		
		//clear report
		GroupModel gm_tmp=gm;
		GroupModel root_gm_deep=null;

		boolean meetInd=false;
		Object firstMo=null;
		if(section instanceof JetRptSectionObject){
		  JetRptSectionObject grpsect=(JetRptSectionObject)section;
		  Vector vct=grpsect.getGroupPanels();
			if(vct !=null && vct.size()>0)
			  firstMo=vct.firstElement();
		}
		  else if(section instanceof JetRptNewTable){
		    JetRptNewTable tbl=(JetRptNewTable)section;
		    Vector vct=tbl.getGroups();
				if(vct !=null && vct.size()>0)
				  firstMo=vct.firstElement();
		  }
		  else
        return root_gm_deep;;
		 if(firstMo!=null){
		   do{// clear the groupmodel loop     
   		  Object grpMode=gm_tmp.getModelCreater();
   		  // Identity comparison: only the first group panel instance itself stops the walk, not an
   		  // equal copy.
   		  if(grpMode!=null && (grpMode instanceof JetRptGroupPanel) 
   		  		&& grpMode==firstMo){
   		     meetInd=true;
   			  break;
   		  }
   			gm_tmp=gm_tmp.nextToMe();
   		}while(gm_tmp!=null);
   		// meetInd is true only after a break, so gm_tmp is non-null here.
   		if(meetInd) root_gm_deep=gm_tmp.prevGroupModel();
		}
		if(root_gm_deep!=null)
		  return root_gm_deep;
		else
		  return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getAllGroupNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public BrowseInfo[] getAllGroupNames(String rptSetId, String rptName, String engineKeyword, String sectionName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getAllGroupNames()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName).toString());

        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);
        	
		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		// Only the first group tree of the section is listed.
		int groupTreeIndex = 0;
		Group g;
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
		} catch (JRStopEngineException e) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer()
					.append("End of DesignService.getAllGroupNames(), throw exception: \n")
					.append(e).toString());
			throw new JRScheduleException(e);
		}
		// Null, not an empty array, when the section has no group tree.
		if(g == null){
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			return null;
		}
		Vector names = new Vector();
		Vector allGroupNames = new Vector();
		GroupModel gm = g.getGroupModel();
		String n = null;
		// Walks the whole group model chain and keeps the first model seen for each full group-by
		// name. For example, a chain named A, B, A gives two entries, A with the index of the
		// first A, then B.
		while(gm != null){
			n = gm.getFullGroupByName();
			if(!allGroupNames.contains(n)) {
				allGroupNames.addElement(n);
				names.addElement(new BrowseInfo(gm.getGroupIndex(), n));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] retGroups = (BrowseInfo[])names.toArray(new BrowseInfo[0]);
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignService.getAllGroupNames()..., return: ").append(retGroups).toString());
		return retGroups;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoToValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][], int)
	 */
	public BrowseInfo[] getGoToValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex, int parameterIdx) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoToValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex))
				.append(" branchIndex: ").append(parameterIdx).toString());
		
        // The engine keyword is not resolved here; it is passed to the helper together with the
        // report name.
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoToValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex, parameterIdx);
		} catch (DSException e) {
			// Data and engine stop failures are both wrapped as one path error with code 250016.
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoToValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoDownBranches(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public BrowseInfo[] getGoDownBranches(String rptSetId, String rptName,
			String engineKeyword, String sectionName, int groupTreeIndex,
			int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoDownBranches()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex)).toString());
		
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);
        reportCenter = clearFET(reportCenter, engineKeyword);

		JReportEngine engine = reportCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
		Group g;
		BrowseInfo[] retBranches = new BrowseInfo[0];
		try {
			g = engine.getGroupTree(section, groupTreeIndex);
			Group peek = g.peek(groupNodeIndex, true);
			peek = clearMem(peek);
			Vector sibling = peek.getSiblings();
			if(sibling == null){
				// Without siblings the result holds at most the node's first child. The result is
				// an empty array, never null, when there is none.
				Group firstChild = clearStack(peek);
				if(firstChild != null)
					retBranches = new BrowseInfo[]{new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx())};
				if (JRLog.isTrace(6))
					JRLog.trace(6, new StringBuffer()
						.append("End of DesignServiceImpl.getGoDownBranches(), return: ").append(Tools.toString(retBranches)).toString());
				return retBranches;
			}
			// Order is the node's own first child, then the first child of each sibling in list
			// order. Groups with no children are skipped, so the result can be shorter than the
			// branch count.
			Group firstChild = clearStack(peek);
			ArrayList list = new ArrayList(); 
			if(firstChild != null)
				list.add(new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx()));
			int size = sibling.size();
			for(int i = 0; i < size; i++){
				firstChild = clearStack((Group) sibling.get(i));
				if(firstChild != null)
					list.add(new BrowseInfo(firstChild.getGroupByName(), firstChild.getBranchIdx()));
			}
			int size1 = list.size();
			retBranches = new BrowseInfo[size1];
			for(int i = 0; i < size1; i++)
				retBranches[i] = (BrowseInfo) list.get(i);
			if (JRLog.isTrace(6))
				JRLog.trace(6, new StringBuffer()
					.append("End of DesignServiceImpl.getGoDownBranches(), return: ").append(Tools.toString(retBranches)).toString());
			return retBranches;
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
	}
	
	/**
	 * Returns the first child, or null when the child list is null. A non-null child list is taken
	 * to have at least one entry; an empty one makes get(0) throw.
	 */
	private Group clearStack(Group parent){
		Vector child = parent.getChildren();
		if(child != null)
			return (Group) child.get(0);
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoDownValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][], int)
	 */
	public BrowseInfo[] getGoDownValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex, int parameterIdx) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoDownValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex))
				.append(" branchIndex: ").append(parameterIdx).toString());
		
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoDownValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex, parameterIdx);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoDownValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getGoUpValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, int[][])
	 */
	public BrowseInfo[] getGoUpValues(String rptSetId, String rptName, String engineKeyword, String sectionName, int groupTreeIndex, int[][] groupNodeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("DesignServiceImpl.getGoUpValues()..., rptSetId: ").append(rptSetId)
				.append(" rptName: ").append(rptName)
				.append(" engineKeyword: ").append(engineKeyword)
				.append(" sectionName: ").append(sectionName)
				.append(" groupTreeIndex: ").append(groupTreeIndex)
				.append(" groupNodeIndex: ").append(Tools.toString(groupNodeIndex)).toString());
		
        ReportViewCenter reportCenter = clearEngine(rptSetId, rptName);

        BrowseInfo[] retValues = null;
		DataHelper helper = new DataHelper(reportCenter.getReportViewEngine().getRptSetEngine());
        try {
			retValues = helper.getGoUpValues(rptName, engineKeyword, sectionName, groupTreeIndex, groupNodeIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[]{"pararmeter path error"}, e);
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, new StringBuffer()
				.append("End of DesignServiceImpl.getGoUpValues()..., return values: ")
				.append(retValues == null ? "null" : String.valueOf(retValues.length)).toString());
		return retValues;
	}

}
