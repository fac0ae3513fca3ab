package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * This interface represents an group query. It holds a raw data query.
 */
public interface JGroupQuery extends JQuery {
	/**
	 * This method gets the ID to identify JQuery.
	 * 
	 * @return the ID to identify JQuery.
	 * @exception DSException
	 */
	int getGroupQueryId() throws DSException;
	
	/**
	 * This method gets the base id of the query.
	 * 
	 * @return base id of the query.
	 * @exception DSException
	 */
	int getBaseId() throws DSException;

	/**
	 * This method sets the base id of the query.
	 * 
	 * @param baseId
	 *            Base id of the query.
	 * @exception DSException
	 */
	void setBaseId(int baseId) throws DSException;

	/**
	 * This method gets the group model.
	 * 
	 * @return group model.
	 * @exception DSException
	 */
	GroupModel getGroupModel() throws DSException;

	/**
	 * This method sets the group model.
	 * 
	 * @param model
	 *            Group model.
	 * @exception DSException
	 */
	void setGroupModel(GroupModel model) throws DSException;
	
	
	
	/** 
	 * This method sets the filter that can be evaluated until record is reached to maxRecords.
	 *  
	 * @param afterMaxRecordFilter
	 * @exception DSException
	 */
	void setAfterMaxRecordFilter(IExpression afterMaxRecordFilter) throws DSException;
	
	/**
	 * Returns the filter set by setAfterMaxRecordFilter, or whatever the implementation holds when
	 * none was set.
	 */
	IExpression getAfterMaxRecordFilter();
	
	/**
	 * This method gets the query interface special group formula.
	 * 
	 * @return speical group formula.
	 * @exception DSException
	 */
	SpecFormula[] getSpecialGroupFormulas() throws DSException;

	/**
	 * This method sets the query interface special group formula.
	 * 
	 * @param specialFormulas
	 *            Special group formula.
	 * @exception DSException
	 */
	void setSpecialGroupFormulas(SpecFormula[] specialFormulas)
			throws DSException;

	/**
	 * This method gets the query information for special group names.
	 */
	SpecFormulaGroupName[] getSpecGroupNames() throws DSException;

	/**
	 * This method sets the query information for special group names
	 * 
	 * @param groupNameSf
	 *            Information of special group name, this information
	 *            distinguishes which stage these special fields are caculated
	 *            in.
	 */
	void setSpecGroupNames(SpecFormulaGroupName[] groupNameSf)
			throws DSException;

	/**
	 * This method gets the formula queue structure.
	 * 
	 * @return the formula queue structure.
	 * @exception DSException
	 */
	FormulaQueue getFormulaQueue() throws DSException;

	/**
	 * This method sets the formula queue structure.
	 * 
	 * @param queue
	 *            Formula queue structure.
	 * @exception DSException
	 */
	void setFormulaQueue(FormulaQueue queue) throws DSException;

	/**
	 * Gets the pairs binding dimension names to mapping names, used to join dimensions to
	 * positions in the parent group.
	 */
	DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException;

	/**
	 * This method sets the binding information of pdsbinds.
	 * 
	 * @param dimensionNameBindInfo
	 *            Values which describe the relationship between dimension name
	 *            and mapping name.
	 * @exception DSException
	 */
	void setDimensionNameBindInfos(
			DimensionNameBindInfo[] dimensionNameBindInfo) throws DSException;

	/**
	 * This method get the options to run grouping query property.
	 */
	GroupQueryOption getOption() throws DSException;

	/**
	 * This method sets the options to run grouping query property.
	 * 
	 * @param option
	 *            Values of options..
	 */
	void setOption(GroupQueryOption option) throws DSException;

	/**
	 * This method copy the JQuery to Get the duplicate query object.
	 */
	public JQuery copy(int id) throws DSException;

	/**
	 * This method gets the values of the parameterValueList item.
	 * 
	 * @return the values of the parameterValueList item.
	 */
	public ParameterValueList getParameterValues() throws DSException;

	/**
	 * This method sets the parameter value list item to the query object.
	 * 
	 * @param gpv
	 *            Values of the parameterValueList.
	 */
	public void setParameterValues(ParameterValueList gpv) throws DSException;

	/**
	 * This method does all things like close(), but not close the groupTree
	 * object, because groupTree object will be seen from outside.
	 */
	public void closeWithoutGroupTree() throws DSException;

	/**
	 * This method sets the raw data query to the group query object.
	 * 
	 * @param q
	 *            Raw data query, it can be JDemanQuery/JDataSourceQuery/
	 *            JDynamiceQuery object.
	 */
	public void setRawDataQuery(JIterativeQuery q) throws DSException;

	/**
	 * This method gets the raw data query that the group query holds.
	 */
	public JIterativeQuery getRawDataQuery() throws DSException;

	/**
	 * This method gets the basic ID the original group query.
	 */
	public int getOriginalBaseId() throws DSException;
}
