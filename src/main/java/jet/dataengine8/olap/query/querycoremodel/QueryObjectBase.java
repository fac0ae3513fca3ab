/*
 * Abstract base for named query objects that also records the transaction they are active in. The
 * qualified and plain names pass straight to NamedObjectSupport; activeIn stays null until
 * setActiveIn is called, and is protected so subclasses read it directly.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.QueryObject;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public abstract class QueryObjectBase extends NamedObjectSupport implements QueryObject
{
	protected QueryTransaction activeIn;

	protected QueryObjectBase(String qualifyName, String name)
	{
		super(qualifyName, name);
	}

	public void setActiveIn(QueryTransaction queryTransaction) throws DSException
	{
		this.activeIn = queryTransaction;
	}

	public QueryTransaction getActiveIn() throws DSException
	{
		return activeIn;
	}
}
