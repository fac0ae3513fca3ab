/*
 * Named object holding a single tuple reference, which stays null until setTuple is called and is
 * returned as stored.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine.api.schema.olap.query.querycoremodel.TupleInsertOffset;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleInsertOffsetImpl extends NamedObjectSupport implements TupleInsertOffset
{
	private Tuple tuple;

	public TupleInsertOffsetImpl(String qualifyName, String name)
	{
		super(qualifyName, name);
	}

	/**
	 * Stores the tuple as given, with no check on it.
	 */
	public void setTuple(Tuple tuple) throws DSException
	{
		this.tuple = tuple;
	}

	public Tuple getTuple() throws DSException
	{
		return tuple;
	}
}
