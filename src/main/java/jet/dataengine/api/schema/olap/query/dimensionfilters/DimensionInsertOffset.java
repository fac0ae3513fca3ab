/*
 * Declares a named marker type for a filter's insert offset, with no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface DimensionInsertOffset extends NamedObject
{
}
