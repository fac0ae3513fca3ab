/*
 * Builds and walks one crosstab header tree, where each node holds a group key, an optional second
 * key, its parent and its children. getOrCreateChild finds or inserts a child in the order set by
 * this node's sortDef, and passes the search result through the shared matchIndex field. getPath,
 * getKeys, getCoord and the node counts are computed on first use and then cached, so they reflect
 * the tree as it was at that call. traverse walks a subtree without recursion and hands each node
 * to exitNode. With action 2 exitNode lays the nodes out as header cells, and with action 1 it
 * drives a walk of a second tree to compute group middle values, using a shared argument Stack.
 */
package jet.crosstab;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.util.Counter;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.IntStack;

public class CTNode{
    /**
     * key tells siblings apart. key2, when set, is compared only to choose where a new sibling
     * goes, never to decide whether a child matches.
     */
    DbValueable key, key2 = null;
    /**
     * setColBindValues fills this with a one-element array holding an int[] of widths, one per
     * bind definition.
     */
    private Object[] colBindValues = null;
    private Object[] rowBindValues = null;

    CTNode parent;
    Vector children;
    /**
     * hdrDef describes the header level this node belongs to; CrosstabData reads its field name
     * and getTotalDesc reads its total text.
     */
    CTHdrDef hdrDef;
    /**
     * sortDef sets the order of this node's children: 0 ascending, 1 descending, 3 insertion
     * order.
     */
    CTHdrDef sortDef;
    private int measureNum;
    /**
     * When measureTitleFirst is set, getNodeList on any node, and traverse on the root, repeat
     * their output measureNum times.
     */
    private boolean measureTitleFirst;
    /**
     * -1 means not yet counted. Otherwise it holds the number of descendants, this node excluded.
     */
    private int cachedNodeCount = -1;

    /**
     * COL_BIND_WIDTH is the column of each default row that holds the width;
     * NUM_OF_COL_BIND_VALUES matches the one-element colBindValues array.
     */
    public static final int COL_BIND_WIDTH = 0;
    public static final int NUM_OF_COL_BIND_VALUES = 1, NUM_OF_ROW_BIND_VALUES = 0;

    /**
     * Stores clones of the keys that are not null; a null key stays null, as for the root. hdrDef
     * stays null with this constructor.
     */
    public CTNode (DbValueable key, DbValueable key2, CTHdrDef sortDef, CTNode parent) {
        if (key != null)
            this.key = (DbValueable)key.clone();
        
        this.sortDef = sortDef;
        this.parent = parent;
        if (null != key2) {
        	this.key2 = (DbValueable)key2.clone();
        }
    }
    
    /**
     * Like the four-argument constructor but also records hdrDef, as getOrCreateChild does for
     * every node it makes.
     */
    public CTNode (DbValueable key, DbValueable key2, CTHdrDef sortDef, CTHdrDef hdrDef, CTNode parent) {
        if (key != null)
            this.key = (DbValueable)key.clone();
        this.hdrDef = hdrDef;        
        this.sortDef = sortDef;
        this.parent = parent;
        if (null != key2) {
        	this.key2 = (DbValueable)key2.clone();
        }
    }

    /**
     * Returns the child whose key equals key, creating it if absent. The search leaves matchIndex
     * at the match or at the insertion point, and the final elementAt reads that same index, so no
     * other search on this node may run in between. A new child keeps the caller's sortDef to
     * order its own children and takes bind values from rec, column or row variant by rowMode.
     */
    CTNode getOrCreateChild (DbValueable key, DbValueable key2, DbRecordable rec, 
            int[][] colBindValues, Object[][] colDefaultValues, 
            CTHdrDef sortDef, CTHdrDef hdrDef, boolean rowMode) {

        if (children == null)
            children = new Vector();

        boolean found = false;
        // Without key2 a binary search on key is possible. With key2 the key match needs a full
        // scan, and key2 only picks the slot.
        if (null == key2)
        	found = searchChildByKey(key);
        else
        	found = searchChildByKeys(key,key2);
        if (!found) {
            CTNode child = new CTNode(key, key2, sortDef, hdrDef, this);

            if (rec != null) {
                if (!rowMode)
                    child.setColBindValues(rec, colBindValues, colDefaultValues);
                else
                    child.setRowBindValues(rec, colBindValues, colDefaultValues);
            }

            // Inserting at matchIndex keeps children in sortDef order, which later binary searches
            // rely on.
            children.insertElementAt(child, matchIndex);
        }
        
        return (CTNode)children.elementAt(matchIndex);
    }
    
    public final boolean isLeaf() {
        // Depth 0 is excluded, so the root is never a leaf even with no children.
        return getLayer() > 0 && (children == null || children.size() == 0);
    }

    public final boolean isRoot() {
        return getLayer() == 0;
    }

    public Object getTotalDesc() {
        // Needs hdrDef, which the four-argument constructor leaves null; CTRoot overrides this
        // method.
        return hdrDef.getTotalDesc();
    }

    /**
     * Result slot shared by both search methods: the matching child's index, or the index where a
     * new child belongs. Each search overwrites it.
     */
    private int matchIndex;

	/**
	 * On a match this sets matchIndex to that child and returns true. Otherwise it sets the
	 * insertion index and returns false. Empty children give index 0.
	 */
	private boolean searchChildByKey (DbValueable key) {
        matchIndex = 0;

        if (children.size() == 0)
            return false;

        int keyOrder = sortDef.getOrder();

        // unsorted: check every member
        if (keyOrder == 3) {
            // On a miss matchIndex ends at children.size(), so a new child is appended.
            for (int mid = 0, size = children.size(); mid < size; mid ++) {
                if (childAt(mid).key.compareTo(key) == 0) {
                    return true;
                }
                matchIndex++;
            }
            return false;
        }

        // binary search by key (0 = ascending, 1 = descending)
	    int min = 0, max = children.size() - 1;

	    // Example, ascending keys 10, 20, 30 and key 25: mid 1 gives cmp 1, so min becomes 2. Mid
	    // 2 gives cmp -1 with mid equal to min, so the loop stops at matchIndex 2 and 25 goes
	    // before 30. Key 35 instead ends with mid 2 equal to max, giving matchIndex 3.
	    while (true) {
	        matchIndex = (max + min) / 2;
	        int cmp = key.compareTo(childAt(matchIndex).key);
	        
	        // find it
	        if (cmp == 0) {
	            return true;
	        }

	        // Goes left only when cmp is exactly -1 for ascending or exactly 1 for descending. Any
	        // other order value always goes right.
	        if ((keyOrder == 0 && cmp == -1)
	        || (keyOrder == 1 && cmp == 1)) {
	            if (matchIndex != min)
	                max = matchIndex - 1;
	            else {
	                break; // found adjacent
	            }
	        }
	        else {
	            if (matchIndex != max)
	                min = matchIndex + 1;
	            else {
	                // The key sorts after the last candidate, so its slot is just past it.
	                matchIndex ++;
	                break;
	            }
	        }
	    }

	    return false;
	}
    
	/**
	 * Looks for a child with the same key; if there is none,
	 * finds the insertion position by key2.
	 * @param key
	 * @param key2
	 * @return true if some child has the same key
	 */
    private boolean searchChildByKeys (DbValueable key, DbValueable key2) {
        matchIndex = 0;

        if (children.size() == 0)
            return false;

        // check every member
        // find first node that has same key1
        for (int mid = 0, size = children.size(); mid < size; mid ++) {
        	if (childAt(mid).key.compareTo(key) == 0) {
                return true;
            }
            matchIndex++;
        }

        // key1 does not exist, find the position by key2
        int keyOrder = sortDef.getOrder();
        // On a miss the key scan has left matchIndex at children.size(), so unsorted order
        // appends.
        if (keyOrder == 3) {
            return false;
        }

        // binary search by key2 (0 = ascending, 1 = descending)
       int min = 0, max = children.size() - 1;
       
       while (true) {
          matchIndex = (max + min) / 2;
          // Binary search over the children's key2 values, which must already be in sortDef order.
          int cmp = key2.compareTo(childAt(matchIndex).key2);
          
          // find it
          if (cmp == 0) {
              // An equal key2 under a different key returns false with matchIndex at that child,
              // so the new node goes before it.
              return false;
          }
          
          if ((keyOrder == 0 && cmp == -1)
          || (keyOrder == 1 && cmp == 1)) {
              if (matchIndex != min)
                  max = matchIndex - 1;
              else {
                  break; // found adjacent
              }
          }
          else {
              if (matchIndex != max)
                  min = matchIndex + 1;
              else {
                  matchIndex ++;
                  break;
              }
          }
          
       }
       return false;
   }
	
    /**
     * There is no bounds check, so children must exist and index must be in range.
     */
    public final CTNode childAt (int index) {
        return (CTNode)children.elementAt(index);
    }

    public final int getChildrenSize() {
        return children == null ? 0 : children.size();
    }
   
    /**
     * For a node two levels down this gives, for example, Root->East->Q1.
     */
    public String toString() {
    	DbValueable[] keys = getKeys();
    	StringBuffer sb = new StringBuffer("Root");
    	for (int i = 0; i < keys.length; i++) {
    		sb.append("->").append(keys[i]);
    	}
    	return sb.toString();
    }

    private DbValueable[] cachedKeys;

    /**
     * Holds the key of every node on the path except the root, root side first. It is cached on
     * first call and never cleared, so the parent chain must not change afterwards.
     */
    public DbValueable[] getKeys () {
        if (cachedKeys == null) {
            Vector path = getPath();
            cachedKeys = new DbValueable[path.size() - 1];
            for (int i = 0; i < cachedKeys.length; i++)
                cachedKeys[i] = ((CTNode)path.elementAt(i + 1)).key; 
        }

        return cachedKeys;
    }

    private int[] cachedCoord;

    /**
     * For each step down the path, holds the index of the next node among its parent's children,
     * found again through indexOf. Cached like getKeys, so siblings inserted later before this
     * node are not reflected.
     */
    public int[] getCoord () {
        if (cachedCoord == null) {
            Vector path = getPath();
            cachedCoord = new int[path.size() - 1];
            for (int i = 0; i < cachedCoord.length; i++)
                cachedCoord[i] = ((CTNode)path.elementAt(i)).
                        indexOf((CTNode)path.elementAt(i + 1)); 
        }

        return cachedCoord;
    }

    public final int getLayer() {
        // Depth below the root: 0 for the root, 1 for its children, and so on.
        return getKeys().length;
    }

    private Vector cachedPath;
    
    /**
     * Lists the nodes from the root down to this node, built by walking parent links and inserting
     * each node at the front.
     */
    public Vector getPath () {
        if (cachedPath == null) {
            cachedPath = new Vector();
            CTNode p = this;
            do {
                cachedPath.insertElementAt(p, 0);
            } while ((p = p.parent) != null);
        }

        return cachedPath;
    }
    
    /**
     * Throws if no child has the key of the given node. A node with a second key is found as
     * getOrCreateChild finds it, by a scan of the keys.
     */
    public int indexOf (CTNode child) {
        // Reruns the search getOrCreateChild used and returns its matchIndex, overwriting any
        // earlier result.
        if (!(child.key2 == null ? searchChildByKey(child.key)
                : searchChildByKeys(child.key, child.key2)))
            throw new RuntimeException();

        return matchIndex;
    }

    /**
     * order values for traverse: PREORDER calls only enterNode, ENDORDER calls only exitNode, and
     * BOTHORDER calls both.
     */
    public static final int PREORDER = -1, ENDORDER = 1, BOTHORDER = 0;
    static IntKeyHashtable orderCodes = new IntKeyHashtable();

    static {
        orderCodes.put(ENDORDER, new Integer(ENDORDER));
        orderCodes.put(2, new Integer(2));
        orderCodes.put(PREORDER, new Integer(PREORDER));
    }

    /**
     * Depth-first walk of this subtree, using an explicit node stack and a parallel stack of child
     * indexes. In row mode each node gets enterNode and exitNode on its first visit, before its
     * children, so exitNode runs in preorder. Otherwise enterNode fires on entering a child and
     * exitNode after all of a node's children, in postorder, with this node last. parameterStack
     * goes unchanged to every call.
     */
    void traverse (int order, int action, Stack parameterStack, boolean rowMode) {
        Stack stack = new Stack();
        IntStack idxStack = new IntStack();

        int measureLoop, measureIdx, idx;

        CTNode p = this;
        idx = 0;

        if (rowMode) {
            // On the root with measureTitleFirst the walk repeats measureNum times, so action 2
            // lays out measureNum copies of the nodes one after another.
            for (measureIdx = 0,
                    measureLoop = (measureTitleFirst && isRoot()) ? 
                    measureNum : 1; measureIdx < measureLoop; measureIdx ++) {
                int init = measureIdx;

                do {
                    // every further measure pass restarts from this node
                    if (measureIdx > 0 && measureIdx == init) {
                        p = this;
                        idx = 0;
                        // The increment makes the restart test false for the rest of the pass. At
                        // the end of the pass measureIdx is set back to init, so the for loop's
                        // own increment moves to the next pass.
                        measureIdx++;
                    }
    
                    // idx 0 marks the first arrival at a node. Returning to a parent always brings
                    // idx to at least 1, so no node is handled twice.
                    if (idx == 0) {
                        if (order <= 0)
                            p.enterNode(action, parameterStack, rowMode);

                        if (order >= 0)
                            p.exitNode(action, parameterStack, rowMode);
                    }
    
                    // Descends into the next unvisited child and remembers where to resume in the
                    // parent.
                    if (p.children != null && idx < p.children.size()) {
                        stack.push(p);
                        idxStack.push(idx);
    
                        p = p.childAt(idx);
                        idx = 0;
                    }
                    else if (stack.size() == 0) {
                        // An empty stack means the whole subtree is done.
                        measureIdx = init;
                        break;
                    }
                    else {
                        p = (CTNode)stack.pop();
                        idx = idxStack.pop();
                        idx++;
                    }
                }
                while (true);
            }
        }
        else {
            for (measureIdx = 0,
                    measureLoop = (measureTitleFirst && isRoot()) ?
                    measureNum : 1; measureIdx < measureLoop; measureIdx ++) {
                int init = measureIdx;
                do {
                    // every further measure pass restarts from this node
                    if (measureIdx > 0 && measureIdx == init) {
                        p = this;
                        idx = 0;
                        measureIdx++;
                    }
    
                    if (p.children != null && idx < p.children.size()) {
                        stack.push(p);
                        idxStack.push(idx);
    
                        p = p.childAt(idx);
                        idx = 0;
    
                        // enterNode fires on descent, so the starting node itself is never
                        // entered.
                        if (order <= 0)
                            p.enterNode(action, parameterStack, false);
                    }
                    else {
                        // exitNode fires only after all descendants, which action 2 relies on
                        // through lastNodeIndex.
                        if (order >= 0)
                            p.exitNode(action, parameterStack, false);
    
                        if (stack.size() == 0) {
                            measureIdx = init;
                            break;
                        }   
                        else {
                            // now be checking the parents
                            p = (CTNode)stack.pop();
                            idx = idxStack.pop();
                            idx++;
                        }
                    }
                }
                while (true);
            }
        }
    }
    private void enterNode (int action, Stack stack, boolean rowMode) {
      
    }

    /**
     * action 2 places header cells, action 1 computes middle values through a nested walk, and any
     * other action does nothing.
     */
    private void exitNode (int action, Stack stack, boolean rowMode) {
        switch (action) {
            case 2: {
                // Element 0 is the cell grid indexed by layer, then position. Element 1 is the
                // running position counter, and element 2 records the node at each position.
                CTHdrCell node1[][] = (CTHdrCell[][])stack.elementAt(0);
                Counter hdrCellIdx = (Counter)stack.elementAt(1);
                CTNode[] leafNodes = (CTNode[])stack.elementAt(2);
    
                int idx = hdrCellIdx.getCount();
    
                if (isRoot()) { // dummy
                    node1[0][idx] = new CTHdrCell(this, false);
                }
                else if (isLeaf()) {
                    node1[getLayer() - 1][idx] = new CTHdrCell(this, true);
                }
                else if (rowMode) { 
                    // Row mode exits before the children, so the header cell and the total cell
                    // below it share the current position.
                    node1[getLayer() - 1][idx] = new CTHdrCell(this, true);
                    node1[getLayer()][idx] = new CTHdrCell(this, false);
                }
                else {
                    // A parent reaches here after its lastNodeIndex() descendants have taken
                    // positions, so subtracting puts its header at its first descendant's column
                    // and its total at the current one. Example: two leaf children at positions 0
                    // and 1, parent exits at 2 with 2 descendants, header at column 0, total at
                    // column 2.
                    node1[getLayer() - 1][idx - lastNodeIndex()] = new CTHdrCell(this, true);
                    node1[getLayer()][idx] = new CTHdrCell(this, false);
                }
    
                // Every exited node, root included, takes one position, so each pass advances the
                // counter by the root's getNumOfNodes().
                leafNodes[idx] = this;
                hdrCellIdx.increase();
                break;
            }
            
            case 1: {
                // The Boolean on top selects the role: true for a node of the outer tree, false
                // for an inner node walked on its behalf. It is popped here and pushed again
                // before leaving, so each call leaves the stack as deep as it found it.
                boolean skip = ((Boolean)stack.pop()).booleanValue();
                if (skip) {
                    Integer order = (Integer)stack.elementAt(stack.size() - 1);
                    Boolean useThisFirst = (Boolean)stack.elementAt(stack.size() - 2);
                    Hashtable hashtables = (Hashtable)stack.elementAt(stack.size() - 3);
                    CTNode key2 = (CTNode)stack.elementAt(stack.size() - 4);
                    Integer middleValueIdx = (Integer)stack.elementAt(stack.size() - 5);
    
                    // Pushing this node and then FALSE shifts the layout by one. In the inner walk
                    // this node sits just below the flag, and the entries the outer branch read
                    // move one slot down.
                    stack.push(this);
                    stack.push(Boolean.FALSE);
                    // Each outer node triggers a full column-mode walk of the other tree, pairing
                    // it with every node there.
                    key2.traverse(order.intValue(), action, stack, false);
                    stack.pop();
                    stack.pop();
                    stack.push(Boolean.TRUE);
                }
                else {
                    // The top entry is the outer node pushed before this inner walk.
                    CTNode key2 = (CTNode)stack.elementAt(stack.size() - 1);
                    Integer order = (Integer)stack.elementAt(stack.size() - 2);
                    Boolean useThisFirst = (Boolean)stack.elementAt(stack.size() - 3);
                    Hashtable hashtables = (Hashtable)stack.elementAt(stack.size() - 4);
                    CTNode midNode = (CTNode)stack.elementAt(stack.size() - 5);
                    Integer midVal = (Integer)stack.elementAt(stack.size() - 6);
    
                    CTGroup group = null;
    
                    // useThisFirst puts this inner node first in the group key; otherwise the
                    // outer node comes first. A pair with no group is passed over.
                    if (useThisFirst.booleanValue()) 
                        group = (CTGroup)hashtables.get(CTGroup.getKey(key2, this));
                    else 
                        group = (CTGroup)hashtables.get(CTGroup.getKey(this, key2));
    
                    if (group != null) {
                        group.calcMiddleValue(midVal.intValue(), stack);
                    }
                    stack.push(Boolean.FALSE);
                }
                break;
            }   
            default:
                break;
        }
    }

    /**
     * Size of this subtree including this node. It is counted once and cached, so children added
     * later are not included.
     */
    public final int getNumOfNodes() {
        if (cachedNodeCount == -1) {
            countNodes();
        }

        return cachedNodeCount + 1;
    }

    /**
     * Number of descendants, which is also this node's zero-based position in a postorder
     * numbering of its own subtree.
     */
    final int lastNodeIndex() {
        if (cachedNodeCount == -1) {
            countNodes();
        }

        return cachedNodeCount;
    }

    /**
     * Sums each child's subtree size, and the recursion fills every descendant's cache too.
     */
    void countNodes () {
        cachedNodeCount = 0;
        if (children == null)
            return;

        for (int i = 0; i < children.size(); i++) {
            cachedNodeCount += ((CTNode)children.elementAt(i)).getNumOfNodes();
        }
    }

    public Object[] getColBindValues() {
        return colBindValues;
    }

    public Object[] getRowBindValues() {
        return rowBindValues;
    }
    
    /**
     * xNodesMode true lists the subtree in preorder, false in postorder. Example: a node with
     * children A and B gives node, A, B or A, B, node.
     */
    public Vector getNodeList(boolean xNodesMode) {
        Vector nodeList = new Vector();

        if (xNodesMode)
            nodeList.addElement(this);

        if (children != null && children.size() != 0)
            for (int i = 0; i < children.size(); i++)
                ((CTNode)children.elementAt(i)).collectNodes(nodeList, xNodesMode);

        if (!xNodesMode)
            nodeList.addElement(this);

        // The list is repeated measureNum times in total, and measureNum 0 or 1 leaves one copy.
        // Example: 3 nodes with measureNum 2 give 6 entries.
        if (measureTitleFirst) {
            Vector nodeList2 = (Vector)nodeList.clone();
            for (int i = 0; i < measureNum - 1; i++) {
                nodeList.addAll(nodeList2);
            }
            return nodeList;
        }

        return nodeList;
    }

    private void collectNodes (Vector nodeList, boolean addFirst) {
        if (addFirst)
            nodeList.addElement(this);

        if (children != null && children.size() != 0)
            for (int i = 0; i < children.size(); i++)
                ((CTNode)children.elementAt(i)).collectNodes(nodeList, addFirst);

        if (!addFirst)
            nodeList.addElement(this);
    }
    
    /**
     * Builds one width per bind definition. A record index of -1, a null value or a negative value
     * falls back to the Integer at COL_BIND_WIDTH in that definition's default row. Otherwise the
     * DbNumber read from rec is taken as inches and converted with Unit.convertInchToUnit.
     */
    public void setColBindValues (DbRecordable rec, 
            int[][] colBindValueRMIndex, Object[][] colDefaultValues) {
        colBindValues = new Object[1];
     
        int numOfBindValues = colBindValueRMIndex.length; 
        int[] colBindValues_ = new int[numOfBindValues];

		for (int i = 0; i < numOfBindValues; i++) {
            if (colBindValueRMIndex[i][0] == -1) {
                colBindValues_[i] = ((Integer)colDefaultValues[i][COL_BIND_WIDTH]).intValue();
                continue;
            }

            DbNumber num = (DbNumber)rec.getValue(colBindValueRMIndex[i][0]);
            if (num.isNull() || num.doubleValue() < 0) {
                colBindValues_[i] = ((Integer)colDefaultValues[i][COL_BIND_WIDTH]).intValue();
                continue;
            }

            colBindValues_[i] = Unit.convertInchToUnit(num.doubleValue());
        }

        colBindValues[0] = colBindValues_;
   }

    /**
     * Same layout as the record-based version, filled only from the defaults.
     */
    public void setColBindValues (Object[][] colDefaultValues) {
        colBindValues = new Object[1];
        
        int numOfBindValues = colDefaultValues.length; 
        int[] colBindValues_ = new int[numOfBindValues];

        for (int i = 0; i < numOfBindValues; i++) {
            colBindValues_[i] = ((Integer)colDefaultValues[i][COL_BIND_WIDTH]).intValue();
        }
        colBindValues[0] = colBindValues_;
   }
    
    public void setRowBindValues (DbRecordable rec, 
            int[][] rowBindValueRMIndex, Object[][] rowDefaultValues) {
    }
   
    public void dump() {
        traverse(PREORDER, -1, null, false);
    }
    
    public void setMeasureNum (int measureNum) {
        this.measureNum = measureNum;
    }

    public void setMeasureTitleFirst (boolean measureTitleFirst) {
        this.measureTitleFirst = measureTitleFirst;
    }

    /**
     * Appends without searching, so later getOrCreateChild calls find correct positions only if
     * nodes arrive in sortDef order. Cached counts and coordinates are not reset.
     */
    public void addChild (CTNode node) {
        if (this.children == null)
            this.children = new Vector();
        
        this.children.add(node);
    }

	public CTHdrDef getHdrDef() {
		return hdrDef;
	}
	
	public CTNode getParent() {
		return parent;
	}
}
