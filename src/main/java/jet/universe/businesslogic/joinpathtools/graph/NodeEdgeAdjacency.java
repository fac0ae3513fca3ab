package jet.universe.businesslogic.joinpathtools.graph;

/**
 * An edge as seen from one of its vertices: the key is the vertex at the other end, so a vertex
 * finds its edge to a neighbour by the neighbour's key.
 */
public class NodeEdgeAdjacency extends GraphElement {

	private String edgeKey;

	public NodeEdgeAdjacency(String vertexKey, String edgeKey) {
		// The element key is the far vertex, so a vertex looks up this edge by its neighbour's
		// key.
		super(vertexKey);
		this.edgeKey = edgeKey;
	}

	/**
	 * The key of the vertex at the other end of the edge.
	 */
	public String getVertexKey() {
		return getKey();
	}

	/**
	 * The key of the edge itself, not the vertex key the entry is stored under.
	 */
	public String getEdgeKey() {
		return edgeKey;
	}
}
