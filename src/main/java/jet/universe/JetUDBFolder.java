package jet.universe;

import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.DocException;
import jet.util.WildcardMatcher;

/**
 * 
 * @label Folder
 */
public class JetUDBFolder extends JetUTree implements JetUDocNode
{
	/** Table type of folder */
	public final static int TYPE_TABLE = 0;
	
	/** View type of folder */
	public final static int TYPE_VIEW = 1;
	
	public JetString  name = new JetString(this, "Name");
	public JetString  desc = new JetString(this, "Description");
	public JetEnumeration folderType = new JetEnumeration(this,"FolderType", 37);

	//==================================================
	//	Constructors & and initialize functions
	//==================================================

	public JetUDBFolder()
	{
		super();
		initialize();
	}
	
	/**
	 * Both constructors run initialize() right after the superclass constructor, so subclasses see
	 * an initialized object before the name and description are set.
	 */
	public JetUDBFolder(String aName, String aDesc)
	{
		super();
		initialize();
		setName(aName);
		setDesc(aDesc);
	}
	
	protected void initialize()
	{
		//should be overriden in descendants
	}
	
	/**
	 * Only folders and fake nodes may be children; the assertion only fires with assertions
	 * enabled, otherwise any JetObject is accepted.
	 */
	public JetObject add(JetObject object, int aPropertyIndex)
	{
		// folder may have different kinds of child nodes
		assert ((object instanceof JetUDBFolder) || (object instanceof JetUDBFakeNode)) : "Invalid child of JetUDBFolder! ";
		super.add(object, aPropertyIndex);
		return object;
	}
	
	//=======================================
	//		name & description
	//=======================================
	public String getName()
	{
		return name.get();
	}
	
	public void setName(String aName)
	{
		name.set(aName);
	}

	public String getDesc()
	{
		return desc.get();
	}
	
	public void setDesc(String aDesc)
	{
		desc.set(aDesc);
	}
	
	//================================================
	//		Folder type
	//================================================
	public int getType()
	{
		return folderType.intValue();
	}
	
	/**
	 * Every branch stores the given value, so types other than TYPE_TABLE and TYPE_VIEW are kept
	 * as they are, not rejected.
	 */
	public void setType(int type)
	{
		switch (type)
		{
			case TYPE_TABLE:
				folderType.set(new Integer(TYPE_TABLE));
				break;
			case TYPE_VIEW:
				folderType.set(new Integer(TYPE_VIEW));
				break;
			default:
				folderType.set(new Integer(type));
				break;
		}
	}
	
	/**
	 * Walks up the parent chain until a JetUFolderTree is found and returns null if none is. Every
	 * ancestor is cast to JetUDocNode, so a parent of any other type throws ClassCastException.
	 */
	public JetUFolderTree getFolderTree()
	{
		JetUDocNode parent = (JetUDocNode)getParent();
		while (parent != null)
		{
			if (parent instanceof JetUFolderTree)
				return ((JetUFolderTree)parent).getFolderTree();
			parent = (JetUDocNode)parent.getParent();
		}
		return null;
	}

	/**
	 * True only when the direct parent is a JetUFolderTree; a folder with no parent is not a root
	 * folder.
	 */
	public boolean isRootFolder()
	{
		JetUDocNode parent = (JetUDocNode)getParent();
		if (parent instanceof JetUFolderTree)
			return true;
		else
			return false;
	}
	
	/**
	* Checks if folder with given locator exists
	*
	* @param	aLocator	the locator to be checked
	* @return	true if folder exist
	*/
	public boolean IsFolderExistByLocator(String aLocator)
	{
		assert(!aLocator.equals(""))	: "The Locator can not be empty";
		if (getFolderByLocator(aLocator) != null)
			return true;
		else
			return false;
	}

	/**
	* Checks if a fake node with given name exists in the whole folder tree
	*
	* @param	name	the name to be checked
	* @return	true if the fake node exists
	*/
	public boolean IsFakeNameExistAll(String name)
	{
		JetUDBFakeNode fakeNode = null;
		Vector foldersAndQueries = new Vector();
		
		Vector vFakeNodes = getAllDBFakeNodes();
		int size = vFakeNodes.size();
	
		for (int i = 0; i < size; i++)
		{
			fakeNode = (JetUDBFakeNode)vFakeNodes.elementAt(i);
			String fakeNodeName = fakeNode.getName(); 
			if (name.equalsIgnoreCase(fakeNodeName))
				return true;
		}
		return false;
	}
	
	/**
	* Checks if the name of folder exists
	*
	* @param	name	the name to be checked
	* @return	true if folder exist
	*/
	public boolean IsFolderNameExist(String name)
	{
		if (getFolderByName(name) != null)
			return true;
		else
			return false;
	}

	/**
	* Return the full path of folder, for example /folder1/folder2/folder3
	*
	* @return	String
	*/
	protected String getPath()
	{
		String path = "";
		String folderName = null;
		JetObject node = (JetObject)getParent();
		if (node instanceof JetUDBFolder)
			path = ((JetUDBFolder)node).getLocator();
		return path;
	}
	
	/**
	* Return the Locator of folder, for example /folder1/folder2/folder3/current_folder
	*
	* @return	String
	*/
	public String getLocator()
	{
		// The root yields "/". Its direct children yield "/name", which avoids a double slash.
		// Deeper folders yield "/a/b" plus "/name".
		String path = getPath();
		if (path.equals(""))
			return "/";
		else if (path.equals("/"))
			return path + getName();
		else
			return path + "/" + getName();
	}

	//================================================
	//		Create methods move sub nodes
	//================================================
	
	public JetUDBFolder getRootFolder()
	{
		JetUDBFolder node, rootFolder = this;
		JetUTree parent = (JetUTree)getParent();
		while (true)
		{
			if (parent instanceof JetUDBFolder)
			{
				node = (JetUDBFolder)parent;
				rootFolder = node;
				parent = (JetUTree)parent.getParent();
			}
			else 
				break;
		}
		return rootFolder;
	}
	
	public JetUDBFolder addFolder(String name, String desc)
	{
		JetUDBFolder folder = new JetUDBFolder(name, desc) ;
		return addFolder(folder);
	}

	/**
	 * The path must be absolute and is always resolved from the root folder, whatever folder it is
	 * called on. Missing segments are created and existing ones are reused. For "/a/b", a new "a"
	 * is created under the root if needed, then "b" under it. Empty segments such as "//" are
	 * skipped by the tokenizer.
	 */
	public JetUDBFolder addFolder(String sPath) throws DocException
	{
		if (!sPath.startsWith("/"))
			throw new DocException(1, sPath); 
				
		StringTokenizer tok = new StringTokenizer(sPath, "/");
		
		JetUDBFolder curFolder = getRootFolder(); 
		String folderName = "";
		JetUDocNode node = null;
		JetUDBFolder folder = null;
			
		while(tok.hasMoreTokens())
		{
			folderName = tok.nextToken();
			node = curFolder.getChildByName(folderName);
			
			// A segment that names a fake node cannot become a folder, so the whole path is
			// rejected.
			if (node != null && node instanceof JetUDBFakeNode)
				throw new DocException(1, sPath);
				
			if (node == null)
			{
				folder = new JetUDBFolder(folderName, "");
				curFolder = curFolder.addFolder(folder);
			}
			else 
				curFolder = (JetUDBFolder)node;
		}
		return curFolder;
	}
	
	/**
	 * Returns the first direct child whose name matches, ignoring case. A child with a null name
	 * throws NullPointerException.
	 */
	protected JetUDocNode getChildByName(String sName)
	{
		Vector vChilds = getChildren();
		int size = vChilds.size();
		JetUDocNode node = null;
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)vChilds.elementAt(i);
			String nodeName = node.getName(); 
			if (nodeName.equalsIgnoreCase(sName))
				return node;
		}
		return null;
	}

	public JetUDBFolder addFolder(JetUDBFolder aFolder)
	{
		add(aFolder);
		return aFolder;
	}
	
	/**
	 * Returns null if not found
	 */
	public JetUDBFolder getFolderByName(String aFolderName)
	{
		JetUDBFolder folder;
		JetUDocNode  child;
		
		child = getChildByName(aFolderName);
		if (child == null || !(child instanceof JetUDBFolder))
			folder = null;
		else
			folder = (JetUDBFolder)child;
		
		return folder;
	}
	
	/**
	* get the count of elements under the current folder tree
	* 
	* @return int
	*/
	public int getChildrenSize()
	{		
		Vector allNodes  = getAllChildren();
		return allNodes.size();
	}
	
	public JetUDBFakeNode addDBFakeNode(JetUTableView resInfo)
	{
		JetUDBFakeNode fakeNode = (JetUDBFakeNode)add(
				new JetUDBFakeNode(resInfo.getResourceName(), resInfo.getDesc())
			);
		
		return fakeNode;
	}
	
	/**
	 * Contents are detached recursively first, then this folder is removed from its parent. A
	 * folder whose parent is not a folder, such as a root folder, is not deleted, and false is
	 * returned.
	 */
	public boolean delete(boolean at_last)
	{
		JetUTree parent = (JetUTree)getParent();	
		JetUDBFolder folder;
		
		if (parent instanceof JetUDBFolder)
		{
			folder = (JetUDBFolder)parent;
			folder.removeSubNode(this);
			folder.remove(this);
			return true;
		}
		else 
			return false;
	}
	
	/**
	* remove one fake node from the current folder tree
	* 
	* @param	fakeNode	the fake node to be removed
	* @return	JetUDocNode	the node removed
	*/
	public JetUDocNode removeFakeNode(JetUDBFakeNode fakeNode) throws SecurityException
	{	
		return (JetUDocNode)remove(fakeNode);
	}
	
	/**
	* remove a sub node from the current node tree
	*/
	public void removeSubNode(JetUDocNode node)
	{
		if (node instanceof JetUDBFakeNode)
			removeFakeNode((JetUDBFakeNode)node);
		else if (node instanceof JetUDBFolder)
		{
			Vector vChilds = ((JetUDBFolder)node).getChildren();
			int size = vChilds.size();
			JetUDocNode childNode = null;
			for (int i = 0; i < size; i++)
			{
				childNode = (JetUDocNode)vChilds.elementAt(i);
				((JetUDBFolder)node).removeSubNode(childNode);
			}
		}
	}
	
	/**@label Contains Query/Reports
	 * Checks if the current nodes tree contains reports,
	 * always returns false
	**/
	public boolean containsReports()
	{
		return false;
	}
	
	/**
	 * @label Contains fake nodes
	 * Checks if the sub-folders or tables are contained
	**/
	public boolean containsFakeNodes()
	{
		Vector folderElms = getAllDBFakeNodes();
						
		return folderElms.size() > 0;
	}
	
	/**
	* get all the fake nodes under the current folder tree,
	* 		it is a recursive function
	* 
	* @return Vector	the resource vector
	*/
	public Vector getAllDBFakeNodes()
	{
		Vector result = new Vector();
		Vector children = getChildren();
		if (children != null)
			getDBFakeNodes(children, result);
		return result;	
	}
	
	/**
	* get all nodes under the current folder tree,
	* 		it is a recursive function
	* 
	* @return Vector	the nodes vector
	*/
	public Vector getAllChildren()
	{
		Vector result = new Vector();
		Vector children = getChildren();
		if (children != null)
			getAllChildren(children, result);
		return result;
	}	
	
	/**
	* get all nodes under the current folder tree,
	* 		it is a recursive function
	* 
	* @param	childNodes	the nodes to be scanned
	* @param	result	the vector the found nodes are added to
	*/
	protected void getAllChildren(Vector childNodes, Vector result)
	{
		JetUDocNode node = null;
		int size = childNodes.size();
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)childNodes.elementAt(i);
			result.addElement(node);
			if (node instanceof JetUDBFolder)
				getAllChildren(((JetUDBFolder)node).getChildren(), result);
		}
	}
	
	/**
	* get one child node by the given locator
	* 
	* @param	aLocator	the locator
	* @return	JetUDocNode the node of the locator
	*/
	public JetUDocNode getChildByLocator(String aLocator)
	{			
		assert(!aLocator.equals(""))	: "The Locator can not be empty";

		JetUDBFolder rootFolder = getRootFolder();

		if (aLocator.equals("/"))
			return rootFolder;
		
		if (aLocator.startsWith("/"))
			return rootFolder.getChildByRelativeLocator(aLocator.substring("/".length()));
		else
			return getChildByRelativeLocator(aLocator);		
	}
	
	public JetUDocNode getChildByRelativeLocator(String aLocator)
	{
		int index = aLocator.indexOf("/");
		if (index == -1)
			return getChildByName(aLocator);
				
		JetUDBFolder folder = getFolderByName(aLocator.substring(0, index));
		if (folder != null)
			return folder.getChildByRelativeLocator(aLocator.substring(index+"/".length()));
		else
			return null;
	}
	
	/**
	* get one folder by the given locator
	* 
	* @param	aLocator	the locator
	* @return	JetUDBFolder the node of the locator
	*/
	public JetUDBFolder getFolderByLocator(String aLocator)
	{
		
		assert(!aLocator.equals(""))	: "The Locator can not be empty";
		
		JetUDBFolder rootFolder = getRootFolder();
		
		if (aLocator.equals("/"))
			return rootFolder;
		
		if (aLocator.startsWith("/"))
			return rootFolder.getFolderByRelativeLocator(aLocator.substring("/".length()));
		else
			return getFolderByRelativeLocator(aLocator);	
	}		

	/**
	* get one folder by relative locator to this folder
	* 
	* @param aLocator	the locator
	* @return JetUDBFolder the node of the locator
	*/
	public JetUDBFolder getFolderByRelativeLocator(String aLocator)
	{
		int nameEnd = aLocator.indexOf("/");		
		if (nameEnd == -1)
			return getFolderByName(aLocator);
		else
		{
			JetUDBFolder sub = getFolderByName(aLocator.substring(0, nameEnd));
			if (sub != null)
				return sub.getFolderByRelativeLocator(aLocator.substring(nameEnd+"/".length()));
			else			
				return null;
		}
	}
	
	/**
	* get all the fake nodes under the current folder tree,
	* 		it is a recursive function
	* 
	* @param	childNodes	the nodes to be scanned
	* @param	result	the vector the found fake nodes are added to
	*/
	public void getDBFakeNodes(Vector childNodes, Vector result)
	{	
		JetUDocNode node = null;
		int size = childNodes.size();
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)childNodes.elementAt(i);
			if (node instanceof JetUDBFakeNode)
				result.addElement(node);
			else if (node instanceof JetUDBFolder)
				getDBFakeNodes(((JetUDBFolder)node).getChildren(), result);
		}
	}

	/**
	* Gets all nodes of this folder and its children 
	*      matching the given name pattern
	* 			
	*/
	public Vector getItemsByName(String sItemName)
	{
		Vector result = new Vector();
		Vector vChilds = getAllChildren();
		JetUDocNode node = null;
		int size = vChilds.size();
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)vChilds.elementAt(i);
			if (node.isMatch(sItemName, true))
				result.addElement(node);
		}
		return result;
	}	

	/**
	* get one node by name of Resource in the DBFoke Node
	* 
	* @param	name	the name of the node to be found
	* @return JetUDBFakeNode	the specified node
	*/
	public JetUDBFakeNode getDBFokeNodeByName(String name)
	{
		JetUDocNode node = null;	
		Vector vChilds = getChildren();
		int size = vChilds.size();
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)vChilds.elementAt(i);
			if (node instanceof JetUDBFakeNode)
			{
				String nodeName = node.getName();
				if (nodeName.equalsIgnoreCase(name))
					return (JetUDBFakeNode)node;
			}
		}
		return null;	
	}
	
	/**
	* get the DBFakeNode by table/view name from all the children
	* tree of the current folder
	* 
	* @param	name	the table/view name to be found
	* @return	JetUDBFakeNode	the found node
	*/
	public JetUDBFakeNode getDBFakeNodeFromAllByName(String name)
	{
		Vector nodes = getAllDBFakeNodes();
		int size = nodes.size();
		JetUDocNode node = null;
		for (int i = 0; i < size; i++)
		{
			node = (JetUDocNode)nodes.elementAt(i);
			if (node instanceof JetUDBFakeNode)
			{
				String nodeName = node.getName();
				if (nodeName.equalsIgnoreCase(name))
					return (JetUDBFakeNode)node;
			}	
		}
		return null;
	}

	//==========================================
	//		Realize JetUDocNode Interface
	//==========================================
	public boolean isMatch(String sPattern, boolean isCaseMatch)
	{
		return WildcardMatcher.matchWildcard(getName(), sPattern, isCaseMatch);
	}

	//==========================================
	//		Object Inspector functions
	//==========================================
	transient ObjectInfo objectInfo = null;
	
	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo(this,null);
	}
	
	public ObjectInfo getObjectInfo()
	{
		if (objectInfo == null)
			createObjectInfo();
		return objectInfo;
	}

	/**
	 * The locator is used as the display text, so the string changes whenever the folder is moved
	 * or renamed.
	 */
	public String toString()
	{
		return getLocator();
	}
	
	//==========================================
	//		JetRObject Interface functions
	//==========================================
	
	public String getInstancePrefix()
	{
		return "DBFolder";
	}
	
	/**
	 * Maps property names to their indices
	 * @return HashMap
	 */
    
    private final static HashMap indecialMap = new HashMap(3);
	static 
	{
		indecialMap.put("Description", new Integer(0));
		indecialMap.put("Name", new Integer(1));
		indecialMap.put("FolderType", new Integer(2));	
	}
	
	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
	
	private static JRLogger  logger = JRLogger.getLogger(JetUDBFolder.class.getName());
							
}
