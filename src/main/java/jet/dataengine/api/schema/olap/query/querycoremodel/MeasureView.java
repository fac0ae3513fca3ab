/*
 * Declares measures as a kind of dimension view that adds no members of its own.
 */
package jet.dataengine.api.schema.olap.query.querycoremodel;

public abstract interface MeasureView extends DimensionView
{
}
