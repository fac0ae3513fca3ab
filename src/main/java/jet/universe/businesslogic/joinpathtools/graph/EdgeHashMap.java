/*
 * Adds no members; its behaviour is entirely that of GraphElements.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class EdgeHashMap extends GraphElements{

}
