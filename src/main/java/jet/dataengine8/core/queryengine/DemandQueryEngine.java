/*
 * Marker interface that adds no members to JQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public interface DemandQueryEngine extends JQueryEngine
{

}
