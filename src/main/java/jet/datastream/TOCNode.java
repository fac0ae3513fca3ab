package jet.datastream;

import java.util.Vector;

/**
 * A node of the table of contents: the text it shows, the page (1-based) and place on it that
 * it leads to, the anchor of the object there and that object's type, and its child nodes.
 */
public class TOCNode {

	String displayValue;
	/**
	 * Pages are 1-based, so a new node leads to the first page.
	 */
	int page = 1;
	int x;
	int y;
	String anchor;
	int objType;
	Vector nodes = new Vector();

	public TOCNode() {
	}

	public void add(TOCNode node) {
		nodes.addElement(node);
	}

	public TOCNode getNode(int i) {
		// Throws for i outside 0 to getNodeCount() - 1.
		return (TOCNode) nodes.elementAt(i);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public void setNodeDisplayValue(String value) {
		displayValue = value;
	}

	public String getNodeDisplayValue() {
		return displayValue;
	}

	public String toString() {
		// May return null when no display value was set.
		return displayValue;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	public void setXY(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setObjType(int type) {
		objType = type;
	}

	public int getObjType() {
		return objType;
	}
}
