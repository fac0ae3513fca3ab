/*
 * Declares an object that records the QueryTransaction it is active in.
 */
package jet.dataengine.api.schema.olap.query.querytransaction;

import jet.dataengine.api.DSException;

public interface TransactionalObject
{
	public QueryTransaction getActiveIn() throws DSException;
	public void setActiveIn(QueryTransaction queryTransaction) throws DSException;
}
