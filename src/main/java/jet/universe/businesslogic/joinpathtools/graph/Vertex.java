package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

/**
 * Besides its key, a vertex keeps traversal state (color, parent, descovery, finish) and its
 * adjacent edges and children.
 */
public class Vertex extends GraphElement
/*
 *Class for Vertex of the graph
 */
{

  private String parentKey    = "";
  private Vertex parent       = null;
  /**
   * A new vertex is white, meaning not yet visited.
   */
  private int    color        = VertexColor.WHITE;
  public int descovery= 0;
  public int finish= 0;
  private boolean selected   = false;

  public NodeEdgeAdjacencyHashMap adjEdges          = new NodeEdgeAdjacencyHashMap();
  private ChildHashMap children     = new ChildHashMap();
  private int              childNum = 0;
  public String rootKey = "";

    /**
     * Creates a vertex with the given key
     * @param key
     */
  public Vertex(String key) {
      super(key);
  }


  public int color() {
    return color;
  }

  public void setColor(int c) {
    color = c;
  }

    /**
     * Returns the key of the parent vertex.
     * @return String
     */
  public String getParentKey() {
    return parentKey;
  }

  public Vertex getParent() {
    return parent;
  }

    /**
     * Sets the key of the parent vertex.
     * @param key
     */
  public void setParentKey(String key) {
    parentKey = key;
  }

  public void setParent(Vertex v) {
    parent = v;
  }

    /**
     * Add the adjacent edge for this vertex.
     * @param adjEdge
     */
  public void addAdjacentEdge(NodeEdgeAdjacency adjEdge) {
    adjEdges.add(adjEdge);
  }

  public void deleteAdjacentEdge(String key) {
    adjEdges.markAsDeleted(key);
  }

  public void removeAdjacentEdge(String key) {
    adjEdges.remove(key);
  }

    /**
     * Find adjacency edge over its key
     * @param key
     * @return String key of edge
     */
  public String getEdgeKey(String key) {
    return ( (NodeEdgeAdjacency) adjEdges.get(key)).getEdgeKey();
  }

    /**
     * Returns the number of edges for this vertex.
     * @return int
     */
  public int getEdgeCount() {
      return adjEdges.size();
  }

  /**
   * childNum counts addChild calls minus deleteChild calls, not the map's size.
   */
  public void addChild(Child child) {
    children.add(child);
    childNum++;
  }

  /**
   * The decrement happens on every call, whatever markAsDeleted does with the key.
   */
  public void deleteChild(String key) {
    children.markAsDeleted(key);
    childNum--;
  }

  public int childCount() {
    return childNum;
  }

  public void select() {
        selected = true;
  }

  public boolean isSelected() {
        return selected;
  }

    /**
     * Returns the key of the first child that is not marked
     * as deleted; if there is none, the last key seen, or null
     * @return String
     */
  public String firstChildKey() {
    String key = null;
    for (Iterator it = children.keySet().iterator(); it.hasNext(); ) {
      key = (String) it.next();
      Child c = (Child) children.get(key);
      if (!c.isDeleted()) {
        key = c.getKey();
        break;
      }
    }
    return key;
  }

}
