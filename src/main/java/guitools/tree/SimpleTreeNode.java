/*
 * Holds one node of an in-memory tree: a label, an optional image and data object, a Vector of
 * children and a parent link, plus the display flags a tree view reads through TreeNode. The
 * SimpleTreeNode overload of insert and insertNodes set the child's parent link, and insert also
 * reports to this node's TreeNodeManager. Text edits, deletions and text validation also go
 * through the manager when one is set. The sort type is stored per node, pushed down to all
 * descendants by setSort, and applied by compare.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.awt.SystemColor;
import java.util.Vector;

public class SimpleTreeNode implements TreeNode {
	private Image image = null;
	private String text = null;
	private Object data =null;
	/**
	 * Children in order; several methods cast entries to SimpleTreeNode, so only that type should
	 * be stored.
	 */
	private Vector subNodes=new Vector();
	private TreeNode parent=null;
	private boolean selectable = true;
	private boolean visible = true;
	private boolean editable = false;
	private int sortType = 0;
	private Color fontColor = SystemColor.windowText;
	/**
	 * Null means no manager; it is set per node and not passed on to children.
	 */
	private TreeNodeManager manager = null;

	public static final int NOSORT	 = 0;
	public static final int ASCSORT  = 1;
	public static final int DESCSORT = 2;

	public SimpleTreeNode(Image image,String text,Object o) {
		this(image,text);
		data = o;
	}

	public SimpleTreeNode(Image img, String s) {
		image = img;
		text = s;
	}
	
	/**
	 * Adds without setting the parent or notifying the manager; a negative index appends,
	 * otherwise insertElementAt shifts later children and throws if i exceeds the size.
	 */
	public void insert(TreeNode node,int i){
		if(subNodes == null){
			subNodes=new Vector(1);
		}
		if(i<0){
			subNodes.addElement(node);
		}else{
			subNodes.insertElementAt(node,i);
		}
	}
	
	/**
	 * Chosen whenever the argument's static type is SimpleTreeNode; it links the child back and
	 * reports the index as passed (-1 for an append) to this node's manager.
	 */
	public void insert(SimpleTreeNode node,int i){
		insert((TreeNode)node,i);
		node.setParent(this);
		if(this.manager != null){
			this.manager.itemInserted(this,node,i);
		}
	}

	/**
	 * Deep copy: each child is cloned recursively and appended, which sets its parent. Only image,
	 * text and data carry over, with data shared; flags, sort type, font colour and manager take
	 * their defaults.
	 */
	public Object clone(){
		SimpleTreeNode o = new SimpleTreeNode( getImage(),getText(),getData());
		Vector nodes = getSubNodes();
		int size	 = nodes.size();
		for(int i=0; i<size ; i++){
			o.insert((SimpleTreeNode)((SimpleTreeNode)nodes.elementAt(i)).clone(),-1);
		}
		return o;
	}

	public boolean delete(TreeNode node){
		if(subNodes != null){
			if(subNodes.contains(node)){
				subNodes.removeElement(node);
				return true;
			}
		}
		return false;
	}
		

	public void delete(SimpleTreeNode node){
		if(delete((TreeNode)node)){
			node.setParent(null);
		}
	}


	public void setParent(TreeNode node){
		parent=node;
	}

	public void setSelectable(boolean b){
		selectable = b;
	}

	public void setEditable(boolean b){
		editable = b;
	}

	public void setVisible(boolean b){
		visible = b;
	}

	public void refreshSubNodes(){
	}

	public void AddSubNodes(Vector vector){
		int size = vector.size();
		for(int i=0;i<size;i++){
			insert((SimpleTreeNode)vector.elementAt(i),-1);
		}
	}

	public Vector getSubNodes(){// implements TreeNode
		return subNodes;
	}

	/**
	 * Returns a new Vector of the children whose isVisible is true, in order; grandchildren are
	 * not examined.
	 */
	public Vector getVisibleNodes(){
		int size = 0;
		if(subNodes != null)
			size = subNodes.size();
		Vector v = new Vector(size);
		for(int i=0;i<size;i++){
			TreeNode item = (TreeNode)subNodes.elementAt(i);
			if(item.isVisible()){
				v.addElement(item);
			}
		}
		return v;
	}

	public int numberOfSubNodes(){// implements TreeNode
		if(subNodes != null)
			return subNodes.size();
		else
			return 0;
	}

	public int indexOfSubNode(TreeNode node){// implements TreeNode
		return subNodes.indexOf(node);
	}

	public TreeNode getSubNode(int n){// implements TreeNode
		if(subNodes != null)
			return (TreeNode)subNodes.elementAt(n);
		else
			return (TreeNode)null;
	}

	/**
	 * Searches direct children only. When nothing matches it returns null.
	 */
	public TreeNode getNodeByName(String n,boolean ic){
		SimpleTreeNode sn = (SimpleTreeNode)null;
		Vector vt =getSubNodes();
		int len = vt.size();
		for(int i=0;i<len;i++){
			sn = (SimpleTreeNode)vt.elementAt(i);
			if(ic){
					if(n.equalsIgnoreCase(sn.getText())){
						return sn;
					}
			}else{
				if(n.equals(sn.getText())){
					return sn;
				}
			}
		}		
		return null;
	}

	public Object getData(){
		return data;
	}

	public void setData(Object data){
		this.data=data;
	}

	public String getText() {// implements TreeNode
		return text;
	}

	public Color getFontColor(){// implements TreeNode
		return fontColor;
	}

	public void setFontColor(Color color){
		fontColor=color;
	}

	public Image getImage() {// implements TreeNode
		return image;
	}

	public void setImage(Image img) {
		image = img;
	}

	public TreeNode getParent() {// implements TreeNode
		return parent;
	}

	public boolean isSelectable(){// implements TreeNode
		return selectable;
	}

	public boolean isVisible(){// implements TreeNode
		return visible;
	}

	public boolean isEditable(){// implements TreeNode
		return  editable;
	}

	public boolean needSort(){// implements TreeNode
		return (sortType != NOSORT);
	}

	/**
	 * Recurses through setSort(Vector,int), so every descendant gets the same sort type.
	 */
	public void setSort(int i){
		sortType = i;
		Vector vector = getSubNodes();
		if(vector != null){
			setSort(vector,i);
		}
	}

	public static void setSort(Vector vector,int i){
		int size = vector.size();
		for(int j = 0;j < size;j++){
			SimpleTreeNode item = (SimpleTreeNode)vector.elementAt(j);
			item.setSort(i);
		}
	}

	/**
	 * With NOSORT the difference of child positions keeps insertion order, with a non-child
	 * counting as -1. Otherwise labels are compared upper-cased: "apple" against "Banana" gives
	 * APPLE before BANANA, negative for ASCSORT and positive for DESCSORT.
	 */
	public int compare(TreeNode o1, TreeNode o2){// implements TreeNode
		if(sortType == NOSORT){
			return indexOfSubNode(o1) - indexOfSubNode(o2);
		}else{
			String s1 = o1.getText().toUpperCase();
   			String s2 = o2.getText().toUpperCase();
			int i = s1.compareTo(s2);
			if(sortType == ASCSORT){
				return i;
			}else{
				return -i;
			}
		}
	}

	/**
	 * Without a manager a label passes unless its first character is a digit, so "abc" passes and
	 * "9abc" fails; s must be non-empty. A manager takes over the decision entirely.
	 */
	public boolean isTextValid(String s){// implements TreeNode
		if(manager == null){
			char characterArray[] = s.toCharArray();
			if(characterArray[0] < '0' || characterArray[0] > '9')
				return true;
			else
				return false;
		}else{
			return manager.isTextValid(this,s);
		}
	}

	public void setText(String s){// implements TreeNode
		text = s;
		if(manager != null){
			manager.textChanged(this,s);
		}
	}

	/**
	 * Detaches from a SimpleTreeNode parent, which clears the parent link, then notifies this
	 * node's own manager rather than the parent's.
	 */
	public void deleted(){// implements TreeNode
		if(parent != null && parent instanceof SimpleTreeNode){
			((SimpleTreeNode)parent).delete(this);
		}
		if(manager != null){
			manager.itemDeleted(this);
		}
	}

	/**
	 * Inserts the Vector as one block at index, using index+i to keep its order; a negative index
	 * appends. Parents are set but no manager is told.
	 */
	public void insertNodes(Vector vdata,int index){
		if(subNodes == null){
			subNodes=new Vector(1);
		}
		if(index<0) index = subNodes.size();
		for(int i=0;i<vdata.size();i++){
			SimpleTreeNode node = (SimpleTreeNode)vdata.elementAt(i);
			subNodes.insertElementAt(node,index+i);
			node.setParent(this);
		}		
	}

	public boolean isTextEqual(String text,boolean ic){
		if(ic){
			return text.equalsIgnoreCase(getText());
		}else{
			return text.equals(getText());
		}
	}

	/**
	 * Depth-first pre-order: a child's own label is tested before its subtree, and the first match
	 * ends the search; null when nothing matches.
	 */
	public TreeNode getFirstNode(String name,boolean ignorCase){
		TreeNode foundNode = null;
		Vector vector = getSubNodes();
		int size = vector.size();
		for(int i=0;i<size;i++){
			SimpleTreeNode node = (SimpleTreeNode)vector.elementAt(i);
			Vector subVector 	= node.getSubNodes();
			if(node.isTextEqual(name,ignorCase)){
				foundNode=node;
			}
			if(foundNode==null && subVector!=null & subVector.size()>0){ 
				foundNode=node.getFirstNode(name,ignorCase);
			}
			if(foundNode!=null){
				break;
			}
		}
		return foundNode;
	}
	/**
	 * Only leaves are compared; a child that has children is searched into but never matched
	 * itself.
	 */
	public TreeNode getFirstLeafNode(String name,boolean ignorCase){
		TreeNode foundNode = null;
		Vector vector = getSubNodes();
		int size = vector.size();
		for(int i=0;i<size;i++){
			SimpleTreeNode node = (SimpleTreeNode)vector.elementAt(i);
			Vector subVector 	= node.getSubNodes();	
			if(subVector!=null && subVector.size()!=0){ 	
				foundNode=node.getFirstLeafNode(name,ignorCase);
			}else{
				if(ignorCase){
					if(name.equalsIgnoreCase(node.getText()))
						foundNode=node;
				}else{
					if(name.equals(node.getText()))
						foundNode=node;
				}
			}
			if(foundNode!=null){
				break;
			}
		}
		return foundNode;
	}
	public void deleteAllNodes(){
		if(subNodes != null){
			subNodes.removeAllElements();
		}			
	}
	public void setManager(TreeNodeManager manager){
		this.manager=manager;
	}
	public TreeNodeManager getManager(){
		return manager;
	}
	public String toString(){
		if(getData() != null){
			return (new StringBuffer()).append(getText()).append("=>").append(getData()).toString();
		}else{
			return getText();
		}
	}
}
