/*
 * Declares no members; it only extends DynamicQueryEngine as a distinct engine type.
 */
package jet.dataengine8.core.queryengine;

public interface UDResultSetQueryEngine extends DynamicQueryEngine {

}
