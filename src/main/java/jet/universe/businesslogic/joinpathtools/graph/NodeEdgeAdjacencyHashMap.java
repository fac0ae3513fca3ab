package jet.universe.businesslogic.joinpathtools.graph;

/**
 * The adjacent edges of a vertex (NodeEdgeAdjacency), keyed by the vertex at their other end.
 */
public class NodeEdgeAdjacencyHashMap extends GraphElements {

}
