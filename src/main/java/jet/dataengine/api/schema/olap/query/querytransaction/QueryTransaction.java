/*
 * Declares a named query transaction owned by a QueryTransactionManager. Parent and child links
 * chain nested sub-transactions, and the transaction keeps a collection of the TransactionalObject
 * elements it covers. Elements can be added, removed or replaced as a whole.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import java.util.Collection;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface QueryTransaction extends NamedObject
{
	public void addTransactionElements(TransactionalObject queryTransaction) throws DSException;
	public QueryTransaction getChild() throws DSException;
	public QueryTransaction getParent() throws DSException;
	public Collection getTransactionElements() throws DSException;
	public QueryTransactionManager getTransactionManager() throws DSException;
	public void removeTransactionElements(TransactionalObject queryTransaction) throws DSException;
	public void setChild(QueryTransaction queryTransaction) throws DSException;
	public void setParent(QueryTransaction queryTransaction) throws DSException;
	public void setTransactionElements(Collection transactionObjects) throws DSException;
}
