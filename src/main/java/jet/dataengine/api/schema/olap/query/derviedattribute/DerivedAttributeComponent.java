/*
 * Declares a named marker type for derived attribute parts, with no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

public interface DerivedAttributeComponent extends NamedObject
{
}
