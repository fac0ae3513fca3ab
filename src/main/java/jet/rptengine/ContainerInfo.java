/*
 * Holds the per-data-container state the report engine builds for one JetRptDataContainer, and
 * offers static helpers that dump query and grouping structures to the trace log. The instance
 * fields fall into two groups. Names, mapping fields, filter and formula tables are stored
 * directly on this object. Run-time values such as the formula queue, group model, record model
 * and query ids are read and written through the ContainerRuntimeInfo held in runInfo. The static
 * printers produce output only when JRLog.isTrace(5) is true: printQuery picks a branch by query
 * class, then passes the formula queue, group model and parameter list it gathered to
 * printFormulaQueue, printGroupModel and printParamValues. clearMem empties or drops many of the
 * collections and calls runInfo.clearMem, after which several getters return null.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.util.GroupStructionInfo;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * Description of one data container, used by the report engine while building and running its
 * query; accessors either touch fields here or delegate to the shared runInfo object.
 */
public class ContainerInfo{

    /** The container may be left out when it has no record (the report compresses such). */
    public boolean compressNoRecord = false;
	 /**
	  * Default of dataSetType; while a container is still of this type, getFilterInfo returns null
	  * and setFilterInfo does nothing.
	  */
	 public static int 		DATASET_UNKNOWN			= -1;
	 public static int 		DATASET_QUERY			= 1;
	 public static int 		DATASET_ONDEMOND_QUERY	= 4;
	 /**
	  * When dataSetType equals this value, getFilterInfo returns the per-branch Hashtable of
	  * filters instead of a single expression, except for the browser filter type.
	  */
	 public static int 		DATASET_HDS				= 3;
	 public static String	DB_NAMES				= "DB_NAMES";
	 public static String	F_CONTAINER				= "F_CONTAINER";
	
	/**
	 * Starts unknown and changes only through setDataSetType, so filter access is inert until a
	 * caller sets a known type.
	 */
	protected int 						dataSetType				= DATASET_UNKNOWN;
	/**
	 * Dereferenced by toString and printInfo, including its dataInherit member, so both need a
	 * non-null container before they are called.
	 */
	protected JetRptDataContainer		container				= null;
	protected JetRptDataContainer		parentContainer			= null; 
	/**
	 * all formulas without section
	 */
	protected Hashtable					fmlWithoutSec			= null;
	protected Hashtable					htDynamicSummary		= null;
	
	protected String 					uQueryName 				= null;
	protected String 					dataSourceName 			= null;
	protected String					blName					= null;
	/**
	 * Source of the table returned by getDCParams; clearMem calls its own clearMem and then drops
	 * it, so getDCParams returns null afterwards.
	 */
	protected MappingFldsParseTool		parseEngine				= null;
	/**
	 * Created with capacity 3 in the constructor, but clearMem sets it to null and nothing here
	 * recreates it, so getGroupParams returns null after a clear.
	 */
	protected Vector 					groupParams;
	/**
	 * Vector<MappingNames>
	 */
	protected Vector 					mappingFlds				= new Vector();
	protected Vector 					subLink					= null;
	protected Hashtable 				formulaToSection		= new Hashtable();
	/**
	 * contain the instance names of parameters of data container
	 * Vector<Object[]>
	 *  0   --- mapping name
	 *  1   --- param instance name
	 *  2  ---- param inital value
	 */
	protected Vector					pNameInParamLink		= null;
	/**
	 * Expected to hold only String instance names, because getAllDataContainerInstNames casts
	 * every element to String.
	 */
	protected Vector 					includingDC 			= new Vector();
	Vector								vutf8Cols				= new Vector();
	Vector								addMappingFlds			= new Vector();
	protected Vector					deniedFlds				= new Vector();
	/**
	 * Reported by printInfo together with doCLS; neither flag is changed by the code in this
	 * class.
	 */
	protected boolean					isDenyAll				= false;
	protected boolean					doCLS					= false;
	
	/**record level security container**/
	protected JRecordSecurityContainer  rlsContainer			= null;
	/**
	 * Returned by isParallel; no method in this class assigns it, so it reads false unless other
	 * code in the package or a subclass sets it.
	 */
	protected boolean 					bParallel				= false;
	protected Hashtable 				nameToParallelNames;
	protected Hashtable 				wfmlToBranch;
	protected Hashtable 				fldToBranch;
	
	/**
	 * filter information of this container
	 */
	protected RptFilterInfoContainer filterContainer		= null;
	protected Vector					subCols				= null;
	protected GroupStructionInfo		groupInfo			= null;
	/**
	 * Returned directly by getReportFmls, so callers that add entries change this table; clearMem
	 * empties it without replacing it.
	 */
	protected Hashtable 				rptUFmls						= new Hashtable();
	protected Hashtable 				ctFldToFml						= new Hashtable();
	
	/**
	 * The field initializers have already created mappingFlds and formulaToSection, so the two
	 * clears below act on empty collections; only groupParams is built here.
	 */
	public ContainerInfo(JetRptDataContainer container){
		this.container = container;
		groupParams  = new Vector(3);
		mappingFlds.removeAllElements();
		formulaToSection.clear();
	}
	
	/**
	 * Builds a one-line summary for logging; fails if container or its dataInherit is null,
	 * because both are dereferenced before anything is appended.
	 */
	public String toString(){
		return new StringBuffer().append("Container.InstName = ").
				append(container.getInstName()).
				append(", dataInherit = ").
				append(container.dataInherit.get()).
				append(", uQueryName = ").
				append(uQueryName).
				append(", dataSourceName = ").
				append(dataSourceName).
				append(", mappingFlds = ").
				append(mappingFlds).
				append(", includingDC = ").
				append(includingDC).
				append(", rptUFmls = ").
				append(rptUFmls).
				toString();
				
	}
	/**
	 * Writes the container's fields one per line at trace level 5, bracketed by an indent and
	 * deIndent with the same label so nested log output lines up.
	 */
	public void printInfo(){
		if(JRLog.isTrace(5)){
			JRLog.indent("PrintContainerInfo");
			JRLog.trace(5, new StringBuffer().append("\t\tparentContaienr: ").append(parentContainer).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tdataSetType: ").append(dataSetType).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tdataInherit: ").append(container.dataInherit.get()).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tuQueryName: ").append(uQueryName).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tdataSourceName: ").append(dataSourceName).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tmappingFlds: ").append(mappingFlds).toString());
			JRLog.trace(5, new StringBuffer().append("\t\taddMappFlds: ").append(addMappingFlds).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tgroupParams: ").append(groupParams).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tisDenyAll: ").append(isDenyAll).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tdoCLS: ").append(doCLS).toString());
			JRLog.trace(5, new StringBuffer().append("\t\tincludingDC: ").append(includingDC).toString());
			JRLog.trace(5, new StringBuffer().append("\t\trptUFmls: ").append(rptUFmls).toString());
			JRLog.deIndent("PrintContainerInfo");
		}
	}
	
	/**
	 * Dispatches on the runtime class of the query: group queries, HDS queries and component
	 * filter queries each print their own fields and set whichever of paramList, model and
	 * fmlQueue apply. Any other query class prints nothing in the branch section and leaves all
	 * three null, so only the empty group-model bracket is logged.
	 */
	public static void printQuery(JQuery query){
		if(JRLog.isTrace(5)){
			long currTime = System.currentTimeMillis();
			new Timestamp(currTime);
			
			// A DSException thrown by any getter ends the dump at that point and is swallowed, so
			// a failing getter never stops the caller; the rest of the output, including the
			// shared tail, is skipped.
			try{
				ParameterValueList paramList = null;
				GroupModel model = null;
				FormulaQueue fmlQueue = null;
				if(query instanceof JGroupQuery){
					JGroupQuery gQuery = (JGroupQuery)query;
						JRLog.indent("PrintGroupQueryInfo");
					JRLog.trace(5, new StringBuffer().append("PrintGroupQueryInfo").toString());
					JRLog.trace(5, new StringBuffer().append("\t\tqueryId = ").append(new Integer(gQuery.getQueryId())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tcompQueryId/originalBaseId = ").append(new Integer(gQuery.getOriginalBaseId())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tbaseQueryId = ").append(new Integer(gQuery.getBaseId())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tqueryType = ").append(gQuery.getQueryType()).toString());
					
					fmlQueue = gQuery.getFormulaQueue();
					JRLog.trace(5, new StringBuffer().append("\t\tformulaQueue = ").append(fmlQueue).toString());
					
					JavaFormula formula = gQuery.getJavaFormula();
					// The formula's scopes 0 and 1 are printed under the report and data-container
					// labels shown in the text; this line dereferences the formula returned by
					// getJavaFormula.
					JRLog.trace(5, new StringBuffer().append("\t\tjavaFormula = ").append(formula).
						append(", IGlobalVariableScope: SCOPE_REPORT = ").
						append(formula.getScope(0)).
						append("; SCOPE_DATA_CONTAINER = ").
						append(formula.getScope(1)).
						toString());
					JRLog.trace(5, new StringBuffer().append("\t\tparamValueList = ").append(gQuery.getParameterValues()).toString());
					
					JRLog.trace(5, new StringBuffer().append("\t\tAfterMaxRecordFilter = ").append(gQuery.getAfterMaxRecordFilter()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tspecialGroupFormulas = ").append(gQuery.getSpecialGroupFormulas()).append(", detailInfo: ").append(printArray(gQuery.getSpecialGroupFormulas())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tspecialGroupNames = ").append(gQuery.getSpecGroupNames()).append(", detailInfo: ").append(printArray(gQuery.getSpecGroupNames())).toString());
					

					model  = gQuery.getGroupModel();
					JRLog.trace(5, new StringBuffer().append("\t\tgroupModel = ").append( model).toString());
					// The parameter list is kept in the local so the shared tail after the
					// branches can print its descriptions.
					paramList = gQuery.getParameterValues();
					JRLog.trace(5, new StringBuffer().append("\t\tParameterValues = ").append(paramList).toString());
					
					GroupQueryOption option = gQuery.getOption();
					if(option != null){
						JRLog.indent("PrintGroupQueryOption");
						JRLog.trace(5, "PrintGroupQueryOption");
						JRLog.trace(5, new StringBuffer().append("\t\tMaxRecords = ").append(option.getMaxRecords()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tRecordsPerPage = ").append(option.getRecordsPerPage()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tMaxPageNumber = ").append(option.getMaxPageNumber()	).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tMaxDuration = ").append(option.getMaxDuration()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tDmtFile = ").append(option.getDmtFile()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tReportName = ").append(option.getReportName()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisFastPass = ").append(option.isFastPass()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisLazyRun = ").append(option.isLazyRun()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisPushdownFilter = ").append(option.isPushdownFilter()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisPushdownGroup = ").append(option.isPushdownGroup()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisPushdownGroup = ").append(option.isPushdownGroup()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisPushdownOrder = ").append(option.isPushdownOrder()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisSingleThread = ").append(option.isSingleThread()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisValueChange = ").append(option.isValueChange()).toString());
						JRLog.deIndent("PrintGroupQueryOption");						
					}
						JRLog.deIndent("PrintGroupQueryInfo");
					
				}else if(query instanceof JHDSQuery){
					JHDSQuery hdsQuery = (JHDSQuery)query;
					JRLog.indent("PrintHDSQueryInfo");
					JRLog.trace(5, "PrintHDSQueryInfo");
					
					JRLog.trace(5, new StringBuffer().append("\t\tqueryId = ").append(new Integer(hdsQuery.getQueryId())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tqueryType = ").append(hdsQuery.getQueryType()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tcatalog = ").append(hdsQuery.getCatalog()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tdataSourceName = ").append(hdsQuery.getDataSourceName()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tqueryName = ").append(hdsQuery.getQueryName()).toString());
					
					fmlQueue = hdsQuery.getFormulaQueue();
					JRLog.trace(5, new StringBuffer().append("\t\tformulaQueue = ").append(fmlQueue).toString());
					
					JavaFormula formula = hdsQuery.getJavaFormula();
					JRLog.trace(5, new StringBuffer().append("\t\tjavaFormula = ").append(formula).
						append(", IGlobalVariableScope: SCOPE_REPORT = ").
						append(formula.getScope(0)).
						append("; SCOPE_DATA_CONTAINER = ").
						append(formula.getScope(1)).
						toString());
					
					model = hdsQuery.getGroupModel();
					JRLog.trace(5, new StringBuffer().append("\t\tgroupModel = ").append( model).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tsecurityContext = ").append(hdsQuery.getSecurityContext()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tspecialFields = ").append(hdsQuery.getSpecialFields()).toString());
	
					paramList = hdsQuery.getParameterValues();
					JRLog.trace(5, new StringBuffer().append("\t\tparameterValues = ").append(paramList).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tsecurityPolicy = ").append(hdsQuery.getSecurityPolicy()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tinputStremFactory = ").append(hdsQuery.getInputStremFactory()).toString());
					// Each branch description is printed in array order with its index, and
					// array-valued members go through printArray so a null member shows as null
					// rather than failing.
					HDSBranchDescription[] hdsBranchDesc = hdsQuery.getBranchDescriptions();
					
					JRLog.indent("HDSBranchDescription");
					JRLog.trace(5, "HDSBranchDescription");
					for(int i = 0; i < hdsBranchDesc.length; i++){
						HDSBranchDescription branchDesc = hdsBranchDesc[i];
						JRLog.trace(5, new StringBuffer().append("\t\thdsBranchDesc[").append(i).append("]: branchIndex = ").append(branchDesc.getBranchIndex()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tbranchName = ").append(branchDesc.getBranchName()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tmappingNames = ").append(printArray(branchDesc.getMappingNames())).toString());
						JRLog.trace(5, new StringBuffer().append("\t \tpass1Formulas = ").append(printArray(branchDesc.getPass1Formulas())).toString());
						JRLog.trace(5, new StringBuffer().append("\t\twhereFormula = ").append(branchDesc.getWhereFormula()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\twhereFormulaSequence = ").append(branchDesc.getWhereFormulaSequence()).toString());
						JRLog.trace(5, new StringBuffer().append("\t \textendSpaces = ").append(printArray(branchDesc.getExtendSpaces())).toString());  
						JRLog.trace(5, new StringBuffer().append("\t \tisLeafDetailSame = ").append(branchDesc.isLeafDetailSame()).toString());
						JRLog.trace(5, new StringBuffer().append("\t \tsublinks = ").append(printArray(branchDesc.getSublinks())).toString());
						JRLog.trace(5, new StringBuffer().append("\t \trecordLevelFilter = ").append(branchDesc.getRecordLevelFilter()).toString());
						JRLog.trace(5, new StringBuffer().append("\t \tAfterMaxRecordFilter = ").append(branchDesc.getAfterMaxRecordFilter()).toString());
					}	
						JRLog.deIndent("HDSBranchDescription");
					
					// The parallel record model's column map is an int array, which is why
					// printintArray is used for it instead of printArray.
					ParallelRecordModel prModel  = hdsQuery.getRecordModel();
					JRLog.indent("ParallelRecordModelDescription");
					JRLog.trace(5, "ParallelRecordModelDescription");
					JRLog.trace(5, new StringBuffer().append("\t\tcolDescs: ").append(printArray(prModel.getColDescs())).toString());
					JRLog.trace(5, new StringBuffer().append("\t \tidxDb = ").append(printintArray(prModel.getMap())).toString());
					JRLog.trace(5, new StringBuffer().append("\t\ttableLength = ").append(prModel.getTableLength()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\ttablePos = ").append(prModel.getTablePos()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tvDetails = ").append(prModel.getDetail()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\ttableChildren = ").append(prModel.getTableChildren()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\trootName = ").append(prModel.getRoot()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tleafDetailSame = ").append( prModel.getLeafDetailSame()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tgroupables = ").append(prModel.getGroupables()).toString());		
						JRLog.deIndent("ParallelRecordModelDescription");
					
					HDSQueryOption option =  hdsQuery.getOption();
					if(option != null){
						JRLog.indent("PrintHDSQueryOption");
						JRLog.trace(5, "PrintHDSQueryOption");
						JRLog.trace(5, new StringBuffer().append("\t\tMaxRecords = ").append(option.getMaxRecords()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tRecordsPerPage = ").append(option.getRecordsPerPage()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tMaxPageNumber = ").append(option.getMaxPageNumber()	).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tMaxDuration = ").append(option.getMaxDuration()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tDmtFile = ").append(option.getDmtFile()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisFastPass = ").append(option.isFastPass()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisLazyRun = ").append(option.isLazyRun()).toString());
						JRLog.trace(5, new StringBuffer().append("\t\tisSingleThread = ").append(option.isSingleThread()).toString());
						JRLog.deIndent("PrintHDSQueryOption");	
					}
						JRLog.deIndent("PrintHDSQueryInfo");
				}else if(query instanceof JComponentFilterQuery){
					JComponentFilterQuery comQuery = (JComponentFilterQuery)query;
					JRLog.indent("PrintComponentQueryInfo");
					// Component filter queries set only paramList, so the tail below prints
					// parameters but no formula queue or group model tree.
					JRLog.trace(5, new StringBuffer().append("\t\tbaseId = ").append(comQuery.getBaseId()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tqueryId = ").append(comQuery.getQueryId()).toString());
					JRLog.trace(5, new StringBuffer().append("\t\tcomponentFilter = ").append(comQuery.getComponentFilter()).toString());
					paramList = comQuery.getParameterValues();
					JRLog.trace(5, new StringBuffer().append("\t\tParameterValues = ").append(paramList).toString());
					JRLog.deIndent("PrintComponentQueryInfo");	
				}
				// Shared tail for all branches: printFormulaQueue returns at once on null,
				// printGroupModel prints only its bracket on null, and parameters are printed only
				// when a list was found.
				printFormulaQueue(fmlQueue);
				printGroupModel(model);
				if(paramList != null)
					printParamValues(paramList.getParameterDescriptions());
			}catch(DSException e){}
		}
	}	
	
	/**
	 * Prints the column descriptions of the model's RecordModelInfo, when present, then the model
	 * tree from depth 0 with a fresh visited list; a null model yields only the PrintGroupModel
	 * bracket.
	 */
	public static void printGroupModel(GroupModel model){
		if(JRLog.isTrace(5)){
			JRLog.indent("PrintGroupModel");
				//print RecordModelInfo (DbColDesc[])
			if(model != null){
				DbColDesc[] colDescs = null;
				if(model.getRecordModelInfo() != null){
					colDescs = model.getRecordModelInfo().getColDescs();
					JRLog.indent("RecordModelInfo");
					JRLog.trace(5, "RecordModelInfo");
					// colDescs is dereferenced here, so a RecordModelInfo whose getColDescs
					// returns null would fail at this loop.
					for(int i = 0; i < colDescs.length; i++){
						if(JRLog.isTrace(5))
							JRLog.trace(5, new StringBuffer().append("colDesc[").append(i).append("] = ").append(colDescs[i]).toString());
					}
					JRLog.deIndent("RecordModelInfo");
				}
				
				//print group model tree
				JRLog.indent("GroupModelDescription");
				JRLog.trace(5, "GroupModelDescription");
				// The new Vector is the visited list shared by the whole recursive walk; depth 0
				// makes the first chain entry print as rootGroupModel.
				printGroupModelTree(model, new Vector(), 0, false);
				JRLog.deIndent("GroupModelDescription");
			}
				JRLog.deIndent("PrintGroupModel");
		}
	}
		//if the model[i] is equal(same object) to the model[j], i < j, model[j] will be ignore
	private static void printGroupModelTree(GroupModel root, Vector modelList, int depth, boolean isSiblingModel){
		// Walks the nextGroupModel chain starting at root, logging one line per model and raising
		// depth at each step. For a ParaGroupModel, each sibling not already in modelList is
		// recorded there, logged on a sibling line and then walked recursively with isSiblingModel
		// true. The visited check uses Vector.contains, which compares with equals, so a model
		// reached twice is printed only once.
		if(JRLog.isTrace(5)){
			GroupModel model = root;
			String prefix = null;
			Vector siblings = new Vector();
			if(root != null){
			// branch info is kept from the previous model when the current one is not parallel
			int branchIdx = -1;
			String branchName = "";
			// Every model of the chain is appended to modelList before its siblings are checked,
			// so a sibling list that includes the current model does not recurse back into it.
			while(model != null){
				JRLog.indent("GroupModel");
				if(modelList == null){
					modelList = new Vector();
				}
				modelList.addElement(model);
				siblings.clear();
				
				// branchName and branchIdx are updated only by ParaGroupModel entries and by the
				// sibling loop, so after that loop they hold the last sibling's values until the
				// next parallel model replaces them.
				if(model instanceof ParaGroupModel){
					branchName = ((ParaGroupModel)model).getBranchName();
					branchIdx = ((ParaGroupModel)model).getBranchIdx();
					Vector sibGroupModels = ((ParaGroupModel)model).getSiblings();
					if(sibGroupModels != null){
						for(int i = 0; i < sibGroupModels.size(); i++){
							if(!modelList.contains(sibGroupModels.elementAt(i))){
								modelList.addElement(sibGroupModels.elementAt(i));
									//store the GroupModels which is in same group leve as current group model
								siblings.addElement(sibGroupModels.elementAt(i));
							}
						}
					}
				}
				
					// The prefix depends on depth alone: only depth 0 gets rootGroupModel, every
					// deeper chain entry is marked as a next model.
					prefix = "|--> nextGroupModel: ";
					if(depth == 0){
						prefix = "rootGroupModel: ";
					}
					int topN = -1;
					int bottomN = -1;
					DbColDesc specFunc = null;
					DbColDesc specGroupName = null;
						//the sibling has NO extra detail information coresponding to 'model'
					String strOther = null;
					String groupOrderStr = null;
					String sortBy = null;
					String sortOrder = null;
					// When this call was made for a sibling, its own line was already written by
					// the caller's sibling loop, so the main line is suppressed for this first
					// model only; isSiblingModel is reset to false at the end of the iteration.
					if(!isSiblingModel){
						strOther = model.getOtherName();
						sortBy = model.getReprocess() == null? "":model.getReprocess().getColName();
						sortOrder = GroupModel.getStringForOrder(model.getReOrder());
						groupOrderStr = GroupModel.getStringForOrder(model.getOrderBeforeGrouping());
						topN = model.getTopN();
						bottomN = model.getBottomN();
						specFunc = model.getSpecFunc();
						specGroupName = model.getSpecGroupName();
						
						if(JRLog.isTrace(5)){
							JRLog.trace(5, new StringBuffer().append(getLeverString(depth, "\t")).
								append(prefix).
								append("groupIndex = ").
								append(model.getGroupIndex()).
								append("; groupBy = ").
								append(model.getGroupByName()).
								append("; groupOrder = ").
								append(groupOrderStr).
								
								append("; branchName = ").
								append(branchName).
								append("; branchIndex = ").
								append(branchIdx).
								append("; modelCreater = ").
								append(model.getModelCreater()).
								
								append("; sortBy = ").
								append(sortBy).
								append("; sortOrder = ").
								append(sortOrder).
								
								append("; topN = ").
								append(topN).
								append("; bottomN = ").
								append(bottomN).
								append("; strOther = ").
								append(strOther).
								append("; specFunc = ").
								append(specFunc).
								append("; specGroupName = ").
								append(specGroupName).
								append("; specFuncName = ").
								append(model.specFuncName).
								toString());
						}
					}
					
					// siblings holds only models first seen in this iteration. Each one is logged
					// and then walked with depth + j. For example, at depth 2 with two siblings,
					// the walks start at depths 2 and 3, so later siblings are indented one step
					// further.
					for(int j = 0; j < siblings.size(); j++){
						GroupModel sibling = (GroupModel)siblings.elementAt(j);
						
						
						// The casts rely on every element of getSiblings being a ParaGroupModel; a
						// plain GroupModel there would throw ClassCastException.
						branchName = ((ParaGroupModel)sibling).getBranchName();
						branchIdx = ((ParaGroupModel)sibling).getBranchIdx();
						sortBy = sibling.getReprocess() == null? "":sibling.getReprocess().getColName();
						sortOrder = GroupModel.getStringForOrder(sibling.getReOrder());
						groupOrderStr = GroupModel.getStringForOrder(sibling.getOrderBeforeGrouping());
						
						topN = sibling.getTopN();
						bottomN = sibling.getBottomN();
						specFunc = sibling.getSpecFunc();
						specGroupName = sibling.getSpecGroupName();
						if(JRLog.isTrace(5)){
							// strOther is not taken from the sibling, so this line shows the
							// current model's other name, or null when the current model is itself
							// the suppressed sibling.
							JRLog.trace(5, new StringBuffer().append(getLeverString(depth, "	")).
							append("**********GroupModel(gIndex = ").
							append(model.getGroupIndex()).
							append(") has siblings: ").
							append("sib[").
							append(j).
							append("] like: ").
							append("groupIndex = ").
							append(sibling.getGroupIndex()).
							append("; groupBy = ").
							append(sibling.getGroupByName()).
							append("; groupOrder = ").
							append(groupOrderStr).
							
							append("; branchName = ").
							append(branchName).
							append("; branchIndex = ").
							append(branchIdx).
							append("; modelCreater = ").
							append(sibling.getModelCreater()).
							
							append("; sortBy = ").
							append(sortBy).
							append("; sortOrder = ").
							append(sortOrder).
							append("; topN = ").
							append(topN).
							append("; bottomN = ").
							append(bottomN).
							append("; strOther = ").
							append(strOther).
							append("; specFunc = ").
							append(specFunc).
							append("; specGroupName = ").
							append(specGroupName).
							append("; specFuncName = ").
							append(((GroupModel)sibling).specFuncName).
							toString());
							
						}
						printGroupModelTree(sibling, modelList, depth + j, true);
					}
				
				// Stepping to the next model and raising depth makes each chain level one tab
				// deeper, because getLeverString returns depth + 1 copies of the indent string.
				model = model.nextGroupModel();
				isSiblingModel = false;
				depth++;
					JRLog.deIndent("GroupModel");
			}
			// After the chain ends, a line holding only the indentation for the final depth is
			// written as a separator.
			if(JRLog.isTrace(5))
				JRLog.trace(5, new StringBuffer().append(getLeverString(depth, "\t")).toString());
			}
		}
	}
	
	/**
	 * Returns silently for a null queue and logs nothing unless trace level 5 is on. Record-level
	 * queues 0 and 1 are printed under the pass 1 and pass 2 labels; then, for each of
	 * getGroupSize groups, four per-group queues are printed with the group index.
	 */
	public static void printFormulaQueue(FormulaQueue queue){
		if(queue == null)
			return;
		if(JRLog.isTrace(5)){
			JRLog.indent("FormulaQueueInfo");
			JRLog.trace(5, "FormulaQueueInfo");
			JRLog.trace(5, new StringBuffer().append("\t*****\tRecordLeverPass1Formula: ").append(formulaListToString(queue.getByRecordQueue(0))).toString());
			JRLog.trace(5, new StringBuffer().append("\t*****\tRecordLeverPass2Formula: ").append(formulaListToString(queue.getByRecordQueue(1))).toString());
			JRLog.trace(5, new StringBuffer().append("\t*****\tConstantLeverFormula:	").append(formulaListToString(queue.getConstFmlQueue())).toString());
			JRLog.trace(5, new StringBuffer().append("\t*****\tPageLeverFormula(with section info): ").append(sectionFormulasToString(queue.getSectionQueue())).toString());
			JRLog.trace(5, new StringBuffer().append("\t*****\tPageLeverFormula(without section info): ").append(formulaListToString(queue.getContainerQueue())).toString());
			
			
			JRLog.trace(5, new StringBuffer().append("\t*****\tCondtionFormattingFormula: ").append(queue.getCFFormulas()).toString());
			JRLog.trace(5, new StringBuffer().append("\t*****\tOnTheFlyFormula:: ").append(queue.getFlyFormulas()).toString());
			
			int gSize = queue.getGroupSize();
			for(int i = 0; i < gSize; i++ ){
				// The first argument 1 is passed the same way to getSumFmlQueue and
				// getSumFuncQueue; the sum function queue is appended as an object, not through
				// formulaListToString.
				JRLog.trace(5, new StringBuffer().append("\t*****\tSumFmlQueue[").append(i).append("]: ").append(formulaListToString(queue.getSumFmlQueue(1, i))).toString());
				JRLog.trace(5, new StringBuffer().append("\t*****\tGlobalHSumQueue[").append(i).append("]: ").append(formulaListToString(queue.getGlobalHSumQueue(i))).toString());
				JRLog.trace(5, new StringBuffer().append("\t*****\tGlobalFSumQueue[").append(i).append("]: ").append(formulaListToString(queue.getGlobalFSumQueue(i))).toString());
				JRLog.trace(5, new StringBuffer().append("\t*****\tSumFuncQueue[").append(i).append("]: ").append(queue.getSumFuncQueue(1, i)).toString());
			}
			JRLog.deIndent("FormulaQueueInfo");
		}
	}
	/**
	 * Concatenates one "{ key= [ ... ]};" block per entry in Hashtable enumeration order, which is
	 * unspecified. An empty table gives the empty string and null gives null. Each value must be a
	 * Vector of formulas, since it is cast and passed to formulaListToString.
	 */
	private static String sectionFormulasToString(Hashtable queue){
		if(queue == null)
			return null;
		String s = "";
		for(Enumeration e = queue.keys(); e.hasMoreElements();){
			Object key = e.nextElement();
			Vector value = (Vector)queue.get(key);
			s = new StringBuffer().append(s).
				append("{ ").
				append(key).
				append("= ").
				append(formulaListToString(value)).
				append("};").
				toString();
		}
		return s;
	}
	/**
	 * Formats each element as the formula's string form followed by its name in parentheses,
	 * separated by ", ". For example, formulas a and b named x and y give "[ a(x), b(y) ]". An
	 * empty vector gives "[  ]", and a null element leaves an empty slot after its comma.
	 */
	private static String formulaListToString(Vector queue){
		if(queue == null)
			return null;
		String s = "[ ";
		JetRptFormula fml = null;
		for(int i = 0; i < queue.size(); i++){
			// The cast means every non-null element must be a JetRptFormula, or a
			// ClassCastException ends the formatting.
			fml = (JetRptFormula)queue.elementAt(i);
			s = i == 0 ? s : new StringBuffer().append(s).append(", ").toString();
			if(fml != null)
				s = new StringBuffer().append(s).append(fml).append("(").append(fml.getName()).append(")").toString();
		}
		return new StringBuffer().append(s).append(" ]").toString();
	}
	
	/**
	 * A null or empty array returns before any indent is logged, so no empty bracket appears; each
	 * entry prints its name and current value.
	 */
	private static void printParamValues(ParamDesc[] paramDescs){
		if(paramDescs == null || paramDescs.length <= 0)
			return;
		JRLog.indent("PrintParamValues");
		JRLog.trace(5, "PrintParamValues");
		for(int i = 0; i < paramDescs.length; i++){
			JRLog.trace(5, new StringBuffer().append("\t\t***** param[").append(i).append("] = ").append(paramDescs[i].getName()).append(", value = ").append(paramDescs[i].getValue()).toString());
		}
		JRLog.deIndent("PrintParamValues");
	}
	/**
	 * Joins the elements' string forms with ", " inside brackets, for example {1, 2} gives "[ 1, 2
	 * ]" and an empty array "[  ]"; null input returns null, so callers appending it log the word
	 * null.
	 */
	public static String printArray(Object[] ary){
		if(ary == null)
			return null;
		String s = "[ ";
		for(int i = 0; i < ary.length; i++){
			s = (i == 0) ? s : new StringBuffer().append(s).append(", ").toString();
			s = new StringBuffer().append(s).append(ary[i]).toString();
		}
		return new StringBuffer().append(s).append(" ]").toString();
	}
	/**
	 * Same format as printArray for primitive ints, for example {3, 0, 7} gives "[ 3, 0, 7 ]".
	 */
	public static String printintArray(int[] ary){
		if(ary == null)
			return null;
		String s = "[ ";
		for(int i = 0; i < ary.length; i++){
			s = (i == 0) ? s : new StringBuffer().append(s).append(", ").toString();
			s = new StringBuffer().append(s).append(ary[i]).toString();
		}
		return new StringBuffer().append(s).append(" ]").toString();
	}
	
	/**
	 * Repeats indentString depth + 1 times, so depth 0 yields one copy and depth 2 yields three; a
	 * negative depth yields the empty string.
	 */
	public static String getLeverString(int depth, String indentString){
		String underline = "";
		for(int i = 0; i <= depth; i++){
			underline = new StringBuffer().append(underline).append(indentString).toString();
		}
		return underline;
	}
	public void setDataSetType(int dataSetType){
		this.dataSetType =  dataSetType;
	}
	public int getDataSetType(){
		return dataSetType;
	}
	/**
	 * Kept as an alias so callers of either name release the same state.
	 */
	public void clear(){
		clearMem();
	}
	
	/**
	 * Collections created by the field initializers are emptied and kept. Those that arrive later
	 * are emptied and then set to null, so their getters return null afterwards. Because clear
	 * acts on the shared reference, vectors handed in through setters such as setSubRptInstNames
	 * are emptied for their other holders too. Names, dataSetType, container links, cube and
	 * summary info and the column-formula queue are left as they are.
	 */
	public void clearMem() {
		mappingFlds.removeAllElements();
		addMappingFlds.removeAllElements();
		if(parseEngine != null){
			parseEngine.clearMem();
			parseEngine = null;
		}
		if(subLink != null){
			subLink.clear();
			subLink = null;
		}
		deniedFlds.clear();
		if(fldToBranch != null){
			fldToBranch.clear();
			fldToBranch = null;
		}
		if(fmlWithoutSec != null){
			fmlWithoutSec.clear();
			fmlWithoutSec = null;	
		}
		includingDC.clear();
		rlsContainer = null;
		if(groupParams != null){
			groupParams.clear();
			groupParams = null;
		}
		if(htDynamicSummary != null){
			htDynamicSummary.clear();
			htDynamicSummary = null;
		}
		if(nameToParallelNames != null){
			nameToParallelNames.clear();
			nameToParallelNames = null;
		}
		vutf8Cols.clear();
		// wfmlToBranch is only dropped, not cleared, so a caller that passed the table in through
		// setWfmlToBranch keeps its entries.
		if(wfmlToBranch != null){
			wfmlToBranch = null;
		}
		formulaToSection.clear();
		rptUFmls.clear();
		ctFldToFml.clear();
		filterContainer = null;
		if(subCols != null){
			subCols.clear();
			subCols = null;
		}
		if(subRptInstNames != null){
			subRptInstNames.clear();
			subRptInstNames = null;
		}
		// runInfo keeps its identity; only its own clearMem runs, so the delegating getters still
		// work but return whatever that method leaves.
		if(runInfo != null)
			runInfo.clearMem();
	}
	
	public JetRptDataContainer getContainer() {
		return container;
	}

	public void setContainer(JetRptDataContainer container) {
		this.container = container;
	}
	
	/**
	 * Shared holder for run-time values; every delegating accessor below dereferences it, so it
	 * must not be set to null.
	 */
	ContainerRuntimeInfo runInfo = new ContainerRuntimeInfo();
	/**
	 * Replacing the holder changes at once what every delegating getter returns, for example
	 * getFormulaQueue and getGroupModel read the new object's fields.
	 */
	public void setRunInfo(ContainerRuntimeInfo runInfo){
		this.runInfo = runInfo;
	}
	
	public ContainerRuntimeInfo getRunInfo(){
		return runInfo;
	}

	public JavaFormulaContainer getJavaFormula() {
		return runInfo.javaFormula;
	}

	public void setJavaFormula(JavaFormulaContainer javaFormula) {
		runInfo.javaFormula = javaFormula;
	}
	
	public MappingFldsParseTool getParseEngine() {
		return parseEngine;
	}
	/**
	 * @return hashtable
	 * parameter real name->instance name
	 */
	public Hashtable getDCParams() {
		// Null when no parse engine is attached, including after clearMem has dropped it.
		if(parseEngine != null)
			return parseEngine.paramsBuff;
		return null;
	}
	
	public Hashtable getNameToParallelNames() {
		return nameToParallelNames;
	}

	public void setNameToParallelNames(Hashtable nameToParallelNames) {
		this.nameToParallelNames = nameToParallelNames;
	}
	
	public String getDataSourceName() {
		return dataSourceName;
	}
	
	public String getQueryName() {
		return uQueryName;
	}
	
	public String getBLName(){
		return blName;
	}
	
	public Vector getGroupParams() {
		return groupParams;
	}
	/**
	 * The single leaf group list and the groupables table below are separate runInfo fields, so
	 * setting one does not update the other.
	 */
	public LeafGroupList getGroupable() {
		return runInfo.groupable;
	}

	public void setGroupable(LeafGroupList groupable) {
		runInfo.groupable = groupable;
	}

	public Hashtable getGroupables() {
		return runInfo.groupables;
	}

	public void setGroupables(Hashtable groupables) {
		runInfo.groupables = groupables;
	}
	
	public Vector getBranchNames() {
		return runInfo.branchNames;
	}
	
	public void setBranchNames(Vector branchNames) {
		runInfo.branchNames = branchNames;
	}
	
	public GroupModel getGroupModel() {
		return runInfo.groupModel;
	}
	
	public void setGroupModel(GroupModel groupModel) {
		runInfo.groupModel = groupModel;
	}
	
	public void setInheritGroupIdx(int inheritGroupIdx) {
		runInfo.inheritGroupIdx = inheritGroupIdx;
	}
	public int getInheritGroupIdx(){
		return runInfo.inheritGroupIdx;
	}
	public HashVector getFrmlsBuff() {
		return runInfo.frmlsBuff;
	}
	public void setFrmlsBuff(HashVector frmlsBuff) {
		this.runInfo.frmlsBuff = frmlsBuff;
	}

	public Hashtable getFormulaToSection() {
		return formulaToSection;
	}
	
	public Hashtable getFmlWithoutSec(){
		return fmlWithoutSec;
	}
	public Hashtable getWfmlToBranch() {
		return wfmlToBranch;
	}
	public void setWfmlToBranch(Hashtable wfmlToBranch) {
		this.wfmlToBranch = wfmlToBranch;
	}
	public Hashtable getFldToBranch() {
		return fldToBranch;
	}

	public Hashtable getFmlToBranch() {
		return runInfo.fmlToBranch;
	}
	public void setFmlToBranch(Hashtable fmlToBranch) {
		this.runInfo.fmlToBranch = fmlToBranch;
	}

	public RecordModelInfo getRecordModelInfo() {
		return runInfo.recordModelInfo;
	}

	public void setRecordModelInfo(RecordModelInfo recordModelInfo) {
		this.runInfo.recordModelInfo = recordModelInfo;
	}

	public IExpression getRecordLevelFilter(){
		return runInfo.ie;
	}
	public void setRecordLevelFilter(IExpression ie){
		this.runInfo.ie = ie;
	}
	public JRecordSecurityContainer getRlsContainer() {
		return rlsContainer;
	}

	public Hashtable getUsedColDescs() {
		return runInfo.usedColDescs;
	}

	public Vector getSpecFormulas() {
		return runInfo.specFormulas;
	}

	public Vector getSpecFormulasGName() {
		return runInfo.specFormulasGName;
	}

	public RptFilterInfoContainer getFilterContainer(){
		return filterContainer;
	}
	public void setFilterContainer(RptFilterInfoContainer filterContainer){
		this.filterContainer = filterContainer;
	}
	public JetRptDataContainer getParentContainer() {
		return parentContainer;
	}
	public void setParentContainer(JetRptDataContainer parentContainer) {
		this.parentContainer = parentContainer;
	}
	public FormulaQueue getFormulaQueue() {
		return runInfo.fQueue;
	}
	public void setFormulaQueue(FormulaQueue formulaQueue) {
		runInfo.fQueue = formulaQueue;
	}

	/**
	 * Returns null when no filter container is attached; otherwise the container decides which
	 * mapping names belong to the given type.
	 */
	protected String[] getMappingNameInFilter(int type){
		String[] mappingNames = null;
		if(filterContainer != null){
			mappingNames = filterContainer.getMappingNames(type);
		}
		return mappingNames;
	}
	
	protected Vector getAllMappingNamesInFilter(){
		Vector allMapNames = null;
		if(filterContainer != null)
			allMapNames = filterContainer.getAllMappingNames();
		return allMapNames;
		
	}
	
	//FilterInfoContainer
	public Object getFilterInfo(int type){
		// HDS containers keep filters per branch, so for every type except the browser filter this
		// returns the branch-to-filter Hashtable; other data set types return a single expression.
		// Example: with dataSetType 3 and a non-browser type, the result comes from
		// getBranchToFilter.
		Object filterInfo = null;
		if(filterContainer != null && dataSetType != DATASET_UNKNOWN){
			if(dataSetType == DATASET_HDS && type != RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER){
				filterInfo = filterContainer.getBranchToFilter(type);
			}else{
				filterInfo = filterContainer.getExpression(type);
			}
		}
		return filterInfo;
	}
	/**
	 * Values that are neither IExpression nor Hashtable are ignored, as are all calls before the
	 * data set type is known; null clears the expression of the type.
	 */
	public void setFilterInfo(int type, Object filterInfo){
		if(filterContainer != null && dataSetType != DATASET_UNKNOWN){
			// A null value fails instanceof but passes the null test, so it always goes to
			// setExpression; unlike getFilterInfo, the choice here follows the value's class
			// rather than dataSetType.
			if(filterInfo == null || filterInfo instanceof IExpression){
				filterContainer.setExpression(type, (IExpression)filterInfo);
			}else if(filterInfo instanceof Hashtable){
				filterContainer.setBranchToFilter(type, (Hashtable)filterInfo);
			}
		}
	}
	
	public Vector getSubCols() {
		return subCols;
	}
	
	public void setSubCols(Vector subCols) {
		this.subCols = subCols;
	}

	public Hashtable getHtDynamicSummary() {
		return htDynamicSummary;
	}
	
	public void setDbFields_self(Hashtable dbFields_self) {
		this.runInfo.dbFields_self = dbFields_self;
	}

	public Hashtable getDbFields_self() {
		return runInfo.dbFields_self;
	}
	
	public Vector getInheritColDescs() {
		return runInfo.inheritColDescs;
	}

	public void setInheritColDescs(Vector inheritColDescs) {
		runInfo.inheritColDescs = inheritColDescs;
	}
	
	public Vector getVUTF8Col() {
		return vutf8Cols;
	}

	public GroupStructionInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupStructionInfo groupInfo) {
		this.groupInfo = groupInfo;
	}
	
	/**
	 * Reflects bParallel, which nothing in this class assigns.
	 */
	public boolean isParallel(){
		return bParallel;
	}
	
	public void setGetQuery(boolean b) {
		runInfo.canGetQuery = b;
	}

	public boolean canGetQuery() {
		return runInfo.canGetQuery;
	}
	public void setCacheTempl(boolean b){
		runInfo.cacheTemplate = b;
	}
	
	public boolean isCacheTempl(){
		return runInfo.cacheTemplate;
	}
	public void setDataSetP(Vector dataset){
		runInfo.dataSetP = dataset;
	}
	public Vector getDataSetP(){
		return runInfo.dataSetP;
	}
	public void setCacheGroupP(boolean b) {
		runInfo.cacheGroupP = b;
	}

	public boolean isCacheGroupP() {
		return runInfo.cacheGroupP;
	}

	/**
	 * Held on this object rather than in runInfo, so it survives both setRunInfo and clearMem.
	 */
	private CubeViewInfo cubeViewInfo;

	public void setCubeViewInfo(CubeViewInfo csi) {
		this.cubeViewInfo = csi;
	}
	
	public CubeViewInfo getCubeViewInfo(){
		return cubeViewInfo;
	}
	private boolean cubeAble = false;
	/**
	 * Package-private, so only code in jet.rptengine can mark the container as cube-capable; it
	 * starts false.
	 */
	void setCubeAble(boolean isAble){
		cubeAble = isAble;
	}
	public boolean isCubeAble(){
		return cubeAble;
	}

	public int getCurrQId() {
		return runInfo.currQid;
	}

	public void setCurrQid(int currQid) {
		this.runInfo.currQid = currQid;
	}

	public int getCurrPQId() {
		return runInfo.currPQId;
	}

	public void setCurrPQId(int currPQId) {
		this.runInfo.currPQId = currPQId;
	}
	
	public String getStrSubLinkKey() {
		return runInfo.strSubLinkKey;
	}
	public void setStrSubLinkKey(String strSubLinkKey){
		this.runInfo.strSubLinkKey = strSubLinkKey;
	}
	/**
	 * Stored by reference from setSubRptInstNames and emptied then dropped by clearMem.
	 */
	private Vector subRptInstNames = null;

	public Vector getSubRptInstNames() {
		return subRptInstNames;
	}

	public void setSubRptInstNames(Vector vNames) {
		this.subRptInstNames = vNames;
	}
	
	private boolean specFldsForTotal = false;
	
	public boolean hasSpecFldsForTotal() {
		return specFldsForTotal;
	}

	public void setHasSpecFldsForTotal(boolean specialFields) {
		this.specFldsForTotal = specialFields;
	}
	
	/**
	 * Both summary tables are stored by reference and untouched by clearMem.
	 */
	private Hashtable fldSummaryInfo = null;
	private Hashtable chartSummaryInfo = null;
	
	public void setFldSummaryInfo(Hashtable fldSummaryInfo) {
		this.fldSummaryInfo = fldSummaryInfo;
	}

	public Hashtable getFldSummaryInfo() {
		return fldSummaryInfo;
	}
	
	public void setChartSummaryInfo(Hashtable chartSummaryInfo) {
		this.chartSummaryInfo = chartSummaryInfo;
	}

	public Hashtable getChartSummaryInfo() {
		return chartSummaryInfo;
	}
	
	/**
	 * -1 until setMaxRSize is called; maxGSize below follows the same rule.
	 */
	private int maxRSize = -1;
	public int getMaxRSize(){
		return maxRSize;
	}
	public void setMaxRSize(int rSize){
		maxRSize = rSize;
	}
	private int maxGSize = -1;
	
	public int getMaxGSize(){
		return maxGSize;
	}
	public void setMaxGSize(int gSize){
		maxGSize = gSize;
	}
	
	/**
	 * The setter's name differs from this getter's, but both act on the same runInfo field.
	 */
	public IntVector getRptSetRQueryIds() {
		return runInfo.rptSetRQueryIds;
	}

	public void setRptSetQueryIds(IntVector rptSetRQueryIds) {
		this.runInfo.rptSetRQueryIds = rptSetRQueryIds;
	}
	
	public Hashtable getReportFmls() {
		return rptUFmls;
	}
	
//	------------------队列计算公式----------------
	private Hashtable ctFldFmlQueue;
	/**
	 * Not reset by clearMem, so a queue set here outlives a clear.
	 */
	public void setCTFldFmlQueue(Hashtable ctFldFmlQueue){
		this.ctFldFmlQueue = ctFldFmlQueue;
	} 
	public Hashtable getCTFldFmlQueue(){
		return this.ctFldFmlQueue;
	}
	
	/** contains inner multi data container instance names*/
	public String[] getAllDataContainerInstNames(){
		// Copies includingDC into a new array in the same order, so changing the returned array
		// does not change the vector; an empty vector yields a zero-length array and a non-String
		// element throws ClassCastException.
		String[] allNames = new String[includingDC.size()];
		for(int i = 0; i< allNames.length; i++){
			allNames[i] = (String)includingDC.elementAt(i);
		}
		return allNames;
	}
}
