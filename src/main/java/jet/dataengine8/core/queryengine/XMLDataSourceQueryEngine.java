/*
 * Declares no members; it only extends JQueryEngine as a distinct engine type.
 */
package jet.dataengine8.core.queryengine;

public interface XMLDataSourceQueryEngine extends JQueryEngine {

}
