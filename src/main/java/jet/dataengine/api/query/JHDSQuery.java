package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * This interface represents PDS query command.
 * 
 */
public interface JHDSQuery extends JQuery {

	/**
	 * This method gets the catalog.
	 * 
	 * @return the catalog.
	 * @exception DSException
	 */
	JetUUniverse getCatalog() throws DSException;

	/**
	 * This method sets the catalog.
	 * 
	 * @param catalog
	 *            the catalog.
	 * @exception DSException
	 */
	void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * This method gets the data source name.
	 * 
	 * @return the data source name.
	 * @exception DSException
	 */
	String getDataSourceName() throws DSException;

	/**
	 * This method sets the data source name.
	 * 
	 * @param name
	 *            Data source name.
	 * @exception DSException
	 */
	void setDataSourceName(String name) throws DSException;

	/**
	 * This method gets the query name.
	 * 
	 * @return query name.
	 * @exception DSException
	 */
	String getQueryName() throws DSException;

	/**
	 * This method sets the query name.
	 * 
	 * @param name
	 *            Query name.
	 * @exception DSException
	 */
	void setQueryName(String name) throws DSException;

	/**
	 * This method gets the values of the parameter value items.
	 * 
	 * @return the values of the parameter value items.
	 * @exception DSException
	 */
	ParameterValueList getParameterValues() throws DSException;

	/**
	 * This method sets the values of the parameter value items.
	 * 
	 * @param parameterValues
	 *            Parameter values.
	 * @exception DSException
	 */
	void setParameterValues(ParameterValueList parameterValues)
			throws DSException;

	/**
	 * This method gets the special field.
	 * 
	 * @return special filed.
	 * @exception DSException
	 */
	SpecialFields getSpecialFields() throws DSException;

	/**
	 * This method sets the special field items.
	 * 
	 * @param sp
	 *            Special field items.
	 * @exception DSException
	 */
	void setSpecialFields(SpecialFields sp) throws DSException;

	/**
	 * This method gets the security context.
	 */
	SecurityContext getSecurityContext() throws DSException;

	/**
	 * This method sets the security context.
	 * 
	 * @param context
	 *            Security context.
	 */
	void setSecurityContext(SecurityContext context) throws DSException;

	/**
	 * This methoid gets an array of HDSBranchDescription.
	 * 
	 * @return an array of HDSBranchDescription
	 */
	HDSBranchDescription[] getBranchDescriptions() throws DSException;

	/**
	 * This method sets the array of HDSBranchDescription.
	 */
	void setBranchDescriptions(HDSBranchDescription[] branchDescs)
			throws DSException;

	/**
	 * This method gets the detail record model structure.
	 * 
	 * @return the detail record model structure.
	 * @exception DSException
	 */
	ParallelRecordModel getRecordModel() throws DSException;

	/**
	 * This method sets the detail record model structure.
	 * 
	 * @param model
	 *            Detail record model structure.
	 * @exception DSException
	 */
	void setRecordModel(ParallelRecordModel model) throws DSException;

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
	 *            group model.
	 * @exception DSException
	 */
	void setGroupModel(GroupModel model) throws DSException;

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
	 * This method sets query options.
	 * 
	 * @param option
	 *            Query options.
	 */
	void setOption(HDSQueryOption option) throws DSException;

	/**
	 * This method gets query options.
	 */
	HDSQueryOption getOption() throws DSException;

	/**
	 * This method get the security policy of the query.
	 */
	IExpression getSecurityPolicy() throws DSException;

	/**
	 * This method sets the security policy of the query.
	 * 
	 * @param policy
	 *            Security policy.
	 */
	void setSecurityPolicy(IExpression policy) throws DSException;

	/**
	 * This method closes the query.
	 */
	public void closeWithGroupTree() throws DSException;

	/**
	 * This method sets the inputstream factory.
	 * 
	 * @param inputstream
	 *            Inputstream factory.
	 */
	void setInputStreamFactory(InputStreamFactory inputstream)
			throws DSException;

	/**
	 * This method get the inputstream factory.
	 */
	InputStreamFactory getInputStremFactory() throws DSException;

	/**
	 * This method judges whether is exists inputstream factory.
	 */
	boolean hasInputStreamFactory();

	/**
	 * Get base Id for HDS INNER JOIN case.
	 * 
	 * @throws DSException
	 */
	public int getBaseId() throws DSException;

	/**
	 * Set base Id for HDS INNER JOIN case.
	 * 
	 * @param baseId
	 * @throws DSException
	 */
	public void setBaseId(int baseId) throws DSException;

	/**
	 * A raw Hashtable with no declared key or value types; callers must agree on what they put in
	 * it.
	 */
	public void setReportFormulas(Hashtable formulas);

	public Hashtable getReportFormulas();
}
