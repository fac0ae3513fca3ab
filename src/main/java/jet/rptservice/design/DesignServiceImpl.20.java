package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.DataCollection;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

public class DesignServiceImpl implements DesignService {
	private final int		ALIGNMENT_HOR_STR_NAMES = 0;
	/**
	 *  Stores JREngine instances.
	 *  Key: (reportSetId)
	 */
	private Hashtable DETAILINFO = new Hashtable();


	/**
	 * Indicate if master-detail containers have no record. Obtain through group tree.
	 *
	 * @param rptSetId
	 * @param rptName
	 * @return true if all master-detail containers have no record, otherwise return false
	 */
	public boolean isNoRecordForDetailDataContainer(String rptSetId, String rptName) throws JRScheduleException{
		if ( JRLog.isTrace(6)){
			JRLog.trace(6, new StringBuffer().append("DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: ")
											.append(rptSetId).append(" rptName: ").append(rptName).toString());
		}
		JRptSetEngine rsEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
		// An unknown report set id is reported with 250001.
		if (rsEngine == null){
			throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
		}
		if (rsEngine.getType() != 2){
			String rptSetTypeToString = null;
			if (rsEngine.getType() == 0){
				rptSetTypeToString = "normal";
			}else if (rsEngine.getType() == 1){
				rptSetTypeToString = "link";
			}else{
				rptSetTypeToString = "unknown";
			}
			new JRSInvalidParameterException(250029, new String[]{rptSetTypeToString}, null);
		}

		ReportViewCenter viewCenter = clearEngine(rptSetId, rptName);
		// An unknown report name within the set is reported with 250002.
		if (viewCenter == null){
			throw new JRSInvalidParameterException(250002, new String[]{rptName}, null);
		}

		MasterDetailInfo mDInfo = viewCenter.getMasterDetailInfo();
		// Without master-detail info there are no target containers, so the answer is false.
		if (mDInfo == null){
			Tools.logTrace(6, "no mster detail info, return true");
			return false;
		}
		String[] names = NAME_TYPE_DYNAMIC_MEASURE(mDInfo);
		// With no target component names there is nothing to check, so the answer is false.
		if (names == null || names.length == 0){
			Tools.logTrace(6, "no target component, return false");
			return false;
		}
		JReportEngine jRepV = viewCenter.getReportViewEngine();
		// An on-demand report is driven only as far as page 1 so group trees exist to inspect. Any
		// other report is waited on until the engine finishes, so its group trees are complete
		// before they are checked.
		if (rsEngine.isOnDemandReport()){
			//fetch page 1
			JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
			try{				
				comm.getOnDemandPage(1);
			}catch(JRStopEngineException ine){
				throw new JRScheduleException(ine);
			}
		}else{
			jRepV.waitFinished();
		}

		JetRptDataContainer dataCon = null;
		Group g = null;
		boolean foundQueryFlag = false;
		// Each name is cast straight to JetRptDataContainer, so every name taken from the
		// master-detail info must resolve to a data container in this report.
		for (int i = 0; i < names.length; i++){
			dataCon = (JetRptDataContainer)jRepV.getReport().nameToObject(names[i]);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, new StringBuffer().append("check data container ").append(dataCon).toString());
			}
			List queryIds = jRepV.getCurQueryIds(dataCon);
			if(JRLog.isTrace(6)){
				JRLog.trace(6, new StringBuffer().append("query ids: ").append(queryIds).toString());
			}
			// Containers with no current query ids are skipped and do not set foundQueryFlag,
			// which matters for an unfinished on-demand report.
			if (queryIds == null || queryIds.isEmpty()){
				continue;
			}
			
			foundQueryFlag = true;
			for (int j = 0; j < queryIds.size(); j++){
				g = null;
				try{
					// The group tree is requested by the position j in the query id list, not by
					// the id value.
					g = jRepV.getGroupTree(dataCon, j);
				}catch(JRStopEngineException ine){
					Tools.logTrace(5, ine);
					// A stop on one branch is logged at level 5 and the remaining branches are
					// still checked. A failed branch never counts as having records.
					continue; //just compute other branches
				}
				if(JRLog.isTrace(6)){
					JRLog.trace(6, new StringBuffer().append("check group tree: ").append(g).toString());
				}
				
				// A single group tree with records ends the whole check with false, whichever
				// container it belongs to.
				if (g != null && !g.isNoRecord()){
					if(JRLog.isTrace(6)){
						JRLog.trace(6, new StringBuffer().append("End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component ")
										.append(names[i]).append(" has record, return false.").toString());
					}
					return false;
				}
			}// end for
		}// end for

		JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
		// Reached only when no group tree had records. The result is false only for an on-demand
		// report whose engine is still running and where no container had query ids; in that case
		// the answer could still change once more pages are produced.
		boolean rtnVal = !(rsEngine.isOnDemandReport()) || comm.isEngineFinished() || foundQueryFlag;
		
		if(JRLog.isTrace(6)){
			JRLog.trace(6, new StringBuffer().append("End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return ")
										.append(rtnVal).toString());
		}
		
		return rtnVal;
	}

	private JDbBufferCursor getAvlGroupFields(JReportEngine jRepV, String rptName, String container) throws JRScheduleException{
		rptName = exportToText(rptName);
		ReportViewCenter viewCtr = null;
		try{
			viewCtr = clearFET(jRepV.getReportViewCenter(), rptName);
		}catch(JRSInvalidParameterException ipe){
			Tools.logTrace(5, ipe);
			return null;
		}
		JReportEngine viewEngine = viewCtr.getReportViewEngine();
		JetRptObject obj = (JetRptObject)viewEngine.getReport().nameToObject(container);
		JetRptDataContainer dataCon = viewCtr.getQueryDataContainer(obj);

		DataSet dataSet = ReportTools.getDataSet(dataCon);
 		JCommunicator comm = (JCommunicator)jRepV.getCommunicator();
		JDbBufferCursor dbBufCur = null;
		// mapping list taken from a business logic branch
		if (dataSet.getMappingListSrc() == 3){
			int blIndex = getBLChildren(obj, dataCon);
			dbBufCur = comm.getDbBuffer(blIndex, viewEngine);
		}else{
			dbBufCur = comm.getDbBuffer(dataCon);
		}
		return dbBufCur;
	}

	private final int getBLChildren(JetRptObject obj, JetRptDataContainer dataCon) throws JRScheduleException{
		String blnameIndex = (String) obj.getInstName();
		return getBLName(obj, dataCon, blnameIndex);
	}

	/**
	 * Walks up the parent chain to the nearest section and returns its branch index. Reaching null
	 * or the container itself without meeting a section raises 220071 with the object's instance
	 * name and the container name.
	 */
	private final int getBLName(JetRptObject obj, JetRptDataContainer dataCon, String blnameIndex) throws JRScheduleException{
		if (obj == null || obj == dataCon){
			throw new JRScheduleException(220071,new String[]{blnameIndex, dataCon.getInstName()},null);
		}else if(obj instanceof JetRptSection){
			return ((JetRptSection)obj).getBranchIdx();
		}
		return getBLName((JetRptObject)obj.getParent(), dataCon, blnameIndex);
	}

	public IExpressionInfo getPreFilter(String rptSetId, String rptName, String container, String filterName) throws JRScheduleException{
		ReportViewCenter rptCenter = clearEngine(rptSetId, rptName);
		ReportViewCenter viewCenter = clearFET(rptCenter, filterName);
		
		JetObject dataCon = viewCenter.getReportView().nameToObject(container);
		// A named component that is not a data container is rejected with 250004. A container
		// without a data set gives null.
		if (! (dataCon instanceof JetRptDataContainer)){
			throw new JRSInvalidParameterException(250004, new String[]{container}, null);
		}
		DataSet dataSet = ReportTools.getDataSet((JetRptObject)dataCon);
		if (dataSet == null)
		{
			return null;
		}
		IExpressionInfo ret = null;
		try{
			ret = dataSet.getPreIExpressionWithName(false);
		}catch(ConditionException ce){
			// A prefilter that cannot be built is wrapped instead of returned.
			throw new JRScheduleException(ce);
		}
		return ret;
	}

	public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String blName) throws JRScheduleException{
		JBusinessLogic branch = getBLParent(rptSetId, blName);
		FilterInfo[] filterInfo = branch.getPrefilterInfo();
		// No prefilter info gives null, not an empty array.
		if (filterInfo != null)
		{
			IExpressionInfo[] exps = new IExpressionInfo[filterInfo.length];
			IExpressionInfo one = null;
			for (int i = 0; i < filterInfo.length; i++)
			{
				one = new IExpressionInfo(filterInfo[i].getBLQualifyName());
				one.setDisplayName(filterInfo[i].getTitle());
				one.setName(filterInfo[i].getBLQualifyName());
				one.setDescription(filterInfo[i].getComment());
				try{
					// A filter whose expression cannot be built still gets an entry that carries
					// the exception, so the array keeps one slot per FilterInfo.
					one.setIExp(filterInfo[i].getFilter());
				}catch(ConditionException ce){
					one.setException(ce);
				}
				exps[i] = one;
			}
			return exps;
		}
		return null;
	}

	/**
	 * Get avilable resource names.
	 *
	 * @param rptSetId a reportset id
	 * @param blName the full qualified BL name
	 * @return the visible dimensions, detail infos, parameters and special fields of the BL
	 */
	public ResourceListInfo getAvailableRscNames(String rptSetId, String blName) throws JRScheduleException{
		ResourceListInfo resource = new ResourceListInfo();
		String key = rptSetId;
		JREngine jREngine = (JREngine)DETAILINFO.get(key);
		// The engine for a report set is looked up in DETAILINFO by report set id. An id with no
		// entry is reported with 250004.
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();		
		JetUUniverse universe = rsEngine.getUniverse();
		
		
		JBusinessLogic blBranch = getBLParent(rptSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
		
		TreeIterater t = new TreeIterater(blBranch, false);
		Object curObj;
		AccessController accessCtrl = getBasedResource(rsEngine);
		while((curObj = t.next()) != null){
			if(!(curObj instanceof BLNode)){
				continue;
			}			
			BLNode curNode = (BLNode)curObj;
			try{
				if(!accessCtrl.hasPermission(curNode.getBLQualifyName(), Permissions.P_VISIBLE)){
					// An invisible node hides its whole subtree. A node whose permission lookup
					// fails is logged and skipped, but its children are still visited.
					t.skipBranch();
					continue;
				}
			}catch(InvalidResource ir){
				JRLog.error(1, ir.getMessage(), ir);
				continue;
			}
			
			// Type 4 nodes become dimensions and type 7 nodes become detail infos. Type 5 is
			// passed over, and no other type is added here.
			if (curNode.getElementType() == 4){
				ResourceNameInfo dimension = getBLNodeByQualifiedDisplayName(universe, dbName, queryName, (DataElementInfo)curNode, ResourceNameInfo.DIMENSION);				
				if(dimension != null){					
					resource.addDimensions(dimension);
				}
				continue;
			} //end dimension
			if (curNode.getElementType() == 5){
				continue;
			}
			if (curNode.getElementType() == 7){
				ResourceNameInfo detail = getBLNodeByQualifiedDisplayName(universe, dbName, queryName, (DataElementInfo)curNode, ResourceNameInfo.DETAILINFO);			
				if(detail != null){					
					resource.addDetailInfo(detail);
				}
			} //end detail info
		} //end while
		
		JetUDatabase dbUniv = universe.getDatabase(dbName);
		if (dbUniv != null){
			// Every database parameter is listed without a visibility check. Each entry carries
			// only the SQL type and column name.
			Vector parameters = dbUniv.getParameters();
			for(int i = 0; i<parameters.size(); i++){
				JetUParameter p = (JetUParameter)parameters.elementAt(i);
				ResourceNameInfo paramKey = getBLNodeByBLQualifyName(p);
				resource.addParameters(paramKey);
			}
		}
		
		getBLNode(resource);
		
		return resource;
	} //end getAvailableRscNames

	private void getBLNode(ResourceListInfo resource){
		// The special field list always holds just "username", with the same text as display name,
		// name and mapping name.
		ResourceNameInfo uName = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
		uName.setDisplayName("username");
		uName.setName("username");
		uName.setMappingName("username");
		resource.addSpecialFiedls(uName);
	}
	
	private ResourceNameInfo getBLNodeByBLQualifyName(JetUParameter jParam){
		ResourceNameInfo resourceName = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
		resourceName.setSqlType(jParam.getColDesc().getSqlType());
		resourceName.setMappingName(jParam.getColDesc().getColName());
		return resourceName;
	}
	
	private ResourceNameInfo getBLNodeByQualifiedDisplayName(JetUUniverse universe, String dbName, String qName, DataElementInfo element, int bLNodeType){
		ResourceNameInfo resourceName = new ResourceNameInfo(bLNodeType);		
		resourceName.setBlColumnName(element.getBLQualifyName());		
		resourceName.setBlDisplayName(element.getDisplayName());
		String mappingName = element.getRefMappingName();
		resourceName.setMappingName(mappingName);
		JetUResourceEntity resource = universe.getResourceByName(dbName, qName, mappingName);			
		if(resource == null) 
			return null;
		
		if (resource instanceof JetUFormula){
			int type = ReportTools.getFormulaType(universe, dbName, (JetUFormula)resource);
			// Only formulas of type 104 or 100 are offered. Any other formula drops the element,
			// and null results are never added by the callers.
			if((type != 104) &&
				(type != 100)){		
				return null;
			}else{
				resourceName.setBasedOnFormula(true);
			}
		}
				
		int sqlType = filter(resource);
		String aggFunc = null;
		// The base type is kept as it is before aggregation. For a measure the reported SQL type
		// is then replaced by the result type of its aggregate function.
		resourceName.setBaseSqlType(sqlType);
		if (element instanceof MeasureInfo){			
			sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo)element).getAggFunction(), sqlType);
			aggFunc = ((MeasureInfo)element).getAggFunction();
		}

		resourceName.setSqlType(sqlType);
		resourceName.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(universe, dbName, qName, aggFunc, mappingName));
		return resourceName;
	}//end
	
	public ResourceListInfo getAvailableRscNames(String reportSetId, String blName, String actionName) throws JRScheduleException{
		String key = reportSetId;
		JREngine jREngine = (JREngine)DETAILINFO.get(key);
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{reportSetId}, null);
		}				
		JetUUniverse universe = jREngine.getRptSetEngine().getUniverse();
		
		
		JBusinessLogic blBranch = getBLParent(reportSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
		
		DataElementInfo element = (DataElementInfo)getActionRst(universe, dbName, queryName, actionName);
		// Built with type -1 only to compare its SQL type, including the aggregate type when the
		// element is a measure.
		ResourceNameInfo key1 = getBLNodeByQualifiedDisplayName(universe, dbName, queryName, element, -1);				

		// Starts from the full visible list and narrows it down to entries of the action's type.
		ResourceListInfo resource = getAvailableRscNames(reportSetId, blName);
		Vector list = resource.getMeasures();
		ResourceNameInfo aKey = null;
		// The loops run backwards so removing an entry does not shift elements that have not been
		// visited yet. Only entries whose SQL type equals that of the action's element are kept.
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeMeasures(aKey);
			}
		}
		
		list = resource.getDimensions();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeDimensions(aKey);
			}
		}
		
		list = resource.getDetailInfos();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeDetailInfo(aKey);
			}
		}
		
		list = resource.getParameters();
		for(int i=list.size()-1; i>=0; i--){
			aKey = (ResourceNameInfo)list.elementAt(i);
			if (aKey.getSqlType() != key1.getSqlType()){
				resource.removeParameters(aKey);
			}
		}
		
		return resource;
	}

	/**
	 * Get an Iexpression factory for creating Iexpression.
	 *
	 * @param reportSetId a reportset id
	 * @param blQualifiedName the full qualified BL name
	 */
	public IExpressionFactory getIExpFactory(String reportSetId, String blQualifiedName) throws JRScheduleException{
		String key = reportSetId;
		JREngine jREngine = (JREngine)DETAILINFO.get(key);
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		
		JBusinessLogic blBranch = getBLParent(reportSetId, blQualifiedName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blQualifiedName}, null);
		}
		JetObject query = blBranch.getQuery();
		String dbName = ((JetUDatabase)ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query)).name.get();
		return ExpressionFactoryCreator.getIExpressionFactory(universe, dbName, blBranch);
	}

	private JBusinessLogic getBLParent(String rptSetId, String blQualifiedName) throws JRScheduleException{
		String key = rptSetId;
		JREngine jREngine = (JREngine)DETAILINFO.get(key);
		if(jREngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jREngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		Vector databases = universe.getAllDatabaseNames();		
		boolean foundFlag = false;
		JBusinessLogic blBranch = null;
		String db = null;
		Vector queries = null;
		JetUQueriable jq = null;
		for (int i = 0; i < databases.size(); i++){
			db = (String)databases.elementAt(i);
			queries = universe.getQueriables(db);
			for (int j = 0; j < queries.size(); j++){
				jq = (JetUQueriable)queries.elementAt(j);
				blBranch = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(jq);
				// Both loops stop at the first queriable whose qualified name from createReportSet
				// equals the requested name.
				if ((blBranch != null) && (createReportSet(db, ObjectLogicFactory.getDataSetLogic().getQueryName(jq), blBranch.getName())).equals(blQualifiedName)){								
					foundFlag = true;
					break;
				}
			}//end for j
			if(foundFlag){
				break;
			}
		}//end for i
		return blBranch;
	}

	/**
	 * Indicate if a prefilter can be set on the named component of the view.
	 *
	 * @param rptSetId
	 * @param rptName
	 * @param containerName
	 * @param viewName
	 * @return true if the component is a data container, otherwise false 
	 */
	public boolean canDoPreFilter(String rptSetId, String rptName, String containerName, String viewName) throws JRScheduleException{
		ReportViewCenter rptCenter = clearEngine(rptSetId, rptName);
		ReportViewCenter viewCenter = clearFET(rptCenter, viewName);
		
		JetObject dataCon = viewCenter.getReportView().nameToObject(containerName);
		// Only a data container can carry a prefilter. Any other component, or a name that
		// resolves to nothing, gives false.
		if (!(dataCon instanceof JetRptDataContainer)){
			return false;
		}
		return true;
	}

	/**
	 * Get alias of BL.
	 *
	 * @param reportSetId
	 * @param blQualifiedName the full qualified BL name
	 * @return an alias of BL
	 */
	public String getBlDisplayName(String reportSetId, String blQualifiedName) throws JRScheduleException{
		JBusinessLogic blBranch = getBLParent(reportSetId, blQualifiedName);
		if (blBranch == null){
			return null;
		}
		return blBranch.getDisplayName();
	}


	/**
	 * Get value list of the database field an action maps to.
	 * Returns null when the BL is not based on a query, the connection is XML
	 * or the mapped resource is not a database field.
	 *
	 * @param rptSetId
	 * @param blName the full qualified BL name
	 * @param actionName
	 * @param distinct
	 * @param condition limit condition, may be null
	 * @return the value list
	 */
	public Vector[] getValueList(String rptSetId, String blName, String actionName, boolean distinct, String condition) throws JRScheduleException{
		JREngine jReportEngine = (JREngine)DETAILINFO.get(rptSetId);
		if(jReportEngine == null){
			throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
		}
		JRptSetEngine rsEngine = jReportEngine.getRptSetEngine();
		JetUUniverse universe = rsEngine.getUniverse();
		
		JBusinessLogic blBranch = getBLParent(rptSetId, blName);		
		if (blBranch == null){
			throw new JRSInvalidParameterException(250004, new String[]{blName}, null);
		}
		JetObject query = blBranch.getQuery();
		JetUDatabase dbQuery = ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable)query);
		JetUConnection conn = dbQuery.getConnection();
		// Values come only from a BL based on a JetUQuery. An XML connection, or an action mapped
		// to anything other than a database field, gives null.
		if (query instanceof JetUQuery){
			if (conn instanceof JetUXMLConnection){
				return null;
			}
			String dbName = dbQuery.name.get();
			String qName = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable)query);
			BLNode blNode = getActionRst(universe, dbName, qName, actionName);
			String key = "";
			if (blNode != null && blNode instanceof DataElementInfo){
				key = ((DataElementInfo)blNode).getRefMappingName();
				JetUResourceEntity jResource = universe.getResourceByName(dbName, qName, key);
				if (!(jResource instanceof JetUDBField)){
					return null;
				}
			}else{
				// An action that is missing or is not a data element is reported as invalid by
				// name.
				throw new JRSInvalidParameterException(250004, new String[]{actionName}, null);
			}
			Vector result[] = null;
			try{
				DataCollection dCollection = new DataCollection(rsEngine.getJdbcDriversCfg());
				// At most 500 records are fetched for a value list.
				dCollection.setRecordsToDisplay(500);

				// The condition overload is used only when a limit condition is given.
				if (condition != null){
					result = dCollection.getResultSet(universe, dbName, key, (Vector)null, distinct, condition);
				}else{
					result = dCollection.getResultSet(universe, dbName, key, (Vector)null, distinct);
				}				
			}catch(Exception ee){
				// Any failure while collecting values is wrapped, so callers only see
				// JRScheduleException.
				throw new JRScheduleException(ee);
			}
			
			return result;
		}
		return null;
	}

}
