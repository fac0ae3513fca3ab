/*
 * Marker type: a calculated member that adds no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

public interface DimensionViewMember extends CalculatedMember {
}
