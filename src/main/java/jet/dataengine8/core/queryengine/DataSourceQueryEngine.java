/*
 * Marker interface that adds no members to JQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public abstract interface DataSourceQueryEngine 
                   extends JQueryEngine
{
}
