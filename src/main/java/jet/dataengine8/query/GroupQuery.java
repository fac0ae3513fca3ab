package jet.dataengine8.query;

import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * Query that groups the rows of a raw data query, found by baseId, according to a chain of
 * GroupModel levels.
 */
public class GroupQuery extends AQuery implements JGroupQuery
{
	private final static SpecFormula[] emptySpecFormulas = new SpecFormula[0];
	private final static SpecFormulaGroupName[] emptySpecGroupNames = new SpecFormulaGroupName[0];
	private final static DimensionNameBindInfo[] emptyDimensionNameBindInfos = new DimensionNameBindInfo[0];
	
	private int baseId;
	private GroupModel groupModel;
	private SpecFormula[] specialGroupFormulas = emptySpecFormulas;
	private SpecFormulaGroupName[] specGroupNames = emptySpecGroupNames;
	private FormulaQueue formulaQueue;
	private DimensionNameBindInfo[] dimensionNameBindInfos = emptyDimensionNameBindInfos;
	private GroupQueryOption option;
	protected ParameterValueList parameterValueList;
	private JIterativeQuery rawDataQuery;
	private IExpression afterMaxRecordFilter;
	public GroupQuery(QueryManager manager, int id) throws DSException
	{
		super("GroupQuery", manager, id);
	}

	/**
	 * Freezes the query before it runs. A missing parameter list or option is replaced by the
	 * shared default instance, which is not frozen. A supplied one is frozen instead, so getters
	 * never return null after this call.
	 */
	public void setCannotBeChange()
	{
		super.setCannotBeChange();
		if (parameterValueList == null)
			parameterValueList = ParameterValueList.NULL_ParameterList;
		else
			parameterValueList.setCannotBeChange();
		if (option == null)
			option = GroupQueryOption.defaultOption;
		else
			option.setCannotBeChange();
		if (rawDataQuery != null)
			rawDataQuery.setCannotBeChange();
	}

	/**
	 * Get current query id.
	 * 
	 * @return Current query id
	 * @throws DSException
	 */
	public int getGroupQueryId() throws DSException
	{
		return super.getQueryId();
	}

	/**
	 * Get base query id.
	 * 
	 * @return Base query id
	 * @throws DSException
	 */
	public int getBaseId() throws DSException
	{
		checkClose();
		return baseId;
	}

	/**
	 * Set base query id
	 * 
	 * @param baseId Base query id
	 * @throws DSException
	 */
	public void setBaseId(int baseId) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.baseId = baseId;
	}

	/**
	 * Get group model.
	 * 
	 * @return Group model
	 * @throws DSException
	 */
	public GroupModel getGroupModel() throws DSException
	{
		checkClose();
		return groupModel;
	}

	/**
	 * Set group model.
	 * 
	 * @param groupModel Group model
	 * @throws DSException
	 */
	public void setGroupModel(GroupModel groupModel) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.groupModel = groupModel;
	}

	/**
	 * Get special group formulas.
	 * 
	 * @return Special group formulas
	 * @throws DSException
	 */
	public SpecFormula[] getSpecialGroupFormulas() throws DSException
	{
		checkClose();
		return specialGroupFormulas;
	}

	/**
	 * Set special group formulas.
	 * 
	 * @param specialGroupFormulas Special group formulas
	 * @throws DSException
	 */
	public void setSpecialGroupFormulas(SpecFormula[] specialGroupFormulas) throws DSException
	{
		checkClose();
		checkCanBeChange();
		// A null argument is ignored and keeps the previous array, so this field is never null
		// before clearMemory.
		if (specialGroupFormulas != null)
			this.specialGroupFormulas = specialGroupFormulas;
	}

	/**
	 * get Spec formula group names;
	 * @return Spec formula group names
	 */
	public SpecFormulaGroupName[] getSpecGroupNames () throws DSException {
		checkClose();
		return specGroupNames;
	}

	/**
	 * set Spec formula group names:
	 * @param specs
	 */
	public void setSpecGroupNames (SpecFormulaGroupName[] specs) throws DSException {
		checkClose();
		checkCanBeChange();
		if (specs != null)
			this.specGroupNames = specs;
	}
	
	/**
	 * Get formula queue.
	 * 
	 * @return Formula queue
	 * @throws DSException
	 */
	public FormulaQueue getFormulaQueue() throws DSException
	{
		checkClose();
		return formulaQueue;
	}

	/**
	 * Set formula queue.
	 * 
	 * @param formulaQueue Formula queue
	 * @throws DSException
	 */
	public void setFormulaQueue(FormulaQueue formulaQueue) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.formulaQueue = formulaQueue;
	}

	/**
	 * Get dimension name bind information array.
	 * 
	 * @return Dimension name bind information array
	 * @throws DSException
	 */
	public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException
	{
		checkClose();
		// Returns a copy of the array, so callers cannot reorder or replace the stored entries.
		// The entries themselves are shared.
		return (DimensionNameBindInfo[]) dimensionNameBindInfos.clone();
	}

	/**
	 * Set dimension name bind information array.
	 * 
	 * @param dimensionNameBindInfos Dimension name bind information array
	 * @throws DSException
	 */
	public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos) throws DSException
	{
		checkClose();
		checkCanBeChange();
		if (dimensionNameBindInfos != null)
			this.dimensionNameBindInfos = (DimensionNameBindInfo[]) dimensionNameBindInfos.clone();
	}

	/**
	 * Get group query option.
	 * 
	 * @return group query option
	 * @throws DSException
	 */
	public GroupQueryOption getOption() throws DSException
	{
		checkClose();
		return option;
	}

	/**
	 * Set group query option.
	 * 
	 * @param option Group query option
	 * @throws DSException
	 */
	public void setOption(GroupQueryOption option) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.option = option;
		// The option change is passed on to the base class cache setting. Keep this after the
		// assignment so it sees the new option.
		setCacheZip();
	}

	/**
	 * Check group query for execute. Check group model and the base query.
	 * 
	 * @throws DSException
	 * @throws JRStopEngineException
	 */
	public void check() throws DSException, JRStopEngineException
	{
		// Validation order: base checks first, then a group model must be set, then the query
		// registered under baseId must exist and be a component filter or iterative query. That
		// base query must also be open, and its own check must pass.
		super.check();
		if (groupModel == null)
			throw new DSException(1061);

		// The query is looked up through the manager by baseId, not taken from the rawDataQuery
		// field, so it still works when only setBaseId was called.
		JQuery rawDataQuery = manager.getQuery(baseId);
		if (rawDataQuery == null || (!(rawDataQuery instanceof JComponentFilterQuery) && !(rawDataQuery instanceof IterativeQuery)))
		{
			// If there is no query under baseId, the message text replaces the type name in the
			// error arguments.
			String type = rawDataQuery == null ? "The based raw data query was closed." : rawDataQuery.getQueryType(); //$NON-NLS-1$
			throw new DSException(1062, new Object[]{String.valueOf(baseId), type});
		}
		else
		{
			if (rawDataQuery.isClosed())
			{
				throw new DSException(1134, new Object[]{id.toString(), String.valueOf(baseId)});
			}
			rawDataQuery.check();
		}
	}
	
	private void dumpGroupModel(String title, GroupModel gm)
	{
		// Walks the group chain only at debug level, so the getters are not called otherwise.
		if(!log.isDebugEnabled()) return;
		log.debug(title);
		GroupModel curr = gm;
		while(curr != null)
		{
			log.debug("group index: " + curr.getGroupIndex());
			log.debug("Type: " + curr.getType());
			log.debug("Group By: " + curr.getPreprocess());
			log.debug("reprocess: " + curr.getReprocess());
			log.debug("preOrder: " + curr.getOrderBeforeGrouping());
			log.debug("reOrder: " + curr.getReOrder());
			log.debug("topN: " + curr.getTopN());
			log.debug("sort by server: " + curr.isSortByServer());
			curr = curr.nextGroupModel();
		}
		log.debug("End " + title);
	}

	/**
	 * Dump group query.
	 * 
	 * @throws DSException
	 */
	public void dump() throws DSException
	{
		checkClose();
		if (!log.isDebugEnabled())
			return;
		log.debug("Group query:"); //$NON-NLS-1$

		super.dump();
		log.debug("base query id: " + baseId); //$NON-NLS-1$
		//可能是NULL
		if (rawDataQuery != null){
			rawDataQuery.dump();
		}
		if (groupModel != null)
		{
			RecordModelInfo recordModelInfo = groupModel.getRecordModelInfo();
			if (recordModelInfo == null)
				log.debug("record model info is null"); //$NON-NLS-1$
			else
			{
				log.debug("record model info:"); //$NON-NLS-1$
				recordModelInfo.dump();
			}
		}

		dumpGroupModel("group model", groupModel);
		//dump the group with sort fields
		if (groupModel != null)
		{
			// Assumes the last leaf of the chain is a LeafGroupModel. Any other type throws
			// ClassCastException here.
			GroupModel sortGrp = ((LeafGroupModel) groupModel.getLastLeaf()).getSortGroupInLeaf();
			if(sortGrp != null)
				dumpGroupModel("sort group model", sortGrp);
		}

		log.debug("specialGroupFormulas:"); //$NON-NLS-1$
		log.debug("size = " + specialGroupFormulas.length); //$NON-NLS-1$
		for(int i = 0, size = specialGroupFormulas.length; i < size; i++)
		{
			SpecFormula formula = specialGroupFormulas[i];
			log.debug("SpecialFormula: " + formula.getName()); //$NON-NLS-1$
		}

		log.debug("DimensionNameBindInfo:"); //$NON-NLS-1$
		log.debug("size = " + dimensionNameBindInfos.length); //$NON-NLS-1$
		for(int i = 0, size = dimensionNameBindInfos.length; i < size; i++)
		{
			log.debug(dimensionNameBindInfos[i].toString());
		}

		log.debug("formulaQueue: " + formulaQueue); //$NON-NLS-1$

		if( option == null)
		{
			log.debug("use default option:"); //$NON-NLS-1$
			GroupQueryOption.defaultOption.dump();
		}
		else
		{
			option.dump();
		}

		log.debug("End Group query."); //$NON-NLS-1$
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
		GroupQuery copy = new GroupQuery(manager, newId);
		copy.baseId = baseId;
		// The group model is not carried over, so the copy fails check() until a model is set. The
		// dimension bind array and formula queue are shared with this query, not copied. Parameter
		// values and the raw data query are not copied.
		copy.groupModel = null;
		if (specialGroupFormulas != null)
			copy.specialGroupFormulas = (SpecFormula[]) specialGroupFormulas.clone();
		copy.dimensionNameBindInfos = dimensionNameBindInfos;
		copy.formulaQueue = formulaQueue;
		if (option != null)
			copy.option = (GroupQueryOption) option.copy();
		return copy;
	}

	/**
	 * Get query option.
	 * 
	 * @return Query option
	 * @throws DSException
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return getOption();
	}

	/**
	 * Get ParameterList
	 * 
	 * @return ParameterValueList
	 */
	public ParameterValueList getParameterValues() throws DSException
	{
		checkClose();
		return this.parameterValueList;
	}

	/**
	 * Set ParameterList
	 * 
	 * @param parameterValueList
	 * @throws DSException
	 */
	public void setParameterValues(ParameterValueList parameterValueList) throws DSException
	{
		checkClose();
		checkCanBeChange();
		this.parameterValueList = parameterValueList;
	}

	/**
	 * Set the based raw Data query, if this raw data query
	 *  is successfully set, the baseId will be changed to the
	 *  id of the raw data query.
	 * @param rawDataQuery
	 */
	public void setRawDataQuery(JIterativeQuery rawDataQuery) throws DSException{
		checkClose();
		checkCanBeChange();
		this.rawDataQuery = rawDataQuery;
		// Setting the raw data query also moves baseId to its id. A null argument throws
		// NullPointerException after the field has already been assigned.
		setBaseId(rawDataQuery.getQueryId());
	}
	
	/**
	 * Get the based raw data query.
	 * @return The based raw data query
	 */
	public JIterativeQuery getRawDataQuery() throws DSException{
		checkClose();
		return rawDataQuery;
	}
	
	/**
	 * Close current query.
	 * 
	 * @throws DSException
	 */
	public void close() throws DSException
	{
		// Closing twice does nothing.
		if (isClose)
			return;
		super.close();
		// Removes this query id from the manager's list of queries associated with the base id.
		// The key is boxed so the map lookup uses Integer equality.
		List list = (List) manager.getAssociateMap().get(new Integer(baseId));
		if (list != null)
			list.remove(id);
		if (log.isErrorEnabled())
			log.externalDebug(1015, new Object[]{id.toString()});
		// The raw data query is closed together with this query, which owns it.
		if (rawDataQuery != null){
			rawDataQuery.close();
		}
	}

	/**
	 * Drops references to free memory. After this, getters return null even for fields that
	 * normally default to empty arrays.
	 */
	protected void clearMemory()
	{
		super.clearMemory();
		this.groupModel = null;
		this.specialGroupFormulas = null;
		this.formulaQueue = null;
		this.dimensionNameBindInfos = null;
		this.parameterValueList = null;
		this.option = null;
	}
	
	/**
	 * Close the query.
	 * 
	 * @throws DSException
	 */
	public void closeWithoutGroupTree() throws DSException
	{
		close();
	}

	/**
	 * With a raw data query, returns that query's base id, one level further down. Otherwise
	 * returns baseId.
	 */
	public int getOriginalBaseId()throws DSException{
		if(rawDataQuery != null)
			return rawDataQuery.getBaseId();
		return baseId;
	}
	
	/**
	 * Unlike the other setters, this does not check whether the query is closed or frozen.
	 */
	public void setAfterMaxRecordFilter(IExpression oExp) throws DSException {
		this.afterMaxRecordFilter = oExp;

	}
	
	public IExpression getAfterMaxRecordFilter() {
		return this.afterMaxRecordFilter;
	}

}
