/*
 * Models a path through a graph as an ordered list of vertex keys, built from vertices, key
 * strings, or an unordered edge list that is chained end to end. Each constructor rejects an empty
 * input and any repeated vertex, except that the first key may reappear as the last to close a
 * loop. Edges are derived on demand from consecutive vertex pairs, so the vertex list is the only
 * structural state. usedEdges separately records edges marked through use and is read by
 * getUnusedSubPathes. getPathsFromEdgeList splits any edge set into loops first and then linear
 * chains, and both getIntersection and getUnusedSubPathes pass their results through it.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.Iterator;

public class Path {
    /*
     *This class is presenter of the path in the graph
   */
  private VertexList vertices = new VertexList();
  private EdgeList usedEdges = new EdgeList();

  public Path(VertexList vertices) throws GraphLogicalException {
    if (vertices.size() < 1) {
      throw new GraphLogicalException(10);
    }
    checkNoDuplicates(vertices);
    for (int i = 0; i < vertices.size(); i++) {
       // Each vertex is copied as a fresh Vertex carrying only the key, so fields such as color or
       // parent set on the caller's vertices stay behind.
       this.vertices.add(new Vertex(((Vertex)vertices.get(i)).getKey()));
    }
  }


  public Path(EdgeList userList) throws GraphLogicalException {
    if (userList.size() < 1) {
      throw new GraphLogicalException(11);
    }
    // Works on a clone, so removing consumed edges does not alter the caller's list.
    EdgeList edges = (EdgeList)userList.clone();
    Edge e1 = (Edge)edges.remove(0);

    // A point edge contributes a single vertex, while any other edge seeds the path with both
    // endpoints.
    if (e1.isPoint()) {
      vertices.add(new Vertex(e1.startKey()));
    }
    else {
      vertices.add(new Vertex(e1.startKey()));
      vertices.add(new Vertex(e1.endKey()));
    }

    // Grows the path from either end: an edge sharing a key with the current start is prepended,
    // and one sharing the current end is appended. After each attachment the scan restarts at 0,
    // because edges skipped earlier may now touch the new end. For (A,B),(C,D),(B,C): the seed is
    // [A,B]; (C,D) is skipped; (B,C) gives [A,B,C]; the rescan then attaches (C,D) to give
    // [A,B,C,D].
    for (int k = 0; k < edges.size(); ) {
      Edge nextEdge = (Edge)edges.get(k);
      if (getStartVertex().getKey().equals(nextEdge.startKey())) {
        if (!nextEdge.isPoint()) {
          vertices.add(0, new Vertex(nextEdge.endKey()));
        }
        edges.remove(k);
        k = 0;
      }
      else if (getStartVertex().getKey().equals(nextEdge.endKey())) {
        if (!nextEdge.isPoint()) {
          vertices.add(0, new Vertex(nextEdge.startKey()));
        }
        edges.remove(k);
        k = 0;
      }
      else if (getEndVertex().getKey().equals(nextEdge.startKey())) {
        if (!nextEdge.isPoint()) {
          vertices.add(new Vertex(nextEdge.endKey()));
        }
        edges.remove(k);
        k = 0;
      }
      else if (getEndVertex().getKey().equals(nextEdge.endKey())) {
        if (!nextEdge.isPoint()) {
          vertices.add(new Vertex(nextEdge.startKey()));
        }
        edges.remove(k);
        k = 0;
      }
      else {
        k++;
      }
    }

    // A repeated vertex, from a branch or a crossing, is reported here as code 12 instead of the
    // code 15 that checkNoDuplicates raises.
    try {
      checkNoDuplicates(vertices);
    }
    catch (GraphLogicalException ex) {
      throw new GraphLogicalException(12);
    }
    // Leftover edges never touched either end of the growing chain, so the input was not one
    // connected chain.
    if (edges.size() > 0) {
      throw new GraphLogicalException(13);
    }
  }


  public Path(String[] vertices) throws GraphLogicalException {
    VertexList vertexList = new VertexList();
    if (vertices.length < 1) {
      throw new GraphLogicalException(14);
    }
    for (int i = 0; i < vertices.length; i++) {
      vertexList.add(new Vertex(vertices[i]));
    }
    checkNoDuplicates(vertexList);
    // Unlike the VertexList constructor, the Vertex objects built above are used directly.
    this.vertices = vertexList;
  }



  /**
   * Compares each key with every earlier key, so the cost is quadratic in the path length. A
   * repeat throws code 15 with the list text, unless it is the first key reappearing at the last
   * position: [A,B,A] passes, but [A,B,B] and [A,B,A,C] throw.
   */
  private void checkNoDuplicates(VertexList vertices) throws GraphLogicalException{
    int i = 0, j = 0, len = vertices.size();
    String[] keys = new String[len];

    for (i = 0; i < len; i++) {
      String key = ((Vertex)vertices.get(i)).getKey();
      for (j = 0; j < i; j++) {
        if (keys[j].equals(key)) {
            /*
             * The first vertex repeated at the last position
             * closes a loop and is allowed
             */
          if((j==0) & (i==len-1)) {
            return;
          }
          throw new GraphLogicalException(15, new Object[]{vertices.toString()});
        }
      }
      keys[i] = key;
    }
  }


  public VertexList getVertexList() {
    // Returns a copy of the list so callers cannot reorder this path, though the Vertex objects
    // inside are shared.
    return (VertexList) vertices.clone();
  }


  public Vertex getStartVertex() {
    return (Vertex) vertices.get(0);
  }


  public Vertex getEndVertex() {
    return (Vertex) vertices.get(vertices.size()-1);
  }


  /**
   * Returns null for a single-vertex path; otherwise returns the edge from the first to the second
   * vertex.
   */
  public Edge getStartEdge()
  {
      if(getLength()<=1)
          return null;
      return new Edge(((Vertex) vertices.get(0)).getKey(),
                 ((Vertex) vertices.get(1)).getKey());
  }


  public Edge getEndEdge()
  {
      int len=getLength();
      if(len<=1)
          return null;
      return new Edge(((Vertex) vertices.get(len-2)).getKey(),
                 ((Vertex) vertices.get(len-1)).getKey());
  }


  /**
   * The copy has the same vertex sequence but starts with an empty usedEdges record. It returns
   * null if the constructor rejects the list.
   */
  public Object clone() {
      try {
          return new Path(vertices);
      }
      catch(GraphLogicalException ex) {
          return null;
      }
  }


  /**
   * Each consecutive vertex pair must exist in the graph's edge map under either key orientation,
   * so direction is ignored. A single-vertex path has no pairs and returns true.
   */
  public boolean isInGraph(Graph graph) {
    String  startKey, endKey;
    EdgeHashMap edgeList = graph.getEdgeList();
    for (int i = 0; i < vertices.size()-1; i++) {
      startKey = ((Vertex)vertices.get(i)).getKey();
      endKey = ((Vertex)vertices.get(i+1)).getKey();
      String   key1 = Edge.key(startKey, endKey);
      String   key2 = Edge.key(endKey, startKey);
      if(!edgeList.containsKey(key1) && !edgeList.containsKey(key2) )
         return false;

    }
    return true;
  }



  /**
   * Returns true when both paths have the same number of edges and every edge here equals some
   * edge of the other, ignoring order. Two single-vertex paths, whose edge lists are both null,
   * compare true.
   */
  public boolean compareTo(Path path)
  {
      EdgeList edges = path.getEdges();
      EdgeList localEdges = (EdgeList) getEdges();
      if (edges == null || localEdges == null) {
         return edges == localEdges;
      }
      int size,size2;
      size = localEdges.size();
      size2 = edges.size();
      if (size != size2) {
         return false;
      }
      else {
         for (int i = 0; i < size; i++) {
            boolean isContains = false;
            Edge localEdge = (Edge) localEdges.get(i);
            for (int j = 0; j < size2; j++) {
               if(localEdge.equals((Edge) edges.get(j))) {
                  isContains = true;
                  break;
               }
            }
            if(isContains == false) {
               return false;
            }
         }
      }
      return true;
  }




  /**
   * Keeps the edges of this path that equal an edge of the other path, then regroups them with
   * getPathsFromEdgeList, so separate shared stretches come back as separate paths. A
   * single-vertex side, or no shared edge, gives an empty list.
   */
  public PathList getIntersection(Path path) {
    int    i, j, size, size2;
    VertexList vlist = path.getVertexList();
    if (vertices.size() == 1 || vlist.size() == 1) {
      return new PathList();
    }
    EdgeList localEdges = getEdges();
    EdgeList edges = path.getEdges();

    EdgeList results = new EdgeList();
    size = localEdges.size();
    for (i = 0; i < size; i++) {
      Edge localEdge = (Edge) localEdges.get(i);
      size2 = edges.size();
      for (j = 0; j < size2; j++) {
        if (localEdge.equals((Edge) edges.get(j))) {
          results.add(localEdge);
          break;
        }
      }
    }

    if (results.size() == 0)  {
      return new PathList();
    }

    return getPathsFromEdgeList(results);
  }


    /**
     * Returns the list of edges in this path.
     * @return EdgeList
     */
    public EdgeList getEdges() {
        EdgeList edges = new EdgeList();
        // A path of n vertices yields n-1 edges in order, but a single vertex yields null instead
        // of an empty list, which callers check.
        if(vertices.size()==1) {
          return null;
        }
        for(int i=0; i<vertices.size()-1; i++) {
          Edge edge = new Edge(((Vertex)vertices.get(i)).getKey(),
                               ((Vertex)vertices.get(i+1)).getKey());
          edges.add(edge);
        }
        return edges;
    }

    /**
     * Mark defined path as used.
     * @param path
     */
    public void use(Path path) {
       // Appends the given path's edges to usedEdges without dropping repeats, so the record
       // accumulates over calls.
       EdgeList edges = path.getEdges();
       if (edges == null) {
           return;
       }
       for (int i = 0; i < edges.size(); i++) {
           usedEdges.add(edges.get(i));
       }
    }

    /**
     * Keeps each edge of this path that equals no entry in usedEdges and regroups the kept edges
     * into paths. With nothing used, the whole path's edges are returned.
     */
    public PathList getUnusedSubPathes() {
       if(vertices.size()==1) {
          return new PathList();
       }
       EdgeList edges = getEdges();
       int      size = edges.size();
       int      size2;
       int      countUnused = 0;
       EdgeList tmpList = new EdgeList();
       for(int i=0; i<size && countUnused<size; ) {
           size2 = usedEdges.size();
           Edge edge1 = (Edge) edges.get(i);
           if(size2==0) {
               tmpList.add(edge1);
               countUnused++;
               i++;
               continue;
           }
           // The else branch runs only after the last used edge was compared without a match, so
           // each edge is kept at most once, and i advances exactly once per edge.
           for(int j=0; j<size2; j++) {
                 if(edge1.equals((Edge) usedEdges.get(j))) {
                    countUnused++;
                    i++;
                    break;
                 }
                 else if(j==size2-1) {
                   tmpList.add(edge1);
                   countUnused++;
                   i++;
                 }
           }
       }
       return getPathsFromEdgeList(tmpList);
    }


  public boolean isContainsLoop() {
    // A single vertex is not a loop, even though its first and last keys are the same.
    if(vertices.size()==1)
       return false;
    return (((Vertex)vertices.get(0)).getKey().equals(
       ((Vertex)vertices.get(vertices.size() - 1)).getKey()));
  }

  public int getIndex(Vertex vertex) {
    for (int i = 0, len = vertices.size(); i < len; i++) {
      if (((Vertex)vertices.get(i)).getKey().equals(vertex.getKey())) {
        return i;
      }
    }
    return -1;
  }


  public int getLength() {
      return vertices.size();
  }


  /**
   * Takes a Path parameter, so this method is an overload of Object.equals, and PathList.contains
   * calls it directly.
   */
  public boolean equals(Path path) {

    if (this.getLength() != path.getLength()) {
      return false;
    }
    if (this.isContainsLoop() != path.isContainsLoop()) {
      return false;
    }
    int j = 0, len;

    VertexList v2 = path.getVertexList();

    len = path.getLength();

    // For loops, each of the other path's first n-1 vertices is mapped to its index here. The
    // loops match when those indices step by +1, or by -1, modulo n-1: the same cycle rotated or
    // reversed. Example: for this [A,B,C,A] and other [B,C,A,B], the indices are 1,2,0, and
    // (1+1)%3=2 and (2+1)%3=0, so the result is true.
    if (this.isContainsLoop()) {
      int[]   vIndex = new int[this.getLength() - 1];
      boolean isNext = true;
      for (j = 0; j < vIndex.length; j++) {
        int k = this.getIndex((Vertex)v2.get(j));
        if (k == -1) {
          return false;
        }
        else {
          vIndex[j] = k;
        }
      }
      for (j = 0; j < vIndex.length - 1; j++) {
        if ((vIndex[j] + 1) % vIndex.length != vIndex[j + 1]) {
          isNext = false;
          break;
        }
      }
      if (isNext) {
        return true;
      }

      for (j = 0; j < vIndex.length - 1; j++) {
        if ( (vIndex[j] - 1 + vIndex.length) % vIndex.length != vIndex[j + 1]) {
          return false;
        }
      }
      return true;
    }

    else {

      // Open paths match only when they are identical in order or exactly reversed.
      boolean isStraight = true;

      for (j = 0; j < len; j++) {
        if (!((Vertex)this.vertices.get(j)).getKey().equals( ( (Vertex) v2.get(j)).getKey())) {
          isStraight = false;
          break;
        }
      }
      if (isStraight) {
        return true;
      }

      // Compares the other path's k-th vertex with this path's (len-1-k)-th vertex.
      for (int k = len - 1; k >= 0; k--) {

        if ( !((Vertex)this.vertices.get(len - 1 - k)).getKey().equals( ( (Vertex) v2.
            get(k)).getKey())) {
          return false;
        }
      }
    }
    return true;
  }



  /**
   * Method tests if this path contains specific edge.
   * @param edge Specific edge
   * @return true if the edge is in this path
   */
  public boolean isContainsEdge(Edge edge) {
    int i;
    Edge currentEdge;
    EdgeList edges = getEdges();
    if (edges == null) {
      return false;
    }
    for (i = 0; i < edges.size(); i++) {
      currentEdge = (Edge) edges.get(i);
      if (currentEdge.equals(edge))
       return true;
    }
    return false;
  }

  /**
   * Method tests if this path contains specific vertex.
   * @param vertex
   * @return true if a vertex with the same key is in this path
   */
  public boolean isContainsVertex(Vertex vertex) {
    Vertex currrentVertex;
    Iterator iterator = getVertexList().iterator();
    while(iterator.hasNext()) {
      currrentVertex = (Vertex) iterator.next();
      if(currrentVertex.getKey().equals(vertex.getKey())) 
        return true;
    }
    return false;
  }

  /**
   * return Neighbour of the define Vertex
   */
  public VertexList getNeighbourVertex(Vertex vertex) {
    // Fills the list only for loops. At a closing position (the first or last index), the
    // neighbours are the second and second-to-last vertices; elsewhere they are the two adjacent
    // vertices. An open path always gets an empty list.
    VertexList vl = getVertexList();
    Vertex tempvertex = null;
    VertexList nvlist = new VertexList();
    for (int i = 0; i < vl.size(); i++) {
       tempvertex = (Vertex) vl.get(i);
       if (tempvertex.getKey().equals(vertex.getKey())) {
       if (this.isContainsLoop()) {
         if (i == 0) {
            nvlist.add((Vertex) vl.get(1));
            nvlist.add((Vertex) vl.get(vl.size() - 2));
            return nvlist;
         }
         if (i == vl.size() - 1) {
            nvlist.add((Vertex)vl.get(i - 1));
            nvlist.add((Vertex)vl.get(1));
            return nvlist;
         }
         nvlist.add((Vertex)vl.get(i - 1));
         nvlist.add((Vertex)vl.get(i + 1));
       }
     }
    }
    return nvlist;
  }



  /**
     *
     * @param edges List of edges
     * @return Paths List of Paths contains this edge list
     */
  public static PathList getPathsFromEdgeList(EdgeList edges) {

      // Duplicate edges are dropped first, so each edge is consumed once in the steps below.
      EdgeList newEdges = new EdgeList();
      int size = edges.size();
      PathList result = new PathList();

      /*
       * Select only unique edges
       */
      for (int i = 0; i < size; i++) {
          Edge edge = (Edge) edges.get(i);
          if (!newEdges.contains(edge)) {
              newEdges.add(edge);
          }
      }

      if(newEdges.size()==0)
          return result;


    // Repeatedly builds a Graph from the remaining edges, takes the first loop getLoop returns,
    // and removes that loop's edges. This continues until no loop remains, so cycles are extracted
    // before any chains.
    while(true) {
      Graph graph=null;
      PathList pathes=null;
      try {
          graph = new Graph(newEdges.toTwoDimensionArray());
          pathes = graph.getLoop();
      }
      catch (GraphLogicalException ex) {
          pathes = null;
      }
      if (pathes.size() == 0) {
          break;
      }
      else {
        result.add( (Path)pathes.get(0));
        EdgeList edgeCrc32 = ( (Path) pathes.get(0)).getEdges();
        int len2 = edgeCrc32.size();
        for (int i = 0; i < len2; i++) {
          Edge edge1 = (Edge) edgeCrc32.get(i);
          int len3 = newEdges.size();
          for (int j = 0; j < len3; j++) {
            if (edge1.equals((Edge) newEdges.get(j))) {
              newEdges.remove(j);
              break;
            }
          }
        }
      }
    }
    if(newEdges.size()==0)
        return result;
    // Remaining edges are chained with the same start/end attachment used by the EdgeList
    // constructor. Each pass yields one path and consumes at least its seed edge, so the loop ends
    // once the list is empty.
    while(true) {
      Path path = null;
      VertexList vertexList = new VertexList();
      Edge currentEdge = (Edge)newEdges.remove(0);

      if(currentEdge.isPoint()) {
          vertexList.add(new Vertex(currentEdge.startKey()));
      }
      else {
          vertexList.add(new Vertex(currentEdge.startKey()));
          vertexList.add(new Vertex(currentEdge.endKey()));
      }
      for(int i = 0; i<newEdges.size(); ) {
        Vertex startVertex = (Vertex) vertexList.get(0);
        Vertex endVertex = (Vertex) vertexList.get(vertexList.size()-1);
        Edge nextEdge = (Edge) newEdges.get(i);
        if(startVertex.getKey().equals(nextEdge.startKey())) {
            if(!nextEdge.isPoint()) {
                vertexList.add(0, new Vertex(nextEdge.endKey()));
            }
            newEdges.remove(i);
        }
        else if(startVertex.getKey().equals(nextEdge.endKey())) {
            if(!nextEdge.isPoint()) {
                vertexList.add(0, new Vertex(nextEdge.startKey()));
            }
            newEdges.remove(i);
        }
        else if(endVertex.getKey().equals(nextEdge.startKey())) {
            if(!nextEdge.isPoint()) {
                vertexList.add(new Vertex(nextEdge.endKey()));
            }
            newEdges.remove(i);
        }
        else if(endVertex.getKey().equals(nextEdge.endKey())) {
            if(!nextEdge.isPoint()) {
                vertexList.add(new Vertex(nextEdge.startKey()));
            }
            newEdges.remove(i);
        }
        else {
            i++;
            continue;
        }
        // after an edge was attached, scan the remaining edges from the beginning
        i=0;
      }
      // A chain that would repeat a vertex is printed and dropped, and its edges are already
      // consumed.
      try {
          path = new Path(vertexList);
          result.add(path);
      }
      catch(GraphLogicalException ex) {
          ex.printStackTrace();
      }
      if(newEdges.size() == 0) {
          break;
      }
    }
    return result;
  }



  /**
   * Output looks like "[A - B - ]", with the separator after every key, including the last.
   */
  public String toString() {
     StringBuffer temp = new StringBuffer();
     int size = vertices.size();
     temp.append("[");
     for(int i=0; i<size; i++) {
        temp.append(((Vertex) vertices.get(i)).getKey()+" - ");
     }
     temp.append("]");
     return temp.toString();
  }
}
