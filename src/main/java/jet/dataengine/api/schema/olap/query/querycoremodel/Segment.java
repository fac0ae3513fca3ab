/*
 * Declares a named segment that can report the EdgeView it belongs to.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public abstract interface Segment extends NamedObject
{
  public abstract EdgeView getEdgeView () throws DSException;
}
