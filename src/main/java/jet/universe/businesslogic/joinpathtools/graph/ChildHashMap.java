/*
 * Adds no members and behaves exactly as the GraphElements it extends.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class ChildHashMap extends GraphElements{
}
