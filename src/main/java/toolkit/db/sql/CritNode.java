/*
 * A tree of search-condition nodes that renders a condition as SQL or formula text and splits it
 * into a part evaluated locally and a part sent to the server. Children of type NODE_AND are
 * leaves carrying a Predicate, a NOT flag and a truth value; NODE_OR children are OR branches and
 * NODE_MORE children are parenthesized groups. isLocal(true) marks localId through the NameFinder,
 * and getLocalNode and getServerNode call it first and then copy the matching children into new
 * NODE_MORE roots. getSTW walks subtrees with no OR children to gather fields from their
 * predicates.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.TKTreeNode;

import java.util.Vector;

import jet.log.JRLogger;

public class CritNode extends TKTreeNode {
    /**
     * Node kinds as the parent's loops read them: NODE_AND is a predicate leaf joined with AND,
     * NODE_OR an OR branch, NODE_MORE a parenthesized group.
     */
    public static final int NODE_AND = 0;
    public static final int NODE_OR = 1;
    public static final int NODE_MORE = 2;

    public int type = NODE_AND;

    /**
     * Set to true by isLocal once any child predicate or group is local; only isLocal(false)
     * clears it, and only when no local child is found.
     */
    public boolean localId = false;
    /**
     * Label used by toString, toPathString and the debug printers; toString returns null while it
     * is unset.
     */
    public String sInfo = null;
    public Predicate thePrd = null;
    /**
     * Negates this node when its parent renders it: " NOT " or " !" before a leaf, "NOT " or "! "
     * before an OR child, and before the parentheses of a group.
     */
    public boolean notId = false;

    /**
     * Appended as-is after the predicate text in both renderings, with no separator.
     */
    public String truthValue = null;

    /**
     * Read only by isLocal(true) to test predicates; children do not inherit the parent's finder,
     * so each node that marking reaches needs its own.
     */
    private NameFinder nameFinder = null;

    // Constructor
    public CritNode() {
        sInfo = null;
    }

    // Constructor
    public CritNode(NameFinder nf) {
        // Only this constructor sets nameFinder; the others leave it null until setNameFinder is
        // called.
        this();
        nameFinder = nf;
    }

    // Constructor
    public CritNode(int nodeType) {
        // getLocalNode and getServerNode use this to create their NODE_MORE roots.
        this();
        type = nodeType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String info) {
        sInfo = info;
    }

    public String getInfo() {
        return sInfo;
    }

    /**
     * Builds SQL text from the children only, not from this node's own predicate. For leaves a=1
     * and b=2 followed by a group holding c=3, it gives "a=1 AND b=2 AND ( c=3 )".
     */
    public String getConditionString() {
        int noc = children.size();
        String cdStr = "";
        String chilCdStr = "";
        CritNode chil = null;

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);
            chilCdStr = "";

            switch (chil.getType()) {
                case NODE_AND:
                    // leaf
                    if (chil.notId) {
                        chilCdStr = chilCdStr + " NOT ";
                    }

                    if (chil.thePrd != null) {
                        chilCdStr = chilCdStr + chil.thePrd.toString();
                    }

                    if (chil.truthValue != null) {
                        chilCdStr = chilCdStr + chil.truthValue;
                    }

                    // Uses the index, not cdStr, to choose: a leaf at position 0 replaces cdStr,
                    // and any later leaf is appended after " AND ".
                    if (i == 0) {
                        cdStr = chilCdStr;
                    } else {
                        cdStr = cdStr + " AND " + chilCdStr;
                    }
                    break;

                // An OR child renders its own children recursively and is appended after " OR ",
                // with "NOT " inserted when it is negated.
                case NODE_OR:
                    // node

                    cdStr = cdStr + " OR " + (chil.notId ? "NOT " : "") + chil.getConditionString();
                    break;

                case NODE_MORE:
                    String not_Str = " ";

                    if (chil.notId) {
                        not_Str = " NOT ";
                    }

                    // An empty prefix skips the AND joiner, so a first group renders as " ( ...
                    // )", keeping the leading space from not_Str.
                    if (cdStr.length() == 0) {
                        cdStr = cdStr + not_Str + "( " + chil.getConditionString() + " )";
                    } else {
                        cdStr = cdStr + " AND" + not_Str + "( " + chil.getConditionString() + " )";
                    }
                    break;
            }
        }

        return cdStr;
    }

    /**
     * Same walk as getConditionString but in formula syntax: predicates use toFmlString, AND
     * becomes " && ", OR becomes " || " and NOT becomes " !". Leaf x followed by negated leaf y
     * gives "x &&  !y".
     */
    public String getFormulaString() {
        int noc = children.size();
        String cdStr = "";
        String chilCdStr = "";
        CritNode chil = null;

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);
            chilCdStr = "";

            switch (chil.getType()) {
                case NODE_AND:
                    // leaf
                    if (chil.notId) {
                        chilCdStr = chilCdStr + " !";
                    }

                    if (chil.thePrd != null) {
                        chilCdStr = chilCdStr + chil.thePrd.toFmlString();
                    }

                    if (chil.truthValue != null) {
                        chilCdStr = chilCdStr + chil.truthValue;
                    }

                    if (i == 0) {
                        cdStr = chilCdStr;
                    } else {
                        cdStr = cdStr + " && " + chilCdStr;
                    }
                    break;

                case NODE_OR:
                    // node

                    cdStr = cdStr + " || " + (chil.notId ? "! " : "") + chil.getFormulaString();
                    break;

                case NODE_MORE:
                    String not_Str = "";

                    if (chil.notId) {
                        not_Str = " !";
                    }

                    if (cdStr.length() == 0) {
                        cdStr = cdStr + not_Str + "(" + chil.getFormulaString() + ")";
                    } else {
                        cdStr = cdStr + " && " + not_Str + "(" + chil.getFormulaString() + ")";
                    }
                    break;
            }
        }

        return cdStr;
    }

    public String toString() {
        return sInfo;
    }

    // true: evaluate the predicates with the name finder and mark this node;
    // false: only report whether a child was already marked local
    public boolean isLocal(boolean isLocalMixed) {
        int noc = children.size();
        CritNode chil = null;

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) (children.elementAt(i));

            switch (chil.getType()) {
                case NODE_AND:
                    if (chil.thePrd != null) {
                        // Marking mode visits every child so that nested groups set their own
                        // localId; one local predicate makes this node local, and the flag is
                        // never cleared on this path.
                        if (isLocalMixed) {
                            if (chil.thePrd.isLocal(nameFinder)) {
                                localId = true;
                            }
                        } else {
                            // Query mode reads the predicate's localId left by an earlier marking
                            // pass and stops at the first local one.
                            if (chil.thePrd.localId) {
                                localId = true;
                                return true;
                            }
                        }
                    }
                    break;
                case NODE_OR:
                case NODE_MORE:
                    if (chil.isLocal(isLocalMixed)) {
                        localId = true;
                        if (!isLocalMixed) {
                            return true;
                        }
                    }
                    break;
            }
        }

        // Query mode clears localId when no child was local; in marking mode a true result may
        // remain from an earlier call.
        if (!isLocalMixed) {
            localId = false;
        }

        return localId;
    }

    /**
     * True when any direct child is an OR branch; grandchildren are not examined.
     */
    public boolean isSqlorNode() {
        int noc = children.size();
        CritNode chil = null;

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) (children.elementAt(i));

            if (chil.getType() == NODE_OR) {
                return true;
            }
        }

        return false;
    }

    /**
     * The result depends only on the first child of a known type: a leaf or OR child gives false,
     * a group defers to its own first child, and no children gives true, so an empty copy counts
     * as groups only.
     */
    public boolean isOnlyMore() {
        int noc = children.size();
        CritNode chil = null;

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);
            switch (chil.getType()) {
                case NODE_AND:
                case NODE_OR:
                    return false;
                case NODE_MORE:
                    return chil.isOnlyMore();
            }
        }
        return true;
    }

    /**
     * Returns a new NODE_MORE root holding the children that can be evaluated locally. Children
     * are shared, not copied, except groups without OR children, whose local part is rebuilt
     * recursively.
     */
    public CritNode getLocalNode() {
        isLocal(true);      // mark nodes as local or remote

        // copy tree stripping remote nodes
        CritNode locNode = new CritNode(NODE_MORE);
        locNode.localId = true;

        CritNode chil = null;
        boolean hasOr = isSqlorNode();
        CritNode newChil = null;
        int noc = children.size();

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);

            switch (chil.getType()) {
                case NODE_AND:
                    if (chil.thePrd != null) {
                        // A local predicate is always kept; a remote one is kept too when this
                        // node is local and has an OR child, so it stays with the OR children in
                        // the local copy.
                        if (chil.thePrd.localId) {
                            locNode.addChild(chil);
                            break;
                        }
                        if (localId && hasOr) {
                            locNode.addChild(chil);
                        }
                    }
                    break;
                case NODE_OR:
                    if (localId) {
                        locNode.addChild(chil);
                    }
                    break;
                case NODE_MORE:
                    // chil.isLocal(false) relies on the marks left by isLocal(true) above. A group
                    // with an OR child is copied whole; otherwise its local part is rebuilt, which
                    // reruns marking with the child's own name finder, and the result is dropped
                    // when isOnlyMore holds.
                    if (chil.isLocal(false)) {
                        if (chil.isSqlorNode()) {
                            locNode.addChild(chil);
                        } else {
                            newChil = chil.getLocalNode();
                            if (!newChil.isOnlyMore()) {
                                locNode.addChild(newChil);
                            }
                        }
                    } else {
                        if (localId && hasOr) {
                            locNode.addChild(chil);
                        }
                    }
                    break;
            }

        }

        return locNode;
    }

    /**
     * Builds the server-side counterpart of getLocalNode in a new NODE_MORE root that is marked
     * non-local.
     */
    public CritNode getServerNode() {
        isLocal(true);      // mark nodes as local or remote

        CritNode servNode = new CritNode(NODE_MORE);
        servNode.localId = false;

        CritNode chil = null;
        boolean hasOr = isSqlorNode();
        CritNode newChil = null;
        int noc = children.size();

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);
            switch (chil.getType()) {
                case NODE_AND:
                    if (chil.thePrd != null && !chil.thePrd.localId) {
                        // Mirrors getLocalNode: when this node is local and has an OR child,
                        // remote leaves and groups go to the local copy instead, so each predicate
                        // leaf and OR child ends up on exactly one side.
                        if (!localId || !hasOr) {
                            servNode.addChild(chil);
                        }
                    }
                    break;
                case NODE_OR:
                    if (!localId) {
                        servNode.addChild(chil);
                    }
                    break;
                case NODE_MORE:
                    if (chil.isLocal(false)) {
                        // A local group with an OR child has already gone whole to the local copy,
                        // so nothing of it is sent here; other local groups contribute their
                        // remote part.
                        if (!chil.isSqlorNode()) {
                            newChil = chil.getServerNode();
                            if (!newChil.isOnlyMore()) {
                                servNode.addChild(newChil);
                            }
                        }
                    } else {
                        if (!localId || !hasOr) {
                            servNode.addChild(chil);
                        }
                    }
                    break;
            }

        }

        return servNode;
    }

    /**
     * Adds fields through each predicate's getSTW to the caller's vector and descends into groups;
     * a node with any OR child adds nothing, and OR children are skipped.
     */
    public void
    getSTW(Vector fields) {
        CritNode chil = null;
        int noc = children.size();

        if (isSqlorNode()) {
            return;
        }

        for (int i = 0; i < noc; i++) {
            chil = (CritNode) children.elementAt(i);

            switch (chil.getType()) {
                case NODE_AND:
                    if (chil.thePrd != null) {
                        // leaf
                        chil.thePrd.getSTW(fields);
                    }
                    break;
                case NODE_OR:
                    // sqlor node
                    break;
                case NODE_MORE:
                    chil.getSTW(fields);
                    break;
            }

        }
    }

    public void setNameFinder(NameFinder nf) {
        nameFinder = nf;
    }

    /**
     * Joins sInfo labels from the root down, so root A with child B gives "#A->B".
     */
    public String toPathString() {
        String pathStr = "";

        if (parent == null) {
            return "#" + sInfo;
        } else {
            pathStr = parent.toPathString() + "->" + sInfo;
            return pathStr;
        }
    }

    /**
     * Builds the message only when debug logging is on, listing each child's sInfo inside
     * brackets.
     */
    public void printChildren() {
    	if(logger.isDebugEnabled()){
	        int noc = children.size();
	        CritNode chil = null;
	
	        String msg = "[ ";
	        for (int i = 0; i < noc; i++) {
	            chil = (CritNode) children.elementAt(i);
	            msg = msg + chil.toString() + ", ";
	        }
	        msg = msg + " ]";
	        logger.debug(msg);
    	}
    }

    /**
     * Logs this node's child list first, then each child's output in turn, then this node's path
     * line with each child label written as "B{ B }".
     */
    public void printTree() {
    	if(logger.isDebugEnabled()){
	        String msg = toPathString();
	        printChildren();
	        msg = msg + "\n";
	
	        CritNode chil = null;
	        int noc = children.size();
	        for (int i = 0; i < noc; i++) {
	            chil = (CritNode) children.elementAt(i);
	            msg = msg + chil.toString() + "{ ";
	            chil.printTree();
	            msg = msg + chil.toString() + " }";
	        }
	        logger.debug(msg);
    	}
    }
    
    /**
     * Static, so all nodes share one logger; the print methods check the debug level before
     * building messages.
     */
    private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());

}
