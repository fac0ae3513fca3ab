/*
 * Undirected graph of string-keyed vertices, built from endpoint pairs and then queried for
 * connectivity, covering trees and cycles. Each vertex pair is stored as one edge whichever
 * direction it arrives in, and each Vertex keeps adjacency entries that hold the neighbor key and
 * the shared edge key; the algorithms here walk those entries and look the neighbor up in
 * vertices. Vertex colors are shared scratch state: the depth-first component count and the
 * breadth-first search in VertexPair both overwrite them, so each resets them before it starts.
 * Component results are cached behind componentsComputed, and the cycle search keeps its working
 * state in the currentPath, paths, visited and target fields.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
* 实现用二维人数组表示的和用Edge表示的graph的转换
*/
public class Graph{
	/**
	 * Vertices keyed by vertex key; adjacency lives inside each Vertex, so edges and vertices must
	 * be changed together, as removeEdge does.
	 */
	VertexHashMap vertices = new VertexHashMap();
	EdgeHashMap edges = new EdgeHashMap();
	/**
	 * One DSFRoot per connected component, filled by computeConnectedComponents and valid only
	 * while componentsComputed is true.
	 */
	private ArrayList connectedComponents = new ArrayList();	
	/**
	 * Edges of the walk searchLoops is on; every add is matched by a remove on backtrack, so it is
	 * empty between getLoop searches.
	 */
	private EdgeList currentPath = new EdgeList(); 
	/**
	 * Distinct cycles found by getLoop, each a clone of currentPath.
	 */
	private ArrayList paths= new ArrayList(); 
	/**
	 * Keys of vertices on the current searchLoops walk, used as a set with each key mapped to
	 * itself.
	 */
	private Hashtable visited = new Hashtable() ;
	/**
	 * Start vertex of the current getLoop search; reaching it again closes a cycle.
	 */
	private Vertex target;
	/**
	 * DFS clock: each vertex takes two ticks, one on entry and one on exit.
	 */
	private int timer = 0;
	/**
	 * Only removeEdge sets this back to false; changes made through the maps returned by
	 * getEdgeList or getVertexList do not.
	 */
	boolean componentsComputed = false;
	/**
	 * Linear scan over the map's values comparing each vertex's own key, rather than a keyed
	 * lookup.
	 */
	private boolean hasVertexKey(VertexHashMap h,String key)
        {
                Collection c = h.values();

                Iterator it = c.iterator();
                while(it.hasNext())
                {
                        Vertex v = (Vertex)it.next();
                        if(v.getKey().equals(key))
                        {
                                return true;
                        }
                }
                return false;
        }

	/**
	 * Returns a new graph holding every vertex reachable from any vertex of p plus all edges among
	 * them; this graph is not changed. Each vertex of p must exist here, since it is looked up by
	 * key.
	 */
	public Graph getConnectedGraph(Path p)
        {
                ArrayList al = p.getVertexList();
                VertexHashMap vertexSet = new VertexHashMap();
                EdgeHashMap re = new EdgeHashMap();

                Iterator it = al.iterator();
                while(it.hasNext())
                {
                        // Map the path's vertices to this graph's own Vertex objects, which carry
                        // the adjacency.
                        Vertex fv = (Vertex)vertices.get(((Vertex)it.next()).getKey());
                        vertexSet.add(fv);
                }
                // Seed the stack with neighbors of the path vertices that are not yet collected.
                Stack s =new Stack();

                it = vertexSet.values().iterator();
                while(it.hasNext())
                {
                        Vertex vv = (Vertex)it.next();
                        Collection adjVertex = (vv.adjEdges).values();
                        Iterator it2 = adjVertex.iterator();
                        while(it2.hasNext())
                        {
                                NodeEdgeAdjacency nea  = (NodeEdgeAdjacency)it2.next();
                                String vKey = nea.getVertexKey();

                                if(!hasVertexKey(vertexSet,vKey))
                                {
                                         s.push(vertices.get(vKey));
                                }
                        }
                }

                // Depth-first expansion: a vertex can be pushed more than once before it is
                // popped, but adding it again under the same key only replaces the entry, and once
                // collected it is never pushed again.
                while(!s.isEmpty())
                {
                        Vertex curV = (Vertex)s.pop();
                        Collection adjVertex = (curV.adjEdges).values();

                        Iterator it2 = adjVertex.iterator();
                        while(it2.hasNext())
                        {
                                NodeEdgeAdjacency nea  = (NodeEdgeAdjacency)it2.next();
                                String vKey = nea.getVertexKey();
                                if(!hasVertexKey(vertexSet,vKey))
                                {
                                         s.push(vertices.get(vKey));
                                }
                        }
                        vertexSet.add(curV);
                }

                // Rebuild the edges from adjacency; each edge is seen from both ends, so the
                // reverse-key check keeps one copy.
                Collection c = vertexSet.values();
                it = c.iterator();

                while(it.hasNext())
                {
                        Vertex cur = (Vertex)it.next();
                        Collection adjVertex = (cur.adjEdges).values();
                        Iterator it2 = adjVertex.iterator();

                        while(it2.hasNext())
                        {
                                NodeEdgeAdjacency nea  = (NodeEdgeAdjacency)it2.next();
                                String vKey = nea.getVertexKey();
                                Edge e = new Edge(cur.getKey(),vKey);
                                Edge e2 = new Edge(vKey,cur.getKey());

                                if(!re.containsKey(e.getKey()))
                                {
                                        if(!re.containsKey(e2.getKey()))
                                        {
                                        	re.add(e);
                                        }
                                }
                        }
                }
                // The constructor copies by key, so the result has fresh Vertex and Edge objects
                // with their own adjacency.
                Graph g = new Graph(re,vertexSet);
                return g;
        }

	/**
	 * Finds a stored edge by Edge.equals with a linear scan, removes it from the edge map and from
	 * both endpoints' adjacency, and marks the component count stale. Returns false and changes
	 * nothing when no stored edge matches.
	 */
	public boolean removeEdge(Edge e)
	{
		Collection c = edges.values();
		Iterator it = c.iterator();
		while(it.hasNext())
		{
			Edge cur = (Edge)it.next();
			if(cur.equals(e))
			{
				edges.remove(cur.getKey());
				componentsComputed = false;
				Vertex v1 = (Vertex)vertices.get(e.startKey());
				Vertex v2 = (Vertex)vertices.get(e.endKey());
				v1.removeAdjacentEdge(v2.getKey());				
				v2.removeAdjacentEdge(v1.getKey());
				
				return true;
			}
		}
		
		return false;
	}
	/**
	 * One new Vertex per key of v, then one new Edge per vertex pair in e with adjacency added on
	 * both ends. Only keys are taken from v, so colors, parents and adjacency of the source
	 * vertices are not carried over; every edge endpoint must be a key of v.
	 */
	private void copyFrom(EdgeHashMap e,VertexHashMap v) {
		Iterator it=e.keySet().iterator();
		Iterator it2 = v.keySet().iterator();

		while(it2.hasNext())
		{
			String p= (String)it2.next();

			vertices.add(new Vertex(p));
		}
		while(it.hasNext()){
			Edge edge=(Edge)e.get((String)it.next());
			String key = Edge.key(edge.startKey(),
					edge.endKey());
			String key2 = Edge.key(edge.endKey(), edge
					.startKey());
			// This is true unless the new graph already holds the pair in either direction, so a
			// pair stored both ways produces one edge.
			if ((!edges.containsKey(key))
					&& (!edges.containsKey(key2))) {
				String start = edge.startKey();
				String end = edge.endKey();

				Edge ne = new Edge(start, end);
				ne.setPeerObjects(edge.getPeerObjects());
				edges.add(ne);
				((Vertex) vertices.get(start))
					.addAdjacentEdge(new NodeEdgeAdjacency(
						end, ne.getKey()));
				((Vertex) vertices.get(end))
					.addAdjacentEdge(new NodeEdgeAdjacency(
						start, ne.getKey()));
			}
		}
	}
	/**
	 * start[i] and end[i] form one pair; end must be at least as long as start. A pair with equal
	 * ends adds an isolated vertex, and a pair already present in either direction is skipped;
	 * e.g. start {A, B, C} and end {B, A, C} give one edge A-B and a lone vertex C.
	 */
	private void buildFromArrays(String[] start,String[] end)
        {
                for(int i=0;i<start.length;i++)
                {
                        String s = start[i];
                        String e = end[i];
                        String key = Edge.key(s,e);
                        String key2 = Edge.key(e,s);
                        if(s.equals(e))//遇到的是一个单独的孤立点
                        {
                                if(vertices.containsKey(e)==false)
                                        vertices.add(new Vertex(s));
                        }else

                        if((edges.containsKey(key)==false)&&(edges.containsKey(key2)==false))
                        {
                                Vertex v1;
                                Vertex v2;

                                Edge ne = new Edge(s,e);
                                edges.add(ne);
                                v1 = null;
                                // Vertices are created on first sight, so a vertex already added
                                // as an isolated point keeps its object and just gains adjacency.
                                if(vertices.containsKey(s) == false)
                                {
                                        v1 = new Vertex(s);
                                        vertices.add(v1);
                                }

                                Vertex tv= (Vertex)vertices.get(s);
                                tv.addAdjacentEdge(new NodeEdgeAdjacency(e,key));

                                v2 = null;
                                if(vertices.containsKey(e) == false)
                                {
                                        v2 = new Vertex(e);
                                        vertices.add(v2);
                                }

                                tv= (Vertex)vertices.get(e);
                                (tv).addAdjacentEdge(new NodeEdgeAdjacency(s,key));
                        }
                }
        }

	
	/**
	 * Each row must hold exactly one start and one end key; any other length aborts with error
	 * code 7 before anything is built.
	 */
	public Graph(String[][] data) throws GraphLogicalException
	{
		String[] start = new String[data.length];
		String[] end = new String[data.length];
		for (int i = 0; i < data.length; i++) 
		{
			if (data[i].length != 2)
			{
				throw new GraphLogicalException(7);
			}
			start[i] = data[i][0];
			end[i] = data[i][1];
		}
		buildFromArrays(start,end);
	}
	
	/**
	 * Unequal lengths raise error code 8 and leave the graph empty.
	 */
	public Graph(String[] s,String[] e) throws GraphLogicalException
	{
		if(s.length == e.length)
		{
			buildFromArrays(s,e);			
		}	
		else 
		{
			throw new GraphLogicalException(8);
		}
	}
	
	/**
	 * Copies the given maps into fresh vertices and edges under copyFrom's preconditions.
	 */
	public Graph(EdgeHashMap e,VertexHashMap v)
	{
		copyFrom(e,v);
	}
	
	/**
	 * Rows of any length other than two raise error code 9; each row becomes an Edge in a
	 * temporary map and ek supplies the vertices, so every row key must appear in ek. Unlike
	 * buildFromArrays, a row with equal ends is added as an edge, not as an isolated vertex.
	 */
	public Graph(String[][] data,String[] ek) throws GraphLogicalException
	{
		EdgeHashMap t = new EdgeHashMap();
		VertexHashMap tv = new VertexHashMap();

		for (int i = 0; i < data.length; i++) 
        {
			if (data[i].length != 2)
					{
						throw new GraphLogicalException(9);			
					}
			t.add(new Edge(data[i][0],data[i][1]));				
        }
		for (int i = 0; i < ek.length; i++) 
				tv.add(new Vertex(ek[i]));
		copyFrom(t,tv);
	}
	/**
	 * Runs whenever componentsComputed is false. Every white vertex starts a new DFS
	 * tree, so the number of roots equals the number of connected components.
	 */
	private void computeConnectedComponents()
{
	// Flag, clock and component list are reset together so counts and timestamps start fresh each
	// run.
	componentsComputed = true;
	timer = 0;
	connectedComponents.clear();
	Iterator w = vertices.values().iterator();
	while(w.hasNext())
	{
		((Vertex)w.next()).setColor(0);
	}
	Set keyset = vertices.keySet();
	Iterator i = keyset.iterator();
	while(i.hasNext()) 
	{
		Vertex v = (Vertex)vertices.get((String)i.next());
		// Every vertex is reset to white above, since the BFS in VertexPair leaves
		// vertices colored, which would hide components.
		if(VertexColor.isWhite((v).color()))
		{
			// The root's key serves as the component id stored in rootKey of every vertex in its
			// tree.
			DSFRoot root = new DSFRoot((v).getKey());					
			connectedComponents.add(root);
			(v).rootKey = (v).getKey();
			depthFirstVisit(v, (v).getKey());
		}
	}
}

/**
 * Recursive DFS: a white neighbor becomes a child, its edge gets type 0 and it inherits nodeid as
 * root key; any other neighbor except the DFS parent marks its edge type 1, while the edge back to
 * the parent keeps type 0. Color 1 is not changed back during the run, so finished vertices are
 * non-white too. Recursion depth grows with the tree path length. E.g. a path A-B started at A
 * gives A discovery 1, B discovery 2, B finish 3, A finish 4.
 */
private void depthFirstVisit(Vertex me, String nodeid) {
	me.setColor(1);
	timer++;
	me.descovery = timer;
	
	Iterator i = me.adjEdges.keySet().iterator();
	while(i.hasNext()) {
		NodeEdgeAdjacency nea =(NodeEdgeAdjacency)me.adjEdges.get((String)i.next());
		String id = nea.getVertexKey();
		Vertex v = (Vertex)vertices.get(id);
		
		if(VertexColor.isWhite((v).color())) {

			Edge edge = (Edge)edges.get(nea.getEdgeKey());		

			edge.setType(0);
			(v).setParentKey((me).getKey());
			(v).rootKey = nodeid;
			me.addChild(new Child(v.getKey()));
			depthFirstVisit(v, nodeid);
		} else {
		if(!(v).getKey().equals((me).getParentKey())) {

			Edge edge = (Edge)edges.get(nea.getEdgeKey());

			if(edge == null)
				System.err.println("edge key " + nea.getEdgeKey());
			edge.setType(1);
		}
		}
	}
	timer++;
	me.finish = timer;
}
	/**
	 * Connects the named vertices with shortest paths, returning one EdgeList per group of names
	 * that share a component. Fewer than two distinct names give an empty list, and every name
	 * must be a vertex key here.
	 */
	public TreeList getTreeCover(String[] name)
	{
		// 检查是否有重复点
		int len = name.length;
		String[] tempName = new String[len];
		int count = 0;
		int j = 0;
		// Quadratic dedupe keeping first occurrences: name[i] is kept only if no earlier kept name
		// equals it, e.g. {A, B, A} becomes {A, B}.
		for (int i = 0; i < name.length; i++) {
			for (j = 0; j < count; j++)
				if (name[i].equals(tempName[j]))
					break;

			if (j >= count) {
				tempName[count] = name[i];
				count++;
			}
		}
		if (count < len) {
			name = new String[count];
			System.arraycopy(tempName, 0, name, 0, name.length);
		}

		if (name.length <= 1)
			return new TreeList();

		TreeList treeList = new TreeList();
		EdgeList temp = null;
		Vertex needTree, haveTree;
		int pathLen = 0;
		Iterator iterator = vertices.keySet().iterator();
		String[] nodeKeys = new String[vertices.keySet().size()];
		j = 0;
		while (iterator.hasNext()) {
			nodeKeys[j] = (String) iterator.next();
			j++;
		}

		// Each VertexPair runs its own breadth-first search in its constructor, so this step
		// searches every pair of graph vertices, not just the named ones.
		Combination c = new Combination(nodeKeys, 2);
		VertexPair[] pathArray = new VertexPair[Combination
			.calculateCombNum(nodeKeys.length, 2)];
		j = 0;
		VertexPair tempPair;
		while (c.hasNext()) {
			String[] keys = (String[]) c.next();
			tempPair = new VertexPair(keys[0], keys[1]);
			pathArray[j] = tempPair;
			j++;
		}
		String[] tempNodeKeys;
		tempNodeKeys = name;			
		// Each round grows one tree from the first remaining name and defers names it cannot
		// reach; the first name is never deferred, so the list shrinks and the loop ends. E.g.
		// names A, B, C with A-B connected and C apart: round one joins B to A and defers C, then
		// the loop stops with one name left.
		while(tempNodeKeys.length>1) {	

			temp = new EdgeList();
			VertexList tempList = new VertexList();
			ArrayList al = new ArrayList();
			for (int n = 0; n < tempNodeKeys.length; n++) {
				// Names already pulled in as intermediate path vertices are skipped by the
				// contains test.
				needTree = (Vertex) vertices.get(tempNodeKeys[n]);
				if (tempList.size() == 0)
					tempList.add(needTree);
				else if (!tempList.contains(needTree)) {
					// Reset per name so the shortest path from any vertex already in the tree
					// wins; this local edges list shadows the field.
					pathLen = Integer.MAX_VALUE;
					EdgeList edges = new EdgeList();
					int tempListSize = tempList.size();
					int m;
					for (m = 0; m < tempListSize; m++) {
						haveTree = (Vertex) tempList.get(m);
						tempPair = null;
						// Linear search for the precomputed pair, matched in either order.
						for (j = 0; j < pathArray.length; j++) {
							if (pathArray[j].matchesEndpoints(haveTree
															  .getKey(), needTree.getKey())) {
								tempPair = pathArray[j];
								break;
							}
						}

						// The tree's vertices share one component, so one unconnected member means
						// none connects and the name waits for a later round.
						if (tempPair.getPathLength() == 0) {
							// 找到一个和temp没有联通的点
							al.add(tempNodeKeys[n]);
							break;
						} else {
							if (pathLen > tempPair.getPathLength()) {
								pathLen = tempPair.getPathLength();
								edges = tempPair.getPathEdges();
							}
						}
					}
					// m reaches the tree size only when the loop above ran without a break.
					if (m >= tempListSize) {// 可以联通
						// 建立联通,最近的边优先
						int edgeNum = edges.size();
						Edge e;
						for (int k = 0; k < edgeNum; k++) {
							e = (Edge) edges.get(k);
							// Every vertex on the chosen path joins the tree, so later names can
							// attach to intermediate vertices too.
							if (!tempList.contains(e.startKey()))
								tempList.add((Vertex) vertices.get(e
																   .startKey()));
							if (!tempList.contains(e.endKey()))
								tempList.add((Vertex) vertices.get(e
																   .endKey()));
						}
						temp.addAll(edges);
					}
				}
			}

			// Only rounds that attached at least one path produce an EdgeList.
			if (temp.size() > 0)
				treeList.add(temp);
			tempNodeKeys = new String[al.size()];
			al.toArray(tempNodeKeys);
		}

		return treeList;
	}

	/**
	 * Shortest path between two vertex keys, found by breadth-first search at construction and
	 * kept as an edge list. It overwrites the color and parent of this graph's vertices, which is
	 * why computeConnectedComponents recolors before its DFS.
	 */
	class VertexPair 
	{
		private String startKey;
		private String endKey;
		private EdgeList pathEdges = new EdgeList();
    
		VertexPair(String start,String end)
		{
			startKey = start;
			endKey = end;
			
			// A missing key leaves pathEdges empty, which getTreeCover reads as not connected.
			Vertex startV = (Vertex) vertices.get(start);
			Vertex endV = (Vertex) vertices.get(end);
			if (startV == null || endV == null)
			{
				return;
			}
			
			// Clear every color and parent, since an earlier search leaves both behind.
			Collection c = vertices.values();
			Iterator i = c.iterator();
			while(i.hasNext())
			{
				Vertex v = (Vertex)i.next();
				v.setColor(0);
				v.setParent(null);
			}

			pathEdges.clear();
			searchPath(startV, endV);
		}

		// breadth-first search from start until a vertex adjacent to end is reached
		private void searchPath(Vertex start,Vertex end)
		{
			// al is a FIFO queue (append, remove index 0). Vertices are tested for adjacency to
			// end when first colored, not when dequeued; BFS colors them in order of distance, so
			// the first hit gives a path with the fewest edges, and no hit leaves pathEdges empty.
			VertexList al = new VertexList();
			
			start.setColor(1);
			if(tracePathIfAdjacent(start,end))
			{
				return;
			} 
			else
			{
				al.add(start);

				// E.g. on A-B-C from A to C: A is not adjacent to C, B is colored with parent A
				// and is adjacent, so pathEdges becomes [B-C, A-B].
				while(al.size()>0)
				{
					Vertex v = (Vertex)al.remove(0);
					Collection c = (v.adjEdges).values();
					Iterator i = c.iterator();
					
					while(i.hasNext())
					{
						NodeEdgeAdjacency nea = (NodeEdgeAdjacency)i.next();
						Vertex tv = (Vertex)vertices.get(nea.getVertexKey());
						// Color 0 means not yet reached in this search.
						if(tv.color()==0)
						{
							tv.setParent(v);
							tv.setColor(1);
													
							if(tracePathIfAdjacent(tv,end))
							{
								return;
							} 
							else
							{
								al.add(tv);
							}
						}
					}
				}
			}
		}
		/**
		 * When start and end share an edge, records the final edge start-end first, then one new
		 * Edge from parent to child per parent link back to the search origin. Returns false and
		 * records nothing otherwise.
		 */
		private boolean tracePathIfAdjacent(Vertex start,Vertex end)
		{
			Edge e = new Edge(start.getKey(),end.getKey());
			// Stored edges may be keyed in either direction, so both the getKey and getKey2 forms
			// are tried.
			if(edges.containsKey(e.getKey())||edges.containsKey(e.getKey2()))
			{
				pathEdges.add(e);
				
				Vertex p = start.getParent();
				while(p !=null)
				{
					Edge te = new Edge(p.getKey(),start.getKey());
					pathEdges.add(te);
					start = p;
					p= start.getParent();
				}
				return true;
			}
			else
			{
				return false;
			} 
		}
		
		EdgeList getPathEdges()
		{
			return pathEdges;
		}
		
		/**
		 * Zero means no path or a missing endpoint; otherwise the number of edges on the path.
		 */
		int getPathLength()
		{
			return pathEdges.size();
		}
		
		/**
		 * True when the pair's keys equal the arguments in either order.
		 */
		boolean matchesEndpoints(String start,String end)
		{
			if(startKey.equals(end)&&endKey.equals(start) ||
			   startKey.equals(start)&&endKey.equals(end))
			{
				return true;
			} 
			else
			{
				return false;
			} 
		}
		
		public String toString()
		{
			return pathEdges.toString();
		}
	}


	/**
	 * Computes components on the first call or after removeEdge, then returns the cached count; an
	 * empty graph gives 0.
	 */
	public int getConnectedGraphNum()
	{
		if(!componentsComputed) 
		{
			computeConnectedComponents();
		}
		return connectedComponents.size();	
	}
	
	/**
	 * Collects simple cycles by starting a search from every vertex. The paths field and visited
	 * marks are cleared at the start of each call.
	 */
	public PathList getLoop() 
	{
		paths.clear();
		visited.clear();
		Iterator i = vertices.keySet().iterator();
		PathList pathlist = new PathList();
		String key;
		while(i.hasNext())
		{
			key=(String)i.next();
			Vertex temp=(Vertex)vertices.get(key);
			// Passing the start as its own parent excludes no neighbor on the first step except a
			// self loop.
			target =temp;
			searchLoops(temp,temp);
		}
		// A cycle the Path constructor rejects is printed to stderr and left out.
		for(int j=0;j<paths.size();j++) 
		{
			try
			{
				pathlist.add(new Path(((EdgeList)paths.get(j)))) ;
			}catch(GraphLogicalException ex)
			{
				ex.printStackTrace();			
			}
		}
		return pathlist;
	}
	
	/**
	 * Depth-first walk from father that never steps straight back to parent; a vertex in visited
	 * is not entered, except on the first step while currentPath is empty. E.g. in a triangle
	 * A-B-C with target A, the walk A-B, B-C meets A and stores [A-B, B-C, C-A].
	 */
	private void searchLoops(Vertex father,Vertex parent)
	{	
		Iterator i = father.adjEdges.keySet().iterator();
		while(i.hasNext()) 
		{
			NodeEdgeAdjacency nea =(NodeEdgeAdjacency)father.adjEdges.get(i.next());
			Vertex temp =(Vertex)vertices.get(nea.getVertexKey());
			if(temp.getKey().equals(parent.getKey()))
				continue;
			else if(temp.getKey().equals(target.getKey()))
		    {
		     	  Edge edge = new Edge(father.getKey(), target.getKey());
					
		              boolean alreadyFound = false;
					
				  currentPath.add(edge);
	
				  if(paths.size() != 0) 
				  {
					      
					boolean isEqual;
					ArrayList existingpath;
					// Cycles count as equal when sizes match and each edge of the current one is
					// in the stored one per Edge.equals, in any order.
					for(int k = 0; k < paths.size(); k++) {
						existingpath = (ArrayList) paths.get(k);

						if(existingpath.size() != currentPath.size()) {
							isEqual = false;
						} else {
							isEqual = true;
							for(int j = 0; j < currentPath.size() && isEqual; j++) {
								int l = 0;
								for(l = 0 ; l < existingpath.size(); l++)
									if(((Edge)existingpath.get(l)).equals((Edge)currentPath.get(j)))
										break;
								if(l < existingpath.size()) 
									continue;	
								else
									isEqual = false;
							}
						}
						if(isEqual) {
							alreadyFound = true;
							break;
						}
					}
				    } else {
					alreadyFound = false;
				    }
			
				if(!alreadyFound)
				{
				    // A clone is stored because currentPath keeps changing as the walk backtracks.
				    paths.add(currentPath.clone());
			
				}
				 // Drop the closing edge so the walk can continue from father.
				 currentPath.remove(currentPath.size()-1);
		         }
				else if(currentPath.size()!=0&&visited.containsKey(temp.getKey()))
					continue;
				else
				{
					Edge e = new Edge(father.getKey(),temp.getKey());
						currentPath.add(e);
						// On backtrack only the end key is unmarked, so father stays marked while
						// its walk continues; the start vertex's mark is not removed here.
						visited.put(e.startKey(),e.startKey());
						visited.put(e.endKey(),e.endKey());
						searchLoops(temp, father);
						Edge dele = (Edge)currentPath.remove(currentPath.size()-1);//回溯
						visited.remove(dele.endKey());
				}
		}
	}

	/**
	 * Returns the live edge map, not a copy; changes through it bypass vertex adjacency and the
	 * component cache.
	 */
	public EdgeHashMap getEdgeList()
	{
		return edges;
	}
	
	/**
	 * Returns the live vertex map, not a copy.
	 */
	public VertexHashMap getVertexList()
	{
		return vertices;
	}

	/**
	 * Keeps input order and duplicates; getCannotCoverVertexes returns the rest.
	 */
	public String[] getCanCoverVertexes(String[] elementName) {
		ArrayList al = new ArrayList();
		for (int i = 0; i < elementName.length; i++) {
			if (vertices.containsKey(elementName[i]))
				al.add(elementName[i]);
		}
		String[] names = new String[al.size()];
		al.toArray(names);
		return names;
	}

	public String[] getCannotCoverVertexes(String[] elementName) { 
		ArrayList al = new ArrayList();
		for (int i = 0; i < elementName.length; i++) {
			if (!vertices.containsKey(elementName[i]))
				al.add(elementName[i]);
		}         
		String[] names = new String[al.size()];
		al.toArray(names);
		return names;
	}
	
	/**
	 * True for an empty array; stops at the first key that is not a vertex.
	 */
	public boolean canCoverVertexes(String[] elementName) 
	{
		for (int i = 0; i < elementName.length; i++) 
		{
			if (!vertices.containsKey(elementName[i]))
				return false;
		}
		return true;
	}
	/**
	 * Matches by Edge.equals with a linear scan instead of a key lookup.
	 */
	public boolean isContainsEdge(Edge edge) {
		Iterator iterator = getEdgeList().values().iterator();
		while (iterator.hasNext()) {
			Edge e = (Edge) iterator.next();
			if (e.equals(edge))
				return true;
		}
		return false;
	}
	
	/**
	 * Takes a Graph, so it overloads rather than overrides Object.equals and runs only when the
	 * argument's static type is Graph. Edges match by key in either direction, vertices by key.
	 */
	public boolean equals(Graph graph)
	{
		int eSize = edges.size();
		int vSize = vertices.size();
		
		if(	eSize != graph.getEdgeList().size()|| vSize != graph.getVertexList().size()) 
		{
			return false;
		} 
		else 
		{
			Collection c = graph.getEdgeList().values();
			Iterator i = c.iterator();
			while(i.hasNext()) 
			{
				Edge e = (Edge)i.next();

				String key = e.getKey();
				String key2 = e.getKey2();

				if(!(edges.containsKey(key) || edges.containsKey(key2))) 
				{
					return false;
				}
			}

			c = graph.getVertexList().values();			
			i = c.iterator();

			while(i.hasNext()) 
			{
				String nodeid = ((Vertex)i.next()).getKey();
				if(!(vertices.containsKey(nodeid))) 
				{
					return false;
				}		       
			}
			return true;
		}
	}

	/**
	 * Built through copyFrom, so the copy has its own Vertex and Edge objects but no colors,
	 * parents or cached components.
	 */
	public Object clone()
	{
		return new Graph(getEdgeList(),getVertexList());
	}
	/**
	 * Edge keys then vertex keys, each followed by a comma and space.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		Collection c = edges.values();
		Iterator i = c.iterator();
		sb.append("Edges : [");
		while(i.hasNext())
		{
			Edge v = (Edge)i.next();
			sb.append(v.getKey() + ", ");
		}
		sb.append("]\n");
		
		c = vertices.values();
		i = c.iterator();
		sb.append("Vertices : [");
		while(i.hasNext())
		{
			Vertex v = (Vertex)i.next();
			sb.append(v.getKey() + ", ");
		}
		sb.append("]\n");
			return sb.toString();		
	}
}
