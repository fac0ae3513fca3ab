/*
 * Tracks query ids as a forest of integer nodes, where each root is an soId, its children are
 * group query ids and their children are component query ids; attachGroupId can hang a group id
 * below a query node further down. Nodes compare by id alone, so roots.indexOf and removeChild
 * find a node by building a probe with the same id. Lookups below a root go depth-first through
 * search, which never matches the node it starts from. Example: addNestedIds(1,10,100) and then
 * addNestedIds(1,10,101) give 1 → 10 → {100,101}, and getDescendantIds(1) then returns 100 and
 * 101.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.ArrayList;

import jet.util.IntVector;

class QueryIdManager {
    /**
     * children stays null until the first addChild, and the methods here treat null children as
     * having no children.
     */
    private class IDNode {
        private int nodeId;
        private ArrayList children;

        IDNode(int nodeId)
        {
            this.nodeId = nodeId;
        }

        /** 添加孩子
         */
        private IDNode addChild(int childId)
        {
            if (children == null)
                children = new ArrayList();

            IDNode node = new IDNode(childId);
            children.add(node);

            return node;
        }

        private boolean removeChild(int childId)
        {
			if(children == null)
				return false;

			// The probe is matched through equals, so only the first direct child with this id is
			// removed, and its whole subtree goes with it.
			IDNode node = new IDNode(childId);
			int index = -1;
            if ((index = children.indexOf(node)) != -1)
            {
                children.remove(index);
                return true;
            }
            else
                return false;
        }

        /**
         * Equality and hashCode use only nodeId, which lets a fresh IDNode serve as a search key
         * in ArrayList.indexOf.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof IDNode)
                return nodeId == ((IDNode)obj).nodeId;
            else
                return false;
        }
        
        public int hashCode(){
			return nodeId;
		}
    }

    private ArrayList roots = new ArrayList();

    /**
     * Depth-first over the descendants of node: each child is checked before its subtree is
     * searched, and the first match is returned.
     */
    private IDNode search(IDNode node, int childId)
    {
        if (node == null)
            return null;

		if(node.children == null)
			return null;

        for (int i=0;i<node.children.size();i++)
        {
            IDNode child = (IDNode)node.children.get(i);
            if (childId == child.nodeId)
                return child;
            else
            {
                IDNode searchedNode = search(child, childId);
                if (searchedNode != null)
                    return searchedNode;
            }
        }

        return null;
    }

    /** 添加一系列父子节点
     * soId groupQueryId queryId
     */
    void addNestedIds(int soId, int groupQueryId, int queryId)
    {
        IDNode soNode = new IDNode(soId);
        int index = -1;
        // An unknown soId is appended as a new root, so roots keep the order in which they were
        // first registered.
        if ((index = roots.indexOf(soNode)) != -1)
            soNode = (IDNode)roots.get(index);
        else
            roots.add(soNode);
       
        IDNode groupQueryNode = search(soNode, groupQueryId);//表示当前soId下已经存在groupQueryid，则新的component都挂到已有的下面
        // The group id may be found at any depth under the root; only when it is absent is it
        // added as a direct child of the root.
        if (groupQueryNode == null)
            groupQueryNode = soNode.addChild(groupQueryId);

        if (search(groupQueryNode, queryId) == null) //同理，如果有和当前相同的queryId，则相当与循环一次
            groupQueryNode.addChild(queryId);     //否则，如果孩子中没有队queryId，则添加queryId到孩子中                          
    }
    
    void addToExisting(int so_GT, int groupQueryId, int queryId)
    {
    	IDNode soNode = new IDNode(so_GT);
	    int index = -1;
	    // Unlike addNestedIds, an unknown root is not created, and the call then does nothing.
	    if ((index = roots.indexOf(soNode)) != -1)
	    {
			soNode = (IDNode)roots.get(index);
			IDNode groupQueryNode = search(soNode, groupQueryId);//表示当前soId下已经存在groupQueryid，则新的component都挂到已有的下面
			if (groupQueryNode == null)
			groupQueryNode = soNode.addChild(groupQueryId);

			if (search(groupQueryNode, queryId) == null) //同理，如果有和当前相同的queryId，则相当与循环一次
			groupQueryNode.addChild(queryId);     //否则，如果孩子中没有队queryId，则添加queryId到孩子中                          
	    }
    }

    /** 给子子孙孙attach groupQueryId
     */
    void attachGroupId(int queryId, int groupQueryId)
    {
	    if( roots == null)
	    	return ;
        // Roots are scanned in order; only the first root holding queryId gets the group id as a
        // child, and the method returns right after.
        for (int i=0;i<roots.size();i++)
        {
            IDNode soNode = (IDNode)roots.get(i);
            IDNode queryNode = search(soNode, queryId);
            if (queryNode != null)
            {
                if (search(queryNode, groupQueryId) == null)
                    queryNode.addChild(groupQueryId);
                return;
            }
			if(JRLog.isTrace(6))
				JRLog.trace(6,"group query id "+ groupQueryId +" already exist.");
        }
		if(JRLog.isTrace(6))
			JRLog.trace(6,"component query id "+queryId+" don't exist.");
    }

    /**
     * Ids are returned in root order.
     */
    IntVector getRootIds()
    {
		IntVector rootIds =  null;
		if(roots != null){
			rootIds = new IntVector();
			for(int i=0; i<roots.size(); i++){
				rootIds.addElement(((IDNode)roots.get(i)).nodeId);
			}
			return rootIds;
		} else {
			return rootIds;
        }
	}

    /** remove a node from the tree
     */
    private boolean removeFromTree(IDNode node, int queryId)
    {
        if (node == null)
            return false;

        // Direct children are tried first and then each child's subtree in turn, so at most one
        // node is removed per call.
        boolean b = node.removeChild(queryId); //直接在孩子里面删除queryId
		if(b)
			return b;
		else{
			if(node.children == null)
				return false;
			else{
				for(int i=0;i<node.children.size();i++)
				{
				IDNode n = (IDNode)node.children.get(i);
				if(removeFromTree(n, queryId))
					return true;  //queryid只有一个，在一个孩子中找到queryid后直接返回true
				}
			}
			return false;
		}
    }

    /** remove a node from the tree
     */
    boolean removeQueryId(int queryId)
    {
		if(roots == null)
			return false;

        // A root itself is never removed, because removeFromTree only removes children.
        for (int i=0;i<roots.size();i++)
        {
            IDNode node = (IDNode)roots.get(i);
            boolean b = removeFromTree(node, queryId);
			if(b)
				return b;
        }

        return false;
    }
    
    /** 返回rootId下所有孙子节点的id
	 */
	IntVector getDescendantIds(int rootId){
		// Collects only the grandchildren of the root, not deeper levels; it returns null for an
		// unknown or childless root and an empty vector when the children have no children.
		if(roots == null)
			return null;

		IDNode searchNode = new IDNode(rootId);
		int index=-1;
		if((index = roots.indexOf(searchNode)) == -1)
			return null;
		searchNode = (IDNode)roots.get(index);
		if(searchNode.children == null)
			return null;

		IntVector desIVec = new IntVector();
		IDNode desNode;
		for(int i=0; i<searchNode.children.size(); i++){
			desNode = (IDNode)searchNode.children.get(i);
			if(desNode != null && desNode.children != null){
				for(int j=0; j<desNode.children.size(); j++){
					IDNode grandChild = (IDNode)desNode.children.get(j);
					if(grandChild != null)
						desIVec.addElement(grandChild.nodeId);
				}
			}
		}
		return desIVec;
	}

	/** 取得每个root下的儿子节点
	 */
	IntVector getChildIds(int rootId){
		// Returns null for an unknown or childless root; otherwise the direct child ids in
		// insertion order.
		if(roots == null)
			return null;
			
		IDNode searchNode = new IDNode(rootId);
		int index=-1;
		if((index = roots.indexOf(searchNode)) == -1) //先找到该root对应的节点
			return null;
			
		searchNode = (IDNode)roots.get(index);
		if(searchNode.children == null)
			return null;
			
		IntVector childIVec = new IntVector();
		for(int i=0; i<searchNode.children.size(); i++){  //依次取出所有的孩子
			IDNode child = (IDNode)searchNode.children.get(i);
			if(child != null)
				childIVec.addElement(child.nodeId);
		}
		return childIVec;
	}
	
	void clear(){
		roots.clear();
	}
}
