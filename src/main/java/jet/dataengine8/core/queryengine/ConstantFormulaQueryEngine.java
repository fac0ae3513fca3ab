/*
 * Marker interface that adds no members to DynamicQueryEngine.
 */
package jet.dataengine8.core.queryengine;

public abstract interface ConstantFormulaQueryEngine
        extends DynamicQueryEngine
{
}
