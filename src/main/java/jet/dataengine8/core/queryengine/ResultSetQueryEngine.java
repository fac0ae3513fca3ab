/*
 * Marker interface that adds no members to DynamicQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public interface ResultSetQueryEngine extends DynamicQueryEngine{}
