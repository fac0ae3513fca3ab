/*
 * Builds a tree of data container nodes whose root keeps a map from each container name to its
 * path of child positions, so findNode can reach a node by index instead of searching.
 * initClearMem must run on the root before addChildren, which extends the parent's path by the
 * child's slot. removeChildren drops and renumbers paths, while getNode and contains search the
 * tree depth-first.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Vector;

import jet.dataengine.api.query.JQuery;
import jet.reportset.DataSet;
import jet.rptengine.ContainerInfo;
import jet.rptservice.util.Tools;
import jet.util.IntVector;

//the node of graph data container
public class DataContainerNode
{

	public static final String ROOT_NODE_NAME = "\7Root_DataContainerNode\7";
	
	/**
	 * A new node starts at level 0; addChildren later sets it to the parent's level plus one.
	 */
	DataContainerNode(String containerName)
	{
		this.level = 0;
		this.containerName = containerName;
	}		

	public String getContainerName()
	{
		return containerName;
	}

	public void setDataSet(DataSet dataSet)
	{
		this.dataSet = dataSet;
	}
	
	public int getLevel()
	{
		return level;
	}
	
	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Returns a new array on each call, and null only after clear, since the list field starts as
	 * an empty Vector.
	 */
	public DataContainerNode[] getChildren()
	{
		if(children == null)
			return null;
		return (DataContainerNode[])children.toArray(new DataContainerNode[children.size()]);
	}
		
	public boolean addChildren(DataContainerNode childNode)
	{
		childNode.setLevel(level + 1);
		if(children == null)			
			children = new Vector();			
		// The duplicate check covers only this node's subtree, not the whole tree the root
		// indexes.
		if(contains(childNode.getContainerName()))			
			return false;
		
		// Paths live only in the root's map, which must already exist; an owner without an entry
		// counts as an empty path.
		DataContainerNode root = getRoot();		
		NodeIndex ownerNodeIndex = (NodeIndex)root.nodeIndexes.get(containerName);
		int[] ownerIndexArr = (ownerNodeIndex == null) ? new int[0] : ownerNodeIndex.toIntArray();
		int[] newIndexArr = new int[ownerIndexArr.length + 1]; 
		if(ownerIndexArr.length > 0)	
			System.arraycopy(ownerIndexArr, 0, newIndexArr, 0, ownerIndexArr.length);
		
		// The slot is the list size before the add: an owner at [0,1] with two children gives its
		// third child [0,1,2].
		newIndexArr[ownerIndexArr.length] = children.size();
		NodeIndex newNodeIndex = new NodeIndex(newIndexArr);

		root.nodeIndexes.put(childNode.getContainerName(), newNodeIndex);
				
		children.add(childNode);
		childNode.setParent(this);		
		return true;
	}
	
	/*
	 * 删除该节点的同时，也要将其所有的的子孙节点根游标位置对应关系去除
	 */
	public void removeChildren(DataContainerNode node)
	{
		// Paths of the later siblings and their descendants are renumbered to their new slots.
		int removedIdx = children.indexOf(node);
		children.remove(node);		
		DataContainerNode root = getRoot();		
		root.nodeIndexes.remove(node.getContainerName());		
		Vector desc = new Vector();
		node.getDescendant(desc);
		for(int i = 0; i < desc.size(); i++)
		{
			DataContainerNode descNode = (DataContainerNode)desc.get(i);	
			root.nodeIndexes.remove(descNode.getContainerName());
		}
		NodeIndex ownerNodeIndex = (NodeIndex)root.nodeIndexes.get(containerName);
		// pos is the path slot that holds this node's child positions; with the owner at [0], pos
		// is 1.
		int pos = (ownerNodeIndex == null) ? 0 : ownerNodeIndex.toIntArray().length;
		// Example: children A [0,0], B [0,1], C [0,2]; removing B gives removedIdx 1, so slot 1 of
		// C and its subtree is set to 1 and C becomes [0,1]. A node not in the list gives -1, and
		// nothing is renumbered.
		for(int j = removedIdx; removedIdx >= 0 && j < children.size(); j++)
		{
			Vector sibDesc = new Vector();
			((DataContainerNode)children.get(j)).getDescendant(sibDesc);
			for(int k = 0; k < sibDesc.size(); k++)
			{
				String name = ((DataContainerNode)sibDesc.get(k)).getContainerName();
				NodeIndex ni = (NodeIndex)root.nodeIndexes.get(name);
				if(ni == null)
					continue;
				int[] arr = ni.toIntArray();
				if(pos < arr.length)
				{
					arr[pos] = j;
					// toIntArray returns a copy, so the edited path must be stored back as a new
					// NodeIndex.
					root.nodeIndexes.put(name, new NodeIndex(arr));
				}
			}
		}
	}
	
	public void setParent(DataContainerNode parent)
	{
		this.parent = parent;
	}
	
	public DataContainerNode getParent()
	{
		return parent;
	}
	
	public void setQuery(JQuery query)
	{
		this.query = query;
	}
	
	public JQuery getQuery()
	{
		return query;
	}
	
	public void setContainerInfo(ContainerInfo containerInfo) {
		this.containerInfo = containerInfo;
	}
	
	public ContainerInfo getContainerInfo()
	{
		return containerInfo;
	}
	
	void initClearMem()
	{
		// The root's own path is [0], which findNode resolves against the one-element array
		// holding the root.
		nodeIndexes = new HashMap();
		nodeIndexes.put(containerName, new NodeIndex(new int[]{0}));
	}
	
	private DataContainerNode getRoot()
	{
		DataContainerNode result = this;
		while(result.parent != null)
			result = result.parent;
		return result;
	}
	
	/**
	 * dataSet, level and subRptInstNames are left untouched.
	 */
	public void clear()
	{
		if(children != null)
		{
			children.clear();
			children = null;
		}
		parent = null;
		query = null;
		if(containerInfo != null)
		{
			containerInfo.clearMem();
			containerInfo = null;
		}
		if(nodeIndexes != null)
		{
			nodeIndexes.clear();
			nodeIndexes = null;
		}
	}

	public boolean contains(String dataContainerName)
	{
		if(containerName.equals(dataContainerName))
			return true;
		else if(children != null && children.size() > 0)
		{
			for(int i = 0; i < children.size(); i++)
			{
				if(((DataContainerNode)children.elementAt(i)).contains(dataContainerName))
					return true;
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Pre-order: this node first, then each child subtree in list order.
	 */
	public void getDescendant(Vector desc)
	{
		desc.addElement(this);
		if(children != null && children.size() > 0)
		{
			for(int i = 0; i < children.size(); i++)
				((DataContainerNode)children.elementAt(i)).getDescendant(desc);
		}
	}
	
	/**
	 * Shares dataSet, parent, query and the subRptInstNames array, copies the index map shallowly
	 * and leaves containerInfo unset. Child clones are attached through addChildren, which writes
	 * their paths into the map of the root reached from newNode.
	 */
	public DataContainerNode cloneIt()
	{
		DataContainerNode newNode = new DataContainerNode(containerName);
		
		newNode.setDataSet(dataSet);	
		newNode.setParent(parent);
		newNode.setQuery(query);
		newNode.setLevel(level);
		newNode.setSubRptInstNames(this.subRptInstNames);
		newNode.nodeIndexes = (nodeIndexes == null) ? null : (HashMap)nodeIndexes.clone();

		if(children != null && children.size() > 0)
		{
			for(int i = 0; i < children.size(); i++)
			{			
				newNode.addChildren(((DataContainerNode)children.elementAt(i)).cloneIt());
			}
		}
		
		return newNode;
	}
	
	/**
	 * Depth-first search from this node that returns the first match or null, without using the
	 * index map.
	 */
	public DataContainerNode getNode(String name)
	{
		if(containerName.equals(name))
			return this;
		else if(children != null && children.size() > 0)
		{
			DataContainerNode childNode = null;			
			for(int i = 0; i < children.size(); i++)
			{
				if( (childNode = ((DataContainerNode)children.elementAt(i)).getNode(name)) != null)
					return childNode;
			}
			return null;
		}
		return null;
	}
	
	/**
	 * The first path index picks from {root}, and each later one picks from the current node's
	 * children: [0,1,0] gives the root, its second child, then that child's first child. An
	 * unindexed name returns the root, and an index past the children, or a node with none, stops
	 * the walk at the last node reached.
	 */
	DataContainerNode findNode(String containerName)
	{
		DataContainerNode result = getRoot();
		DataContainerNode node = getRoot();
		
		NodeIndex nodeIndex = (NodeIndex)node.nodeIndexes.get(containerName);		
		if(nodeIndex != null)
		{
			int[] indexArr = nodeIndex.toIntArray();
			DataContainerNode[] child = new DataContainerNode[]{node};
			int i = 0;
			for(i = 0; i < indexArr.length; i++)
			{
				if(child == null || child.length == 0 || indexArr[i] >= child.length)
					break;
				result = child[indexArr[i]];
				child = result.getChildren();
			}

			// only reached the end of the index path early when the stored index is stale
			if(i < indexArr.length && JRLog.isTrace(6)) {				
				JRLog.trace(6, "invalid node index, containerName: " + containerName 
						+ " indexes: " + Tools.toString(indexArr) 
						+ " nodes: " + Tools.toString(child)
						+ " i: " + i);
			}
						
			return result;
		}
		else
		{
			return result;
		}
    }
    
    public void setSubRptInstNames(String[] subRptInstNames)
	{
		this.subRptInstNames = subRptInstNames;
	}
	
	public String[] getSubRptInstNames()
	{
		return subRptInstNames;
	}
				
	//dataContainerInstanceName
	private String containerName;

	private DataSet dataSet;

	private DataContainerNode parent;

	private Vector children = new Vector();

	private JQuery query = null;

	private ContainerInfo containerInfo = null;

	private int level = -1;
	
	//subreport instance name of this container
	private String[] subRptInstNames = null;
	/**
	 * Root only: container name to its path of child positions.
	 */
	private HashMap nodeIndexes;
	
	
	//---------------------------------------inner class-----------------------------------------
	private class NodeIndex
	{
		private NodeIndex()
		{			
			indexes = new IntVector();
		}
		
		private NodeIndex(int[] nodeIndexArr)
		{
			this();
			if(nodeIndexArr != null && nodeIndexArr.length > 0)
			{
				for(int i = 0; i < nodeIndexArr.length; i++)
					indexes.addElement(nodeIndexArr[i]);
			}
		}
				
		private int[] toIntArray()
		{
			int[] result = new int[indexes.size()];
			for(int i = 0; i < indexes.size(); i++)
				result[i] = indexes.elementAt(i);
			
			return result;
		}
			
		private IntVector indexes;
	}

}
