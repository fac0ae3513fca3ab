package jet.dataengine8.query;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query over a named HDS query in a catalog, with branch descriptions, a record model and a group
 * model.
 */
public class HDSQuery extends AQuery implements JHDSQuery
{
	private static String indentKey = "HDSQuery"; //$NON-NLS-1$
	private final static HDSBranchDescription[] emptyBranchDescriptions = new HDSBranchDescription[0];

	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private ParameterValueList parameterValues;
	private SpecialFields specialFields;
	private SecurityContext securityContext;
	private HDSBranchDescription[] branchDescriptions = emptyBranchDescriptions;
	private ParallelRecordModel recordModel;
	private GroupModel groupModel;
	private FormulaQueue formulaQueue;
	private JavaFormula javaFormula;
	private HDSQueryOption option;
	private IExpression securityPolicy; //行级安全策略

	private Vector cache;
	
	private InputStreamFactory inputStreamFactory;
	private boolean hasStreamFactory = false;
	
	private Hashtable reportFormulas;
	private int baseId;
	
	public HDSQuery(QueryManager manager, int id) throws DSException
	{
		super("HDSQuery", manager, id); //$NON-NLS-1$
		log.externalDebug(1007, new Object[]{"HDS Query", String.valueOf(id)});//$NON-NLS-1$
	}


	/**
	 * Freezes the query. A null option or parameter list becomes the shared default, and every
	 * branch description is frozen too.
	 */
	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		if (option == null)
			option = HDSQueryOption.defaultOption;
		else
			option.setCannotBeChange();
		if (parameterValues == null)
			parameterValues = ParameterValueList.NULL_ParameterList;
		else
			parameterValues.setCannotBeChange();
		if (branchDescriptions != null)
		{
			for(int i = 0, size = branchDescriptions.length; i < size; i++)
				branchDescriptions[i].setCannotBeChange();
		}
	}

	/**
	 * Check HDS query for execute. Check the required settings.
	 * 
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public void check() throws DSException, JRStopEngineException
	{
		// Each required setting missing gives its own error code. The query name must be non-blank
		// after trimming, and at least one branch description is required.
		super.check();
		if (catalog == null)
			throw new DSException(1097);
		if (dataSourceName == null)
			throw new DSException(1098);
		if (StringTools.isEmptyStringWithTrim(queryName))
			throw new DSException(1099);
		if (groupModel == null)
			throw new DSException(1101);
		if (branchDescriptions == null || branchDescriptions.length < 1)
			throw new DSException(1102);
		if (recordModel == null)
			throw new DSException(1104);
		if (specialFields == null)
			throw new DSException(1109);
		specialFields.check();
	}

	/**
	 * Get catalog.
	 * 
	 * @return Catalog
	 * @throws DSException
	 */
	public JetUUniverse getCatalog() throws DSException
	{
		checkClose();
		return this.catalog;
	}

	/**
	 * Set catalog.
	 * 
	 * @param catalog Catalog
	 * @throws DSException
	 */
	public void setCatalog(JetUUniverse catalog) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.catalog = catalog;
	}

	/**
	 * Get dataSourceName.
	 * 
	 * @return DataSource name
	 * @throws DSException
	 */
	public String getDataSourceName() throws DSException
	{
		checkClose();
		return this.dataSourceName;
	}

	/**
	 * Set dataSourceName.
	 * 
	 * @param name DataSource name
	 * @throws DSException
	 */
	public void setDataSourceName(String name) throws DSException
	{
		checkClose();
		checkCanBeChange();
		dataSourceName = name;
	}

	/**
	 * Get queryName.
	 * 
	 * @return Query name
	 * @throws DSException
	 */
	public String getQueryName() throws DSException
	{
		checkClose();
		return this.queryName;
	}

	/**
	 * Set queryName.
	 * 
	 * @param name Query name
	 * @throws DSException
	 */
	public void setQueryName(String name) throws DSException
	{
		checkClose();
		checkCanBeChange();
		queryName = name;
	}

	/**
	 * Get ParameterList
	 * 
	 * @return ParameterValueList
	 * @throws DSException
	 */
	public ParameterValueList getParameterValues() throws DSException
	{
		checkClose();
		return this.parameterValues;
	}

	/**
	 * Set ParameterList
	 * 
	 * @param values ParameterValueList
	 * @throws DSException
	 */
	public void setParameterValues(ParameterValueList values) throws DSException
	{
		checkClose();
		checkCanBeChange();
		parameterValues = values;
	}

	/**
	 * Get SpecialFields
	 * 
	 * @return SpecialFields
	 * @throws DSException
	 */
	public SpecialFields getSpecialFields() throws DSException
	{
		checkClose();
		return this.specialFields;
	}

	/**
	 * Set SpecialFields
	 * 
	 * @param specialFields SpecialFields
	 * @throws DSException
	 */
	public void setSpecialFields(SpecialFields specialFields) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.specialFields = specialFields;
	}

	/**
	 * Get SecurityContext
	 * 
	 * @return SecurityContext
	 * @throws DSException
	 */
	public SecurityContext getSecurityContext() throws DSException
	{
		checkClose();
		return this.securityContext;
	}

	/**
	 * Set SecurityContext
	 * 
	 * @param context SecurityContext
	 * @throws DSException
	 */
	public void setSecurityContext(SecurityContext context) throws DSException
	{
		checkClose();
		checkCanBeChange();
		securityContext = context;
	}

	/**
	 * Get HDS branch description array.
	 * 
	 * @return HDS branch description array
	 * @throws DSException
	 */
	public HDSBranchDescription[] getBranchDescriptions() throws DSException
	{
		checkClose();
		// Returns a copy of the array, while the branch description objects are shared.
		return (HDSBranchDescription[]) branchDescriptions.clone();
	}

	/**
	 * Set HDS branch description array.
	 * 
	 * @param descriptions HDS branch description array
	 * @throws DSException
	 */
	public void setBranchDescriptions(HDSBranchDescription[] descriptions) throws DSException
	{
		checkClose();
		checkCanBeChange();
		// Null is ignored, so branchDescriptions stays non-null until clearMemory.
		if (descriptions != null)
			branchDescriptions = (HDSBranchDescription[]) descriptions.clone();
	}

	/**
	 * Get record model object.
	 * 
	 * @return Record model object
	 * @throws DSException
	 */
	public ParallelRecordModel getRecordModel() throws DSException
	{
		checkClose();
		return this.recordModel;
	}

	/**
	 * Set record model object.
	 * 
	 * @param model Record model object
	 * @throws DSException
	 */
	public void setRecordModel(ParallelRecordModel model) throws DSException
	{
		checkClose();
		checkCanBeChange();
		recordModel = model;
	}

	/**
	 * Get GroupModel object.
	 * 
	 * @return GroupModel object
	 * @throws DSException
	 */
	public GroupModel getGroupModel() throws DSException
	{
		checkClose();
		return this.groupModel;
	}

	/**
	 * Set GroupModel object.
	 * 
	 * @param model GroupModel object
	 * @throws DSException
	 */
	public void setGroupModel(GroupModel model) throws DSException
	{
		checkClose();
		checkCanBeChange();
		groupModel = model;
	}

	/**
	 * Get formulaQueue.
	 * 
	 * @return FormulaQueue object
	 * @throws DSException
	 */
	public FormulaQueue getFormulaQueue() throws DSException
	{
		checkClose();
		return this.formulaQueue;
	}

	/**
	 * Set formulaQueue.
	 * 
	 * @param queue FormulaQueue object
	 * @throws DSException
	 */
	public void setFormulaQueue(FormulaQueue queue) throws DSException
	{
		checkClose();
		checkCanBeChange();
		formulaQueue = queue;
	}

	/**
	 * Get HDS Query option.
	 * 
	 * @return HDS Query option
	 * @throws DSException
	 */
	public HDSQueryOption getOption() throws DSException
	{
		checkClose();
		return option;
	}

	/**
	 * Set HDS Query option.
	 * 
	 * @param option HDS Query option
	 * @throws DSException
	 */
	public void setOption(HDSQueryOption option) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.option = option;
		setCacheZip();
	}

	/**
	 * Get a copy of current query.
	 * 
	 * @param newId New id
	 * @return Query
	 * @throws DSException
	 */
	public JQuery copy(int newId) throws DSException
	{
		checkClose();
		HDSQuery copyQuery = new HDSQuery(manager, newId);
		copyQuery.catalog = catalog;
		copyQuery.dataSourceName = dataSourceName;
		copyQuery.queryName = queryName;
		if (parameterValues != null)
			copyQuery.parameterValues = (ParameterValueList) this.parameterValues.copy();
		// specialFields must be non-null here, or copy throws NullPointerException. Parameter
		// values and option are copied deeply. The other fields are shared by reference, and
		// recordModel, securityPolicy and the stream factory are not carried over.
		copyQuery.specialFields = specialFields.copy();
		copyQuery.securityContext = securityContext;
		copyQuery.branchDescriptions = branchDescriptions;
		copyQuery.groupModel = groupModel;
		copyQuery.formulaQueue = formulaQueue;
		copyQuery.javaFormula = javaFormula;
		if (option != null)
			copyQuery.option = (HDSQueryOption) option.copy();
		
		copyQuery.baseId = this.baseId;
		return copyQuery;
	}

	/**
	 * Dump current query.
	 * 
	 * @throws DSException
	 */
	public void dump() throws DSException
	{
		checkClose();
		// Dumps only when the adhoc log mode and debug level are both on.
		if(!(DSLog.isAdhoc() && log.isDebugEnabled()))
			return;
		log.debug("HDS Query:"); //$NON-NLS-1$
		// Every indent is paired with a deIndent under the same key, so the nesting returns to its
		// start.
		log.indent(indentKey);

		super.dump();

		log.debug("universe: " + (catalog == null ? "null" : catalog.getName())); //$NON-NLS-1$ //$NON-NLS-2$
		log.debug("dataSourceName: " + dataSourceName); //$NON-NLS-1$
		log.debug("queryName: " + queryName); //$NON-NLS-1$
		// The shared empty parameter list is reported as null.
		if (parameterValues == null || parameterValues == ParameterValueList.NULL_ParameterList)
			log.debug("parameterValueList is null"); //$NON-NLS-1$
		else
			parameterValues.dump();
		if (specialFields == null)
			log.debug("specialFields is null"); //$NON-NLS-1$
		else
			specialFields.dump();
		log.debug("SecurityContext: " + securityContext); //$NON-NLS-1$

		log.debug("HDS branch descriptions: size = " + branchDescriptions.length); //$NON-NLS-1$
		log.indent(indentKey);
		for(int i = 0, size = branchDescriptions.length; i < size; i++)
			branchDescriptions[i].dump();
		log.deIndent(indentKey);
		log.debug("End HDS branch descriptions."); //$NON-NLS-1$
		if (option == null)
		{
			log.debug("option is null, use default options"); //$NON-NLS-1$
			HDSQueryOption.defaultOption.dump();
		}
		else
			option.dump();
		log.deIndent(indentKey);
		log.debug("End HDS Query."); //$NON-NLS-1$
	}

	/**
	 * Get query option.
	 * 
	 * @return Query option
	 * @throws DSException
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		checkClose();
		return getOption();
	}

	/**
	 * Get SecurityPolicy
	 * 
	 * @return securityPolicy
	 * @throws DSException
	 */
	public IExpression getSecurityPolicy() throws DSException
	{
		checkClose();
		return securityPolicy;
	}

	/**
	 * Set SecurityPolicy
	 * 
	 * @param securityPolicy
	 * @throws DSException
	 */
	public void setSecurityPolicy(IExpression securityPolicy) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.securityPolicy = securityPolicy;
	}

	protected void clearMemory()
	{
		super.clearMemory();
		this.catalog = null;
		this.dataSourceName = null;
		this.queryName = null;
		this.parameterValues = null;
		this.specialFields = null;
		this.securityContext = null;
		this.branchDescriptions = null;
		this.recordModel = null;
		this.groupModel = null;
		this.formulaQueue = null;
		this.javaFormula = null;
		this.option = null;
		this.securityPolicy = null;
		this.cache = null;
	}

	/**
	 * Close the query.
	 * 
	 * @throws DSException
	 */
	public void closeWithGroupTree() throws DSException
	{
		close();
	}
	
	public InputStreamFactory getInputStremFactory()throws DSException
	{
		return this.inputStreamFactory;
	}
	
	public boolean hasInputStreamFactory()
	{
		return hasStreamFactory;
	}
	
	public void setInputStreamFactory(InputStreamFactory factory)throws DSException
	{
		// The flag follows whether the factory is non-null, and a null argument clears it.
		if( factory == null)
			hasStreamFactory = false;
		else
			hasStreamFactory = true;
		
		this.inputStreamFactory = factory;
		log.debug(" *** Query : HDSQuery. hasStreamFactory:" +  hasStreamFactory + "."); //$NON-NLS-1$ //$NON-NLS-2$
		log.debug(" *** InputStreamFactory: "+this.inputStreamFactory); //$NON-NLS-1$
	}
	/**
	 * These accessors skip the closed and frozen checks.
	 */
	public int getBaseId()throws DSException{
		return this.baseId;
	}
	public void setBaseId(int baseId) throws DSException{
		this.baseId = baseId;
	}
	
	public void setReportFormulas(Hashtable reportFormulaMap){
		this.reportFormulas = reportFormulaMap;
	}
	
	public Hashtable getReportFormulas(){
		// Returns a new empty table when none is set, so callers never get null. Changes made to
		// that table are not kept.
		return this.reportFormulas != null ? this.reportFormulas : new Hashtable();
	}
}
