/*
 * Marker type: an ordinate operator that adds no methods of its own.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

public interface DimensionViewOperator extends OrdinateOperator {
}
