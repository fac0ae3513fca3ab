/*
 * Declares a measure as cube metadata with aggregation types that can be added one at a time,
 * removed with a boolean result, read back as an array or replaced as a whole array.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A measure of a cube and the aggregations computed on it.
 */
public interface JMeasure extends JCubeMetaData
{
	public void addAggregationType(AggregationType aggregationType) throws DSException;
	public AggregationType[] getAggregationTypes() throws DSException;
	public boolean removeAggregationType(AggregationType aggregationType) throws DSException;
	public void setAggregationTypes(AggregationType[] aggregationTypes) throws DSException;
}
