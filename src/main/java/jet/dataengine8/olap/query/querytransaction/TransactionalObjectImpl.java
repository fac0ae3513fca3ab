/*
 * Transactional object whose two accessors for the active transaction both throw
 * UnsupportedOperationException, an unchecked exception outside the declared DSException; no field
 * holds a transaction.
 */
package jet.dataengine8.olap.query.querytransaction;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine.api.schema.olap.query.querytransaction.TransactionalObject;

public class TransactionalObjectImpl implements TransactionalObject
{
	public void setActiveIn(QueryTransaction queryTransaction) throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}

	public QueryTransaction getActiveIn() throws DSException
	{
		throw new UnsupportedOperationException();  //TODO: Not implement
	}
}
