/*
 * Declares a distinct subtype of GraphElements that adds no members of its own.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class VertexHashMap extends GraphElements {

}
