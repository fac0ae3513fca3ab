/*
 * Named transaction manager whose every operation, from the connection and transaction lists to
 * beginning, preparing, committing and rolling back transactions, throws
 * UnsupportedOperationException. No state is kept, so there is no call order to follow: each
 * method fails the same way on its first call. The exception is unchecked and is not a
 * DSException, so handlers written only for the declared exception do not catch it.
 */
package jet.dataengine8.olap.query.querytransaction;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class QueryTransactionManagerImpl extends NamedObjectSupport implements QueryTransactionManager
{
	public void setConnection(Connection connection) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public Connection getConnection() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void setQueryTransaction(Collection queryTransactions) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public Collection getQueryTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void removeQueryTransaction(QueryTransaction queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void setCurrentTransaction(QueryTransaction queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction getCurrentTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction beginRootTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction beginChildSubTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void prepareCurrentTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void commitCurrentTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void rollbackCurrentTransaction() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}
}
