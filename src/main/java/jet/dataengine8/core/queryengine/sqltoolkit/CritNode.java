/*
 * Holds a search condition as a tree and splits it into the part evaluated locally and the part
 * sent to the server. Each child's type decides its role: an AND child carries one predicate in
 * thePrd, while OR and MORE children are nested groups walked recursively. isLocal records in
 * localId whether predicates here are local. getLocalNode and getServerNode refresh that flag and
 * then read it to fill fresh MORE roots, and the string methods render the tree as SQL or formula
 * text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

import jet.log.JRLogger;

public class CritNode extends TKTreeNode {

	/**
	 * Type codes say how a child joins its siblings: AND adds a predicate, OR adds a group after
	 * OR, and MORE adds a parenthesized subgroup.
	 */
	public static final int NODE_AND  = 0;
	public static final int NODE_OR   = 1;
	public static final int NODE_MORE = 2;

	public int type = NODE_AND;
	/**
	 * Set by isLocal and forced true on roots built by getLocalNode; both splitting methods read
	 * it to choose which children to keep.
	 */
	public boolean localId = false;
	public String sInfo = null;
	public Predicate thePrd = null;
	public boolean notId = false;
	/**
	 * Optional text appended after the predicate, emitted verbatim in both SQL and formula output.
	 */
	public String truthValue = null;

	private NameFinder nameFinder = null;

	public CritNode() {
		sInfo = null;
	}

	public CritNode(NameFinder nf) {
		this();
		nameFinder = nf;
	}

	public CritNode(int _type) {
		this();
		type = _type;
	}

	public void setType(int _type) {
		type = _type;
	}

	public int getType() {
		return type;
	}

	public void setInfo(String _sInfo) {
		sInfo = _sInfo;
	}

	public String getInfo() {
		return sInfo;
	}

	/**
	 * Joins the children left to right: a MORE child becomes its recursive string in parentheses,
	 * an AND child its predicate text, and an OR child its recursive string after OR. Example: AND
	 * children printing a=1 and b=2, then an OR group holding c=3, give a=1 AND b=2 OR c=3.
	 */
	public String getConditionString() {
		String result = "";
		int _number_of_children = children.size();

		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);
			switch (child.getType()) {
				case NODE_MORE :
					{
						String currentAnswer = " ";
						if (child.notId)
                            currentAnswer = " NOT ";
						if (result.length() == 0)
                            result += currentAnswer + "( " + child.getConditionString() + " )";
						else
                            result += " AND" + currentAnswer + "( " + child.getConditionString() + " )";
						break;
					}
				case NODE_AND :
					{
						String tree_prd_str = "";
						if (child.notId)
                            tree_prd_str += " NOT ";
						if (child.thePrd != null)
                            tree_prd_str += child.thePrd.toString();
						if (child.truthValue != null)
                            tree_prd_str += child.truthValue;
						if (i == 0)
                            result = tree_prd_str;
						else
                            result += " AND " + tree_prd_str;
						break;
					}
				case NODE_OR :
					{
						result += " OR " + (child.notId ? "NOT " : "") + child.getConditionString();
				    	break;
					}
				 
			}
		}
		return result;
	}

	/**
	 * Mirrors getConditionString with && for AND, || for OR and ! for NOT, rendering predicates
	 * through toFmlString, so the two methods must be kept in step.
	 */
	public String getFormulaString() {
		String result = "";
		int _number_of_children = children.size();

		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);
			switch (child.getType()) {
				case NODE_MORE :
					{
						String currentAnswer = "";
						if (child.notId)
                            currentAnswer = " !";
						if (result.length() == 0)
                            result += currentAnswer + "(" + child.getFormulaString() + ")";
						else
                            result += " && " + currentAnswer + "(" + child.getFormulaString() + ")";
						break;
					}
				case NODE_AND :
					{
						String tree_prd_str = "";
						if (child.notId)
                            tree_prd_str += " !";
						if (child.thePrd != null)
                            tree_prd_str += child.thePrd.toFmlString();
						if (child.truthValue != null)
                            tree_prd_str += child.truthValue;
						if (i == 0)
                            result = tree_prd_str;
						else
                            result += " && " + tree_prd_str;
						break;
					}
				case NODE_OR :
                    {
                        result += " || " + (child.notId ? "! " : "") + child.getFormulaString();
                        break;
                    }

			}
		}
		return result;
	}

	public String toString() {
		return sInfo;
	}

	/**
	 * With sync true, each AND child's predicate works out its locality through this node's
	 * NameFinder, and every group recurses with its own; localId is set when any is local and is
	 * never cleared. With sync false, only the predicates' cached localId flags are read: it
	 * returns true at the first local one, and otherwise clears localId and returns false.
	 */
	public boolean isLocal(boolean sync) {
		int _number_of_children = children.size();
		for (int i = 0; i < _number_of_children; i++) {
			CritNode c = (CritNode) children.elementAt(i);
			switch (c.getType()) {
				case NODE_AND  :
					{
						if (c.thePrd != null) {
							if (sync) {
								if (c.thePrd.isLocal(nameFinder)) {
									localId = true;
								}
							} else {
								if (c.thePrd.localId) {
									localId = true;
									return true;
								}
							}
						}
						break;
					}
				 
				case NODE_OR :
				case NODE_MORE :
					{
						if (c.isLocal(sync)) {
							localId = true;
							if (!sync)
                                return true;
						}
						break;
					}
			}
		}
		if (!sync) {
            localId = false;
        }
		return localId;
	}

	/**
	 * True when any direct child is an OR node; ORs nested inside MORE groups are not examined.
	 */
	public boolean isSqlorNode() {
		int _number_of_children = children.size();
		for (int i = 0; i < _number_of_children; i++)
        {
            CritNode child = (CritNode) children.elementAt(i);
            if ( child.getType() == NODE_OR )
            {
                return true;
            }
        }
		return false;
	}

	/**
	 * Returns false as soon as a direct child is AND or OR; at the first MORE child it returns
	 * that child's answer, and a childless node counts as only MORE. The splitters use this to
	 * drop groups that hold no predicate.
	 */
	public boolean isOnlyMore() {
		int _number_of_children = children.size();
		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);
			switch (child.getType()) {
				case NODE_OR :
				case NODE_AND :
					{
						return false;
					}
				case NODE_MORE :
					{
						return child.isOnlyMore();
					}
					
			}
		}
		return true;
	}

	/**
	 * Returns a new MORE root holding the children to evaluate locally; the child nodes are
	 * shared, not copied. Local predicates are kept, and if local predicates sit beside an OR at
	 * this level, every OR child and every child with a predicate or group is kept too.
	 */
	public CritNode getLocalNode() {
		isLocal(true);
		CritNode local = new CritNode(NODE_MORE);
		local.localId = true;
		boolean isSql = isSqlorNode();

		int _number_of_children = children.size();
		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);

			switch (child.getType()) {
				case NODE_AND:
					{
						if (child.thePrd != null) {
							if (child.thePrd.localId) {
								local.addChild(child);
							} else
							    if (localId && isSql)
							    {
								// mixed local and remote predicates with an OR: keep the full condition locally
								local.addChild(child);
							}
						}
						break;
					}
				case NODE_OR:
					{
						if (localId)
							local.addChild(child);

						break;
					}
				case NODE_MORE:
					{
						// A local group containing an OR is kept whole; otherwise it is split
						// recursively and kept only if the split holds more than empty groups.
						if (child.isLocal(false)) {
							if (child.isSqlorNode()) {
								local.addChild(child);
							} else {
								CritNode temp = child.getLocalNode();
								if (!temp.isOnlyMore()) {
									local.addChild(temp);
								}
							}
						} else if (localId && isSql)
						{
							local.addChild(child);
						}
						break;
					}
				 
			}

		}
		return local;
	}

	/**
	 * Counterpart of getLocalNode that fills a new MORE root for the server. Non-local AND and
	 * MORE children go only when this level is not a mix of local predicates and an OR; OR
	 * children go only when nothing here is local.
	 */
	public CritNode getServerNode() {
		isLocal(true);
		CritNode server = new CritNode(NODE_MORE);
		server.localId = false;

		boolean isSql = isSqlorNode();

		int _number_of_children = children.size();
		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);

			switch (child.getType()) {
				case NODE_AND:
					{
						if (child.thePrd != null)
							if (!child.thePrd.localId) {
								if (localId) {
									if (!isSql) {
										server.addChild(child);
									}
								} else {
									server.addChild(child);
								} ;
							}
						break;
					}
				case NODE_OR:
					{
						if (!localId)
						// nothing is local
						{
							server.addChild(child);
						}

						break;
					}
				case NODE_MORE:
					{
						if (!child.isLocal(false)) {
							if (localId) {
								if (!isSql) {
									server.addChild(child);
								}
							} else {
								server.addChild(child);
							}
						} else {
							// A local group without an OR may still hold server-side predicates,
							// so its server part is split out recursively.
							if (!child.isSqlorNode()) {
								CritNode temp = child.getServerNode();
								if (!temp.isOnlyMore()) {
									server.addChild(temp);
								}
							}
						}
						break;
					}
				 
			}
		}
		return server;
	}

	/**
	 * Collects into stw what each AND predicate contributes through its own getSTW, recursing into
	 * MORE groups; a node with a direct OR child adds nothing.
	 */
	public void getSTW(Vector stw) {
		if (isSqlorNode()) return;
		int _number_of_children = children.size();

		for (int i = 0; i < _number_of_children; i++) {
			CritNode child = (CritNode) children.elementAt(i);

			switch (child.getType()) {
				case NODE_AND:
					{
						if (child.thePrd != null) {
							child.thePrd.getSTW(stw);
						}
						break;
					}
				    
				case NODE_MORE:
					{
						child.getSTW(stw);
						break;
					}
				case NODE_OR:
					{
						break;
					}
				 
			}
		}
		return;
	}

	public void setNameFinder(NameFinder _nf) {
		nameFinder = _nf;
	}

	public String toPathString() {

		// Example: a root with info A and its child with info B give #A->B.
		if (parent == null) 
		{
			return "#" + sInfo;
		}
		else {
			return parent.toPathString() + "->" + sInfo;
		}
	}

	public void printChildren() {
		if (logger.isDebugEnabled())
        {
            String answer = "[ ";
            int _number_of_children = children.size();
            for (int i = 0; i < _number_of_children; i++)
            {
                CritNode child = (CritNode) children.elementAt(i);
                answer += child.toString() + ", ";
            }
             answer += " ]";
            logger.debug(answer);
        }
	}

	/**
	 * Each child's subtree is logged before this node's own line, and nothing is built unless
	 * debug logging is on.
	 */
	public void printTree()
	{
        if (logger.isDebugEnabled())
        {
            String answer = toPathString();
             printChildren();
            answer += "\n";
            int _number_of_children = children.size();
            for (int i = 0; i < _number_of_children; i++)
            {
                CritNode child = (CritNode) children.elementAt(i);
                answer += child.toString() + "{ ";
                child.printTree();
                answer += child.toString() + " }";
            }
            logger.debug(answer);

        }
	}
    private static JRLogger logger = JRLogger.getLogger(CritNode.class.getName());
}
