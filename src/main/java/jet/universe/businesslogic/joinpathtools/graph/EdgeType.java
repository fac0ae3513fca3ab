package jet.universe.businesslogic.joinpathtools.graph;

/**
 * Types of the edges in the graph.
 */

public class EdgeType {

	/**
	 * Tree edge type.
	 */
	public static final int treeEdge = 0; //树枝
	/**
	 * Back edge type.
	 */
	public static final int backEdge = 1; //回边 
	
	/** 
	 * Determine whether a side is a trunk edge type.
	 * @param edgeType The incoming edge type be checked
	 * @return True：Currently handled side is a trunk.Otherwise returnfalse
	 */
	public static boolean isTreeEdge(int edgeType){
		// Edge starts with type 0, so every new edge counts as a tree edge until setType changes
		// it.
		return (edgeType == treeEdge);
	}
	
	/** 
	 * Determine whether a side is a backedge edge type
	 * @param edgeType An edge type to be checked
	 * @return True：This side is a back edge.Otherwise returnfalse
	 */
	public static boolean isbackEdge(int edgeType){
		return (edgeType == backEdge);
	}
}
