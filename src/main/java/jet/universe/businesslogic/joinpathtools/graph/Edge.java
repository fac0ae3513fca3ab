package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

/**
 * 表示图表(顶点、弧)中边(Edge)的类型
 */
public class Edge extends GraphElement{
	
	private String fromKey = "";
	private String toKey = "";
	/**
	 * 0 equals EdgeType.treeEdge, so a new edge is a tree edge until setType is called.
	 */
	private int edgeType = 0;//树边
	private ArrayList peerObjects = new ArrayList();

	public void setPeerObjects(ArrayList peerObjects){
		// Stores the given list itself, so later changes by the caller show up here.
		this.peerObjects = peerObjects;
	}
	
	public void addPeerObject(Object peerObject){
		this.peerObjects.add(peerObject);
	}
	/** 
	 * 取得PeerObjects集合
	 * @return ArrayList
	 */
	public ArrayList getPeerObjects(){
		return peerObjects;
	}

	/**
	 * 获取连接表1的名字，如on t1.id=t2.id,那么返回t1
	 * @return 表名
	 */
	public String getTable1Name(){
		return this.startKey();
	}
	
	
	/**
	 * 获取连接表2的名字，如on t1.id=t2.id,那么返回t2
	 * @return 表名
	 */
	public String getTable2Name(){
		return this.endKey();
	}

	/** 
	 * Construct the key of the Edge
	 * @param fromKey Edge start
	 * @param toKey Edge end
	 * @return Format "([FromKey],[ToKey])".
	 */
	public static String key(String fromKey, String toKey){
		return new StringBuffer().append("(").append(fromKey).append(",").append(toKey).append(")").toString();
	}

	/** 
	 * Representation of the same Edge in another direction.
	 * @return Format: "([ToKey],[FromKey])".
	 */
	public String getKey2(){
		// For an edge from "a" to "b", the key given to super is "(a,b)" and this returns "(b,a)".
		return key(toKey, fromKey);
	}
	
	/** 
	 * Edge(constructor)
	 * @param fromKey 
	 * @param toKey 
	 */
	public Edge(String fromKey, String toKey) {
		super(key(fromKey, toKey));
		this.fromKey = fromKey;
		this.toKey = toKey;
	}

	/** 
	 * GetEdgeType
	 * @return int
	 */
	public int type(){
		return edgeType;
	}
	/** 
	 * SetEdgeType
	 * @param type 
	 */
	public void setType(int type){
		edgeType = type;
	}

	/** 
	 * Out of a starting point key
	 * @return Key (Key) for this starting point.
	 */
	public String startKey(){
		return fromKey;
	}

	/** 
	 * EndingPointkey.
	 * @return Terminal point for this key (Key)
	 */
	public String endKey(){
		return toKey;
	}

	/** 
	 * Compares two edges; they are equal when they join the same two keys, in either direction.
	 * @param edge Another side
	 * @return true if both edges join the same keys, otherwise false.
	 */
	public boolean equals(Object edge){
		// Casts without checking the type, so a non-Edge argument throws ClassCastException and
		// null throws NullPointerException.
		if(((Edge)edge).fromKey.equals(this.fromKey)){
			if(((Edge)edge).toKey.equals(this.toKey)){
				return true;
			}
		}
		else if(((Edge)edge).toKey.equals(this.fromKey)){
			if(((Edge)edge).fromKey.equals(this.toKey)){
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * Compares this Edge with the two keys of an edge, in either direction.
	 * @param fromKey fromKey of edge
	 * @param toKey toKey of edge
	 * @return true if this edge joins the same keys, otherwise false.
	 */
	public boolean equals(String fromKey, String toKey){
		if(fromKey.equals(this.fromKey)){
			if(toKey.equals(this.toKey)){
				return true;
			}
		}
		else if(fromKey.equals(this.toKey)){
			if(toKey.equals(this.fromKey)){
				return true;
			}
		}
		return false;
	}
	
	/** 
	 * Determining whether the Edge the "point" Edge(The start and end object is equal)，
	 * For example：Same object（table instance）up and down for self Join）
	 * @return
	 * If true，Then Edge is a point Edge；
	 * Otherwise returns false，Edge non-point Edge
	 */
	public boolean isPoint(){
		// True for a self-join, where one table instance is on both sides.
		if(startKey().equals(endKey())){
			return true;
		}
		else{
			return false;
		}
	}
}
