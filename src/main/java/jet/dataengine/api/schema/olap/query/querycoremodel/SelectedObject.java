/*
 * Declares a named object selected within a dimension view, which getOwner returns.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;

public abstract interface SelectedObject extends NamedObject
{
  public abstract DimensionView getOwner () throws DSException;
}
