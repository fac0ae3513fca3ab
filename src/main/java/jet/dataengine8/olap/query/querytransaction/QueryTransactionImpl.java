/*
 * Named query transaction whose accessors for elements, parent and child links and the manager
 * each throw UnsupportedOperationException instead of reading or storing anything. That exception
 * is unchecked, so it passes callers that only catch DSException. The class declares no
 * constructor, so the implicit one calls the no-argument constructor of NamedObjectSupport and
 * sets no names of its own.
 */
package jet.dataengine8.olap.query.querytransaction;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class QueryTransactionImpl extends NamedObjectSupport implements QueryTransaction
{
	public void setTransactionElements(Collection transactionObjects) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public Collection getTransactionElements() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void addTransactionElements(TransactionalObject queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void removeTransactionElements(TransactionalObject queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void setChild(QueryTransaction queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction getChild() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public void setParent(QueryTransaction queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction getParent() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransactionManager getTransactionManager() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}
}
