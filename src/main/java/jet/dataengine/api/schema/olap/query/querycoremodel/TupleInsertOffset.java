/*
 * Declares an edge insert offset that is tied to a specific Tuple, which is assigned through
 * setTuple and read through getTuple.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.edgefilters.EdgeInsertOffset;

public abstract interface TupleInsertOffset extends EdgeInsertOffset
{
  public abstract void setTuple (Tuple value) throws DSException;

  public abstract Tuple getTuple () throws DSException;
}
