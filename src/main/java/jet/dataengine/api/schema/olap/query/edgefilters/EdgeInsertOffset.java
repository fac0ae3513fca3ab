/*
 * Declares a named marker type for an edge insert offset, with no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.edgefilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface EdgeInsertOffset extends NamedObject
{
}
