/*
 * Raw ArrayList of Edge objects with typed add and set helpers. Lookups ignore direction because
 * they go through Edge.equals, so (A,B) and (B,A) count as the same edge. getVertices turns the
 * edges into Vertex objects, and getUncontainsVertices uses that set to find vertices no edge
 * touches.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 * List whose elements are Edge objects.
 */
public class EdgeList extends ArrayList{	
	/** 
	 * @return String[][](row, 2);2 columns for each Edge：FromKey，ToKey
	 */
	public String[][] toTwoDimensionArray(){
		// Each row keeps the stored direction: row i is {startKey, endKey} of edge i, in list
		// order.
		int len = size();
		String[][] copy = new String[len][2];
		Edge edge;
		for(int i=0; i<len; i++){
			edge = (Edge)get(i);
			copy[i][0] = edge.startKey();
			copy[i][1] = edge.endKey();
		}
		return copy;
	}
	
	/**
	 * These typed overloads delegate straight to ArrayList.
	 */
	public boolean add(Edge edge){
		return super.add(edge);
	}
	
	public void add(int index, Edge edge){
		super.add(index, edge);
	}
	
	public boolean addAll(EdgeList c){
		return super.addAll(c);
	}
	
	public boolean addAll(int index, EdgeList c){
		return super.addAll(index ,c);
	}
	
	public Edge set(int index, Edge edge){
		return (Edge)super.set(index, edge);
	}

	/**
	 * Matches through Edge.equals, so direction is ignored: a list holding (t1,t2) contains new
	 * Edge("t2","t1").
	 */
	public boolean contains(Edge edge){		
		Edge tmp = null;
		for(int i=0, size=this.size(); i<size; i++){
			tmp = (Edge)get(i);
			if(edge.equals(tmp)){
				return true;
			}
		}
		return false;
	}
	
	public int indexOf(Edge edge){
		return super.indexOf(edge);
	}
	
	/**
	 * Compares without regard to order or direction, needing equal sizes and every edge of o found
	 * here. Duplicates are not counted, so [(a,b),(a,b)] equals [(a,b),(b,a)].
	 */
	public boolean equals(Object o){
		if(o == null)
			return false;
		
		EdgeList toCompare = (EdgeList)o;
		int len = size();
		if(len != toCompare.size()){
			return false;
		}

		for(int i=0; i<len; i++){
			if(!contains((Edge)toCompare.get(i))){
				return false;
			}
		}
		return true;
	}

	
	/** 
	 * Compare and find those vertices do not Edge contained Vertex.
	 * @param vertices All vertices
	 * @return The vertices not contained in any Edge of this list.
	 */
	public VertexList getUncontainsVertices(VertexList vertices){
		VertexList uncontains = new VertexList();
		// Builds the endpoint vertices once, then keeps each input vertex that curr.contains
		// rejects, in input order. An empty edge list returns every input vertex.
		VertexList curr = getVertices();
		Vertex v = null;
		for(int i=0, size=vertices.size(); i<size; i++){
			v = (Vertex)vertices.get(i);
			if(!curr.contains(v)){
				//该顶点点在弧中不存在
				uncontains.add(v);
			}
		}
		return uncontains;
	}
	
	/** 
	 * Collects the vertices of all edges in this list.
	 * @return VertexList
	 */
	public VertexList getVertices(){
		VertexList vertices = new VertexList();
		Edge tmpe = null;
		Vertex tmpv = null;
		Vertex tmpv2 = null;
		for(int i=0, size=size(); i<size; i++){
			tmpe = (Edge)get(i);
			// A new Vertex is made for each endpoint, so only vertices.contains keeps shared
			// endpoints from repeating; edges (a,b),(b,c) give a, b, c.
			tmpv = new Vertex(tmpe.startKey());
			if(!vertices.contains(tmpv)){
				vertices.add(tmpv);
			}
			tmpv2 = new Vertex(tmpe.endKey());
			if(!vertices.contains(tmpv2)){
				vertices.add(tmpv2);
			}
		}
		return vertices;
	}
	
	public String toString(){
		StringBuffer toReturn = new StringBuffer();
		int len = super.size();
		Edge e;
		toReturn.append("[");
		for(int i=0; i<len; i++){
			e = (Edge)super.get(i);
			// Uses each edge key, which Edge builds as "(from,to)". Every key is followed by ", ",
			// including the last, giving [(a,b), ].
			toReturn.append(e.getKey()).append(", ");
		}
		toReturn.append("]");
		return toReturn.toString();
	}
}
