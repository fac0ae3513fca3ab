/*
 * Declares the named manager of the query transactions of one Connection. It starts a root
 * transaction or a child sub-transaction, keeps track of the current one, and prepares, commits or
 * rolls back that current transaction. It also holds the collection of all its transactions, from
 * which one can be removed or the whole set replaced.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;
import jet.dataengine.api.schema.olap.resource.Connection;

public interface QueryTransactionManager extends NamedObject
{
	public QueryTransaction beginChildSubTransaction() throws DSException;
	public QueryTransaction beginRootTransaction() throws DSException;
	public void commitCurrentTransaction() throws DSException;
	public Connection getConnection() throws DSException;
	public QueryTransaction getCurrentTransaction() throws DSException;
	public Collection getQueryTransaction() throws DSException;
	public void prepareCurrentTransaction() throws DSException;
	public void removeQueryTransaction(QueryTransaction queryTransaction) throws DSException;
	public void rollbackCurrentTransaction() throws DSException;
	public void setConnection(Connection connection) throws DSException;
	public void setCurrentTransaction(QueryTransaction queryTransaction) throws DSException;
	public void setQueryTransaction(Collection queryTransactions) throws DSException;
}
